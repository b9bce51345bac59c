/*
 * Turns free-fall alarms on and off according to two preferences. When both "freeFallAlarmEnabled"
 * and "freeFallAlarmActivated" are true, it registers a free-fall listener with
 * MotionMonitoringService. A fall then starts a pre-alarm through PreAlarmService with source
 * motionSensor and type freeFall. Otherwise the listener is removed. start must come before stop,
 * which releases the preference subscription held in prefsUser and removes the listener.
 */
package se.drarezo.pager.emb

import android.content.SharedPreferences
import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.AlarmSources
import se.drarezo.pager.AlarmTypes
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog

@Singleton
class FreeFallAlarmService @Inject constructor(
    val log: IBxoLog,
    val motionService: MotionMonitoringService,
    val settingsMonitor: SettingsMonitor,
    val alarmSender: PreAlarmService
) : IStartable {

    override fun start() {
        prefsUser = settingsMonitor.usePrefs(
            arrayOf(
                "freeFallAlarmEnabled",
                "freeFallAlarmActivated"
            )
        ) { prefs -> onPrefsChanged(prefs) }
    }

    override fun stop() {
        settingsMonitor.release(prefsUser)

        removeFreeFallListener()
    }

    override val priority: StartPriority
        get() = StartPriority.Low

    private fun onPrefsChanged(prefs: SharedPreferences) {

        val alarmEnabled = prefs.getBoolean("freeFallAlarmEnabled", false)
        val alarmActivated = prefs.getBoolean("freeFallAlarmActivated", false)

        if (alarmEnabled && alarmActivated) {
            log.log(Log.DEBUG, TAG, "FreeFall Alarm Service enabled.")
            // Each call stores only the newest handle in freeFallListenerHandle.
            registerFreeFallListener()
        } else {
            log.log(Log.DEBUG, TAG, "FreeFall Alarm Service disabled.")
            removeFreeFallListener()
        }
    }

    private fun readPreAlarmTime(): Int {
        val sharedPreferences = settingsMonitor.prefs
        // The time is read when each fall happens, so a change takes effect without
        // re-registering. The default is 30 when the key is absent.
        return sharedPreferences.getInt("preAlarmTime", 30)
    }

    private fun registerFreeFallListener() {
        freeFallListenerHandle = motionService.setFreeFallListener {
            log.log(Log.DEBUG, TAG, "Free fall detected!")
            alarmSender.initiateAlarm(
                readPreAlarmTime(),
                AlarmSources.motionSensor,
                AlarmTypes.freeFall
            )
        }
    }

    private fun removeFreeFallListener() {
        // The handle is not cleared after removal, so a later disable passes the same handle to
        // removeListener again.
        if (freeFallListenerHandle != null) {
            motionService.removeListener(freeFallListenerHandle!!)
        }
    }

    val TAG = "EMB-FreeFallAlarm"
    var freeFallListenerHandle: Any? = null
    /**
     * This is the token returned by usePrefs, passed back to release in stop.
     */
    var prefsUser: Any? = null
}
