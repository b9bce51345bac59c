package se.drarezo.pager.emb

import android.app.Application
import android.util.Log

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

import javax.inject.Inject

/**
 * Hands sensor data batches on off the calling thread. The code names no upload target, so it is
 * the Remote Config value "emb_reporting_url", beside the emb_reporting_* values that switch the
 * reporting on: each batch is POSTed there as JSON to "<url>/<combinedId>". Without a URL the
 * batch is dropped.
 */
class SensorDataUploader @Inject constructor(private val parent: Application) {
    private val executor = Executors.newSingleThreadExecutor()
    private val tag = "EMB-DataUploader"

    fun uploadInBackground(combinedId: String, batch: SensorDataBatch) {
        val url = Firebase.remoteConfig.getString("emb_reporting_url")
        if (url.isEmpty()) {
            Log.w(tag, "No upload URL for sensor data batch $combinedId")
            return
        }

        executor.execute {
            try {
                val connection = URL("$url/$combinedId").openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(Gson().toJson(batch).toByteArray()) }
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        Log.w(tag, "Sensor data batch $combinedId refused: ${connection.responseCode}")
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                Log.w(tag, "Failed to upload sensor data batch $combinedId", e)
            }
        }
    }
}
