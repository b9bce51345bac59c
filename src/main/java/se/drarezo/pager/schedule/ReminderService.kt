package se.drarezo.pager.schedule

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.util.Log
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.R
import se.drarezo.pager.StartPriority
import se.drarezo.pager.client.LocalAlarmManager
import se.drarezo.pager.client.bottomDetailLayout
import se.drarezo.pager.client.withIcon
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.pager.ui.impl.ScheduleVisitActivity
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

@Singleton
class ReminderService @Inject constructor(
	private val log: IBxoLog,
	private val context: Application,
	private val scheduleStore: ScheduleStore,
	private val localAlarmManager: LocalAlarmManager,
	private val schedulerService: ISchedulerService) : IStartable {

	/**
	 * Every alarm this service creates carries this sending client, so rescheduleAlarms can remove
	 * all of them with one call.
	 */
	private val sendingClientId = 1342177280
	private val alarmTag = "internal,100,1,0"
	private val logTag = "ReminderGenerator"
	private val reminders = ArrayList<ReminderInfo>()

	// This is used for callbacks from the SchedulerService.
	private val resetTimerCallback = object : ISchedulerService.Callback {
		override fun getTag(): String { return "ResetReminders" }
		override fun schedulerCallback(): Long {
			resetReminders()
			return 0
		}
	}

	override val priority: StartPriority get() {
		return StartPriority.Low
	}

	override fun start() {
	}

	override fun stop() {
	}

	private fun createReminderAlarm(ri: ReminderInfo, id: Int) {
		val alarm = localAlarmManager.createAlarm(id.toLong())
			.bottomDetailLayout(ri.action.targetName, ri.action.category)
			.withIcon("\ue191")
		// Actions with categoryType 1 replace the default icon.
		if(ri.action.categoryType == 1) {
			alarm.setIcon("\ue8f4")
		}
		alarm.setForegroundColor(Color.BLACK)
		alarm.setBackgroundColor(Color.rgb(0xff, 0x77, 0x00))
		alarm.setPriority(48)
		alarm.setSendingClient(sendingClientId)

		val viewProperties = MenuItemModel()
		val intent = Intent(context, ScheduleVisitActivity::class.java)
		intent.putExtra("targetId", ri.action.targetId)
		viewProperties.setIntent(intent)
		viewProperties.setText(context.getString(R.string.action_reminder_view_menu))
		viewProperties.setIcon("\ue85d")

		// The view option always comes first, followed by the action's own options in their order.
		alarm.addOption(viewProperties)
		for(menuItem in ri.action.options) {
			alarm.addOption(menuItem)
		}
		localAlarmManager.addAlarm(alarm, alarmTag)
	}

	private fun rescheduleAlarms(reminders: List<ReminderInfo>) {
		// Existing alarms are cleared first, so the new set replaces the old one. Ids restart at 1
		// in list order.
		localAlarmManager.clearBySendingClient(sendingClientId)
		var alarmId = 1
		var containsNewReminder = false

		for (ri in reminders) {
			createReminderAlarm(ri, alarmId++)
			if (!containsNewReminder && isNewReminder(ri))
				containsNewReminder = true
		}
	}

	private fun getReminderEnabledActions(): List<ScheduledAction> {
		return scheduleStore.getActions().filter { it.isReminderEnabled }.toList()
	}

	private fun isNewReminder(reminder: ReminderInfo): Boolean {
		for (oldReminder in reminders) {
			// A reminder counts as new only if no entry in the reminders field has the same
			// decidedId.
			if (oldReminder.action.decidedId == reminder.action.decidedId) {
				return false
			}
		}
		return true
	}

	private fun scheduleReset(time: Date) {
		schedulerService.scheduleAsync(resetTimerCallback, time.time)
	}

	fun resetReminders() {
		log.log(Log.VERBOSE, logTag, "Rebuilding list of action reminders")
		val actions = getReminderEnabledActions()
		var allReminders = RemindersHelper.getRemindersForActions(actions)
		// Only reminders whose time has already passed are shown.
		val activeReminders = RemindersHelper.getRemindersToDisplay(allReminders)
		rescheduleAlarms(activeReminders)
		// allReminders is already sorted, as getNextReminder requires. Scheduling a reset at the
		// next future reminder time brings that reminder onto the display once it is due.
		val nextReminder = RemindersHelper.getNextReminder(allReminders, Date())
		if (null != nextReminder) {
			val nextReminderTime = nextReminder.reminderTime
			scheduleReset(nextReminderTime)
		} else {
			log.log(Log.VERBOSE, logTag, "There's no future reminder scheduled at this point")
		}
	}
}
