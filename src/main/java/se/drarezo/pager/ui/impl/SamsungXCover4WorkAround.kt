package se.drarezo.pager.ui.impl

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.PowerManager
import se.drarezo.pager.ui.AbstractPausableComponent

/**
 * The Samsung Galaxy XCover 4 (SM-G390*) does not turn the screen on for an activity that asks to
 * be shown over the lock screen. On that model a screen wake lock that causes a wake-up is held
 * while the activity is resumed.
 */
class SamsungXCover4WorkAround(private val activity: Activity) : AbstractPausableComponent() {
    private var wakeLock: PowerManager.WakeLock? = null

    @Suppress("DEPRECATION")
    override fun onResume() {
        if (!Build.MODEL.startsWith("SM-G390") || wakeLock != null) return
        val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "Pager:XCover4WorkAround"
        ).apply { acquire(60000) }
    }

    override fun onPause() {
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
    }
}
