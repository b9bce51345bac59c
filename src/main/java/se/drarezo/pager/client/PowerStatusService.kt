/*
 * Mirrors charger connect and disconnect broadcasts into activityContext.isPowerConnected. The
 * receiver is registered in start and unregistered in stop. start does not read the current
 * charging state, so the flag changes only on the next connect or disconnect event after start.
 */
package se.drarezo.pager.client

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.utils.logging.IBxoLog

@Singleton
class PowerStatusService @Inject constructor(
        val context: Application,
        val log: IBxoLog,
        val activityContext: ApplicationActivityContext
) : IStartable {
    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Any other action reaching the receiver leaves the flag unchanged.
            when (action) {
                Intent.ACTION_POWER_CONNECTED -> activityContext.isPowerConnected = true
                Intent.ACTION_POWER_DISCONNECTED -> activityContext.isPowerConnected = false
            }
        }
    }

    override fun start() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)

        context.registerReceiver(batteryReceiver, filter)
    }

    override val priority: StartPriority
        get() = StartPriority.Low

    override fun stop() {
        context.unregisterReceiver(batteryReceiver)
    }
}
