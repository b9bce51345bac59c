/*
 * Mutable holder for one action's fields, where every field has a default so that unset numbers
 * read 0 and unset strings read null.
 */
package se.drarezo.pager.schedule

/**
 * Action DTO corresponding to the API data
 */
class ActionDto {
	var decidedId: Int = 0
	var assignedId: Int = 0
	var startTime: Long = 0
	var duration: Int = 0
	var targetId: String? = null
	var targetName: String? = null
	var category: String? = null
	var categoryType: Int = 0
	var actionName: String? = null
	var description: String? = null
	var user: String? = null
	var color: Int = 0
    var actionStartId: Int = 0
    var startedTime: Long = 0
    var finishedTime: Long = 0
    var isReminderEnabled: Boolean = false
    var reminderDelay: Int = 0
    /**
     * Starts as an empty list rather than null.
     */
    var options: Collection<ActionOptionDto> = emptyList()
}
