package se.drarezo.pager.schedule

import android.app.AlarmManager
import android.app.IntentService
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import android.widget.Toast
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.schedule.DefaultScheduleRpcClient.AssignActionResultCode
import se.drarezo.pager.schedule.DefaultScheduleRpcClient.BeginActionResultCode
import se.drarezo.pager.schedule.DefaultScheduleRpcClient.DeassignActionResultCode
import se.drarezo.pager.schedule.DefaultScheduleRpcClient.DismissReminderResultCode
import se.drarezo.pager.schedule.DefaultScheduleRpcClient.FinishActionResultCode
import se.drarezo.utils.logging.IBxoLog
import java.util.Date
import javax.inject.Inject
import org.json.JSONException

/**
 * Handles schedule sync intents one at a time on the IntentService worker thread, so the blocking
 * RPC calls below never run on the main thread and never overlap each other.
 */
class ScheduleSynchronizationIntentService : IntentService("ScheduleSync") {
    @Inject
    lateinit var rpcClient: DefaultScheduleRpcClient
    @Inject
    lateinit var actionChangeManager: ActionChangeManager
    @Inject
    lateinit var scheduleStore: ScheduleStore
    @Inject
    lateinit var reminderService: ReminderService
    @Inject
    lateinit var bxoLog: IBxoLog
    private val handler = Handler()
    private lateinit var database: ScheduleDatabase
    private lateinit var alarmManager: AlarmManager

    override fun onCreate() {
        super.onCreate()
        (application as PagerApplication).component().inject(this)
        this.database = ScheduleDatabase.getDatabase(this.applicationContext)
        this.rpcClient.onCreate()
        this.alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    override fun onDestroy() {
        super.onDestroy()
        this.rpcClient.onDestroy()
    }

    override fun onHandleIntent(intent: Intent?) {
        val intent = intent!!
        val action = intent.action
        val replyMessenger = intent.getParcelableExtra<Messenger?>("messenger")
        // "what" is echoed back in every reply so the caller can match it; it defaults to 0.
        val what = intent.getIntExtra("what", 0)

        "Received intent: $action".toString()

        when (action) {
            "se.drarezo.pager.schedule.ACTION_SEND_CHANGES" -> this.sendChanges()
            "se.drarezo.pager.schedule.ACTION_DOWNLOAD_ACTIONS" -> this.downloadActions(replyMessenger, what, intent.getIntExtra("version", 0))

            "se.drarezo.pager.schedule.ACTION_FORCE_DOWNLOAD_ACTIONS" -> {
                // A forced download clears the local store and always requests version 1, ignoring
                // any "version" extra.
                this.scheduleStore.clear()
                this.downloadActions(replyMessenger, what, 1)
            }

            "se.drarezo.pager.schedule.ACTION_DOWNLOAD_PARTS" -> this.sendPartsList(replyMessenger, what)
            "se.drarezo.pager.schedule.ACTION_SELECT_PART" -> this.selectPart(replyMessenger, what, intent.getIntExtra("partId", -1))
        }
    }

    private fun sendChanges() {
        try {
            var anyChanges = false
            val reminderChange = this.getPendingReminderChange()
            if (reminderChange != null) {
                this.syncDismissReminder(reminderChange)
                anyChanges = true
            }

            // Only one action change is taken per run; the alarm chain drains the rest.
            val change: ActionChange? = this.database.getNextActionChangeToSend()
            if (change != null) {
                // Event types: 0 = assign, 1 = deassign, 2 = begin, 5 = finish
                if (change.eventType == 0) {
                    this.syncAssignAction(change)
                } else if (change.eventType == 1) {
                    this.syncDeassignAction(change)
                } else if (change.eventType == 2) {
                    this.syncBeginAction(change)
                } else if (change.eventType == 5) {
                    this.syncFinishAction(change)
                } else {
                    "Don't know how to sync change for: ${change.actionId} type: ${change.eventType}".toString()
                    // Unknown event types are deleted so they cannot block the queue.
                    this.database.deleteActionChange(change)
                }

                anyChanges = true
            }

            // Each run sends at most one reminder change and one action change. Re-arming the
            // alarm makes the next run take the next queued item. When both queues are empty,
            // nothing is re-armed and the chain stops. A communication fault still counts as a
            // change, so the failed item is tried again on the next run.
            if (anyChanges) {
                this.scheduleStore.updateModels()
                this.scheduleSyncAlarm()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    private fun syncAssignAction(ac: ActionChange) {
        // assignedUser and scheduledTime must be set. A null throws NullPointerException, and
        // sendChanges does not catch it.
        val result = this.rpcClient.assignAction(ac.decidedId, ac.assignedUser!!, ac.scheduledTime!!)

        when (result.resultCode) {
            AssignActionResultCode.OK -> {
                this.logChangeSuccess(ac, "assignedId=${result.assignedId}")
                // The assignedId from the server is stored in both the database and
                // actionChangeManager. Later begin and deassign changes send ac.assignedId to the
                // server.
                this.database.markActionChangeSent(ac.actionChangeId)

                this.database.updateAssignedId(ac.decidedId, result.assignedId)
                this.actionChangeManager.updateAssignedId(ac.decidedId, result.assignedId)
            }

            // A conflict deletes the change with no retry. A communication fault leaves it queued
            // so it is sent again.
            AssignActionResultCode.CONFLICT -> {
                this.handleSyncConflict(ac)
            }

            AssignActionResultCode.COMMUNICATION_FAULT -> {
                this.logCommunicationFailure(ac)
            }
        }
    }

    private fun syncBeginAction(ac: ActionChange) {
        val result = this.rpcClient.beginAction(ac.decidedId, ac.assignedId, ac.assignedUser!!, ac.eventTime!!)

        when (result.resultCode) {
            BeginActionResultCode.OK -> {
                this.logChangeSuccess(ac, "startId=${result.actionStartId}")
                this.database.markActionChangeSent(ac.actionChangeId)

                this.database.updateActionStartId(ac.decidedId, result.actionStartId)
                // The database is keyed by decidedId here, but actionChangeManager is keyed by
                // assignedId.
                this.actionChangeManager.updateStartId(ac.assignedId, result.actionStartId)
            }

            BeginActionResultCode.CONFLICT -> {
                this.handleSyncConflict(ac)
            }

            BeginActionResultCode.COMMUNICATION_FAULT -> {
                this.logCommunicationFailure(ac)
            }
        }
    }

    private fun syncFinishAction(ac: ActionChange) {
        val result = this.rpcClient.finishAction(ac.actionStartId, ac.assignedUser!!, ac.eventTime!!)

        when (result) {
            FinishActionResultCode.OK -> {
                this.logChangeSuccess(ac)
                this.database.markActionChangeSent(ac.actionChangeId)
            }

            FinishActionResultCode.CONFLICT -> {
                this.handleSyncConflict(ac)
            }

            FinishActionResultCode.COMMUNICATION_FAULT -> {
                this.logCommunicationFailure(ac)
            }
        }
    }

    private fun syncDeassignAction(ac: ActionChange) {
        val result = this.rpcClient.deassignAction(ac.assignedId, ac.assignedUser, ac.scheduledTime!!)

        when (result) {
            DeassignActionResultCode.OK -> {
                this.logChangeSuccess(ac)
                this.database.markActionChangeSent(ac.actionChangeId)
            }

            DeassignActionResultCode.CONFLICT -> {
                this.handleSyncConflict(ac)
            }

            DeassignActionResultCode.COMMUNICATION_FAULT -> {
                this.logCommunicationFailure(ac)
            }
        }
    }

    private fun syncDismissReminder(ar: ActionReminderChange) {
        val result = this.rpcClient.dismissReminder(
            ar.reminderId, ar.changedByUser, ar.eventTime
        )

        when (result) {
            DismissReminderResultCode.OK -> {
                "Reminder dismissed successfully, ID: ${ar.reminderId}".toString()
                this.database.deleteActionReminderChange(ar.actionReminderChangeId)
            }

            // Conflicts are dropped like action changes. A communication fault keeps the reminder
            // change for the next run.
            DismissReminderResultCode.CONFLICT -> {
                Log.e(TAG, "Sync failed - conflict (won't retry)")
                this.database.deleteActionReminderChange(ar.actionReminderChangeId)
                this.postToast("Sync failed")
            }

            DismissReminderResultCode.COMMUNICATION_FAULT -> {}
        }
    }

    private fun downloadActions(replyMessenger: Messenger?, what: Int, version: Int) {
        // Taken before the request is made. onDownloadCompleted uses it as the cutoff for deleting
        // sent changes.
        val startTime = Date()
        this.scheduleStore.download(version, object : ScheduleStore.IScheduleDownloadCallback {
            override fun onSuccess() {
                bxoLog.log(
                    Log.VERBOSE,
                    TAG,
                    "Actions downloaded OK (" + scheduleStore.getActionsDto()!!.actions.size + ") in " + (Date().time - startTime.time) + " ms"
                )
                // Download replies use arg1 1 for success and 0 for failure.
                sendReply(replyMessenger, what, 1)
                reminderService.resetReminders()
            }

            override fun onFailure() {
                bxoLog.log(Log.INFO, TAG, "Failed to download planning actions")
                sendReply(replyMessenger, what, 0)
            }

            override fun onDownloadCompleted() {
                val db = ScheduleDatabase.getDatabase(applicationContext)
                db.deleteSentChanges(startTime)
            }
        })
    }

    private fun selectPart(replyMessenger: Messenger?, what: Int, partId: Int) {
        val result = this.rpcClient.setPart(partId)
        // Part selection uses a different reply code: 0 means OK, -1 means any other result.
        this.sendReply(replyMessenger, what, if (result === DefaultScheduleRpcClient.PartSelectionResult.OK) 0 else -1)
    }

    private fun sendPartsList(replyMessenger: Messenger?, what: Int) {
        val reply = Message.obtain()
        reply.what = what
        // arg1 starts at 1 to mean "no parts". It becomes 0 only when the parts list is available.
        reply.arg1 = 1

        val parts = this.rpcClient.getParts()
        if (parts != null) {
            // names[i] and ids[i] describe the same part, so the two arrays must stay the same
            // length and order.
            val partNames = arrayOfNulls<String>(parts.size)
            val partIds = IntArray(parts.size)

            for (i in parts.indices) {
                partNames[i] = parts[i].name
                partIds[i] = parts[i].id
            }

            val data = Bundle()
            data.putIntArray("ids", partIds)
            data.putStringArray("names", partNames)
            reply.data = data
            reply.arg1 = 0
        }

        // The reply is built even when there is no messenger. It is just not sent.
        if (replyMessenger == null) {
            return
        }

        try {
            replyMessenger.send(reply)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    private fun getPendingReminderChange(): ActionReminderChange? {
        // Asks for at most one change, which matches one reminder per run.
        val changes = this.database.getActionReminderChanges(1)
        if (changes.size == 0) {
            return null
        } else {
            return changes[0]
        }
    }

    private fun scheduleSyncAlarm() {
        val sendIntent = Intent(this, ScheduleSynchronizationReceiver::class.java)
        sendIntent.action = ACTION_SEND_CHANGES
        // FLAG_CANCEL_CURRENT replaces any earlier pending send broadcast, so only one send alarm
        // is pending at a time.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, sendIntent, PendingIntent.FLAG_CANCEL_CURRENT)

        this.alarmManager.set(AlarmManager.RTC_WAKEUP, 60000L, pendingIntent)
    }

    private fun sendReply(replyMessenger: Messenger?, what: Int, arg1: Int) {
        if (replyMessenger == null) {
            return
        }

        try {
            val reply = Message.obtain()
            reply.what = what
            reply.arg1 = arg1
            replyMessenger.send(reply)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    private fun handleSyncConflict(ac: ActionChange) {
        this.logConflict(ac)
        this.database.deleteActionChange(ac)
        this.postToast("Sync failed")
    }

    private fun logChangeSuccess(ac: ActionChange, extraInfo: String? = null) {
        if (extraInfo != null) bxoLog.log(Log.VERBOSE, TAG, "Action change successful: $ac, Result: $extraInfo")
        else bxoLog.log(Log.VERBOSE, TAG, "Action change successful: $ac")
    }

    private fun logConflict(ac: ActionChange) {
        bxoLog.log(Log.INFO, TAG, "Action change sync failed due to conflict (won't retry): $ac")
    }

    private fun logCommunicationFailure(ac: ActionChange) {
        bxoLog.log(Log.VERBOSE, TAG, "Action change sync failed due to communication error (will retry): $ac")
    }

    private fun postToast(message: String) {
        // handler was created with the service, on the main thread. Posting to it shows the Toast
        // there instead of on the worker thread.
        handler.post { this.showToast(this, message) }
    }

    private fun showToast(service: ScheduleSynchronizationIntentService, message: String) {
        Toast.makeText(service.applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private const val TAG: String = "ScheduleSync"

        const val ACTION_SELECT_PART: String = "se.drarezo.pager.schedule.ACTION_SELECT_PART"
        const val ACTION_SEND_CHANGES: String = "se.drarezo.pager.schedule.ACTION_SEND_CHANGES"
        const val ACTION_DOWNLOAD_ACTIONS: String = "se.drarezo.pager.schedule.ACTION_DOWNLOAD_ACTIONS"
        const val ACTION_FORCE_DOWNLOAD_ACTIONS: String = "se.drarezo.pager.schedule.ACTION_FORCE_DOWNLOAD_ACTIONS"
        const val ACTION_DOWNLOAD_PARTS: String = "se.drarezo.pager.schedule.ACTION_DOWNLOAD_PARTS"
    }
}
