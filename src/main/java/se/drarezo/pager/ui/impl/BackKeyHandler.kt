/*
 * Intercepts back key presses: a view-state listener may consume them first, and while the keypad
 * is locked the remaining presses are swallowed and counted. A fast burst opens a text command
 * dialog whose answer can open system settings or stop the pager service and close the activity.
 */
package se.drarezo.pager.ui.impl

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.provider.Settings
import android.view.KeyEvent
import se.drarezo.pager.client.PagerService
import se.drarezo.pager.ui.AbstractPagerComponent
import se.drarezo.pager.ui.IBackKeyListener

class BackKeyHandler(
    private val context: Activity,
    private val vsm: IBackKeyListener?
) : AbstractPagerComponent() {

    private var pressCount = 0
    private var lastPressTime = 0.0
    private var keypadLocked = false

    // The fifth back press, each within 500 ms of the previous one, opens the command dialog.
    private fun countBackPress(event: KeyEvent) {
        // Example: after a pause, presses 300 ms apart give counts 1 to 4, and the fifth sees 4,
        // opens the dialog and leaves 5, so further presses in that burst do not reopen it; a gap
        // of 500 ms or more restarts at 1.
        if (lastPressTime + 500 > event.eventTime) {
            if (pressCount++ == 4) {
                showCommandDialog()
            }
        } else {
            pressCount = 1
        }
        lastPressTime = event.eventTime.toDouble()
    }

    private fun onDialogChoice(choice: String) {
        if (choice.equals("bxo/sys", ignoreCase = true)) {
            val intent = Intent(Settings.ACTION_SETTINGS)
            context.startActivity(intent)
        }
        if (choice.equals("bxo/exit", ignoreCase = true)) {
            context.stopService(Intent(context, PagerService::class.java))
            context.finish()
        }
    }

    override fun onSettingChanged(prefs: SharedPreferences, setting: String?) {
        // Only an explicit lockKeypad key updates the flag; a null key leaves it as it was.
        if (setting == "lockKeypad") {
            keypadLocked = prefs.getBoolean("lockKeypad", false)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (vsm != null && vsm.goBack()) {
                return true
            }
            if (keypadLocked) {
                countBackPress(event)
                return true
            }
        }
        return false
    }

    private fun showCommandDialog() {
        StringDialog.ShowDialog(context) { choice -> onDialogChoice(choice) }
    }

    companion object
}
