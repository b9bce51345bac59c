/*
 * Suppresses repeated scans of one tag. A singleton remembers the last blocked id and rejects that
 * same id for two seconds.
 */
package se.drarezo.pager.tags

import android.os.SystemClock
import android.text.format.DateUtils

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TagRepeatBlocker @Inject constructor() {
    private var blockedId: String? = null
    private var blockedUntil: Long = 0

    fun block(id: String?) {
        blockedId = id
        blockedUntil = SystemClock.elapsedRealtime() +  DateUtils.SECOND_IN_MILLIS * 2
    }

    fun isBlocked(id: String): Boolean {
        val blocked = blockedId ?: return false
        if (id != blocked) {
            return false
        }
        // Uses elapsed real time, so changes to the wall clock neither shorten nor extend the
        // window.
        return SystemClock.elapsedRealtime() < blockedUntil
    }
}
