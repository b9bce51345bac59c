/*
 * Mutable record of one time-tracking log row, with a numeric ID, a description and a timestamp in
 * epoch milliseconds. makeTimeStamp stamps the entry with the current time.
 */
package se.drarezo.pager.schedule;

public class TimeTrackingLogEntry {
	private String actionId;
	private String alarmType;
	private String description;
	private long id;
	private String targetId;
	private long timeStamp;
	private String user;

	public String getActionId() {
		return actionId;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public String getDescription() {
		return description;
	}

	public long getId() {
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

	/**
	 * Sets the timestamp to the current wall-clock time in epoch milliseconds.
	 */
	public void makeTimeStamp() {
		setTimeStamp(System.currentTimeMillis());
	}

	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(long id) {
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

}
