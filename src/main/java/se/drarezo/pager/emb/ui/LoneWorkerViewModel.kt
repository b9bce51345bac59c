/*
 * Exposes lone-worker alarm settings kept in settingsMonitor.prefs as bindable properties. Each
 * setter returns early when the value is unchanged. Otherwise it writes its key, then calls
 * changedKey with that key and then notifyUsers. The Enabled flags are read-only. The timer period
 * is also exposed as an index into a fixed list. Tilt orientation is mirrored in an ObservableInt.
 */
package se.drarezo.pager.emb.ui

import androidx.core.content.edit
import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import se.drarezo.utils.android.SettingsMonitor

class LoneWorkerViewModel constructor(val settingsMonitor: SettingsMonitor) :
    ViewModel() {
    /**
     * Allowed timer periods; the position in this array is what timerAlarmPeriodIndex reports and
     * accepts.
     */
    private val timerAlarmPeriods: IntArray = intArrayOf(120, 300, 900, 1800)

    /**
     * Only this value is observable; the other properties read prefs on each access and raise no
     * change events themselves.
     */
    val tiltOrientation = ObservableInt()

    init {
        // Read once at construction, so later changes made elsewhere are not reflected here.
        tiltOrientation.set(settingsMonitor.prefs.getInt("tiltAlarmOrientation", 0))
    }

    fun toggleTiltOrientation() {
        // Only 0 counts as horizontal; any other stored value, e.g. 2, toggles to 0, while 0
        // toggles to 1.
        val isHorizontal = (tiltOrientation.get() == 0)
        val prefs = settingsMonitor.prefs
        // edit applies asynchronously to disk but updates the in-memory prefs at once, so the new
        // value is readable when notifyUsers runs.
        prefs.edit {
            putInt("tiltAlarmOrientation", if (isHorizontal) 1 else 0)
        }
        settingsMonitor.changedKey("tiltAlarmOrientation")
        settingsMonitor.notifyUsers()
        // Updated after storing, so the bound view matches the saved value.
        tiltOrientation.set(if (isHorizontal) 1 else 0)
    }

    var freeFallAlarmActivated: Boolean
        get() {
            return settingsMonitor.prefs.getBoolean("freeFallAlarmActivated", false)
        }
        set(activated) {
            // Skips the write and the notifications when nothing changes.
            if (activated == freeFallAlarmActivated) {
                return
            }
            // Save new value
            settingsMonitor.prefs.edit {
                putBoolean("freeFallAlarmActivated", activated)
            }

            settingsMonitor.changedKey("freeFallAlarmActivated")
            settingsMonitor.notifyUsers()
        }

    val freeFallAlarmEnabled: Boolean
        get() {
            return settingsMonitor.prefs.getBoolean("freeFallAlarmEnabled", false)
        }

    var noMotionAlarmActivated: Boolean
        get() {
            return settingsMonitor.prefs.getBoolean("noMotionAlarmActivated", false)
        }
        set(activated) {
            if (activated == noMotionAlarmActivated) {
                return
            }
            // Save new value
            settingsMonitor.prefs.edit {
                putBoolean("noMotionAlarmActivated", activated)
            }

            settingsMonitor.changedKey("noMotionAlarmActivated")
            settingsMonitor.notifyUsers()
        }

    val noMotionAlarmEnabled: Boolean
        get() {
            return settingsMonitor.prefs.getBoolean("noMotionAlarmEnabled", false)
        }

    var tiltAlarmActivated: Boolean
        get() {
            return settingsMonitor.prefs.getBoolean("tiltAlarmActivated", false)
        }
        set(activated) {
            if (activated == tiltAlarmActivated) {
                return
            }
            // Save new value
            settingsMonitor.prefs.edit {
                putBoolean("tiltAlarmActivated", activated)
            }
            settingsMonitor.changedKey("tiltAlarmActivated")
            settingsMonitor.notifyUsers()
        }

    val tiltAlarmEnabled: Boolean
        get() {
            return settingsMonitor.prefs.getBoolean("tiltAlarmEnabled", false)
        }

    var timerAlarmActivated: Boolean
        get() {
            return settingsMonitor.prefs.getBoolean("timerAlarmActivated", false)
        }
        set(activated) {
            if (activated == timerAlarmActivated) {
                return
            }
            // Save new value
            settingsMonitor.prefs.edit {
                putBoolean("timerAlarmActivated", activated)
            }
            settingsMonitor.changedKey("timerAlarmActivated")
            settingsMonitor.notifyUsers()
        }

    val timerAlarmEnabled: Boolean
        get() {
            return settingsMonitor.prefs.getBoolean("timerAlarmEnabled", false)
        }

    var timerAlarmPeriod: Int
        get() {
            // The default of 120 is the first entry of timerAlarmPeriods, so the default maps to
            // index 0.
            return settingsMonitor.prefs.getInt("timerAlarmPeriod", 120)
        }
        set(period) {
            if (period == timerAlarmPeriod) {
                return
            }
            // Save new value
            settingsMonitor.prefs.edit {
                putInt("timerAlarmPeriod", period)
            }
            settingsMonitor.changedKey("timerAlarmPeriod")
            settingsMonitor.notifyUsers()
        }

    var timerAlarmPeriodIndex: Int
        get() {
            // A stored period of 300 gives index 1. A period not in the list, e.g. 600, gives 0,
            // although timerAlarmPeriod still returns 600.
            return timerAlarmPeriods.indexOf(timerAlarmPeriod).let { if (it < 0) 0 else it }
        }
        set(index) {
            // Index 2 stores 900. Indexes outside 0..3 throw ArrayIndexOutOfBoundsException.
            timerAlarmPeriod = timerAlarmPeriods[index]
        }
}
