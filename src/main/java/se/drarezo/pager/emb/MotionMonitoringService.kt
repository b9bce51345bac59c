/*
 * Connects the platform sensor manager to a tilt, a free-fall and a no-motion detector, and keeps
 * each kind of sensor listener registered only while a client callback of that kind is stored. A
 * client calls one of the setters, which stores the callback and runs a registration pass; the
 * callback itself is returned and later handed back to removeListener as the handle. Sensor events
 * go from the listener objects into the detectors, and each detector's callback logs and then
 * forwards to whatever client callback is stored at that moment. The three public flags track what
 * is registered with the sensor manager and decide the content of the motion-detection
 * notification. Only one callback per kind is held, so setting another one replaces the previous
 * one while the registration stays as it is.
 */
package se.drarezo.pager.emb

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.Log

import javax.inject.Inject
import javax.inject.Singleton

import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.client.NotificationBarHandler
import se.drarezo.utils.logging.IBxoLog

@Singleton
class MotionMonitoringService @Inject constructor(
    private val sensorManager: SensorManager,
    private val bxoLog: IBxoLog,
    private val notificationBarHandler: NotificationBarHandler,
    private val dataCollectingService: SensorDataCollectingService
) : IStartable {
    override val priority: StartPriority
        get() = StartPriority.Normal

    private val tiltDetector: TiltDetector
    private val freeFallDetector: FreeFallDetector
    private var tiltListener: ((isTilted: Boolean) -> Unit)? = null
    private var freeFallListener: (() -> Unit)? = null
    private val noMotionDetector: NoMotionDetector
    private var noMotionListener: (() -> Unit)? = null
    /**
     * These flags track the sensor manager's registration state, and updateRegistrations reads
     * them to avoid registering the same listener twice.
     */
    var isRotationListenersRegistered = false
    var isZeroGListenerRegistered = false
    var isNoMotionListenerRegistered = false
    private var accelerometer: Sensor? = null
    private var magnetometer: Sensor? = null
    val TAG = "EMB-MotionMonitor"

    /**
     * Brings sensor registrations in line with the stored callbacks: a listener is registered when
     * its callback is set and its flag is clear, and unregistered when the callback is null and
     * its flag is set, so calling this repeatedly changes nothing once the state matches. Sensors
     * are looked up once and then cached.
     */
    private fun updateRegistrations() {
        if (accelerometer == null) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        }
        if (magnetometer == null) {
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        }
        if (tiltListener != null) {
            if (!isRotationListenersRegistered) {
                // The last argument is the sampling period in microseconds, here 2 s per sample,
                // and the same listener also receives the magnetometer.
                sensorManager.registerListener(rotationListener, accelerometer, 2000000)
                sensorManager.registerListener(rotationListener, magnetometer, 2000000)
                isRotationListenersRegistered = true
            }
        } else if (isRotationListenersRegistered) {
            // Unregistering without naming a sensor removes the listener from both the
            // accelerometer and the magnetometer.
            sensorManager.unregisterListener(rotationListener)
            isRotationListenersRegistered = false
        }
        if (freeFallListener != null) {
            if (!isZeroGListenerRegistered) {
                // The period is 1000 µs, 1 ms, which asks for the fastest sampling of the three
                // because a fall is brief.
                sensorManager.registerListener(zeroGListener, accelerometer, 1000)
                isZeroGListenerRegistered = true
            }
        } else if (isZeroGListenerRegistered) {
            sensorManager.unregisterListener(zeroGListener)
            isZeroGListenerRegistered = false
        }
        if (noMotionListener != null) {
            if (!isNoMotionListenerRegistered) {
                // The period is 100000 µs, 0.1 s per sample.
                sensorManager.registerListener((noMotionSensorListener), accelerometer, 100000)
                isNoMotionListenerRegistered = true
            }
        } else if (isNoMotionListenerRegistered) {
            sensorManager.unregisterListener(noMotionSensorListener)
            isNoMotionListenerRegistered = false
        }

        // The notification is cleared only when no kind is active; otherwise it is shown again
        // with the current set of active kinds.
        if(!isZeroGListenerRegistered && !isNoMotionListenerRegistered && !isRotationListenersRegistered)
            notificationBarHandler.clearMotionDetectionNotification()
        else
            notificationBarHandler.showMotionDetectionNotification(isRotationListenersRegistered, isNoMotionListenerRegistered, isZeroGListenerRegistered)
    }

    /**
     * The handle is compared by equality with each stored callback in the order free fall, tilt,
     * no motion, and only the first match is cleared. An unknown handle is only logged, but the
     * registration pass still runs.
     */
    fun removeListener(handle: Any) {
        if (freeFallListener == handle) {
            bxoLog.log(Log.DEBUG, TAG, "Free fall listener cleared")
            freeFallListener = null
        } else if (tiltListener == handle) {
            bxoLog.log(Log.DEBUG, TAG, "Tilt listener cleared")
            tiltListener = null
        } else if (noMotionListener == handle) {
            bxoLog.log(Log.DEBUG, TAG, "No motion listener cleared")
            noMotionListener = null
        } else
            bxoLog.log(Log.INFO, TAG, "Attempt to remove a motion listener that wasn't set")
        updateRegistrations()
    }

    /**
     * The returned lambda is the handle that removeListener expects.
     */
    fun setFreeFallListener(listener: () -> Unit): Any {
        bxoLog.log(Log.DEBUG, TAG, "Free fall listener set")
        freeFallListener = listener
        updateRegistrations()
        return listener
    }

    fun setNoMotionListener(listener: () -> Unit): Any {
        bxoLog.log(Log.DEBUG, TAG, "No motion listener set")
        noMotionListener = listener
        updateRegistrations()
        return listener
    }

    fun setTiltListener(listener: (isTilted: Boolean) -> Unit): Any {
        bxoLog.log(Log.DEBUG, TAG, "Tilt listener set")
        tiltListener = listener
        updateRegistrations()
        return listener
    }

    fun setNormalOrientation(orientation: Int) {
        tiltDetector.setNormalOrientation(orientation)
    }

    /**
     * Nothing is done at start, because sensors are registered on demand by the setters.
     */
    override fun start() {
    }

    /**
     * Clearing all three callbacks before the pass makes it unregister every listener and clear
     * the notification.
     */
    override fun stop() {
        tiltListener = null
        freeFallListener = null
        noMotionListener = null
        updateRegistrations()
    }

    /**
     * The detector lambdas read the callback fields each time they fire, so a later setter call
     * takes effect without rebuilding the detectors.
     */
    init {
        freeFallDetector = FreeFallDetector {
            // If fall detected
            bxoLog.log(Log.DEBUG, TAG, "Free fall detected")

            freeFallListener?.invoke()
        }

        tiltDetector = TiltDetector(dataCollectingService) { isTilted ->
            //If tilt detected
            bxoLog.log(Log.DEBUG, TAG, if (isTilted) "Tilt detected" else "Not tilted")

            tiltListener?.invoke(isTilted)
        }

        noMotionDetector = NoMotionDetector(dataCollectingService) {
            //If no motion detected
            bxoLog.log(Log.DEBUG, TAG, "No Motion detected")

            noMotionListener?.invoke()
        }
    }

    val zeroGListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(sensorEvent: SensorEvent?) {
            sensorEvent ?: return;

            // The x, y and z acceleration components are passed one by one.
            freeFallDetector.processAccelerationValues(
                sensorEvent.values[0],
                sensorEvent.values[1],
                sensorEvent.values[2]
            )
        }

        override fun onAccuracyChanged(sensorEvent: Sensor?, i: Int) {}
    }

    /**
     * This listener gets events from both the accelerometer and the magnetometer, so each event is
     * routed by its sensor type.
     */
    val rotationListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(sensorEvent: SensorEvent?) {
            sensorEvent ?: return;

            when (sensorEvent.sensor.type) {
                Sensor.TYPE_MAGNETIC_FIELD -> {
                    // The values are copied so that the detector can keep them after the framework
                    // reuses the event object.
                    tiltDetector.processMagnetometerValues(sensorEvent.values.clone())
                }

                Sensor.TYPE_ACCELEROMETER -> {
                    tiltDetector.processAccelerometerValues(sensorEvent.values.clone())
                }
            }
        }

        override fun onAccuracyChanged(sensorEvent: Sensor?, i: Int) {}
    }

    val noMotionSensorListener: SensorEventListener = object : SensorEventListener {
        override fun onAccuracyChanged(sensorEvent: Sensor?, i: Int) {}

        override fun onSensorChanged(sensorEvent: SensorEvent?) {
            sensorEvent ?: return;

            // No copy is made here, because NoMotionDetector clones the array itself when it keeps
            // it as a reference.
            noMotionDetector.processAccelerationValues(sensorEvent!!.values)
        }
    }
}
