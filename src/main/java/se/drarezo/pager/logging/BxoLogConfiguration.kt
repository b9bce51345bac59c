/*
 * Supplies log settings: fixed limits on file count and file size, and a log level that follows
 * the "enableDebugMode" preference. The init block reads the default preferences, registers the
 * listener and then applies the level once, so later toggles of that key update logLevel while the
 * app runs.
 */
package se.drarezo.pager.logging

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log
import javax.inject.Inject
import se.drarezo.utils.logging.IBxoLogConfiguration

class BxoLogConfiguration @Inject constructor(context: Application?) : IBxoLogConfiguration {
    private val preferences: SharedPreferences
    private var logLevel: Int
    override fun getLogLevel(): Int {
        return logLevel
    }

    override fun getMaxFileCount(): Int {
        return 10
    }

    override fun getMaxFileSize(): Int {
        return 256000
    }

    private fun applyLogLevel() {
        // With debug mode on the level becomes 1, numerically below Log.DEBUG (3); otherwise it
        // returns to Log.DEBUG.
        if (preferences!!.getBoolean("enableDebugMode", false)) {
            logLevel = 1
        } else {
            logLevel = Log.DEBUG
        }
    }

    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if(key == "enableDebugMode") {
            applyLogLevel()
        }
    }

    init {
        logLevel = Log.DEBUG
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
        applyLogLevel()
    }

    companion object
}
