/*
 * Handles a scanned NFC tag in a full-screen activity. Each incoming intent is reduced to a
 * prefixed id and then filtered by a busy flag shared across instances and by the repeat blocker.
 * A scan that passes is confirmed by vibration and a known or unknown title. Once the vibration
 * pattern has played, dispatchTag runs any local action for a known tag and reports the scan over
 * RPC through a scope created in onCreate and destroyed in onDestroy. Completion clears the busy
 * flag on the UI thread and finishes the activity.
 */
package se.drarezo.pager.tags

import android.content.Intent
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.os.Vibrator
import android.widget.Toast

import java.util.Locale

import javax.inject.Inject

import org.json.JSONObject

import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.accessories.AccessoryTagHelper
import se.drarezo.pager.analytics.EventReportingService
import se.drarezo.pager.client.PagerService
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.client.SessionTimeoutIntentService
import se.drarezo.pager.databinding.ActivityTagViewerBinding
import se.drarezo.pager.debug.DebugActivity
import se.drarezo.pager.ui.AbstractPagerActivity
import se.drarezo.pager.ui.impl.SamsungXCover4WorkAround
import se.drarezo.pager.ui.impl.ScheduleVisitActivity
import se.drarezo.utils.bytesToHexString

class TagViewer : AbstractPagerActivity() {

    @Inject
    lateinit var vibrator: Vibrator

    @Inject
    lateinit var eventReportingService: EventReportingService

    @Inject
    lateinit var tagDataProvider: TagDatabase

    @Inject
    lateinit var rpcClient: RpcClient

    @Inject
    lateinit var tagCommunicator: SecTagCommunicator

    @Inject
    lateinit var repeatBlocker: TagRepeatBlocker

    private lateinit var binding: ActivityTagViewerBinding

    private var rpcScope: RpcClient.RpcScope? = null

    /**
     * The no-argument Handler binds to the looper of the thread that constructs it, which for an
     * activity is the main thread, so delayed steps run there.
     */
    val handler = Handler()

    val logTag4 = "NfcTagViewer"

    /**
     * Each pattern alternates wait and vibrate durations in milliseconds, starting with a wait.
     * patternDuration sums them, so unknownTagPattern lasts 600 ms and knownTagPattern lasts 500
     * ms.
     */
    private val unknownTagPattern = longArrayOf(0, 100, 400, 100)
    internal val alarmErrorPattern = longArrayOf(0, 100, 200, 100, 200, 100)
    internal val alarmSuccessPattern = longArrayOf(0, 100)
    private val knownTagPattern = longArrayOf(0, 500)

    override fun shouldRequestFullScreen(): Boolean {
        return true
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        (application as PagerApplication).component().inject(this)

        super.onCreate(savedInstanceState)

        binding = ActivityTagViewerBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // The scope must exist before resolveIntent runs, since a scan leads to an RPC through it.
        rpcScope = rpcClient.createScope()
        resolveIntent(intent)
        addPausableComponent(SamsungXCover4WorkAround(this))

        bxoLog.log(1, logTag4, "Create View")
    }

    override fun onDestroy() {
        bxoLog.log(1, logTag4, "TagViewer.onDestroy()")
        rpcScope!!.destroy()
        super.onDestroy()
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Replacing the stored intent makes later getIntent calls see the newest scan rather than
        // the one that created the activity.
        setIntent(intent)
        resolveIntent(intent)
    }

    /**
     * Each recognised action yields "1:" plus the hex of the raw NFC id. An intent with a
     * recognised action but no id extra is ignored and leaves the activity open. Any other action
     * logs the intent and closes the activity.
     */
    fun resolveIntent(intent: Intent) {
        val action = intent.action

        if (NfcAdapter.ACTION_TAG_DISCOVERED == action) {
            val id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)
            if (id != null) {
                onTagScanned("1:" + id.bytesToHexString(), "tag_discovered")
            }
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED == action) {
            val id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)
            if (id != null) {
                onTagScanned("1:" + id.bytesToHexString(), "tech_discovered")
            }
        } else if (NfcAdapter.ACTION_NDEF_DISCOVERED == action) {
            val id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID)
            if (id != null) {
                val tagId = "1:" + id.bytesToHexString()
                // NDEF tags go to handleMessage first. The raw id is reported only when no message
                // carries an accessory alias, so one scan is not reported twice.
                if (!handleMessage(
                        intent.getParcelableExtra(NfcAdapter.EXTRA_TAG),
                        intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
                    )
                ) {
                    onTagScanned(tagId, "ndef_discovered")
                }
            }
        } else if (ACTION_TAG_SCANNED == action) {
            val id = intent.getByteArrayExtra(EXTRA_TAG_ID)
            if (id != null) {
                onTagScanned("1:" + id.bytesToHexString(), "tag_scanned")
            }
        } else {
            bxoLog.log(4, logTag4, "Unknown intent $intent")
            finish()
        }
    }

    override fun setTitle(title: CharSequence) {
        // Hops to the UI thread so that callers on any thread can use it. The text lands in the
        // tag-id view through setTitleOnUiThread.
        runOnUiThread { setTitleOnUiThread(this, title) }
    }

    /**
     * The checks run in a fixed order: busy flag, then repeat blocker. Only a scan that passes
     * both is recorded in the blocker, so a rejected repeat does not restart its two-second
     * window.
     */
    private fun onTagScanned(tagId: String, scanMethod: String?) {
        lateinit var nextStep: Runnable

        // reportingBusy lives in the companion object, so a new instance started while an earlier
        // one is still reporting closes straight away.
        if (reportingBusy) {
            bxoLog.log(2, logTag4, "Tag scanned while busy reporting previous scan. Id = $tagId")
            Toast.makeText(this, R.string.tag_viewer_busy_reporting, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        if (repeatBlocker.isBlocked(tagId)) {
            bxoLog.log(1, logTag4, "Tag scanned a second time and was blocked by repeat blocker. Id = $tagId")
            finish()
            return
        }

        resetInactivityTimer()

        repeatBlocker.block(tagId)

        startService(
            Intent(
                "se.drarezo.pager.client.PagerService.ACTION_START_UP", Uri.EMPTY, this,
                PagerService::class.java
            )
        )

        val tagData = tagDataProvider.findTag(tagId)
        // Analytics receives "(unknown)" as the action type for tags missing from the database.
        val actionType = tagData?.actionType ?: "(unknown)"

        bxoLog.log(2, logTag4, "Tag scanned. Id = $tagId, TagData = $actionType, method = $scanMethod")
        if (eventReportingService != null) {
            eventReportingService.reportTagScanned(actionType, scanMethod)
        }

        val titleId: Int = if (tagData != null) {
            R.string.tag_viewer_known_tag_id_label
        }
        else {
            R.string.tag_viewer_unknown_tag_id_label
        }

        setTitle(getString(titleId) + tagId)

        val ptn: LongArray = if (tagData != null) {
            knownTagPattern
        }
        else {
            unknownTagPattern
        }

        vibrator.vibrate(ptn, -1)

        // Dispatch waits for the whole pattern, for example 500 ms for a known tag, so the action
        // follows the vibration.
        nextStep = Runnable { dispatchTag(tagData, this@TagViewer, tagId) }
        handler.postDelayed(nextStep, patternDuration(ptn))
    }

    private fun resetInactivityTimer() {
        val sessionTimeoutIntent = Intent(this, SessionTimeoutIntentService::class.java)
        sessionTimeoutIntent.action = "se.drarezo.pager.client.ACTION_RESET_INACTIVITY_TIMER"
        startService(sessionTimeoutIntent)
    }

    /**
     * Sums every entry, waits and pulses alike. For example, alarmErrorPattern gives
     * 0+100+200+100+200+100 = 700 ms.
     */
    internal fun patternDuration(ptn: LongArray): Long {
        return ptn.fold(0L) {acc: Long, i: Long -> acc + i}
    }

    /**
     * PRESENCE and ALARM tags have no local action and go straight to nextStep. Every other type
     * performs its action first and runs nextStep in finally, so reporting and finishing still
     * happen if the action throws.
     */
    private fun runTagAction(td: TagData, nextStep: Runnable) {

        val actionType = td.actionType

        if ("PRESENCE" == actionType || "ALARM" == actionType) {
            nextStep.run()
        } else {
            try {
                if ("CHECKIN" == actionType) {
                    val ctd = td as CheckInTagData
                    val tz = Intent(this, ScheduleVisitActivity::class.java)
                    // Lowercasing with Locale.ROOT keeps the target id independent of the device
                    // language.
                    tz.putExtra("targetId", ctd.targetId.lowercase(Locale.ROOT))
                    tz.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(tz)
                } else if ("USER" == actionType) {

                    eventReportingService.reportUserLogin(true)

                    val utd = td as UserTagData


                        // PagerService receives a LOGIN menu command carrying the tag's stored
                        // username and password.
                        val serviceIntent = Intent()
                        serviceIntent.setClass(this, PagerService::class.java)
                        serviceIntent.putExtra("command", 7763593)
                        serviceIntent.putExtra("menuCommand", "LOGIN")

                        serviceIntent.putExtra("user", utd.username)
                        serviceIntent.putExtra("password", utd.password)

                        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startService(serviceIntent)

                } else {
                    bxoLog.log(4, logTag4, "Unknown Tag Action Type = $actionType")
                }
            }
            finally {
                nextStep.run()
            }
        }
    }

    /**
     * Sets the shared busy flag, which only finishReporting clears. For a known tag, no follow-up
     * is passed to the report, so the activity finishes as soon as the call is issued. For an
     * unknown tag, finishing waits until the RPC replies or fails.
     */
    private fun dispatchTag(data: TagData?, viewer: TagViewer, id: String) {
        reportingBusy = true

        // The null-safe comparisons are false for a missing tag. Known tags ask the server to act
        // only for PRESENCE and ALARM, and unknown tags always ask it to act.
        val doPerformTagAction = data?.actionType == "PRESENCE" ||
                data?.actionType == "ALARM"

        if (data != null) {
            runTagAction(data) {
                try {
                    reportTagScanned(id, doPerformTagAction, null)
                }
                finally {
                    viewer.finishLater()
                }
            }
        }
        else {
            viewer.reportTagScanned(id, true) {
                viewer.finishLater()
            }
        }
    }

    private fun reportTagScanned(id: String, perform_action: Boolean, nextStep: Runnable?) {

        // Sends the id and the action flag as a JSON object string under the keys tagId and
        // performAction.
        val params = JSONObject().put("tagId", id).put("performAction", perform_action).toString()
        // Both outcomes run nextStep when one is given, so a caller's follow-up runs once the call
        // ends, whether it succeeded or failed.
        rpcScope!!.callRpc("AT_TAG_SCANNED", params, object : RpcClient.RpcReplyListener {
            override fun errorOccurred() {
                bxoLog.log(4, logTag4, "Failed to report tag scanned. Id = $id")
                nextStep?.run()
            }

            override fun replyReceived(data: JSONObject?) {
                nextStep?.run()
            }

            override fun statusUpdated(isWaitingForConnection: Boolean, isCallSent: Boolean) {
                val title = getString(
                    if (isWaitingForConnection) {
                        R.string.rpc_call_waiting_for_connection
                    }
                    else {
                        R.string.rpc_call_waiting_for_reply
                    }
                )
                setTitle(title)
            }
        })
    }

    /**
     * Handles the NDEF messages of a scanned tag. Returns true if a message
     * carried an accessory tag alias, which is then reported as the scanned tag.
     */
    fun handleMessage(tag: Tag?, messages: Array<Parcelable>?): Boolean {
        // A missing message array returns false, so the caller reports the raw id instead.
        if (messages == null) {
            bxoLog.log(3, logTag4, "Upon scanning NDEF tag, 'messages' was null.")
            return false
        }

         // map serves only as a loop and its results are discarded. Because map is inline, the
         // return true below leaves handleMessage itself, so messages after the first alias are
         // not examined.
         messages.map { messageBytes ->
            val message = messageBytes as NdefMessage? ?: return@map

             val td = tagCommunicator.tryGetSecTagData(message)

             // A SEC tag opens the login prompt but does not stop processing, so the same message
             // is still checked for a debug URI and an alias.
             if (td != null) {
                 // This is a SEC compliant tag
                 bxoLog.log(3, logTag4, "SecTag scanned for user: " + td.username)

                 val intent = Intent(this, SecTagLoginPromptActivity::class.java)
                 intent.putExtra(NfcAdapter.EXTRA_TAG, tag)
                 intent.putExtra(SecTagLoginPromptActivity.EXTRA_TAG_DATA, td)
                 startActivity(intent)
             }

            // Open if the scanned tag has debug in uri
            var debug = false
            val records = message.records
            if (records != null) {
                for (record in records) {
                    val uri = record.toUri()
                    if (uri != null) {
                        val uriString = uri.toString()
                        // Any record whose URI starts with this prefix opens the debug screen,
                        // checked independently of the SEC and alias handling.
                        if (uriString.startsWith("bxo://debug")) {
                            debug = true
                            break
                        }
                    }
                }
            }
            if (debug) {
                startActivity(
                    Intent(
                        this,
                        DebugActivity::class.java
                    )
                )
            }

            // An alias id gets the prefix "0:", keeping it distinct from raw NFC ids, which use
            // "1:".
            val rawId = AccessoryTagHelper.getAccessoryTagAlias(message)

            if (rawId != null) {
                onTagScanned("0:" + rawId, "ndef_discovered")
                return true
            }
        }
        return false
    }

    /**
     * Routed through the UI thread because it can be called from an RPC callback.
     */
    private fun finishLater() {
        runOnUiThread { finishReporting(this) }
    }

    companion object {
        const val EXTRA_TAG_ID: String = "tagId"
        const val ACTION_TAG_SCANNED: String = "se.drarezo.pager.ACTION_TAG_SCANNED"
        /**
         * Set in dispatchTag and cleared only in finishReporting, and shared by every TagViewer
         * instance.
         */
        private var reportingBusy = false

        private fun finishReporting(viewer: TagViewer) {
            reportingBusy = false
            viewer.bxoLog.log(2, viewer.logTag4, "Tag reporting finished.")
            viewer.finish()
        }

        fun setTitleOnUiThread(viewer: TagViewer, title: CharSequence) {
            // Touches a view, so it must run on the UI thread; setTitle ensures this.
            viewer.binding.TagViewerTagIdTextView.text = title
        }
    }
}
