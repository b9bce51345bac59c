/*
 * Holds one app-wide Espresso CountingIdlingResource named GLOBAL. Code increments it when work
 * starts and decrements it when the work ends, so tests wait while the count is above zero.
 */
package se.drarezo.pager.test

import androidx.test.espresso.idling.CountingIdlingResource

import kotlin.jvm.JvmField

object CountingIdlingResourceSingleton {
    @JvmField
    val countingIdlingResource = CountingIdlingResource("GLOBAL")

    fun increment() {
        countingIdlingResource.increment()
    }

    fun decrement() {
        // Skipped when already idle, which keeps an extra decrement from taking the counter below
        // zero.
        if (!countingIdlingResource.isIdleNow) {
            countingIdlingResource.decrement()
        }
    }
}
