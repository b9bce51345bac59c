/*
 * Gathers sensor records into a buffer and uploads them in batches, driven by Firebase Remote
 * Config settings fetched on start and again after each batch. Tilt and no-motion readings are
 * folded into per-interval frames holding extremes and a sticky flag, and a frame is added to the
 * buffer once its interval has passed; pre-alarm cancellations are added directly. add cuts a
 * batch under the buffer lock and uploads it outside that lock. Nothing is recorded until a fetch
 * succeeds with reporting enabled.
 */
package se.drarezo.pager.emb

import android.util.Log

import androidx.collection.CircularArray

import com.google.android.gms.tasks.Task
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig

import javax.inject.Inject
import javax.inject.Singleton

import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.utils.SystemTime
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog

@Singleton
class SensorDataCollectingService @Inject constructor (
    private val uploader: SensorDataUploader,
    private val log: IBxoLog,
    private val settingsMonitor: SettingsMonitor
) : IStartable {
    var isReportingEnabled = false

    var sendThreshold = 50
    var buffer = CircularArray<SensorDataItem>(100)
    /**
     * Batch ids start at the boot-relative clock and rise by one per batch.
     */
    var batchId: Long = SystemTime.clock.elapsedRealtime()
    /**
     * Seconds per frame; comparisons multiply it by 1000 to get milliseconds.
     */
    var sampleInterval: Int = 15000
    var currentTiltFrame = TiltSensorDataItem(0, 0, 0, false)
    private var noMotionFrame = NoMotionSensorDataItem(0, floatArrayOf(), floatArrayOf(), false)

    private fun fetchRemoteConfig() {
        val remoteConfig = Firebase.remoteConfig

        remoteConfig.fetchAndActivate().addOnCompleteListener { applyRemoteConfig(remoteConfig, it) }
    }

    private fun applyRemoteConfig(remoteConfig: FirebaseRemoteConfig, task: Task<Boolean>) {
        if (!task.isSuccessful) return

        isReportingEnabled = remoteConfig.getBoolean("emb_reporting_enabled")
        sampleInterval = remoteConfig.getLong("emb_sampling_interval").toInt()
        // Negative intervals become 1 s; zero passes through unchanged.
        if (sampleInterval < 0) { sampleInterval = 1 }
        sendThreshold = remoteConfig.getLong("emb_reporting_batch_size").toInt()
        // Batch size is clamped to the range 10 to 10000 items.
        if (sendThreshold < 10) { sendThreshold = 10 }
        if (sendThreshold > 10000) { sendThreshold = 10000 }

        log.log(Log.VERBOSE, tag, "EMB Reporting: Enabled = $isReportingEnabled, Interval = $sampleInterval.")
    }

    fun add(item: SensorDataItem) {
        if (item is TiltSensorDataItem) {
            log.log(Log.VERBOSE, tag, "Tilt Data: Max = ${item.maxPitch}, Min = ${item.minPitch}, WasTilted = ${item.wasTilted}.")
        }
        val batchToSend: SensorDataBatch?

        synchronized(buffer) {
            buffer.addLast(item)

            // Strictly greater: with a threshold of 50, a batch forms on the 51st item.
            batchToSend = if (buffer.size() > sendThreshold) {
                log.log(Log.VERBOSE, tag, "Preparing ${buffer.size()} data items.")
                // Items are copied out before clear, so the batch keeps them after the buffer is
                // reused.
                val batch = SensorDataBatch(batchId++, Array(buffer.size()) { i -> buffer[i] }, sampleInterval)
                buffer.clear()
                fetchRemoteConfig()
                batch
            } else {
                null
            }
        }

        if (batchToSend != null) {
            // The upload key is licensee, clientId and batch id joined by hyphens, with an empty
            // string and 0 used when the prefs lack them.
            val combinedId = settingsMonitor.prefs.getString("licensee", "") + "-" +
                             settingsMonitor.prefs.getInt("clientId", 0) + "-" +
                             batchToSend.id
            uploader.uploadInBackground(combinedId, batchToSend)
        }
    }

    fun registerPreAlarmCanceled(isManual: Boolean) {
        if (!isReportingEnabled) return

        add(PreAlarmCancelled(SystemTime.clock.elapsedRealtime(), isManual))
    }

    fun updateNoMotionData(values: FloatArray, wasStill: Boolean) {
        if (!isReportingEnabled) return

        val now = SystemTime.clock.elapsedRealtime()

        // With the default 15 s interval, readings within 15000 ms of the frame start widen it;
        // the first later reading closes it and starts a new frame from its own values.
        if (now - noMotionFrame.timeStamp > sampleInterval * 1000) {
            add(noMotionFrame)

            // Separate copies, so min and max can be widened independently of the caller's array.
            noMotionFrame = NoMotionSensorDataItem(now, values.copyOf(), values.copyOf(), wasStill)
        } else {
            for(i in values.indices) {
                if(values[i] > noMotionFrame.maxValues[i]) noMotionFrame.maxValues[i] = values[i]
                if(values[i] < noMotionFrame.minValues[i]) noMotionFrame.minValues[i] = values[i]
            }

            // wasStill can only go from true to false within a frame.
            if(!wasStill) noMotionFrame.wasStill = false
        }
    }

    fun updateTiltPitch(pitch: Double, wasTilted: Boolean) {
        if (!isReportingEnabled) return

        // toInt truncates toward zero, so 12.9 becomes 12 and -12.9 becomes -12.
        val pitchInt = pitch.toInt()
        val now = SystemTime.clock.elapsedRealtime()

        if (now - currentTiltFrame.timeStamp > sampleInterval * 1000) {
            add(currentTiltFrame)

            currentTiltFrame = TiltSensorDataItem(now, pitchInt, pitchInt, wasTilted)
        } else {
            if (pitchInt > currentTiltFrame.maxPitch) {
                currentTiltFrame.maxPitch = pitchInt
            }
            if (pitchInt < currentTiltFrame.minPitch) {
                currentTiltFrame.minPitch = pitchInt
            }
            if(wasTilted) currentTiltFrame.wasTilted = true
        }
    }

    private val tag = "EMB-DataCollector"

    override fun start() {
        fetchRemoteConfig()
    }

    override val priority: StartPriority get() = StartPriority.Low

    override fun stop() { }
}
