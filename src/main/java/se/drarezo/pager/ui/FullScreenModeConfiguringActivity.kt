/*
 * Base activity that keeps its window's fullscreen flag in step with the boolean "fullscreen"
 * preference, which defaults to off. onCreate loads the default shared preferences and applies the
 * flag once. The change listener is registered only from onResume to onPause, so it re-applies the
 * flag while the activity is in front. preferences is dereferenced with !!, so it must be set in
 * onCreate before either of those runs.
 */
package se.drarezo.pager.ui

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

abstract class FullScreenModeConfiguringActivity : AppCompatActivity() {
    private fun applyFullScreenSetting(prefs: SharedPreferences, key: String?) {
        // A null key means apply unconditionally, as onCreate does.
        if (key == null || key == "fullscreen") {
            if (prefs.getBoolean("fullscreen", false)) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            } else {
                window.setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        applyFullScreenSetting(preferences!!, null)
    }

    override fun onPause() {
        super.onPause()
        preferences!!.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onResume() {
        super.onResume()
        preferences!!.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    protected var preferences: SharedPreferences? = null
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key -> applyFullScreenSetting(prefs, key) }
}
