/*
 * Mutable record of an ongoing time-tracking activity, filled through its setters.
 * TimeTrackingIntentService reads these from ScheduleDatabase.getOngoingActivities and uses only
 * the alarm type of each to build its summary string.
 */
package se.drarezo.pager.schedule;

public class TimeTrackingActivityEntry {
	private String actionId;
	private String alarmType;
	private String id;
	private String targetId;
	private long timeStamp;
	private String user;
	
	public String getActionId() {
		return actionId;
	}
	
	public String getAlarmType() {
		return alarmType;
	}
	
	public String getId() {
		return id;
	}
	
	public String getTargetId() {
		return targetId;
	}
	
	public long getTimeStamp() {
		return timeStamp;
	}
	
	public String getUser() {
		return user;
	}
	
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	
	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	public void setUser(String user) {
		this.user = user;
	}

    @Override
    public String toString() {
        // Includes the timestamp, user, target, alarm type and ID, but leaves out actionId.
        return "TimeTrackingActivityEntry [timeStamp=" + timeStamp + ", user=" + user + ", targetId=" + targetId + ", alarmType=" + alarmType + ", id=" + id + "]";
    }
}
