/*
 * Holds the user, time zone id and date range that describe one schedule request.
 */
package se.drarezo.pager.schedule;

import java.util.Date;

public class ScheduleContext {
	private String user;
    private String timeZoneId;
    private Date fromDate;
    private Date toDate;
	public Date getFrom() {
		return fromDate;
	}
	public String getTimeZoneId() {
		return timeZoneId;
	}
	public Date getTo() {
		return toDate;
	}
	public String getUser() {
		return user;
	}
	/**
	 * The value goes to Date(long), so it is read as milliseconds since the epoch, not seconds.
	 */
	public void setFrom(long unixTimestamp) {
		this.fromDate = new Date(unixTimestamp);
	}
	public void setTimeZoneId(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}
	public void setTo(long unixTimestamp) {
		this.toDate = new Date(unixTimestamp);
	}
	public void setUser(String user) {
		this.user = user;
	}
}
