/*
 * Pairs a scheduled action with the moment its reminder is due, ordered by that moment.
 */
package se.drarezo.pager.schedule;

import java.util.Date;

public class ReminderInfo implements Comparable<ReminderInfo>
{
    private ScheduledAction action;
    private Date reminderTime;
    
	@Override
	public int compareTo(ReminderInfo other) {
        return getReminderTime().compareTo(other.getReminderTime());
	}

	public ScheduledAction getAction() {
		return action;
	}
	public Date getReminderTime() {
		return reminderTime;
	}
	public void setAction(ScheduledAction action) {
		this.action = action;
	}
	public void setReminderTime(Date reminderTime) {
		this.reminderTime = reminderTime;
	}
}
