package se.drarezo.pager;

import android.os.PowerManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The host's wake lock, safe to use from several threads as a device's is: Robolectric's takes
 * acquire() without the lock that release() holds, and AndroidSchedulerService acquires on its pool
 * while the main thread releases (src/test/resources/robolectric.properties, shadows=).
 */
@Implements(PowerManager.WakeLock.class)
public class SynchronizedWakeLock extends ShadowPowerManager.ShadowWakeLock {
    @Override
    @Implementation
    protected synchronized void acquire() {
        super.acquire();
    }
}
