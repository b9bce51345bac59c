/*
 * Downloads an APK and offers it for installation through a local alarm instead of launching the
 * installer directly. installApp picks the transport. A "hash:" URI goes through the Flex UDP
 * file-transfer client, and any other URI is queued with the system DownloadManager, with its id
 * kept in downloadId. Both paths end in installDownloadedApk, which builds an install intent
 * suited to the Android version and hands it to showInstallAlarm as the alarm's menu action. The
 * receiver registered in init finishes the DownloadManager path, and it reacts only to the
 * download whose id was stored last. The companion's installPackage is a separate route that
 * streams an APK into a PackageInstaller session.
 */
package se.drarezo.pager.provisioning

import android.annotation.TargetApi
import android.app.Application
import android.app.DownloadManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException
import java.io.InputStream
import javax.inject.Inject
import se.drarezo.flexudp.filetransfer.FlexUdpFileTransferClient
import se.drarezo.pager.R
import se.drarezo.pager.client.FlexClientProvider
import se.drarezo.pager.client.LocalAlarmManager
import se.drarezo.pager.client.PagerService
import se.drarezo.pager.client.addMenu
import se.drarezo.pager.client.bottomDetailLayout
import se.drarezo.pager.client.withIcon
import se.drarezo.pager.models.DisplayItemModel
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.utils.logging.IBxoLog

class AppInstaller @Inject constructor(private val context: Application,
                                       private val bxoLog: IBxoLog,
                                       private val flexClientProvider: FlexClientProvider,
                                       private val localAlarmManager: LocalAlarmManager) {

    private val logTag = "AppInstaller"

    private val downloadManager: DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * -1 means no DownloadManager download has been queued yet. Each enqueue overwrites it, so
     * only the latest download is followed through to install.
     */
    private var downloadId = -1L

    /**
     * Every install alarm is created with this same fixed id.
     */
    private val alarmId = 1073741827L

    init {
        // Register the broadcast receiver for download complete event.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action: String? = intent.action
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
                    // Check if this is our only running download.
                    val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                    if (this@AppInstaller.downloadId != downloadId) {
                        return
                    }

                    val query = DownloadManager.Query()
                    query.setFilterById(downloadId)
                    // Filtering by one id yields at most one row, and use closes the cursor. Only
                    // STATUS_SUCCESSFUL leads to install; a failed or any other status falls
                    // through the when and nothing happens.
                    downloadManager.query(query).use { cursor ->
                        if (cursor.moveToFirst()) {
                            when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                                DownloadManager.STATUS_SUCCESSFUL -> {
                                    val uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                    installDownloadedApk(uriString)
                                }
                            }
                        }
                    }
                }
            }
        }, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    private fun installDownloadedApk(uriString: String) {
        val uri = Uri.parse(uriString)
        // uri.path drops the scheme, so the File points at the downloaded APK on disk.
        val file = File(uri.path)

        val intent: Intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uriToFile = FileProvider.getUriForFile(context, "se.drarezo.pager.zafe.fileprovider", file)
            Intent(Intent.ACTION_INSTALL_PACKAGE)
                    .setData(uriToFile)
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            // Before N the raw file URI is allowed. The explicit APK MIME type lets ACTION_VIEW
            // resolve to the package installer, and NEW_TASK allows starting it from a
            // non-activity context.
            Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // The intent is not started here. It becomes the action of the alarm's menu item, so
        // installation waits for the user to pick it.
        showInstallAlarm(intent)
    }

    // Show a notification to install the newly downloaded app.
    private fun showInstallAlarm(installIntent: Intent) {
        bxoLog.log(Log.INFO, logTag, "App download complete, displaying notification.")

        val act = MenuItemModel()
        act.text = context.getString(R.string.local_alarm_update_app_menu)
        act.setIntent(installIntent)

        val alarm: DisplayItemModel = localAlarmManager.createAlarm(alarmId)
        val installAlarm = alarm
            .bottomDetailLayout(context.getString(R.string.local_alarm_update_app),
                                context.getString(R.string.local_alarm_update_app_description))
            .withIcon("\uE0DF")
            .addMenu(act)

        localAlarmManager.addAlarm(installAlarm)
    }

    fun installApp(url: Uri) {
        bxoLog.log(Log.DEBUG, logTag, "Starting download of: $url")

        // Check if this is a reference to a Flex FTP object.
        if (url.scheme == "hash") {
            bxoLog.log(Log.DEBUG, logTag, "URL is a Flex FTP Hash")
            // substring(5) strips the five-character "hash:" prefix, so "hash:abc123" becomes
            // "abc123", which is passed as the transfer key.
            flexClientProvider.getFileTransferClient().download(url.toString().substring(5),
                                                           object: FlexUdpFileTransferClient.Callback {
                override fun downloadCompleted(hash: String, file: File) {
                    // Rename file to have .apk extension.
                    val newName = File("$file.apk")
                    file.renameTo(newName)

                    // Install
                    installDownloadedApk(Uri.fromFile(newName).toString())
                }

                // A failed transfer is only logged, and no alarm is shown.
                override fun unableToComplete(hash: String, reason: FlexUdpFileTransferClient.FailureReason) {
                    bxoLog.log(Log.WARN, logTag, "Failed to download app with hash '$hash', reason: $reason")
                }

            })

        } else {
            // Assume normal HTTP(S)-download.

            val request = DownloadManager.Request(url)
            request.setAllowedOverMetered(true)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // Fixed target file in the shared storage Download folder.
            request.setDestinationUri(Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/Download/install.apk"))

            // The receiver compares against this id. A second call replaces it, so completion of
            // the earlier download is then ignored.
            downloadId = downloadManager.enqueue(request)
        }
    }

    companion object {
        /**
         * The install session's result is delivered by starting PagerService with ACTION_START_UP.
         * With request code 0 and an identical intent, every call yields the same PendingIntent.
         */
        private fun createCommitSender(context: Context, sessionId: Int): IntentSender {
            val intent = Intent(PagerService.ACTION_START_UP, null, context, PagerService::class.java)
            val pending = PendingIntent.getService(context, 0, intent, 0)
            return pending.intentSender
        }

        /**
         * Writes the whole stream into one entry of a full-install session, fsyncs it, then
         * commits. Both streams are closed before commit, and the session is closed afterwards.
         * Returns true once commit has been requested; the install outcome arrives later at the
         * sender from createCommitSender. An IOException from the session or the stream propagates
         * to the caller.
         */
        @TargetApi(21)
        @Throws(IOException::class)
        fun installPackage(context: Context,
                           `in`: InputStream,
                           packageName: String?): Boolean {
            val packageInstaller: PackageInstaller = context.packageManager.packageInstaller
            val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
            params.setAppPackageName(packageName)
            val sessionId = packageInstaller.createSession(params)
            val session = packageInstaller.openSession(sessionId)
            session.use {
                `in`.use {
                    // Offset 0 and length -1 declare an unknown size. Data is copied in 64 KiB
                    // chunks until read returns -1.
                    session.openWrite("Pager", 0, -1).use { out ->
                        val buffer = ByteArray(65536)
                        var c: Int
                        while (`in`.read(buffer).also { c = it } != -1) {
                            out.write(buffer, 0, c)
                        }
                        // Forces the written bytes to storage before commit.
                        session.fsync(out)
                    }
                }
                session.commit(createCommitSender(context, sessionId))
            }
            return true
        }
    }
}
