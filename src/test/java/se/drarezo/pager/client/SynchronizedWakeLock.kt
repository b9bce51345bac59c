package se.drarezo.pager.client

import android.os.PowerManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowPowerManager

/**
 * Robolectric's wake lock takes its lock when released but not when acquired, and the app's
 * scheduler acquires on its pool threads while the main thread releases; as on Android, both
 * hold the lock here.
 */
@Implements(PowerManager.WakeLock::class)
class SynchronizedWakeLock : ShadowPowerManager.ShadowWakeLock() {
    @Implementation
    @Synchronized
    override fun acquire() = super.acquire()
}
