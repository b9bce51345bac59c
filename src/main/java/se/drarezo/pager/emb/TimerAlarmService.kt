package se.drarezo.pager.emb

import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.core.content.edit

import javax.inject.Inject
import javax.inject.Singleton

import se.drarezo.pager.AlarmSources
import se.drarezo.pager.AlarmTypes
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.client.NotificationBarHandler
import se.drarezo.pager.client.RpcClient
import se.drarezo.utils.SystemTime
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

/**
 * The lone-worker timer. While both timer preferences are true, a pre-alarm is raised unless the
 * timer is reset (ACTION_RESET_TIMER) within "timerAlarmPeriod" seconds. The due time is kept in
 * "timerAlarmDue" (elapsedRealtime ms), where the status panel reads it. After expiry the next
 * period starts at once.
 */
@Singleton
class TimerAlarmService @Inject constructor(
    private val log: IBxoLog,
    private val schedulerService: ISchedulerService,
    private val notificationBarHandler: NotificationBarHandler,
    private val settingsMonitor: SettingsMonitor,
    private val preAlarmService: PreAlarmService,
    rpcClient: RpcClient,
    private val parent: Application
) : IStartable {
    companion object {
        const val ACTION_RESET_TIMER = "se.drarezo.pager.emb.ACTION_RESET_TIMER"
    }

    override val priority: StartPriority
        get() = StartPriority.Low

    val TAG = "EMB-TimerAlarm"
    private var prefsUser: Any? = null
    private var isRunning = false
    /**
     * The notification is refreshed at most this often.
     */
    private val tickMillis = 5000L

    private val resetPendingIntent: PendingIntent by lazy {
        PendingIntent.getBroadcast(
            parent, 0, Intent(ACTION_RESET_TIMER).setPackage(parent.packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private val resetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (isRunning) {
                log.log(Log.DEBUG, TAG, "Timer reset by user.")
                resetTimer()
            }
        }
    }

    private val timerCallback = object : ISchedulerService.Callback {
        override fun schedulerCallback(): Long = tick()

        override fun getTag(): String = TAG
    }

    override fun start() {
        ContextCompat.registerReceiver(parent, resetReceiver, IntentFilter(ACTION_RESET_TIMER), ContextCompat.RECEIVER_NOT_EXPORTED)
        prefsUser = settingsMonitor.usePrefs(
            arrayOf("timerAlarmEnabled", "timerAlarmActivated", "timerAlarmPeriod")
        ) { prefs -> onPrefsChanged(prefs) }
    }

    override fun stop() {
        settingsMonitor.release(prefsUser)
        parent.unregisterReceiver(resetReceiver)
        stopTimer()
    }

    private fun onPrefsChanged(prefs: SharedPreferences) {
        if (prefs.getBoolean("timerAlarmEnabled", false) && prefs.getBoolean("timerAlarmActivated", false)) {
            log.log(Log.DEBUG, TAG, "Timer Alarm Service enabled.")
            resetTimer()
        } else {
            log.log(Log.DEBUG, TAG, "Timer Alarm Service disabled.")
            stopTimer()
        }
    }

    private fun periodMillis(): Long = settingsMonitor.prefs.getInt("timerAlarmPeriod", 120) * 1000L

    private fun resetTimer() {
        settingsMonitor.prefs.edit { putLong("timerAlarmDue", SystemTime.clock.elapsedRealtime() + periodMillis()) }
        schedulerService.unschedule(timerCallback)
        isRunning = true
        schedulerService.schedule(timerCallback, 0)
    }

    private fun stopTimer() {
        isRunning = false
        schedulerService.unschedule(timerCallback)
        notificationBarHandler.clearTimerAlarmNotification()
    }

    /**
     * Returns the delay to the next tick, or 0 to stop when the timer is no longer running.
     */
    private fun tick(): Long {
        if (!isRunning) return 0

        val now = SystemTime.clock.elapsedRealtime()
        val period = periodMillis()
        val msToAlarm = settingsMonitor.prefs.getLong("timerAlarmDue", 0) - now
        if (msToAlarm <= 0) {
            log.log(Log.DEBUG, TAG, "Timer expired.")
            notificationBarHandler.clearTimerAlarmNotification()
            preAlarmService.initiateAlarm(
                settingsMonitor.prefs.getInt("preAlarmTime", 30),
                AlarmSources.timer,
                AlarmTypes.timer
            )
            settingsMonitor.prefs.edit { putLong("timerAlarmDue", now + period) }
            return tickMillis
        }

        // Percentage of the period that has already elapsed
        notificationBarHandler.showTimerAlarmNotification((100 * (1.0 - msToAlarm.toFloat() / period)).toInt(), resetPendingIntent)
        return minOf(msToAlarm, tickMillis)
    }
}
