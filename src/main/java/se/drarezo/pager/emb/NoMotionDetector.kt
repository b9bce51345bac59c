/*
 * Decides from accelerometer samples that the device has been still for more than five minutes.
 * Each sample is compared per axis with a reference sample, and a change above 2 on any axis
 * counts as movement, which makes that sample the new reference and restarts the still period. It
 * reports once per still period and passes each sample with its still flag to the data collecting
 * service.
 */
package se.drarezo.pager.emb

import kotlin.math.abs

import se.drarezo.utils.SystemTime

class NoMotionDetector(
    private val dataCollectingService: SensorDataCollectingService,
    private val noMotionDetected: () -> Unit
) {
    private var noMotionReported = false
    private var stillSince: Long = 0
    private var stillStartPending = true
    /**
     * The limit is 300000 ms, five minutes.
     */
    private val timeoutMillis: Long = 300000
    /**
     * The reference starts at zero, so the first sample from a device at rest, reading about 9.8
     * on the axis facing down, counts as moving and becomes the reference.
     */
    private var referenceValues = FloatArray(3)
    private val threshold = 2

    /**
     * For example, with a reference of (0, 0, 9.8), the sample (0.5, 1.9, 9.8) is still because
     * every difference is 2 or less, while (0, 2.5, 9.0) is moving.
     */
    private fun isMoving(accValues: FloatArray): Boolean {
        var moving = false
        val dx = arrayOfNulls<Float>(3)
        dx[0] = abs(accValues[0] - referenceValues[0])
        dx[1] = abs(accValues[1] - referenceValues[1])
        dx[2] = abs(accValues[2] - referenceValues[2])

        for (i in 0..2) {
            if (dx[i]!! > threshold) {
                moving = true
                break
            }
        }

        dataCollectingService.updateNoMotionData(accValues, !moving)
        return moving
    }

    fun processAccelerationValues(accelerationValues: FloatArray) {
        if (isMoving(accelerationValues)) {
            referenceValues = accelerationValues.clone()
            stillStartPending = true
            noMotionReported = false
        } else {
            // The first still sample starts the period, and later still samples only compare the
            // elapsed time against it.
            if (stillStartPending) {
                stillSince = SystemTime.clock.elapsedRealtime()
                stillStartPending = false
            } else if (SystemTime.clock.elapsedRealtime() - stillSince > timeoutMillis) {
                if (!noMotionReported) {
                    noMotionDetected()
                    noMotionReported = true
                }
            }
        }
    }
}
