/*
 * A broadcast receiver that is also a pausable component. It registers with the activity for its
 * actions on resume and unregisters on pause, so it receives broadcasts only between those calls.
 * Each received intent goes to the subclass's onUpdateUserInterface on the UI thread.
 */
package se.drarezo.pager.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log

abstract class AbstractUserInterfaceUpdatingReceiver(private val activity: Activity, private val intentActions: Array<String>) : BroadcastReceiver(), IPausableComponent {

    companion object {}

    /**
     * Convenience constructor for a receiver that listens for a single action.
     */
    constructor(activity: Activity, intentAction: String) : this(activity, arrayOf(intentAction))

    override fun onPause() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // as on a pause with no earlier resume; the error is logged instead of crashing the
        // activity.
        try {
            activity.unregisterReceiver(this)
        }
        catch (exception: IllegalArgumentException) {
            Log.e("UIUpdateReceiver", "An error occurred while trying to unregister component", exception)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        activity.runOnUiThread { updateUiSafely(this, intent) }
    }

    override fun onResume() {
        // Builds a fresh filter holding every configured action on each resume.
        activity.registerReceiver(this,
            IntentFilter().also {
                for (action in intentActions.iterator()) {
                    it.addAction(action)
                }
            }
        )
    }

    override fun onRestoreState(savedState: Bundle) {
    }

    override fun onSaveState(outState: Bundle) {
    }

    protected abstract fun onUpdateUserInterface(intent: Intent)

    private fun updateUiSafely(receiver: AbstractUserInterfaceUpdatingReceiver, intent: Intent) {

        // Catches every Throwable, so a failing subclass update is logged instead of crashing the
        // UI thread.
        try {
            receiver.onUpdateUserInterface(intent)
        }
        catch (exception: Throwable) {
            Log.e("UIUpdateReceiver", "UI update failed", exception)
        }
    }
}
