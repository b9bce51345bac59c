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

/**
 * Raises a pre-alarm when the device is tilted away from its normal orientation, and withdraws it
 * when the device comes back before the countdown ends. Only while both tilt preferences are true.
 */
@Singleton
class TiltAlarmService @Inject constructor(
    private val log: IBxoLog,
    private val motionService: MotionMonitoringService,
    private val settingsMonitor: SettingsMonitor,
    private val alarmSender: PreAlarmService
) : IStartable {
    override val priority: StartPriority
        get() = StartPriority.Low

    var prefsUser: Any? = null
    var tiltListenerHandle: Any? = null
    val TAG = "EMB-TiltAlarm"

    override fun start() {
        prefsUser = settingsMonitor.usePrefs(
            arrayOf("tiltAlarmEnabled", "tiltAlarmActivated", "tiltAlarmOrientation")
        ) { prefs -> onPrefsChanged(prefs) }
    }

    override fun stop() {
        settingsMonitor.release(prefsUser)
        removeTiltListener()
    }

    private fun onPrefsChanged(prefs: SharedPreferences) {
        motionService.setNormalOrientation(prefs.getInt("tiltAlarmOrientation", 0))

        if (prefs.getBoolean("tiltAlarmEnabled", false) && prefs.getBoolean("tiltAlarmActivated", false)) {
            log.log(Log.DEBUG, TAG, "Tilt Alarm Service enabled.")
            registerTiltListener()
        } else {
            log.log(Log.DEBUG, TAG, "Tilt Alarm Service disabled.")
            removeTiltListener()
        }
    }

    private fun readPreAlarmTime(): Int {
        return settingsMonitor.prefs.getInt("preAlarmTime", 30)
    }

    private fun registerTiltListener() {
        tiltListenerHandle = motionService.setTiltListener { isTilted ->
            if (isTilted) {
                alarmSender.initiateAlarm(readPreAlarmTime(), AlarmSources.motionSensor, AlarmTypes.tilt)
            } else {
                alarmSender.cancel(AlarmSources.motionSensor, AlarmTypes.tilt, "Device no longer tilted", false)
            }
        }
    }

    private fun removeTiltListener() {
        val handle = tiltListenerHandle
        if (handle != null)
            motionService.removeListener(handle)
    }
}
