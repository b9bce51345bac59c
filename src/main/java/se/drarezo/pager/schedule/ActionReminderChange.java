/*
 * Holds one reminder change event as plain mutable fields with getters and setters;
 * ActionReminderChangeDatabaseTable fills it from a cursor row.
 */
package se.drarezo.pager.schedule;

import java.util.Date;

public class ActionReminderChange {
  /**
   * Event type value 0, which is also what eventType holds before setEventType runs, because an
   * int field defaults to 0.
   */
  public static final int EVENTTYPE_DISMISSED = 0;

  private long actionReminderChangeId;
  private int reminderId;
  private String changedByUser;
  /**
   * Stays null until setEventTime is called. The setter stores the given Date reference as it is.
   */
  private Date eventTime;
  private int eventType;

  public long getActionReminderChangeId() {
    return actionReminderChangeId;
  }

  public String getChangedByUser() {
    return changedByUser;
  }

  public Date getEventTime() {
    return eventTime;
  }

  public int getEventType() {
    return eventType;
  }

  public int getReminderId() {
    return reminderId;
  }

  public void setActionReminderChangeId(long actionReminderChangeId) {
    this.actionReminderChangeId = actionReminderChangeId;
  }

  public void setChangedByUser(String changedByUser) {
    this.changedByUser = changedByUser;
  }

  public void setEventTime(Date eventTime) {
    this.eventTime = eventTime;
  }

  public void setEventType(int eventType) {
    this.eventType = eventType;
  }

  public void setReminderId(int reminderId) {
    this.reminderId = reminderId;
  }
}
