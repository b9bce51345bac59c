/*
 * Turns a rapid burst of power-key presses into a panic alarm: onClick counts presses that each
 * follow the previous one within a second and, on the fifth, vibrates, sends a power-button alarm
 * and opens the panic alarm screen; ignore drops presses until a deadline.
 */
package se.drarezo.pager.emb

import android.app.Application
import android.content.Intent
import android.os.SystemClock
import android.os.Vibrator
import android.util.Log

import javax.inject.Inject

import se.drarezo.pager.AlarmSources
import se.drarezo.pager.emb.ui.PanicAlarmActivity
import se.drarezo.utils.logging.IBxoLog

class PowerKeyAlarm @Inject constructor(
    private val vibrator: Vibrator,
    private val log: IBxoLog,
    private val alarmSender: PanicAlarmSender,
    private val context: Application
) {
    private var clickCount = 0
    private var lastClickTime: Double = 0.0
    private var ignoreUntil: Long = 0

    private val clickWindowMs = 1000
    private val clickThreshold = 4

    val TAG = "EMB-PowerKeyAlarm"

    fun onClick() {
        val elapsedTime = SystemClock.elapsedRealtime()
        if (elapsedTime < ignoreUntil) return

        // Gaps are measured between consecutive presses, so any gap of a second or more restarts
        // the count at 1.
        if (lastClickTime + clickWindowMs > elapsedTime.toDouble()) {
            // Compared before incrementing.
            if (clickCount++ == clickThreshold) {
                // Trace: presses at counts 1, 2, 3 and 4 fail the check; the fifth sees 4 and
                // fires, and later presses see 5 and above, so one burst fires once.
                log.log(Log.DEBUG, TAG, "Power Button Alarm Triggered.")
                vibrator.vibrate(1000)
                alarmSender.sendAlarm(AlarmSources.powerButton)
                val alarmActivity = Intent(context, PanicAlarmActivity::class.java)
                alarmActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NO_ANIMATION
                context.startActivity(alarmActivity)
            }
        } else {
            clickCount = 1
        }

        lastClickTime = elapsedTime.toDouble()
    }

    fun ignore(milliseconds: Int) {
        ignoreUntil = SystemClock.elapsedRealtime() + milliseconds
    }
}
