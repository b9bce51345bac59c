/*
 * Reports a free fall once when the acceleration magnitude stays below 1.5 for more than 250 ms,
 * timed with elapsedRealtime. The detector re-arms only after a sample at or above 1.5.
 */
package se.drarezo.pager.emb

import se.drarezo.utils.SystemTime

class FreeFallDetector(val freeFallDetected: () -> Unit) {
    private var inFreeFallWindow = false
    private var alarmFired = false
    private var freeFallStartTime: Long = 0 // in milliseconds

    private val thresholdMillis = 250L
    private val thresholdG = 1.5

    fun processAccelerationValues(x: Float, y: Float, z: Float) {

        // The magnitude is a square root and never negative, so the second test below always
        // holds.
        val accelerationMagnitude = Math.sqrt((x * x + y * y + z * z).toDouble()).toFloat()

        // For example, x=0.3, y=0.4, z=1.2 gives sqrt(0.09+0.16+1.44) = 1.3, which is inside the
        // window.
        if (accelerationMagnitude < thresholdG && accelerationMagnitude > -thresholdG) {
            if (!inFreeFallWindow) {
                freeFallStartTime = SystemTime.clock.elapsedRealtime()
                inFreeFallWindow = true
            } else {
                // Check if the time duration between free fall start and current time exceeds thresholdMillis
                if (SystemTime.clock.elapsedRealtime() - freeFallStartTime > thresholdMillis) {
                    if (!alarmFired) {
                        freeFallDetected()
                        alarmFired = true
                    }
                }
            }
        } else {
            // Any sample at or above the threshold closes the window and lets the next fall fire
            // again.
            inFreeFallWindow = false
            alarmFired = false
        }
    }
}
