/*
 * Turns a press-and-hold on an on-screen image button into a panic alarm. A touch-down starts a
 * repeating runnable on the button's message queue that advances a tick counter, sets the button
 * image level to it and vibrates. Once the hold lasts long enough, it opens the panic alarm screen
 * and sends the alarm, and releasing the button ends the chain on the next tick. A preference
 * change shows or hides the button and its panel.
 */
package se.drarezo.pager.ui.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import se.drarezo.pager.emb.PanicAlarmSender
import se.drarezo.pager.emb.ui.PanicAlarmActivity
import se.drarezo.pager.ui.AbstractPagerComponent

class AlarmButtonComponent(
    private val host: Activity,
    private val alarmButton: ImageButton,
    private val alarmButtonPanel: View,
    private val alarmSender: PanicAlarmSender,
    private val viewStateManager: ViewStateManager
) : AbstractPagerComponent() {

    val TAG: String = "EMB-OnScreenAlarmButton"
    private var pressTicks = 0
    private val vibrator = host.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    init {
        alarmButton.setOnTouchListener { button, event -> onButtonTouch(button, event) }
    }

    // While the button is held: short vibration every other tick, a long one at tick 24, alarm at tick 28.
    private val buttonTimerTask = object : Runnable {
        override fun run() {
            // isPressed comes from the button's own touch handling, which still runs because
            // onButtonTouch returns false; a release is seen on the next tick, which resets the
            // counter and image and stops reposting.
            if (alarmButton.isPressed) {
                alarmButton.setImageLevel(pressTicks)
                if (pressTicks == 24) {
                    vibrator.vibrate(200)
                } else if (pressTicks < 24 && pressTicks % 2 == 0) {
                    vibrator.vibrate(50)
                }
                // The first run comes 250 ms after touch-down and the rest 100 ms apart, so tick
                // 28 falls about 3.05 s into the hold; nothing is reposted after it, so one hold
                // fires the alarm once.
                if (pressTicks >= 28) {
                    triggerPanicAlarm()
                } else {
                    alarmButton.postDelayed(this, 100)
                }
                pressTicks += 1
            } else {
                pressTicks = 0
                alarmButton.setImageLevel(0)
            }
        }
    }

    private fun onButtonTouch(button: View, event: MotionEvent): Boolean {
        if (event.actionMasked and MotionEvent.ACTION_MASK == MotionEvent.ACTION_DOWN) {
            pressTicks = 0
            alarmButton.setImageLevel(0)
            // Dropping any pending run first keeps a second touch-down from starting a parallel
            // tick chain.
            alarmButton.removeCallbacks(buttonTimerTask)
            alarmButton.postDelayed(buttonTimerTask, 250)
        }
        return false
    }

    private fun triggerPanicAlarm() {
        viewStateManager.inhibit(5000, 100)
        // The alarm screen is started before the alarm is sent, with CLEAR_TOP so activities above
        // an existing instance are cleared.
        val panicIntent = Intent(host, PanicAlarmActivity::class.java)
        panicIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        host.startActivity(panicIntent)
        alarmSender.sendAlarm("OnScreenAlarmButton")
    }

    override fun onSettingChanged(prefs: SharedPreferences, setting: String?) {
        // A null key is handled like a change to enableAlarmButton, so the stored value is
        // applied; when it is unset the button and panel stay hidden.
        if (setting == null || setting == "enableAlarmButton") {
            if (prefs.getBoolean("enableAlarmButton", false)) {
                alarmButton.visibility = View.VISIBLE
                alarmButtonPanel.visibility = View.VISIBLE
            } else {
                alarmButton.visibility = View.GONE
                alarmButtonPanel.visibility = View.GONE
            }
        }
    }
}
