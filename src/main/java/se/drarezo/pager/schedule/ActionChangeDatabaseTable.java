/*
 * Stores and reads action change events in the SQLite table actionChanges through a shared
 * DatabaseHandler. Writes open the writable database from the handler's open helper and call
 * delete, insert or update on it. Reads go through DatabaseHandler.query and turn each row into an
 * ActionChange with toActionChangeModel. A row is inserted with EventSent 0, returned by
 * getUnsentChanges, flagged by markActionChangeSent, and later removed by deleteSentChanges once
 * its sent time is older than a cutoff; updateAssignedId and updateStartId rewrite ids on every
 * row that shares a decided-action id.
 */
package se.drarezo.pager.schedule;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Helper class for interaction with the action change table. */
public class ActionChangeDatabaseTable {
  public static final String CHANGES_TABLE_NAME = "actionChanges";

  public static final String CHANGE_KEY = "ActionChangeId";
  public static final String CHANGE_ACTION_ID = "RelatedActionId";
  public static final String CHANGE_DECIDED_ID = "DecidedActionId";

  public static final String CHANGE_ASSIGNED_ID = "AssignedActionId";
  public static final String CHANGE_START_ID = "ActionStartId";
  public static final String CHANGE_SCHEDULED_TIME = "ScheduledTime";
  public static final String CHANGE_EVENT_TIME = "EventTime";
  public static final String CHANGE_EVENT_TYPE = "EventType";
  public static final String CHANGE_IS_SENT = "EventSent";
  public static final String CHANGE_SENT_TIME = "EventSentTime";
  public static final String CHANGE_ASSIGNED_USER = "NewAssignedUser";

  /**
   * Every column is INTEGER except NewAssignedUser, which is TEXT. Times are stored as epoch
   * milliseconds, and this class writes EventSent only as 0 or 1. AUTOINCREMENT keeps SQLite from
   * reusing a deleted ActionChangeId.
   */
  public static final String CHANGES_TABLE_CREATE =
      "CREATE TABLE "
          + CHANGES_TABLE_NAME
          + " ("
          + CHANGE_KEY
          + " INTEGER PRIMARY KEY AUTOINCREMENT, "
          + CHANGE_ACTION_ID
          + " INTEGER, "
          + CHANGE_DECIDED_ID
          + " INTEGER, "
          + CHANGE_ASSIGNED_ID
          + " INTEGER, "
          + CHANGE_START_ID
          + " INTEGER, "
          + CHANGE_SCHEDULED_TIME
          + " INTEGER, "
          + CHANGE_EVENT_TIME
          + " INTEGER, "
          + CHANGE_EVENT_TYPE
          + " INTEGER, "
          + CHANGE_IS_SENT
          + " INTEGER, "
          + CHANGE_SENT_TIME
          + " INTEGER, "
          + CHANGE_ASSIGNED_USER
          + " TEXT"
          + ");";

  /**
   * Used as the projection for every query in this class, and handed together with the cursor to
   * toActionChangeModel, so both sides must list the same columns.
   */
  public static final String[] CHANGE_KEYS = {
    CHANGE_ACTION_ID,
    CHANGE_DECIDED_ID,
    CHANGE_ASSIGNED_ID,
    CHANGE_START_ID,
    CHANGE_ASSIGNED_USER,
    CHANGE_SCHEDULED_TIME,
    CHANGE_EVENT_TIME,
    CHANGE_EVENT_TYPE,
    CHANGE_IS_SENT,
    CHANGE_SENT_TIME,
    CHANGE_KEY
  };

  private final DatabaseHandler databaseHandler;

  ActionChangeDatabaseTable(DatabaseHandler databaseHandler) {
    this.databaseHandler = databaseHandler;
  }

  /**
   * Clears all changes.
   */
  public void clear() {
    // A null where clause removes every row, whether sent or not.
    SQLiteDatabase db = databaseHandler.getDatabaseOpenHelper().getWritableDatabase();
    db.delete(CHANGES_TABLE_NAME, null, null);
  }

  /** Deletes an action change. */
  public void deleteActionChange(long actionChangeId) {
    SQLiteDatabase db = databaseHandler.getDatabaseOpenHelper().getWritableDatabase();
    // The id is concatenated into the where clause as a number. Only the row with that
    // ActionChangeId is removed, and an unknown id deletes nothing.
    db.delete(CHANGES_TABLE_NAME, CHANGE_KEY + '=' + actionChangeId, null);
  }

  /**
   * Deletes only sent rows, so unsent rows stay whatever their age; oldestDate must be non-null.
   * With oldestDate at 1000 ms, a sent row stamped 999 is deleted and one stamped 1000 stays,
   * because the comparison is strict.
   */
  public void deleteSentChanges(Date oldestDate) {
    SQLiteDatabase db = databaseHandler.getDatabaseOpenHelper().getWritableDatabase();
    db.delete(
        CHANGES_TABLE_NAME,
        CHANGE_IS_SENT + "=1 AND " + CHANGE_SENT_TIME + " < " + oldestDate.getTime(),
        null);
  }

  /** Retrieves a list of action changes, ordered by event time. */
  public List<ActionChange> getActionChanges(int limit) {
    List<ActionChange> actionChanges = new ArrayList<>();
    // Has no filter, so sent and unsent rows both come back. The limit goes to the handler as
    // text, for example 20 becomes "20", and EventTime is the ordering column.
    Cursor cursor =
        databaseHandler.query(
            CHANGES_TABLE_NAME,
            null,
            null,
            CHANGE_KEYS,
            Integer.toString(limit),
            CHANGE_EVENT_TIME);
    // A null cursor or an empty result gives an empty list, never null. The cursor is closed after
    // all rows are copied.
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          actionChanges.add(toActionChangeModel(cursor, CHANGE_KEYS));
        } while (cursor.moveToNext());
      }
      cursor.close();
    }
    return actionChanges;
  }

  /** Retrieves a list of all action changes that relates to a decided action. */
  public ActionChange[] getActionChangesForAction(int decidedActionId, int assignedActionId) {
    ArrayList<ActionChange> actionChanges = new ArrayList<>();

    Cursor cursor;
    // An assigned id of 0 drops the assigned filter. For example, (5, 0) matches every row with
    // decided id 5, while (5, 9) also requires AssignedActionId 9.
    if (assignedActionId != 0)
      cursor =
          databaseHandler.query(
              CHANGES_TABLE_NAME,
              CHANGE_DECIDED_ID + '=' + decidedActionId + " AND " + CHANGE_ASSIGNED_ID + '=' +
                  assignedActionId,
              null,
              CHANGE_KEYS,
              null,
              null);
    else
      cursor =
          databaseHandler.query(
              CHANGES_TABLE_NAME,
              CHANGE_DECIDED_ID + '=' + decidedActionId,
              null,
              CHANGE_KEYS,
              null,
              null);

    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          actionChanges.add(toActionChangeModel(cursor, CHANGE_KEYS));
        } while (cursor.moveToNext());
      }
      cursor.close();
    }

    return actionChanges.toArray(new ActionChange[actionChanges.size()]);
  }

  /** Retrieves a list of unsent action changes, at most 100. */
  public List<ActionChange> getUnsentChanges() {
    List<ActionChange> actionChanges = new ArrayList<>();
    // Returns at most 100 rows with EventSent 0, ordered by EventTime. Rows stay unsent until
    // markActionChangeSent or a delete touches them, so a later call returns the same rows again.
    Cursor cursor =
        databaseHandler.query(
            CHANGES_TABLE_NAME,
            CHANGE_IS_SENT + "=0",
            null,
            CHANGE_KEYS,
            Integer.toString(100),
            CHANGE_EVENT_TIME);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          actionChanges.add(toActionChangeModel(cursor, CHANGE_KEYS));
        } while (cursor.moveToNext());
      }
      cursor.close();
    }

    return actionChanges;
  }

  /**
   * The new row starts unsent with EventSentTime 0, and SQLite picks its key. scheduledTime and
   * eventTime must be non-null because their getTime values are stored.
   */
  public void insertActionChange(
      long actionId,
      long actionDecidedId,
      long assignedId,
      int actionStartId,
      String assignedUser,
      Date scheduledTime,
      int eventType,
      Date eventTime) {
    ContentValues newValues = new ContentValues();
    newValues.put(CHANGE_DECIDED_ID, actionDecidedId);
    newValues.put(CHANGE_ASSIGNED_ID, assignedId);
    newValues.put(CHANGE_ASSIGNED_USER, assignedUser);
    newValues.put(CHANGE_ACTION_ID, actionId);
    newValues.put(CHANGE_START_ID, actionStartId);
    newValues.put(CHANGE_SCHEDULED_TIME, scheduledTime.getTime());
    newValues.put(CHANGE_EVENT_TIME, eventTime.getTime());
    newValues.put(CHANGE_EVENT_TYPE, eventType);
    newValues.put(CHANGE_IS_SENT, 0);
    newValues.put(CHANGE_SENT_TIME, 0);

    SQLiteDatabase db = databaseHandler.getDatabaseOpenHelper().getWritableDatabase();
    db.insert(CHANGES_TABLE_NAME, null, newValues);
  }

  /** Marks an action change as sent. */
  public void markActionChangeSent(long actionChangeId) {
    ContentValues updateValues = new ContentValues();
    updateValues.put(CHANGE_IS_SENT, 1);
    // The current clock time becomes the value that deleteSentChanges compares with its cutoff.
    // Marking the same id again moves the stamp forward.
    updateValues.put(CHANGE_SENT_TIME, new Date().getTime());
    SQLiteDatabase db = databaseHandler.getDatabaseOpenHelper().getWritableDatabase();
    db.update(CHANGES_TABLE_NAME, updateValues, CHANGE_KEY + '=' + actionChangeId, null);
  }

  /**
   * The cursor must already be on a row. The change id, action id and the two times keep the full
   * value returned by getInt, while the decided, assigned, event-type and start ids are cast to
   * int, so values above Integer.MAX_VALUE wrap.
   */
  public ActionChange toActionChangeModel(Cursor cursor, String[] values) {
    ActionChange actionChange = new ActionChange();

    actionChange.setActionChangeId(databaseHandler.getInt(cursor, values, CHANGE_KEY));
    actionChange.setActionId(databaseHandler.getInt(cursor, values, CHANGE_ACTION_ID));
    actionChange.setDecidedId((int) databaseHandler.getInt(cursor, values, CHANGE_DECIDED_ID));
    actionChange.setAssignedId((int) databaseHandler.getInt(cursor, values, CHANGE_ASSIGNED_ID));
    actionChange.setAssignedUser(databaseHandler.getString(cursor, values, CHANGE_ASSIGNED_USER));
    actionChange.setScheduledTime(
        new Date(databaseHandler.getInt(cursor, values, CHANGE_SCHEDULED_TIME)));
    actionChange.setEventTime(new Date(databaseHandler.getInt(cursor, values, CHANGE_EVENT_TIME)));
    actionChange.setEventType((int) databaseHandler.getInt(cursor, values, CHANGE_EVENT_TYPE));
    actionChange.setActionStartId((int) databaseHandler.getInt(cursor, values, CHANGE_START_ID));

    return actionChange;
  }

  /**
   * Overwrites AssignedActionId on every row with this decided id, sent or unsent, including rows
   * that already hold another assigned id.
   */
  public void updateAssignedId(int decidedActionId, int assignedActionId) {
    ContentValues updateValues = new ContentValues();
    updateValues.put(CHANGE_ASSIGNED_ID, assignedActionId);
    SQLiteDatabase db = databaseHandler.getDatabaseOpenHelper().getWritableDatabase();
    db.update(CHANGES_TABLE_NAME, updateValues, CHANGE_DECIDED_ID + '=' + decidedActionId, null);
  }

  /**
   * Follows the same pattern as updateAssignedId, but sets ActionStartId on all rows that share
   * decidedActionId.
   */
  public void updateStartId(int decidedActionId, int startActionId) {
    new StringBuilder()
        .append("Action ")
        .append(decidedActionId)
        .append(" got ID ")
        .append(startActionId);
    ContentValues updateValues = new ContentValues();
    updateValues.put(CHANGE_START_ID, startActionId);
    SQLiteDatabase db = databaseHandler.getDatabaseOpenHelper().getWritableDatabase();
    db.update(CHANGES_TABLE_NAME, updateValues, CHANGE_DECIDED_ID + '=' + decidedActionId, null);
  }
}
