/*
 * Lifecycle observer that inhibits fullscreen alarm notifications while its owner is resumed and
 * lifts the inhibition when it pauses.
 */
package se.drarezo.pager.client

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class FullscreenNotificationInhibitingComponent (
    val alarmNotificationService: AlarmNotificationService
) : DefaultLifecycleObserver {
    /**
     * Leaving the foreground allows fullscreen notifications again.
     */
    override fun onPause(owner: LifecycleOwner) {
        alarmNotificationService.isFullscreenNotificationInhibited = false
    }

    override fun onResume(owner: LifecycleOwner) {
        // Disable fullscreen notification when app is in foreground
        alarmNotificationService.isFullscreenNotificationInhibited = true
    }

}
