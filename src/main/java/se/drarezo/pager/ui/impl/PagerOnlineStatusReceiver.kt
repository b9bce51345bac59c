/*
 * Turns each online-status update intent into icon changes: the status image gets its level from
 * the status extra, and the SIP icons are shown or hidden from the sipRegistered and sipInCall
 * flags. A snackbar appears when the network value changes to 1. The constructor also wires click
 * handlers. A long press on the status image stores a time in lastTapTime, and a tap soon after
 * opens DebugActivity. Tapping the in-call icon opens CallActivity.
 */
package se.drarezo.pager.ui.impl

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.google.android.material.snackbar.Snackbar
import se.drarezo.pager.R
import se.drarezo.pager.debug.DebugActivity
import se.drarezo.pager.sip.CallActivity
import se.drarezo.pager.ui.AbstractUserInterfaceUpdatingReceiver

class PagerOnlineStatusReceiver(
    activity: Activity,
    private val statusImageView: ImageView,
    private val sipRegisteredIconView: ImageView,
    private val sipInCallIconView: ImageView
) : AbstractUserInterfaceUpdatingReceiver(activity, "se.drarezo.pager.client.PagerService.UPDATE_ONLINE_STATUS") {
    private val logTag = "OnlineStatusReceiver"

    /**
     * Last network value seen. It starts at 0, so the snackbar only shows on a change: updates 0,
     * 1, 1 show it once, at the second update.
     */
    private var networkLevel = 0

    // Long-tap/tap ritual to access debug interface
    private var lastTapTime: Long = 0

    override fun onUpdateUserInterface(intent: Intent) {
        // A missing status extra gives image level 0.
        val status = intent.getIntExtra("status", 0)
        val server = intent.getStringExtra("server")
        val network = intent.getIntExtra("network", 0)
        val sipRegistered = intent.getBooleanExtra("sipRegistered", false)
        val sipInCall = intent.getBooleanExtra("sipInCall", false)
        statusImageView.setImageLevel(status)
        // In-call takes precedence: if both flags are true, only the in-call icon is visible.
        if (sipRegistered || sipInCall) {
            if (sipInCall) {
                sipInCallIconView.visibility = View.VISIBLE
                sipRegisteredIconView.visibility = View.GONE
                // The cast throws if the in-call icon's drawable is not an AnimationDrawable. The
                // animation is started again on every update received while in a call.
                val callDrawable = sipInCallIconView.drawable as AnimationDrawable
                callDrawable.start()
            } else {
                sipRegisteredIconView.visibility = View.VISIBLE
                sipInCallIconView.visibility = View.GONE
            }
        } else {
            sipRegisteredIconView.visibility = View.GONE
            sipInCallIconView.visibility = View.GONE
        }
        if (network != networkLevel) {
            // Changes to values other than 1 are stored without any message.
            networkLevel = network
            if (network == 1) {
                // Secondary subscription in use.
                Snackbar.make(
                    statusImageView,
                    R.string.local_alarm_using_secondary_subscription,
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    init {
        // Returning true consumes the long press, so the same press does not also fire the click
        // listener below.
        statusImageView.setOnLongClickListener {
            lastTapTime = SystemClock.elapsedRealtime()
            Toast.makeText(activity, R.string.debug_panel_tap_again, Toast.LENGTH_SHORT).show()
            true
        }
        statusImageView.setOnClickListener {
            val tapTime = SystemClock.elapsedRealtime()
            // Example: a long press at 10000 ms and a tap at 10800 ms gives 800, which opens the
            // debug panel. A tap at 12000 ms gives 2000, which shows "too slow". After a reset to
            // 0, the difference is the whole time since boot, which is usually over 60000, so
            // nothing is shown.
            if (tapTime - lastTapTime > 1000) {
                if (tapTime - lastTapTime < 60000) {
                    Toast.makeText(activity, R.string.debug_panel_too_slow, Toast.LENGTH_SHORT).show()
                }
            } else {
                val debugIntent = Intent(activity, DebugActivity::class.java)
                activity.startActivity(debugIntent)
                // Reset so that each opening needs a fresh long press.
                lastTapTime = 0
            }
        }
        sipInCallIconView.setOnClickListener {
            val callIntent = Intent(activity, CallActivity::class.java)
            activity.startActivity(callIntent)
        }
    }
}
