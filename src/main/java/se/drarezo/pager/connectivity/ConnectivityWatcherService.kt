/*
 * Startable singleton that reacts to CONNECTIVITY_ACTION broadcasts and owns a CellRssiMonitor for
 * the primary SIM. start registers the broadcast receiver first, then creates and starts the
 * monitor; stop stops the monitor and unregisters the receiver. On a broadcast reporting no
 * connectivity it asks ConnectivityEnabler to restore it. Otherwise it logs the active network and
 * asks the flex client, if one exists, to ensure it is connected.
 */
package se.drarezo.pager.connectivity

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.client.FlexClientProvider
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog

@Singleton
class ConnectivityWatcherService @Inject constructor (private val context: Application,
                                                      private val flexClientProvider: FlexClientProvider,
                                                      private val connectivityManager: ConnectivityManager,
                                                      private val connectivityEnabler: ConnectivityEnabler,
                                                      private val bxoLog: IBxoLog,
                                                      private val subscriptionSwitchingService: SubscriptionSwitchingService,
                                                      private val settingsMonitor: SettingsMonitor
    ) : IStartable {

    companion object {
        private const val TAG = "ConnectivityWatcher"
    }

    /**
     * Stays null if construction throws; every later use is null-safe, so that failure only
     * disables RSSI monitoring.
     */
    private var cellRssiMonitor: CellRssiMonitor? = null

    override val priority = StartPriority.Normal

    override fun start() {
        val connChangeFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered before the monitor is built so broadcast handling works even when monitor
        // creation fails.
        context.registerReceiver(connectivityReceiver, connChangeFilter)

        try {
            cellRssiMonitor = CellRssiMonitor(bxoLog, subscriptionSwitchingService, settingsMonitor)
        } catch (e: Exception) {
            bxoLog.log(Log.INFO, TAG, "Could not create CellRssiMonitor. ${e.message}")
        }

        // Outside the try, so an exception from start itself propagates to the caller.
        cellRssiMonitor?.start()
    }

    override fun stop() {
        cellRssiMonitor?.stop()
        // unregisterReceiver throws if the receiver is not registered, so stop must only follow a
        // start.
        context.unregisterReceiver(connectivityReceiver)
    }

    private val connectivityReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                // Both extras default to false when the broadcast omits them.
                val isFailOver = intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_IS_FAILOVER, false)
                val hasNoConnectivity = intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                // May be null, in which case the log shows 'null'.
                val reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON)

                bxoLog.log(Log.DEBUG, TAG, "Connectivity changed. isFailOver=$isFailOver, hasNoConnectivity=$hasNoConnectivity, reason='$reason'")

                if (hasNoConnectivity) {
                    bxoLog.log(Log.INFO, TAG, "Phone has lost all connectivity")
                    connectivityEnabler.ensureConnectivity()
                } else {
                    // May be null; the network details are then skipped but the client is still
                    // asked to reconnect.
                    val activeNetworkInfo = connectivityManager.activeNetworkInfo
                    activeNetworkInfo?.run {
                        bxoLog.log(Log.DEBUG, TAG, "Current network type is $typeName subtype $subtypeName")
                        bxoLog.log(Log.DEBUG, TAG, "State = $state, DetailedState=$detailedState")
                    }

                    // No call is made when no client exists yet.
                    flexClientProvider.client?.let {
                        it.ensureConnected()
                    }
                }
            }
        }
    }
}
