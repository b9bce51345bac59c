/*
 * Enables or disables the AutoAlarmActivity component so that its launcher shortcut follows the
 * boolean "enableAutoAlarm" preference. start registers applyAutoAlarmSetting with the settings
 * monitor for that single key and keeps the returned handle in prefsUser. stop passes that same
 * handle to release, so start must run before stop.
 */
package se.drarezo.pager.emb

import android.app.Application
import android.content.ComponentName
import android.content.SharedPreferences
import android.content.pm.PackageManager
import javax.inject.Inject
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.emb.ui.AutoAlarmActivity
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog

/**
 * A class that enables/disables the AutoAlarm launcher shortcut, depending on settings.
 */
class AutoAlarmShortcutService @Inject constructor(
    private val bxoLog: IBxoLog,
    private val packageManager: PackageManager,
    private val context: Application,
    private val settingsMonitor: SettingsMonitor,
) : IStartable {
    override val priority: StartPriority get() = StartPriority.Low
    var prefsUser: Any? = null
    val TAG = "EMB-AlarmShortcut"

    /**
     * Change the activity enabled state according to the autoalarm setting value.
     */
    private fun applyAutoAlarmSetting(prefs: SharedPreferences) {
        // A missing key reads as false, so the shortcut stays disabled until the setting is
        // switched on.
        val useAutoAlarm = prefs.getBoolean("enableAutoAlarm", false)
        val componentName = ComponentName(context, AutoAlarmActivity::class.java)
        if (useAutoAlarm) {
            bxoLog.log(2, TAG,"Enabling AutoAlarm shortcut.")
            // DONT_KILL_APP lets the component state change without the package manager stopping
            // the running app process.
            packageManager.setComponentEnabledSetting(
                componentName
                , PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                , PackageManager.DONT_KILL_APP
            )
        } else {
            bxoLog.log(2, TAG,"Disabling AutoAlarm shortcut.")
            packageManager.setComponentEnabledSetting(
                componentName
                , PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                , PackageManager.DONT_KILL_APP
            )
        }
    }

    /**
     * Starts autoalarm monitor.
     */
    override fun start() {
        // The handle returned here is the only reference stop has for releasing this registration.
        prefsUser = settingsMonitor.usePrefs(
            arrayOf("enableAutoAlarm"),
            {
                applyAutoAlarmSetting(it)
            }
        )
    }

    /**
     * Stops the autoalarm monitor.
     */
    override fun stop() {
        settingsMonitor.release(prefsUser)
    }
}
