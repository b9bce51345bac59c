/*
 * Stateless helpers that turn actions into time-stamped reminders and split those reminders around
 * a point in time. ReminderService calls getRemindersForActions first, then passes its result to
 * the other two.
 */
package se.drarezo.pager.schedule

import java.util.Date

object RemindersHelper {
	fun getRemindersForActions(actions: Collection<ScheduledAction>): List<ReminderInfo> {
		val reminders: MutableList<ReminderInfo> = ArrayList()
		for (action in actions) {
			// Status 1 actions always get a reminder, status 0 ones only when categoryType is 1,
			// and other statuses get none. The reminder time is start plus reminderDelay seconds,
			// so a start of 10:00:00 with a delay of 900 gives 10:15:00. A null start throws
			// NullPointerException.
			if (action.status == 1) {
				val reminderInfo = ReminderInfo()
				val startTime = java.util.Calendar.getInstance()
				startTime!!.time = action.start!!
				startTime.add(java.util.Calendar.SECOND, action.reminderDelay)
				reminderInfo.setReminderTime(startTime.time)
				reminderInfo.setAction(action)
				reminders.add(reminderInfo)
			} else if (action!!.status == 0
					&& action.categoryType == 1) {
				val reminderInfo = ReminderInfo()
				val startTime = java.util.Calendar.getInstance()
				startTime!!.time = action.start!!
				startTime.add(java.util.Calendar.SECOND, action.reminderDelay)
				reminderInfo.setReminderTime(startTime.time)
				reminderInfo.setAction(action)
				reminders.add(reminderInfo)
			}
		}
		// Sorts by ReminderInfo's own ordering; getNextReminder returns the first match in this
		// order.
		reminders.sort()
		return reminders
	}

	fun getRemindersToDisplay(allReminders: List<ReminderInfo>): List<ReminderInfo> {
		val now = Date()
		val filteredReminders: MutableList<ReminderInfo> = ArrayList()
		for (reminderInfo in allReminders) {
			// Strictly before now, so only reminders already due are displayed.
			if (reminderInfo.reminderTime.before(now)) {
				filteredReminders.add(reminderInfo)
			}
		}
		return filteredReminders
	}

	fun getNextReminder(allSortedReminders: List<ReminderInfo>, time: Date): ReminderInfo? {
		for (reminderInfo in allSortedReminders) {
			// Strictly after the given time, so a reminder at exactly that time is not returned.
			if (reminderInfo.reminderTime.after(time)) {
				return reminderInfo
			}
		}
		return null
	}
}
