/*
 * Holds one scheduled action and a status that is derived from change events. applyActionChanges
 * replays a non-empty change array onto status, assignment and timing fields and clears isSynced.
 * With no changes, it rebuilds status from the stored fields and sets isSynced. Actions sort by
 * start time, and end is start plus alottedTime.
 */
package se.drarezo.pager.schedule

import java.util.Date

import se.drarezo.pager.models.MenuItemModel

class ScheduledAction : Comparable<ScheduledAction> {
    var categoryType: Int = 0

    var start: Date? = null
    var startedTime: Date? = null
    var finishedTime: Date? = null
    var actionStartId: Int = 0
    var alottedTime: Int = 0

    var color: Int = 0
    var assignedName: String? = null
        get() = field ?: assignedUser
    var assignedUser: String? = null

    var actionId: Long = 0
    var decidedId: Int = 0
    var assignedId: Int = 0

    var isReminderEnabled: Boolean = false
    var reminderDelay: Int = 0
    var options: Collection<MenuItemModel> = emptyList()

    var status: Int = 0
        private set
    var isSynced: Boolean = false
        private set

    var category: String = ""
    var actionName: String = ""
    var description: String = ""
    var targetName: String = ""
    var targetId: String = ""

    /**
     * Changes apply in array order, so a later event overrides the status set by an earlier one:
     * events 2 then 3 leave status 3, with startedTime kept from event 2. Event types outside 0 to
     * 5 change nothing.
     */
    fun applyActionChanges(actionChanges: Array<ActionChange>?) {
        if (actionChanges != null && actionChanges.isNotEmpty()) {
            // Only the no-change branch sets isSynced back to true.
            this.isSynced = false

            // Map each change's event type onto a status
            for (actionChange in actionChanges) {
                when (actionChange.eventType) {
                    0 -> {
                        this.status = 1
                        this.assignedId = actionChange.assignedId
                    }
                    1 -> this.status = 0
                    2 -> {
                        this.status = 2
                        this.startedTime = actionChange.eventTime
                        this.actionStartId = actionChange.actionStartId
                    }
                    3 -> this.status = 3
                    4 -> this.status = 2
                    5 -> {
                        this.status = 4
                        this.finishedTime = actionChange.eventTime
                    }
                }
            }
        } else {
            // With no changes, status comes from the fields: a null or empty assignedUser means
            // unassigned, a positive finishedTime means finished, and otherwise a nonzero
            // actionStartId means started.
            if (this.assignedUser == null || this.assignedUser!!.isEmpty()) {
                this.status = 0
            } else if (finishedTime!!.time > 0) {
                this.status = 4
            } else {
                this.status = if (actionStartId == 0) STATUS_ASSIGNED else STATUS_STARTED
            }

            this.isSynced = true
        }
    }

    override fun compareTo(another: ScheduledAction): Int {
        return this.start!!.compareTo(another.start!!)
    }


    val end: Date
        get() = Date(this.start!!.time + this.alottedTime * 1000L)

    val isAssigned: Boolean
        get() = this.status != 0

    companion object {
        const val STATUS_UNASSIGNED = 0
        const val STATUS_ASSIGNED = 1
        const val STATUS_STARTED = 2
        const val STATUS_PAUSED = 3
        const val STATUS_FINISHED = 4
    }
}
