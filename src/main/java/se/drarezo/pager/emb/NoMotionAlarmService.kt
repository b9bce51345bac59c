/*
 * Raises a pre-alarm when the device stays still, but only while both the enabled and activated
 * preferences are true. start subscribes to changes of those two keys. Each change either
 * registers a no-motion callback with the motion service or removes it. When the callback fires,
 * it asks the pre-alarm service to start a no-motion alarm with the configured delay.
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
class NoMotionAlarmService @Inject constructor(
    private val log: IBxoLog,
    private val motionService: MotionMonitoringService,
    private val settingsMonitor: SettingsMonitor,
    private val alarmSender: PreAlarmService
) : IStartable {
    override val priority: StartPriority
        get() = StartPriority.Low

    var prefsUser: Any? = null
    var motionListenerHandle: Any? = null
    val TAG = "EMB-NoMotionAlarm"

    /**
     * Both flags default to false, so missing preferences keep the alarm off. Registering again
     * while already enabled replaces the callback held by the motion service.
     */
    private fun updateAlarmState(prefs: SharedPreferences) {
        val enabled = prefs.getBoolean("noMotionAlarmEnabled", false)
        val activated = prefs.getBoolean("noMotionAlarmActivated", false)
        if (enabled && activated) {
            log.log(Log.DEBUG, TAG, "No Motion Alarm Service enabled.")
            registerMotionListener()
        } else {
            log.log(Log.DEBUG, TAG, "No Motion Alarm Service disabled.")
            removeMotionListener()
        }
    }

    /**
     * The handle is not reset, so removing a second time matches nothing in the motion service and
     * is only logged there.
     */
    private fun removeMotionListener() {
        val handle = motionListenerHandle
        if (handle != null)
            motionService.removeListener(handle)
    }

    /**
     * This is read each time an alarm fires, so a change takes effect without registering again,
     * and it falls back to 30 when the key is unset.
     */
    private fun getPreAlarmTime() : Int {
        return settingsMonitor.prefs.getInt("preAlarmTime", 30)
    }

    override fun start() {
        prefsUser =
            settingsMonitor.usePrefs(arrayOf("noMotionAlarmEnabled", "noMotionAlarmActivated")) {
                updateAlarmState(it)
            }
    }

    override fun stop() {
        // The preference subscription is released before the callback is removed.
        settingsMonitor.release(prefsUser)
        removeMotionListener()
    }

    private fun registerMotionListener() {
        motionListenerHandle = motionService.setNoMotionListener {
            alarmSender.initiateAlarm(
                getPreAlarmTime(),
                AlarmSources.motionSensor,
                AlarmTypes.noMotion
            )
        }
    }
}
