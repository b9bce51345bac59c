/*
 * Collects the latest battery and network readings and sends them as one group of sensor messages
 * over the FlexClient. Sends happen every five minutes, shortly after the client comes online, and
 * soon after the battery status changes. Readings live in two fields guarded by lock. The
 * scheduled callback snapshots them, and a successful delivery clears only readings not replaced
 * since, so unsent or newer data goes out on a later run. start must run before battery readings
 * are kept.
 */
package se.drarezo.pager.client

import android.app.Application
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.flexudp.FlexClient
import se.drarezo.flexudp.IFlexClientStatusCallback
import se.drarezo.flexudp.base.IDeliveryCallback
import se.drarezo.flexudp.messages.FlexMessage
import se.drarezo.flexudp.messages.GroupMessage
import se.drarezo.flexudp.messages.SensorMessage
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

@Singleton
class DeviceInfoReporter @Inject constructor(
    val context: Application,
    val log: IBxoLog,
    val clientProvider: FlexClientProvider,
    val schedulerService: ISchedulerService
) : IStartable {
    private val tag = "DeviceInfoReporter"
    private val lock = Any()
    private var started = false

    /**
     * Five minutes: 5*60*1000 = 300000 ms.
     */
    private val reportIntervalMillis = 5*60*1000L

    private var batteryReport: BatteryReport? = null

    fun reportBatteryStatus(voltage: Int, level: Int, scale: Int, temp: Int, status: Int) {
        // Scale must be nonzero. Example: level 45 of scale 100 gives 45; level 150 of scale 200
        // gives 75, with integer division dropping any fraction.
        val newBatteryReport = BatteryReport(voltage, level * 100 / scale, temp, status)

        // Battery readings before start are dropped; network readings are stored regardless.
        if (!started) {
            return
        }

        synchronized(lock) {
            val currentReport = batteryReport
            // Only a change against a pending, unsent report triggers the send after 100 ms; once
            // a delivery has cleared it, the next reading is just stored.
            if (currentReport != null && currentReport.status != newBatteryReport.status) {
                // Schedule immediate state report
                schedulerService.scheduleAsync(reportingCallback, 100L)
            }
            batteryReport = newBatteryReport
        }
    }

    private var networkReport: NetworkReport? = null

    fun reportNetworkStatus(state: Int) {
        val newNetworkReport = NetworkReport(state)

        synchronized(lock) {
            networkReport = newNetworkReport
        }
    }

    val reportingCallback: ISchedulerService.Callback = object : ISchedulerService.Callback {
        override fun schedulerCallback(): Long {
            val currentBatteryReport: BatteryReport?
            val currentNetworkReport: NetworkReport?

            synchronized(lock) {
                currentBatteryReport = batteryReport
                currentNetworkReport = networkReport
            }

            // With nothing pending nothing is sent; every path returns the same interval.
            if (currentBatteryReport == null && currentNetworkReport == null) {
                return reportIntervalMillis
            }

            val messages = ArrayList<FlexMessage>()
            if (currentBatteryReport != null) {
                messages.add(
                    SensorMessage(
                        "bat0volt",
                        currentBatteryReport.voltage
                    )
                )
                messages.add(
                    SensorMessage(
                        "bat0pct",
                        currentBatteryReport.percent
                    )
                )
                messages.add(
                    SensorMessage(
                        "bat0temp",
                        currentBatteryReport.temp
                    )
                )
                messages.add(
                    SensorMessage(
                        "bat0stat",
                        currentBatteryReport.status
                    )
                )
            }
            if (currentNetworkReport != null) {
                messages.add(SensorMessage("netState", currentNetworkReport.state))
            }

            val flexClient = clientProvider.client
            // If the client is offline the messages are dropped, but the readings stay stored for
            // the next run.
            if (flexClient != null && flexClient.isOnline()) {
                val group = GroupMessage(messages.toTypedArray())
                flexClient.sendMessage(group, IDeliveryCallback { success: Boolean ->
                        if (success)
                        // On failure nothing is cleared, so the same readings go out again next
                        // time.
                        synchronized(lock) {
                            // Clear reports if they haven't been changed.
                            if (currentBatteryReport === batteryReport) {
                                batteryReport = null
                            }
                            if (currentNetworkReport === networkReport) {
                                networkReport = null
                            }
                        }
                    })
            }

            return reportIntervalMillis
        }

        override fun getTag(): String {
            return this@DeviceInfoReporter.tag
        }
    }

    private val statusCallback: IFlexClientStatusCallback = object : IFlexClientStatusCallback {
        override fun statusChanged(newStatus: Int, onlineServer: String) {
            if (!started) {
                return
            }

            when (newStatus) {
                FlexClient.ONLINE -> {
                    // Each transition to ONLINE schedules a report five seconds later.
                    schedulerService.scheduleAsync(reportingCallback, 5000L)
                }
            }
        }

        override fun connectionFailed() {
        }
    }

    override fun start() {
        schedulerService.scheduleAsync(reportingCallback, reportIntervalMillis)
        clientProvider.addStatusCallback(statusCallback)
        // started is set last here and cleared first in stop, so status callbacks and battery
        // readings are ignored while the reporter is not running.
        started = true
    }

    override fun stop() {
        started = false

        clientProvider.removeStatusCallback(statusCallback)
        schedulerService.unschedule(reportingCallback)
    }

    override val priority: StartPriority get() {
        return StartPriority.Low
    }
}
