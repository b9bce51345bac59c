/*
 * Persists reminder change events in the SQLite table reminderChanges through a DatabaseHandler;
 * unlike the action change table, it has no sent flag. Inserts and deletes go straight to the
 * writable database from the handler's open helper. Reads use DatabaseHandler.query, and
 * toActionChangeModel converts each row into an ActionReminderChange. Rows are fetched either by
 * reminder id or as a limited batch with no filter.
 */
package se.drarezo.pager.schedule;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActionReminderChangeDatabaseTable {
  public static final String CHANGES_TABLE_NAME = "reminderChanges";

  public static final String CHANGE_KEY = "ReminderChangeId";
  public static final String CHANGE_REMINDER_ID = "ReminderId";
  public static final String CHANGE_EVENT_TIME = "EventTime";
  public static final String CHANGE_EVENT_TYPE = "EventType";
  public static final String CHANGE_CHANGEDBY_USER = "ChangedByUser";

  /**
   * Five columns: an autoincrement key, the reminder id, the event time in epoch milliseconds, the
   * integer event type, and the changing user as TEXT.
   */
  public static final String CHANGES_TABLE_CREATE =
      "CREATE TABLE "
          + CHANGES_TABLE_NAME
          + " ("
          + CHANGE_KEY
          + " INTEGER PRIMARY KEY AUTOINCREMENT, "
          + CHANGE_REMINDER_ID
          + " INTEGER, "
          + CHANGE_EVENT_TIME
          + " INTEGER, "
          + CHANGE_EVENT_TYPE
          + " INTEGER, "
          + CHANGE_CHANGEDBY_USER
          + " TEXT"
          + ");";

  /**
   * The projection for both queries, also passed with the cursor to toActionChangeModel. The
   * trailing comma is legal Java and adds no element.
   */
  public static final String[] CHANGE_KEYS = {
    CHANGE_REMINDER_ID,
    CHANGE_CHANGEDBY_USER,
    CHANGE_EVENT_TIME,
    CHANGE_EVENT_TYPE,
    CHANGE_KEY,
  };

  private final DatabaseHandler databaseHandler;

  ActionReminderChangeDatabaseTable(DatabaseHandler databaseHandler) {
    this.databaseHandler = databaseHandler;
  }

  /**
   * Clears all changes.
   */
  public void clear() {
    SQLiteDatabase db = databaseHandler.getDatabaseOpenHelper().getWritableDatabase();
    // A null where clause removes every row in the table.
    db.delete(CHANGES_TABLE_NAME, null, null);
  }

  /** Deletes a reminder change. */
  public void deleteActionReminderChange(long actionReminderChangeId) {
    SQLiteDatabase db = databaseHandler.getDatabaseOpenHelper().getWritableDatabase();
    db.delete(CHANGES_TABLE_NAME, CHANGE_KEY + '=' + actionReminderChangeId, null);
  }

  /** Retrieves a list of all changes that relate to a reminder. */
  public ActionReminderChange[] getActionChangesForAction(long decidedReminderId) {
    ArrayList<ActionReminderChange> actionReminderChanges = new ArrayList<>();

    Cursor cursor;
    // Matches rows whose ReminderId equals decidedReminderId. No match, or a null cursor, gives an
    // empty array, never null.
    cursor =
        databaseHandler.query(
            CHANGES_TABLE_NAME,
            CHANGE_REMINDER_ID + '=' + decidedReminderId,
            null,
            CHANGE_KEYS,
            null,
            null);

    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          actionReminderChanges.add(toActionChangeModel(cursor, CHANGE_KEYS));
        } while (cursor.moveToNext());
      }
      cursor.close();
    }

    return actionReminderChanges.toArray(new ActionReminderChange[actionReminderChanges.size()]);
  }

  /** Retrieves a list of reminder changes. */
  public List<ActionReminderChange> getActionReminderChanges(int limit) {
    List<ActionReminderChange> actionReminderChanges = new ArrayList<>();
    // Reads up to limit rows with no filter and no ordering column, so rows come back in whatever
    // order SQLite returns them. A null cursor gives an empty list.
    Cursor cursor =
        databaseHandler.query(
            CHANGES_TABLE_NAME,
            null,
            null,
            CHANGE_KEYS,
            Integer.toString(limit),
            null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          actionReminderChanges.add(toActionChangeModel(cursor, CHANGE_KEYS));
        } while (cursor.moveToNext());
      }
      cursor.close();
    }
    return actionReminderChanges;
  }

  /**
   * eventTime must be non-null because its millisecond value is stored. A null changedByUser is
   * stored as SQL NULL.
   */
  public void insertActionReminderChange(
      long reminderId,
      String changedByUser,
      int eventType,
      Date eventTime) {
    ContentValues newValues = new ContentValues();
    newValues.put(CHANGE_REMINDER_ID, reminderId);
    newValues.put(CHANGE_CHANGEDBY_USER, changedByUser);
    newValues.put(CHANGE_EVENT_TIME, eventTime.getTime());
    newValues.put(CHANGE_EVENT_TYPE, eventType);

    SQLiteDatabase db = databaseHandler.getDatabaseOpenHelper().getWritableDatabase();
    db.insert(CHANGES_TABLE_NAME, null, newValues);
  }

  /**
   * The cursor must already be on a row. The reminder id and event type are cast to int, while the
   * change id and event time keep the full value from getInt.
   */
  public ActionReminderChange toActionChangeModel(Cursor cursor, String[] values) {
    ActionReminderChange actionReminderChange = new ActionReminderChange();

    actionReminderChange.setActionReminderChangeId(databaseHandler.getInt(cursor, values, CHANGE_KEY));
    actionReminderChange.setReminderId((int) databaseHandler.getInt(cursor, values, CHANGE_REMINDER_ID));
    actionReminderChange.setChangedByUser(
        databaseHandler.getString(cursor, values, CHANGE_CHANGEDBY_USER));
    actionReminderChange.setEventTime(
        new Date(databaseHandler.getInt(cursor, values, CHANGE_EVENT_TIME)));
    actionReminderChange.setEventType((int) databaseHandler.getInt(cursor, values, CHANGE_EVENT_TYPE));

    return actionReminderChange;
  }
}
