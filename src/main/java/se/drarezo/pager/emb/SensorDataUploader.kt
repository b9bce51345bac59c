package se.drarezo.pager.emb

import android.app.Application
import android.util.Log

import com.google.gson.Gson

import java.io.File
import java.util.concurrent.Executors

import javax.inject.Inject

/**
 * Hands sensor data batches on off the calling thread. The code names no upload target, so each
 * batch is written as JSON to "sensordata/<combinedId>.json" in the app's files directory, where it
 * waits to be collected.
 */
class SensorDataUploader @Inject constructor(private val parent: Application) {
    private val executor = Executors.newSingleThreadExecutor()
    private val tag = "EMB-DataUploader"

    fun uploadInBackground(combinedId: String, batch: SensorDataBatch) {
        executor.execute {
            try {
                val directory = File(parent.filesDir, "sensordata")
                directory.mkdirs()
                File(directory, "$combinedId.json").writeText(Gson().toJson(batch))
            } catch (e: Exception) {
                Log.w(tag, "Failed to store sensor data batch $combinedId", e)
            }
        }
    }
}
