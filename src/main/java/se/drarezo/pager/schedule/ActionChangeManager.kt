package se.drarezo.pager.schedule

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Log
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.utils.logging.IBxoLog

/**
 * Creates action changes.
 *
 * Takes care of pushing the changes to the synchronization intent service.
 */
@Singleton
class ActionChangeManager @Inject constructor(
    private val context: Application,
    private val scheduleStore: ScheduleStore,
    private val bxoLog: IBxoLog
) {

    /**
     * The list holds the caller's own instances, so updates made here show up in every holder of
     * that object. Lock on it for every access.
     */
    private val trackedIds = ArrayList<CompositeActionId>()
    val TAG = "ActionChange"

    /**
     * Records an action change. Does nothing without a schedule context.
     *
     * @internalActionId internal action ID
     * @decidedActionId the decided action ID
     * @assignedActionId the assigned action ID
     * @actionStartId the ID of a started action
     * @scheduledTime time when action is scheduled to happen
     * @actionChangeType change type
     */
    private fun recordChange(
        internalActionId: Long,
        decidedActionId: Int,
        assignedActionId: Int,
        actionStartId: Int,
        scheduledTime: Long,
        actionChangeType: Int) {
        // With no schedule context, nothing is stored, the models are not refreshed and nothing is
        // sent, so the change is dropped silently.
        val database = ScheduleDatabase.getDatabase(context)
        val currentContext = scheduleStore.getScheduleContext()
            ?: return
        val assignedUser = currentContext.user

        // The row is inserted before the models are refreshed and the service is started, so both
        // see the new change.
        database.insertActionChange(
            internalActionId, decidedActionId, assignedActionId, actionStartId,
            assignedUser,
            Date(scheduledTime),
            actionChangeType,
            Date())
        scheduleStore.updateModels()

        sendChanges()
    }

    /**
     * Assigns an action to the current user.
     * @param id the composite action ID.
     * @param scheduledTime the scheduled time.
     */
    fun assignActionToSelf(id: CompositeActionId, scheduledTime : Long) {
        recordChange(
            id.internalActionId,
            id.decidedActionId,
            id.assignedActionId,
            id.actionStartId,
            scheduledTime,
            ActionChange.EVENTTYPE_ASSIGNED)
    }

    /**
     * Changes status for a started action to finished
     * @param id the composite ID of the started action.
     */
    fun finishAction(id: CompositeActionId) {
        // A scheduled time of 0 is stored as the epoch date.
        recordChange(
            id.internalActionId,
            id.decidedActionId,
            id.assignedActionId,
            id.actionStartId,
            0,
            ActionChange.EVENTTYPE_FINISHED)
    }

    /**
     * CompositeActionId does not override equals, so only the same instance that was tracked is
     * removed. An equal-looking copy is left in the list.
     */
    fun freeId(id: CompositeActionId) {
        synchronized(trackedIds) {
            trackedIds.remove(id)
            bxoLog.log(Log.VERBOSE, TAG, "Stopped tracking $id")
        }
    }

    /**
     * Marks an action as "performed" by following up with all the appropriate states.
     * @param id the internal action ID
     * @param decidedId the decided action ID
     * @param assignedId the assigned action ID
     * @param scheduledTime the scheduled time.
     */
    fun markActionPerformed(id: Long, decidedId: Int, assignedId: Int, actionStartId: Int, scheduledTime : Long) {
        // Each step gets a scheduled time one millisecond later than the one before, so the three
        // rows keep their order. For example, 1000 gives 1000, 1001 and 1002. Each call refreshes
        // the models and starts the service again.
        recordChange(id, decidedId, assignedId, actionStartId, scheduledTime,
            ActionChange.EVENTTYPE_ASSIGNED)
        recordChange(id, decidedId, assignedId, actionStartId, scheduledTime + 1,
            ActionChange.EVENTTYPE_STARTED)
        recordChange(id, decidedId, assignedId, actionStartId, scheduledTime + 2,
            ActionChange.EVENTTYPE_FINISHED)
    }

    /**
     * Changes status for and assigned action to started.
     * @param id the composite ID of the action.
     */
    fun startAction(id: CompositeActionId) {
        recordChange(
            id.internalActionId,
            id.decidedActionId,
            id.assignedActionId,
            id.actionStartId,
            0,
            ActionChange.EVENTTYPE_STARTED
        )
    }

    /**
     * Adding the same instance twice tracks it twice, and freeId removes one entry per call.
     */
    fun trackId(id: CompositeActionId) {
        synchronized(trackedIds) {
            trackedIds.add(id)
            bxoLog.log(Log.VERBOSE, TAG, "Starting to track $id")
        }
    }

    /**
     * Sets the assigned ID of every tracked action with the given decided ID.
     */
    fun updateAssignedId(decidedId: Int, assignedId: Int) {
        synchronized(trackedIds) {
            // Every match is updated, not just the first, because several tracked ids may share a
            // decided ID.
            trackedIds.forEach {
                if (it.decidedActionId == decidedId) {
                    it.assignedActionId = assignedId
                    bxoLog.log(Log.VERBOSE, TAG, "Assigned id of $decidedId has been set to $assignedId")
                }
            }
        }
    }

    /** 
     * Sets the start ID of every tracked action with the given assigned ID.
     */
    fun updateStartId(assignedId: Int, startId: Int) {
        synchronized(trackedIds) {
            trackedIds.forEach {
                if (it.assignedActionId == assignedId) {
                    it.actionStartId = startId
                    bxoLog.log(Log.VERBOSE, TAG, "Start id of assigned ID $assignedId has been set to $startId")
                }
            }
        }
    }

    private fun sendChanges() {
        // The explicit service class means only that service gets the intent. The action string
        // names the request.
        val intent = Intent("se.drarezo.pager.schedule.ACTION_SEND_CHANGES", Uri.EMPTY, context,
                ScheduleSynchronizationIntentService::class.java)
        context.startService(intent)
    }


}
