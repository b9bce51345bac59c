/*
 * Moves mobile data to a secondary SIM when the flex client keeps failing to connect off Wi-Fi,
 * then keeps trying to return to the primary SIM. start listens to the "enableMultiSimFailover"
 * preference, which installs or removes the flex status callback. A connectionFailed report sets
 * switchInProgress and failureCheckPending under switchLock and schedules a check 10 s later,
 * which a status of 5 can still cancel. The check, or an external switchToSecondary call, switches
 * SIM through DataSimConfigurator, records lastSwitchTime, schedules switchBackCallback and
 * publishes the new state through applyNetworkState. Every switching path first requires Android Q
 * or later, WRITE_SECURE_SETTINGS, READ_PHONE_STATE and an active PagerAssistantService.
 */
package se.drarezo.pager.connectivity

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.SystemClock
import android.service.voice.VoiceInteractionService
import android.telephony.TelephonyManager
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import se.drarezo.flexudp.IFlexClientStatusCallback
import se.drarezo.flexudp.NetworkContextProvider
import se.drarezo.pager.IStartable
import se.drarezo.pager.R
import se.drarezo.pager.StartPriority
import se.drarezo.pager.assistant.PagerAssistantService
import se.drarezo.pager.client.ApplicationActivityContext
import se.drarezo.pager.client.DeviceInfoReporter
import se.drarezo.pager.client.FlexClientProvider
import se.drarezo.pager.client.LocalAlarmManager
import se.drarezo.pager.client.PagerStateProvider
import se.drarezo.pager.client.UserInterfaceUpdater
import se.drarezo.pager.client.bottomDetailLayout
import se.drarezo.pager.client.withIcon
import se.drarezo.pager.client.withPriority
import se.drarezo.pager.connectivity.multisim.DataSimConfigurator
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

// Local alarm id shown while the secondary subscription is in use
private const val LOCAL_ALARM_SECONDARY_SUBSCRIPTION = 1073741834L

/**
 * Injected as a singleton, so the flags, lastSwitchTime and the registered callbacks exist once
 * per injection scope.
 */
@Singleton
class SubscriptionSwitchingService @Inject constructor(
    private val settingsMonitor: SettingsMonitor,
    private val context: Application,
    bxoLog: IBxoLog,
    private val networkContextProvider: NetworkContextProvider,
    private val flexClientProvider: FlexClientProvider,
    heartbeatService: ISchedulerService,
    private val userInterfaceUpdater: UserInterfaceUpdater,
    private val pagerStateProvider: PagerStateProvider,
    private val dataSimConfigurator: DataSimConfigurator,
    private val deviceInfoReporter: DeviceInfoReporter,
    private val localAlarmManager: LocalAlarmManager,
    private val applicationActivityContext: ApplicationActivityContext
    ) : IStartable {
    /**
     * Delay before switchBackToPrimary retries after it is blocked by a call or weak signal, or
     * after a failed switch; 60 000 ms shows as "60 s" in the logs.
     */
    private val retryDelayMs: Long = 60_000

    /**
     * SystemClock.uptimeMillis of the last successful switch in either direction, 0 before any. It
     * works as a cooldown: with the default simTestDuration of 30, a switch at uptime 100 000
     * blocks failure-driven switches until 130 000.
     */
    private var lastSwitchTime: Long = 0

    /**
     * Handle returned by settingsMonitor.usePrefs in start and handed back to release in stop;
     * null until start runs.
     */
    private var prefsRegistration: Any? = null

    private val logTag = "SubscriptionSwitching"

    private val logger = bxoLog
    private val scheduler = heartbeatService

    /**
     * True from the moment a switch is accepted until its coroutine finishes, or until a pending
     * check is cancelled. It stops overlapping switches. It is volatile because the coroutines
     * clear it without holding switchLock.
     */
    @Volatile
    private var switchInProgress : Boolean = false

    /**
     * Set while a failure check is scheduled but has not launched a switch yet.
     */
    private var failureCheckPending : Boolean = false

    /**
     * Guards the check-and-set of switchInProgress and failureCheckPending, so only one caller
     * wins the right to start a switch.
     */
    private val switchLock = Any()

    /**
     * Set from outside this class. While it is false, switchBackToPrimary postpones the return to
     * the primary SIM by retryDelayMs. It defaults to true.
     */
    var isPrimarySimSignalAboveThreshold = true

    /**
     * Runs 10 s after connectionFailed. It repeats the platform, permission and assistant gates,
     * then consumes failureCheckPending. If that flag was already cleared by status 5 or stop, it
     * does nothing. Otherwise it switches, on a coroutine, to whichever SIM is not in use.
     */
    private val connectionFailureCallback = object : ISchedulerService.Callback {
        override fun getTag(): String {
            return "SubscriptionSwitch"
        }

        override fun schedulerCallback(): Long {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                logger.log(Log.INFO, logTag, "SIM switching is not supported on this platform")
                return 0
            }
            if (context.checkSelfPermission(android.Manifest.permission.WRITE_SECURE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                logger.log(
                    Log.INFO,
                    logTag,
                    "SIM switching not possible, WRITE_SECURE_SETTINGS permission missing"
                )
                return 0
            }
            if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                logger.log(
                    Log.INFO,
                    logTag,
                    "SIM switching not possible, READ_PHONE_STATE permission missing"
                )
                return 0
            }
            if (!isVoiceAssistantActive()) {
                logger.log(
                    Log.INFO,
                    logTag,
                    "SIM switching not possible, not able to toggle airplane mode"
                )
                return 0
            }
            // Taking and clearing the flag under the lock means a racing status 5 either cancels
            // this check or finds it already consumed, never both.
            synchronized(switchLock) {
                if (!failureCheckPending) return 0
                failureCheckPending = false
            }
            GlobalScope.launch {
                // On the secondary SIM a failure sends data back to the primary, and
                // applyNetworkState(0) removes the alarm. On the primary SIM it fails over to the
                // secondary and arms the switch-back timer.
                if (!dataSimConfigurator.isOnPrimarySim()) {
                    // Example: lastSwitchTime 500 000 and duration 30 000 means a failure at
                    // uptime 520 000 switches nothing and only frees switchInProgress.
                    if (SystemClock.uptimeMillis() < lastSwitchTime + getSimTestDurationMs()) {
                        logger.log(
                            Log.DEBUG,
                            logTag,
                            "Not switching to primary SIM yet, last switch was too recent"
                        )
                        switchInProgress = false
                        return@launch
                    }
                    val success = dataSimConfigurator.switchToPrimary()
                    if (success) {
                        lastSwitchTime = SystemClock.uptimeMillis()
                        logger.log(
                            Log.DEBUG,
                            logTag,
                            "Switched to primary SIM after connection issues with secondary SIM"
                        )
                        // Delete the persistent notification if it exists
                        applyNetworkState(0)
                    } else {
                        logger.log(
                            Log.DEBUG,
                            logTag,
                            "Failed to switch to primary SIM on attempt initiated by connection issues with secondary SIM"
                        )
                    }
                    switchInProgress = false
                    return@launch
                } else {
                    if (SystemClock.uptimeMillis() < lastSwitchTime + getSimTestDurationMs()) {
                        logger.log(
                            Log.DEBUG,
                            logTag,
                            "Not switching to secondary SIM yet, last switch was too recent"
                        )
                        switchInProgress = false
                        return@launch
                    }
                    val success = dataSimConfigurator.switchToSecondary()
                    if (success) {
                        logger.log(
                            Log.DEBUG,
                            logTag,
                            "Switched to secondary SIM after connection issues with primary SIM, will attempt to switch back in ${getSimTestIntervalMs() / 1000} s"
                        )
                        lastSwitchTime = SystemClock.uptimeMillis()
                        // With the default simTestInterval of 2 the switch back is attempted 120
                        // 000 ms later, which the log reports as "120 s".
                        scheduler.scheduleAsync(switchBackTimerCallback, getSimTestIntervalMs())
                        // Create a persistent notification to indicate that the secondary SIM is active
                        applyNetworkState(1)
                    } else {
                        logger.log(
                            Log.INFO,
                            logTag,
                            "Failed to switch to secondary SIM on attempt initiated by connection issues with primary SIM"
                        )
                    }
                    switchInProgress = false
                    return@launch
                }
            }
            return 0
        }
    }

    private val flexStatusCallback = object : IFlexClientStatusCallback {
        override fun statusChanged(newStatus: Int, onlineServer: String) {
            // Status 5 removes the scheduled failure check. switchInProgress is reset only if a
            // check was still pending; a switch coroutine that is already running keeps its flag.
            if (newStatus == 5) {
                scheduler.unschedule(connectionFailureCallback)
                synchronized(switchLock) {
                    if (failureCheckPending) {
                        failureCheckPending = false
                        switchInProgress = false
                    }
                }
            }
        }

        override fun connectionFailed() {
            // Failures are ignored while on Wi-Fi. Otherwise only the first failure with no switch
            // running arms a check; later ones only log until switchInProgress is cleared.
            if (networkContextProvider.getCurrentNetworkContext().isWiFi)
                return
            synchronized(switchLock) {
                if (switchInProgress) {
                    logger.log(
                        Log.DEBUG,
                        logTag,
                        "Connection issues detected, but SIM switching is already in progress"
                    )
                    return
                }
                switchInProgress = true
                failureCheckPending = true
            }
            // The 10 000 ms wait gives the client time to report status 5 and cancel the check
            // before any SIM is switched.
            scheduler.scheduleAsync(connectionFailureCallback, 10_000)
        }
    }

    /**
     * Fired by the switch-back timer; it hands the work to switchBackToPrimary on a coroutine.
     */
    private val switchBackCallback = object: ISchedulerService.Callback {
        override fun getTag(): String {
            return "SubscriptionSwitchBack"
        }

        override fun schedulerCallback(): Long {
            GlobalScope.launch {
                switchBackToPrimary()
            }
            return 0
        }
    }

    /**
     * Always yields the same switchBackCallback object, so the timers scheduled here match the one
     * stop unschedules.
     */
    val switchBackTimerCallback: ISchedulerService.Callback get() = switchBackCallback

    /**
     * Below Q it returns true, although every caller rejects pre-Q first. From Q on it is true
     * only when PagerAssistantService is the active voice interaction service, which the log
     * messages tie to toggling airplane mode.
     */
    private fun isVoiceAssistantActive(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true
        } else {
            val componentName = ComponentName(context, PagerAssistantService::class.java)
            if (VoiceInteractionService.isActiveService(
                    context,
                    componentName
                )
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Before registering, it launches a switch back, so a device left on the secondary SIM is
     * moved back as soon as failover is enabled. client!! throws if no flex client exists yet.
     */
    private fun installStatusCallback() {
        GlobalScope.launch {
            switchBackToPrimary()
        }
        flexClientProvider.client!!.addStatusCallback(flexStatusCallback)
        logger.log(Log.VERBOSE, logTag, "SIM switching service installed.")
    }

    /**
     * State 1 means the secondary SIM is in use and 0 means the primary. The value goes to the
     * device info reporter and the shared pager state, the full online status is pushed to the UI,
     * and the local alarm is added for 1 or deleted for any other value.
     */
    internal fun applyNetworkState(
        newState: Int
    ) {
        deviceInfoReporter.reportNetworkStatus(newState)
        val pagerState = pagerStateProvider.pagerState
        pagerState.networkState = newState
        userInterfaceUpdater.reportOnlineStatus(
            pagerState.onlineStatus,
            pagerState.onlineServer,
            pagerState.networkState,
            pagerState.isSipRegistered,
            pagerState.isSipInCall
        )
        if (newState == 1) {
            // Built with the fixed id LOCAL_ALARM_SECONDARY_SUBSCRIPTION, so deleteAlarm with the
            // same id removes it, including from uninstallStatusCallback.
            val alarmInfo = localAlarmManager.createAlarm(LOCAL_ALARM_SECONDARY_SUBSCRIPTION).bottomDetailLayout(context.getString(R.string.local_alarm_using_secondary_subscription), "").withIcon("\uE96E").withPriority(90)
            localAlarmManager.addAlarm(alarmInfo)
        } else {
            localAlarmManager.deleteAlarm(LOCAL_ALARM_SECONDARY_SUBSCRIPTION)
        }
    }

    /**
     * Called when the monitored preference changes; a missing key counts as disabled.
     */
    private fun onFailoverPrefChanged(prefs: SharedPreferences) {
        if (prefs.getBoolean("enableMultiSimFailover", false)) {
            logger.log(Log.DEBUG, logTag, "SIM switching enabled")
            installStatusCallback()
        } else {
            logger.log(Log.DEBUG, logTag, "SIM switching disabled")
            uninstallStatusCallback()
        }
    }

    /**
     * Does nothing when already on the primary SIM. Otherwise it reschedules itself every
     * retryDelayMs while a call is active, the signal is below threshold or the switch fails, and
     * loops until success or stop. Unlike the failure paths, it does not check the lastSwitchTime
     * cooldown.
     */
    internal suspend fun switchBackToPrimary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            logger.log(Log.INFO, logTag, "SIM switching is not supported on this platform")
            return
        }
        if (context.checkSelfPermission(android.Manifest.permission.WRITE_SECURE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            logger.log(
                Log.INFO,
                logTag,
                "SIM switching not possible, WRITE_SECURE_SETTINGS permission missing"
            )
            return
        }
        if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            logger.log(
                Log.INFO,
                logTag,
                "SIM switching not possible, READ_PHONE_STATE permission missing"
            )
            return
        }
        if (!isVoiceAssistantActive()) {
            logger.log(
                Log.INFO,
                logTag,
                "SIM switching not possible, not able to toggle airplane mode"
            )
            return
        }
        if (dataSimConfigurator.isOnPrimarySim()) {
            // Already on primary SIM, no need to switch back
            return
        }
        // Check if there's an ongoing call
        if (applicationActivityContext.isInCall()) {
            logger.log(
                Log.VERBOSE,
                logTag,
                "Will not switch to primary SIM since there's an ongoing call, will retry in ${retryDelayMs / 1000} s"
            )
            scheduler.scheduleAsync(switchBackTimerCallback, retryDelayMs)
            return
        }
        if (!isPrimarySimSignalAboveThreshold) {
            logger.log(
                Log.VERBOSE,
                logTag,
                "Will not switch to primary SIM since the signal strength is still below the threshold, will retry in ${retryDelayMs / 1000} s"
            )
            scheduler.scheduleAsync(switchBackTimerCallback, retryDelayMs)
            return
        }
        // A successful return updates lastSwitchTime, so the failover paths cannot switch away
        // again within simTestDuration.
        val success = dataSimConfigurator.switchToPrimary()
        if (!success) {
            logger.log(
                Log.VERBOSE,
                logTag,
                "Failed to switch back to primary SIM, will retry in ${retryDelayMs / 1000} s"
            )
            scheduler.scheduleAsync(switchBackTimerCallback, retryDelayMs)
        } else {
            logger.log(Log.DEBUG, logTag, "Switched back to primary SIM")
            lastSwitchTime = SystemClock.uptimeMillis()
            applyNetworkState(0)
        }
    }

    /**
     * Removes the callback and the secondary-SIM alarm. Timers that are already scheduled keep
     * running; only stop unschedules them.
     */
    private fun uninstallStatusCallback() {
        flexClientProvider.client!!.removeStatusCallback(flexStatusCallback)
        logger.log(Log.VERBOSE, logTag, "SIM switching service uninstalled.")
        localAlarmManager.deleteAlarm(LOCAL_ALARM_SECONDARY_SUBSCRIPTION)
    }

    /**
     * Checks the same gates as the switching paths plus the failover preference, with no side
     * effects and no logging.
     */
    fun isSimSwitchEnabledAndPossible(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false
        }
        if (!settingsMonitor.prefs.getBoolean("enableMultiSimFailover", false)) {
            return false
        }
        if (context.checkSelfPermission(android.Manifest.permission.WRITE_SECURE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
        if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
        if (!isVoiceAssistantActive()) {
            return false
        }
        return true
    }

    /**
     * Returns false without invoking the callback when ACCESS_FINE_LOCATION is missing. true means
     * only that the request was issued; the cell info arrives later on the main executor.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun requestCellInfoForPrimarySim(callback: TelephonyManager.CellInfoCallback): Boolean {
        // Check if we can get cell info from the primary SIM
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false // Location permission is required to get cell info
        }

        // Use the TelephonyManager for the primary SIM to request cell info
        dataSimConfigurator.getTelephonyManagerForPrimarySim().requestCellInfoUpdate(context.mainExecutor, callback)
        return true
    }

    /**
     * Releasing the preference registration first keeps a late change from reinstalling the
     * callback. Both timers are then cancelled and the flags reset if a check was pending. A
     * switch coroutine that is already running is not cancelled.
     */
    override fun stop() {
        settingsMonitor.release(prefsRegistration)
        uninstallStatusCallback()
        scheduler.unschedule(connectionFailureCallback)
        scheduler.unschedule(switchBackCallback)
        synchronized(switchLock) {
            if (failureCheckPending) {
                failureCheckPending = false
                switchInProgress = false
            }
        }
    }

    /**
     * Externally triggered failover that only moves from the primary to the secondary SIM. It
     * applies the Wi-Fi, platform, permission and assistant gates, returns quietly if a switch is
     * running, and returns quietly if already on the secondary SIM.
     */
    fun switchToSecondary() {
        if (networkContextProvider.getCurrentNetworkContext().isWiFi)
            return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            logger.log(Log.INFO, logTag, "SIM switching is not supported on this platform")
            return
        }
        if (context.checkSelfPermission(android.Manifest.permission.WRITE_SECURE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            logger.log(
                Log.INFO,
                logTag,
                "SIM switching not possible, WRITE_SECURE_SETTINGS permission missing"
            )
            return
        }
        if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            logger.log(
                Log.INFO,
                logTag,
                "SIM switching not possible, READ_PHONE_STATE permission missing"
            )
            return
        }
        if (!isVoiceAssistantActive()) {
            logger.log(
                Log.INFO,
                logTag,
                "SIM switching not possible, not able to toggle airplane mode"
            )
            return
        }
        // Only switchInProgress is set, not failureCheckPending, so a status 5 arriving during
        // this switch does not clear the flag.
        synchronized(switchLock) {
            if (switchInProgress) {
                return
            }
            switchInProgress = true
        }
        GlobalScope.launch {
            if (!dataSimConfigurator.isOnPrimarySim()) {
                switchInProgress = false
                return@launch
            }
            if (SystemClock.uptimeMillis() < lastSwitchTime + getSimTestDurationMs()) {
                logger.log(
                    Log.DEBUG,
                    logTag,
                    "Not switching to secondary SIM yet, last switch was too recent"
                )
                switchInProgress = false
                return@launch
            }
            val success = dataSimConfigurator.switchToSecondary()
            if (success) {
                logger.log(
                    Log.DEBUG,
                    logTag,
                    "Switched to secondary SIM after connection issues with primary SIM, will attempt to switch back in ${getSimTestIntervalMs() / 1000} s"
                )
                lastSwitchTime = SystemClock.uptimeMillis()
                scheduler.scheduleAsync(switchBackTimerCallback, getSimTestIntervalMs())
                // Create a persistent notification to indicate that the secondary SIM is active
                applyNetworkState(1)
            } else {
                logger.log(
                    Log.INFO,
                    logTag,
                    "Failed to switch to secondary SIM on attempt initiated by connection issues with primary SIM"
                )
            }
            switchInProgress = false
            return@launch
        }
    }

    /**
     * The preference is in minutes; the default 2 gives 2 × 60 × 1000 = 120 000 ms.
     */
    internal fun getSimTestIntervalMs(): Long {
        return settingsMonitor.prefs.getInt("simTestInterval", 2) * 60 * 1000L
    }

    /**
     * The preference is in seconds; the default 30 gives 30 000 ms of cooldown after each switch.
     */
    internal fun getSimTestDurationMs(): Long {
        return settingsMonitor.prefs.getInt("simTestDuration", 30) * 1000L
    }

    /**
     * Reports low start priority to whatever starts IStartable instances.
     */
    override val priority: StartPriority get() {
        return StartPriority.Low
    }

    /**
     * Registers for the single failover key. Each change goes to onFailoverPrefChanged, which
     * installs or removes the status callback.
     */
    override fun start() {
        prefsRegistration = settingsMonitor.usePrefs(arrayOf("enableMultiSimFailover")) {
            onFailoverPrefChanged(it)
        }
    }
}
