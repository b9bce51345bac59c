/*
 * Holds one recorded change to an action: its IDs, user, times and an integer event type. It
 * renders the change as a one-line log string whose prefix is a label picked from the event type.
 */
package se.drarezo.pager.schedule

import java.util.Date

class ActionChange {

    var actionChangeId: Long = 0
    var actionId: Long = 0
    var assignedId: Int = 0
    var decidedId: Int = 0
    var actionStartId: Int = 0
    var assignedUser: String? = null
    var scheduledTime: Date? = null
    var eventTime: Date? = null
    var eventType: Int = 0

    companion object {
        const val EVENTTYPE_ASSIGNED = 0
        const val EVENTTYPE_DEASSIGNED = 1
        const val EVENTTYPE_STARTED = 2
        const val EVENTTYPE_PAUSED = 3
        const val EVENTTYPE_RESUMED = 4
        const val EVENTTYPE_FINISHED = 5
    }

    /**
     * Values outside 0..5 give UnknownChange with the number, so 9 yields UnknownChange(9).
     */
    private fun getEventType(type: Int) : String {
        when (type) {
            EVENTTYPE_ASSIGNED -> return "AssignAction"
            EVENTTYPE_DEASSIGNED -> return "DeAssignAction"
            EVENTTYPE_STARTED -> return "StartAction"
            EVENTTYPE_PAUSED -> return "PauseAction"
            EVENTTYPE_RESUMED -> return "ResumeAction"
            EVENTTYPE_FINISHED -> return "FinishAction"
            else -> return "UnknownChange($type)"
        }
    }

    override fun toString(): String
    {
        // For eventType 2 and actionChangeId 7 the text starts StartAction;changeId=7, and a null
        // user prints as null.
        return getEventType(eventType) + ";changeId=" + actionChangeId + ", actionId=" + actionId + ", assignedId=" + assignedId+ ", decidedId=" + decidedId + ", startId=" + actionStartId + ", user=" + assignedUser;
    }
}
