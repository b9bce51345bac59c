/*
 * Fetches remote files for notifications in two ways. A string starting with "hash:" is handed to
 * the transfer client from flexClientProvider, and its result is mapped onto Callback. Any other
 * string is treated as a URL and queued as a DownloadTask in the downloads map. Tasks run one at a
 * time, each on its own thread: the downloading flag and the map are guarded by the lock on
 * downloads, and each finished task's completion listener starts the next one. A task writes into
 * a temp file in the external cache and then renames it to the caller's target.
 */
package se.drarezo.pager.notifier

import android.app.Application
import android.util.Log
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import se.drarezo.flexudp.filetransfer.FlexUdpFileTransferClient
import se.drarezo.pager.client.FlexClientProvider
import se.drarezo.utils.logging.IBxoLog

class RemoteFileProvider @Inject constructor(
    private val flexClientProvider: FlexClientProvider,
    private val context: Application,
    private val bxoLog: IBxoLog,
) {

    /**
     * True while a task thread is running. It is set and cleared only under the downloads lock, so
     * get never starts a second task alongside a running one.
     */
    @Volatile
    private var downloading = false
    /**
     * Pending tasks keyed by URL. The next task taken is whichever key the HashMap iterator yields
     * first, which need not be the oldest entry.
     */
    private val downloads = HashMap<String, DownloadTask>()

    /**
     * Called with the downloads lock held, or taken again reentrantly from the listener. It
     * removes one entry and marks downloading before starting that task's thread.
     */
    private fun startNextDownload() {
        synchronized(downloads) {
            val iterator = downloads.keys.iterator()
            if (iterator.hasNext()) {
                val url = iterator.next()
                val task = downloads.remove(url)
                downloading = true
                // The listener runs on the finished task's thread after the callback has fired. It
                // clears the flag and chains to the next entry, so the queue keeps draining until
                // the map is empty.
                task!!.setDownloadCompletedListener(object : DownloadCompletedListener {
                    override fun onDownloadCompleted() {
                        synchronized(downloads) {
                            downloading = false
                            if (downloads.isNotEmpty()) {
                                startNextDownload()
                            }
                        }
                    }
                })
                Thread(task).start()
            }
        }
    }

    /**
     * The callback may be null. On the URL path it is called from the task thread, not from the
     * thread that called get.
     */
    fun get(url: String, targetFile: File?, callback: RemoteFileProvider.Callback?) {
        when {
            url.startsWith("hash:") -> {
                // substring(5) drops the prefix, so "hash:ab12" is downloaded as "ab12".
                flexClientProvider.getFileTransferClient().download(url.substring(5), object : FlexUdpFileTransferClient.Callback {
                    override fun downloadCompleted(hash: String, file: File) {
                        bxoLog.log(2, "RemoteFileProvider", "Downloaded sound successfully: $hash.")
                        callback?.onFileReady(file)
                    }

                    // FileNotFound maps to onFileNotFound and every other reason maps to
                    // onFailedToDownload. Both receive the bare hash, not the prefixed string.
                    override fun unableToComplete(hash: String, reason: FlexUdpFileTransferClient.FailureReason) {
                        bxoLog.log(4, "RemoteFileProvider", "Failed to download sound $hash. Reason: $reason")
                        if (callback != null) {
                            if (reason == FlexUdpFileTransferClient.FailureReason.FileNotFound) {
                                callback.onFileNotFound(hash)
                            } else {
                                callback.onFailedToDownload(hash)
                            }
                        }
                    }
                })
            }
            else -> {
                synchronized(downloads) {
                    // A URL already queued is not added again, and the first targetFile and
                    // callback given for it are kept.
                    if (downloads[url] == null) {
                        downloads[url] = DownloadTask(url, targetFile, callback)
                        "Enqueueing download of $url"
                    }
                    // If a task is already running, nothing starts here; that task's listener will
                    // pick up the new entry.
                    if (!downloading && downloads.isNotEmpty()) {
                        startNextDownload()
                    }
                }
            }
        }
    }

    /**
     * On the URL path the failure methods receive the URL; on the hash path they receive the hash.
     */
    interface Callback {
        fun onFileReady(file: File)
        fun onFailedToDownload(url: String)
        fun onFileNotFound(hash: String)
    }

    inner class DownloadTask(private val url: String, private val targetFile: File?, private val callback: Callback?) : Runnable {
        private var completedListener: DownloadCompletedListener? = null

        fun setDownloadCompletedListener(listener: DownloadCompletedListener?) {
            completedListener = listener
        }

        /**
         * Close errors are logged and swallowed, so the finally block in download can still close
         * the other stream and disconnect.
         */
        private fun closeStream(stream: InputStream?) {
            if (stream != null) {
                try {
                    stream.close()
                } catch (e: IOException) {
                    Log.w("RemoteFileProvider", "Could not close stream", e)
                }
            }
        }

        private fun closeStream(stream: OutputStream?) {
            if (stream != null) {
                try {
                    stream.close()
                } catch (e: IOException) {
                    Log.w("RemoteFileProvider", "Could not close stream", e)
                }
            }
        }

        /**
         * Streams the response body into target in 1 KB chunks. Any exception reaches run only
         * after the finally block has released the streams and the connection.
         */
        private fun download(url: String, target: File) {
            var input: InputStream? = null
            var output: FileOutputStream? = null
            var connection: HttpURLConnection? = null
            val url1 = URL(url)
            try {
                connection = url1.openConnection() as HttpURLConnection
                connection.requestMethod = "GET"
                connection.connect()
                output = FileOutputStream(target)
                input = connection.inputStream
                val buf = ByteArray(1024)
                while (true) {
                    val read = input.read(buf)
                    // read returns -1 at end of stream; a 0 is also treated as the end.
                    if (read <= 0) {
                        break
                    }
                    output.write(buf, 0, read)
                }
            } finally {
                closeStream(output)
                closeStream(input)
                connection?.disconnect()
            }
        }

        /**
         * One fixed name in the external cache is shared by all tasks, which holds up because only
         * one task runs at a time. Deleting it first removes any leftover content.
         */
        private fun getTempFile(): File {
            val dir = context.externalCacheDir
            val file = File(dir, "download.tmp")
            file.delete()
            return file
        }

        override fun run() {
            try {
                val tmpFile = getTempFile()
                download(url, tmpFile)
                // A failed rename leaves the data in the temp file and reports onFailedToDownload.
                // Success requires a non-null targetFile.
                if (tmpFile.renameTo(targetFile)) callback?.onFileReady(targetFile!!) else callback?.onFailedToDownload(url)
            } catch (e: FileNotFoundException) {
                // HttpURLConnection throws this for a 404 answer.
                Log.e("RemoteFileProvider", "Download failed", e)
                callback?.onFileNotFound(url)
            } catch (e: Throwable) {
                Log.e("RemoteFileProvider", "Download failed", e)
                callback?.onFailedToDownload(url)
            }
            // Runs after every outcome, success or failure, so one failed download does not stall
            // the queue.
            listOfNotNull(completedListener).forEach {
                it.onDownloadCompleted()
            }
        }
    }

    interface DownloadCompletedListener {
        fun onDownloadCompleted()
    }

    companion object
}
