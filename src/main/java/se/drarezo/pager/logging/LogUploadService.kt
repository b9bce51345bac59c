/*
 * Handles upload-log intents on the IntentService worker thread: it builds an
 * UploadingBxoLogReader for this client, has the injected log feed its contents to that reader,
 * and can text the reader's results back by SMS. onCreate must inject bxoLog before any intent is
 * handled.
 */
package se.drarezo.pager.logging

import android.app.IntentService
import android.content.Intent
import android.preference.PreferenceManager
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.sms.SmsSender
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.logging.UploadingBxoLogReader

class LogUploadService : IntentService("PagerLogUpload") {
    @JvmField
    @Inject
    var bxoLog: IBxoLog? = null
    @Deprecated("Deprecated in Java")
    override fun onCreate() {
        super.onCreate()
        (application as PagerApplication).component().inject(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onHandleIntent(intent: Intent?) {
        // Intents with any other action are ignored.
        if (intent!!.action == ACTION_UPLOAD_DEBUG_LOG) {
            val sender = intent.getStringExtra("sender")
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            // The stored client number is written as at least six lower-case hex digits, e.g. 255
            // becomes "0000ff".
            val clientId = String.format("%06x", prefs.getInt("clientId", 0))
            // A log request from the server names where the files go (SendLogFlexMessageHandler)
            val url = intent.getStringExtra("url")
            // Without a url extra the reader is built from the client id alone.
            val logReader = if (url != null) UploadingBxoLogReader(clientId, url) else UploadingBxoLogReader(clientId)
            bxoLog!!.read(logReader)
            // Results are sent only when the intent named a sender.
            sender?.let { SmsSender.sendLongText(it, "Log Upload Results: " + logReader.results) }
        }
    }

    companion object {
        const val ACTION_UPLOAD_DEBUG_LOG = "se.drarezo.pager.ACTION_UPLOAD_DEBUG_LOG"
    }
}
