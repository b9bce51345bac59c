/*
 * Resolves a file name or URL to an entry in the app's external cache directory and reports the
 * outcome through Callback. An existing entry is returned at once; otherwise RemoteFileProvider
 * downloads into that entry, and its result is passed on unchanged. Names starting with "hash:"
 * become the entry name directly, and any other input is named by the hex form of its hashCode.
 */
package se.drarezo.pager.notifier

import android.app.Application
import android.util.Log
import java.io.File
import java.io.IOException
import javax.inject.Inject
import se.drarezo.utils.logging.IBxoLog

class CachingFileProvider
@Inject
constructor(
    private val context: Application,
    private val remoteFileProvider: RemoteFileProvider,
    private val bxoLog: IBxoLog
) {
    fun get(url: String, callback: Callback) {
        val cacheDir = context.externalCacheDir
        // For "hash:abc" the entry is "abc", since substring(5) drops the five-character prefix; a
        // hashed name gets no extension.
        val targetFile: File = if (url.startsWith("hash:")) {
            // Name given as a hash, use it directly as cache name.
            File(cacheDir, url.substring(5))
        } else {
            // Derive the cache name from the URL.
            File(cacheDir, toCacheName(url))
        }
        // A name such as "hash:../x" resolves outside the cache directory, so it is reported as
        // not found without an existence check or a download.
        if (!isInsideDir(cacheDir, targetFile)) {
            bxoLog.log(Log.INFO, TAG, "File $url does not resolve to a cache entry.")
            callback.onFileNotFound(url)
            return
        }
        if (targetFile.exists()) {
            // Cache hit.
            bxoLog.log(Log.VERBOSE, TAG, "File $url found in cache.")
            callback.onFileReady(targetFile)
        } else {
            bxoLog.log(Log.VERBOSE, TAG, "File $url not in cache.")
            enqueueDownload(url, targetFile, callback)
        }
    }

    /** Start downloading the file; the result is reported to [callback]. */
    private fun enqueueDownload(url: String, targetFile: File, callback: Callback) {
        remoteFileProvider.get(
            url,
            targetFile,
            object : RemoteFileProvider.Callback {
                override fun onFailedToDownload(url: String) {
                    callback.onFailedToDownload(url)
                }

                override fun onFileNotFound(url: String) {
                    callback.onFileNotFound(url)
                }

                override fun onFileReady(file: File) {
                    callback.onFileReady(file)
                }
            }
        )
    }

    /**
     * Generate a cache name based on a [String].
     *
     * This does not add a file extension.
     */
    private fun toCacheName(text: String) = Integer.toHexString(text.hashCode())

    private fun isInsideDir(dir: File?, file: File): Boolean =
        try {
            val base = (dir ?: File("")).canonicalFile.path
            // The base is trimmed and then given exactly one separator, so the directory itself,
            // or a sibling such as "cache2" next to "cache", fails the prefix test; an IOException
            // during canonicalization counts as outside.
            file.canonicalFile.path.startsWith(base.trimEnd(File.separatorChar) + File.separator)
        } catch (e: IOException) {
            false
        }

    interface Callback {
        fun onFileReady(file: File)

        fun onFileNotFound(hash: String)

        fun onFailedToDownload(hash: String)
    }

    companion object {
        private const val TAG = "CachingFileProvider"
    }
}
