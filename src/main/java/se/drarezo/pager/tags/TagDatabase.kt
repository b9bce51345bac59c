/*
 * Holds an in-memory list of action tags and the version number of that list. On start it is
 * loaded from a JSON file in the app's files directory, and it is replaced when a newer database
 * is downloaded over RPC. download only calls the server when the offered version is higher than
 * the current one. A successful reply is written to the file and then parsed, while a failure
 * schedules a retry after a random delay, up to five times. parseTagDatabase builds a complete new
 * list and swaps it in under the lock only if its version is higher, so findTag and getAll see
 * either the old list or the new one in full.
 */
package se.drarezo.pager.tags

import android.app.Application
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import org.json.JSONException
import org.json.JSONObject
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.client.RpcClient
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

@Singleton
class TagDatabase @Inject constructor(
    private val rpcClient: RpcClient,
    private val log: IBxoLog,
    private val context: Application,
    private val scheduler: ISchedulerService
) :
    IStartable {
    private val logTag = "ActionTags"

    /**
     * Guards tags and version in findTag, getAll and the swap; retryCount and the diagnostics
     * getters are read without it.
     */
    private val lock = Any()
    private var version: Int = 0
    /**
     * Counts consecutive failed downloads and goes back to 0 after any reply whose error field is
     * 0.
     */
    private var retryCount = 0

    override val priority = StartPriority.Low

    override fun start() {
        loadFromFile()
    }

    override fun stop() {
    }

    private var tags: MutableList<TagData> = mutableListOf()

    fun findTag(id: String): TagData? {
        synchronized(lock) {
            return tags.find { id == it.id }
        }
    }

    fun getAll(): ArrayList<TagData> {
        synchronized(lock) {
            return ArrayList(tags)
        }
    }

    fun download(version: Int) {
        log.log(Log.VERBOSE, logTag,
            "Latest tag db version is: $version, current version is: ${this.version}")

        // -1 means no version was offered; for example, with the current version at 4, an offer of
        // 4 returns without an RPC call.
        if (version == -1 || version <= this.version) {
            return
        }

        // Each download gets its own scope, which is destroyed in both the reply and the error
        // callbacks.
        val scope = rpcClient.createScope()
        scope.callRpc(
            "AT_GET_DATABASE",
            "{\"offlineOnly\":true}",
            object : RpcClient.RpcReplyListener {
                override fun replyReceived(data: JSONObject) {
                    scope.destroy()
                    // A missing "error" key reads as -1, so only an explicit 0 counts as success.
                    if (data.optInt("error", -1) == 0) {
                        // The file is written before parsing, so a reply that parsing later
                        // rejects is still stored and will be rejected again on the next load.
                        saveToFile(data)
                        parseTagDatabase(data)
                        // Reset even if parsing failed, because parseTagDatabase catches its own
                        // JSONException.
                        retryCount = 0
                    } else {
                        log.log(Log.WARN, logTag, "Error downloading tag database")
                        scheduleRetry(version)
                    }
                }

                override fun errorOccurred() {
                    log.log(Log.WARN, logTag, "Error downloading tag database")
                    scope.destroy()
                    scheduleRetry(version)
                }

                override fun statusUpdated(isWaitingForConnection: Boolean, isCallSent: Boolean) {
                    log.log(Log.VERBOSE, logTag,
                        "Tag download status updated. isWaitingForConnection = $isWaitingForConnection, isCallSent = $isCallSent"
                    )
                }
            })
    }

    private fun scheduleRetry(downloadVersion: Int) {
        // Uniformly random delay between 60 and 120 seconds.
        val delay = (60000..120000).random().toLong()
        // Incremented before the check, so failures 1 to 5 each schedule a retry and the sixth
        // gives up; the count stays above 5 until a success resets it, so later failures do not
        // retry either.
        retryCount++

        if (retryCount > 5) {
            log.log(Log.WARN, logTag, "Failed to download the tag database despite several attempts. Giving up.")
            return
        }

        log.log(Log.WARN, logTag, "Retrying download of tag database in $delay ms")
        scheduler.scheduleAsync(object : ISchedulerService.Callback {
            override fun getTag(): String {
                return "${logTag}Retry"
            }

            override fun schedulerCallback(): Long {
                // Retries with the version the failed attempt asked for, going back through the
                // version check in download.
                download(downloadVersion)
                return 0L
            }
        }, delay)
    }

    private fun parseTagDatabase(jsonObject: JSONObject) {
        try {
            // Built apart from tags, so a JSONException partway through leaves the current list
            // and version untouched.
            var tagList: MutableList<TagData> = mutableListOf()
            val jsonTags = jsonObject.getJSONArray("tags")
            for (i in 0 until jsonTags.length()) {
                val jsonTag = jsonTags.getJSONObject(i)
                val actionType = jsonTag.getString("actionType")
                val id = jsonTag.getString("id")
                val action = jsonTag.getJSONObject("action")
                // Entries with any other actionType are skipped without logging.
                when (actionType) {
                    "USER" -> {
                        val username = action.getString("username")
                        val password = action.getString("password")
                        tagList.add(UserTagData(id, actionType, username, password))
                    }
                    "PRESENCE" -> {
                        val identifier = action.getString("fieldIdValue")
                        tagList.add(PresenceTagData(id, actionType, identifier))
                    }
                    "ALARM" -> {
                        val targetId = action.getString("id")
                        val type = action.getString("type")
                        tagList.add(AlarmTagData(id, actionType, targetId, type))
                    }
                    "CHECKIN" -> {
                        val targetId = action.getString("targetId")
                        val targetHeader = action.getString("targetHeader")
                        tagList.add(CheckInTagData(id, actionType, targetId, targetHeader))
                    }
                }
            }

            val newVersion = jsonObject.getInt("version")
            synchronized(lock) {
                // Version starts at 0, so a database whose version is 0 or lower is never
                // accepted, whether it comes from the file or from a download.
                if (newVersion > version) {
                    version = newVersion
                    tags = tagList
                } else {
                    log.log(Log.INFO, logTag,
                        "Received a tag database with an older version number than the current one")
                }
            }
        } catch (e: JSONException) {
            log.log(Log.WARN, logTag, "Exception while decoding tag database.")
            FirebaseCrashlytics.getInstance().log("Exception while decoding tag database.")
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun saveToFile(jsonObject: JSONObject) {
        try {
            // The same file name is used by loadFromFile and getDiagnosticsFileSize.
            val file = File(context.filesDir, "tagDataBase.json")
            file.writeText(jsonObject.toString())
        } catch (e: Exception) {
            log.log(Log.INFO, logTag, "Failed to save tag database")
        }
    }

    private fun loadFromFile() {
        try {
            val file = File(context.filesDir, "tagDataBase.json")
            // With no file, tags stay empty and version stays 0, so any positive offered version
            // triggers a download.
            if (file.exists()) {
                val jsonObject = JSONObject(file.readText())
                parseTagDatabase(jsonObject)
            } else {
                log.log(Log.DEBUG, logTag, "Tag database not found")
            }
        } catch (e: Exception) {
            log.log(Log.INFO, logTag, "Failed to load tag database")
        }
    }

    fun getDiagnosticsFileSize() : Long {
        val file = File(context.filesDir, "tagDataBase.json")
        if (file.exists()) {
            return file.length()
        }

        // 0 when no database file has been saved yet.
        return 0
    }

    fun getDiagnosticsDatabaseVersion() : Int {
        return version
    }

    fun getDiagnosticsNumberOfTags() : Int {
        // Read without the lock, so it may reflect the list from just before a concurrent swap.
        return tags.size
    }

    fun getDiagnosticsRetryCount() : Int {
        return retryCount
    }
}
