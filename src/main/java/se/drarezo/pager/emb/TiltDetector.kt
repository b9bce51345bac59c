package se.drarezo.pager.emb

import android.hardware.SensorManager
import kotlin.math.abs

import se.drarezo.utils.SystemTime

/**
 * Works out the pitch from the last accelerometer and magnetometer samples and reports when the
 * device has left, or come back to, its normal orientation (0 = horizontal, 1 = vertical). Leaving
 * counts only once it has lasted longer than the hold time; coming back is reported at once.
 */
class TiltDetector(
    private val dataCollectingService: SensorDataCollectingService,
    private val tiltChanged: (isTilted: Boolean) -> Unit
) {
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null
    private val rotationMatrix = FloatArray(9)
    private val orientationAngles = FloatArray(3)
    private var normalOrientation = 0
    private var isTilted = false
    private var tiltedSince: Long = 0
    private var tiltStartPending = true

    /**
     * Degrees away from the normal orientation that count as tilted.
     */
    private val thresholdDegrees = 45.0
    private val holdMillis = 5000L

    fun setNormalOrientation(orientation: Int) {
        normalOrientation = orientation
    }

    fun processMagnetometerValues(values: FloatArray) {
        geomagnetic = values
    }

    /**
     * The pitch is worked out on accelerometer samples only, with the last magnetometer sample.
     */
    fun processAccelerometerValues(values: FloatArray) {
        gravity = values
        val magnetic = geomagnetic ?: return
        if (!SensorManager.getRotationMatrix(rotationMatrix, null, values, magnetic)) return
        SensorManager.getOrientation(rotationMatrix, orientationAngles)

        // -90 is upright, 0 is lying flat.
        val pitch = Math.toDegrees(orientationAngles[1].toDouble())
        val deviation = if (normalOrientation == 0) abs(pitch) else 90 - abs(pitch)

        if (deviation > thresholdDegrees) {
            val now = SystemTime.clock.elapsedRealtime()
            if (tiltStartPending) {
                tiltedSince = now
                tiltStartPending = false
            } else if (!isTilted && now - tiltedSince > holdMillis) {
                isTilted = true
                tiltChanged(true)
            }
        } else {
            tiltStartPending = true
            if (isTilted) {
                isTilted = false
                tiltChanged(false)
            }
        }

        dataCollectingService.updateTiltPitch(pitch, isTilted)
    }
}
