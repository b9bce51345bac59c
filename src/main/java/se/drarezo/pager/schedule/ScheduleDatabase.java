/*
 * Local SQLite storage for the schedule. It keeps a time-tracking log table and a table of
 * activities currently in progress. Action changes and reminder changes go to two table helpers
 * that share one DatabaseHandler over the same open helper. beginOrEndActivity toggles an activity
 * identified by a composite key, writing a BEGIN or END log row and adding or removing its ongoing
 * row. One instance is shared through getDatabase, and any schema version change drops and
 * recreates every table, discarding stored data.
 */
package se.drarezo.pager.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ScheduleDatabase {
    /**
     * Column names of ongoingactivities, followed by those of localactivites. User, AlarmType and
     * TimeStamp hold the same strings in both groups, which lets the column arrays mix the
     * constants.
     */
    public static final String ONGOING_ACTION_ID = "ActionId";
    public static final String ONGOING_TARGET_ID = "TargetId";
    public static final String ONGOING_USER = "User";
    public static final String ONGOING_ALARMTYPE = "AlarmType";
    public static final String ONGOING_TIMESTAMP = "TimeStamp";
    public static final String ONGOING_KEY = "ActivityKey";
    public static final String LOCAL_ACTION_ID = "ActionId";
    public static final String LOCAL_TARGET_ID = "TargetId";
    public static final String LOCAL_USER = "User";
    public static final String LOCAL_ALARMTYPE = "AlarmType";
    public static final String LOCAL_DESCRIPTION = "Description";
    public static final String LOCAL_TIMESTAMP = "TimeStamp";
    public static final String LOCAL_KEY = "id";
    /**
     * Projection arrays whose order fixes cursor indices; lookups go by name through the same
     * array that was queried, so the two must stay paired.
     */
    private static final String[] ongoingColumns;
    private static final String[] localColumns;
    private final DatabaseHandler handler;
    private final ScheduleOpenHelper openHelper;
    private final ActionChangeDatabaseTable actionChangeTable;
    private final ActionReminderChangeDatabaseTable reminderChangeTable;

    /**
     * Process-wide instance, created lazily by getDatabase.
     */
    private static ScheduleDatabase instance;

    /**
     * Writes a log row with ":BEGIN" appended to the alarm type, then an ongoing row keyed by id.
     * Writing the log first lets the ongoing row reuse its timestamp.
     */
    private void beginActivity(String targetId, String alarmType, String user, String description, String id) {
        var newLogEntry = new TimeTrackingLogEntry();
        newLogEntry.setTargetId(targetId);
        newLogEntry.setAlarmType(alarmType + ":BEGIN");
        newLogEntry.setUser(user);
        newLogEntry.makeTimeStamp();
        newLogEntry.setDescription(description);
        insertLogEntry(newLogEntry);

        var newOngoingActivity = new TimeTrackingActivityEntry();
        newOngoingActivity.setTargetId(targetId);
        newOngoingActivity.setAlarmType(alarmType);
        newOngoingActivity.setUser(user);
        // Copying the timestamp instead of stamping again keeps the BEGIN log row and the ongoing
        // row at the same instant.
        newOngoingActivity.setTimeStamp(newLogEntry.getTimeStamp());
        newOngoingActivity.setId(id);
        insertActivityEntry(newOngoingActivity);
    }

    /**
     * Reads the row the cursor is positioned on; a column missing from ongoingColumns gives
     * "ERROR" or 0.
     */
    private TimeTrackingActivityEntry activityFromCursor(Cursor cursor) {
        var entry = new TimeTrackingActivityEntry();
        entry.setTargetId(getString(cursor, ongoingColumns, ONGOING_TARGET_ID));
        entry.setUser(getString(cursor, ongoingColumns, ONGOING_USER));
        entry.setAlarmType(getString(cursor, ongoingColumns, ONGOING_ALARMTYPE));
        entry.setTimeStamp(getInt(cursor, ongoingColumns, ONGOING_TIMESTAMP));
        entry.setId(getString(cursor, ongoingColumns, ONGOING_KEY));
        return entry;
    }

    private TimeTrackingLogEntry logEntryFromCursor(Cursor cursor) {
        var entry = new TimeTrackingLogEntry();
        entry.setTargetId(getString(cursor, localColumns, LOCAL_TARGET_ID));
        entry.setUser(getString(cursor, localColumns, LOCAL_USER));
        entry.setAlarmType(getString(cursor, localColumns, LOCAL_ALARMTYPE));
        entry.setTimeStamp(getInt(cursor, localColumns, LOCAL_TIMESTAMP));
        entry.setDescription(getString(cursor, localColumns, LOCAL_DESCRIPTION));
        // The id is the autoincrement key that deleteLogEntry takes.
        entry.setId(getInt(cursor, localColumns, LOCAL_KEY));
        return entry;
    }

    /**
     * Example: target "17", type "door", user "u1" gives the key "17/door/u1".
     */
    private String buildActivityKey(String targetId, String alarmType, String user) {
        return targetId + "/" + alarmType + "/" + user;
    }

    /**
     * Returns true when an activity was started and false when one was ended. Example: the first
     * call for ("17","door","u1") inserts the ongoing row and returns true, the next ends it and
     * returns false, and a third begins again.
     */
    public boolean beginOrEndActivity(String targetId, String alarmType, String user, String description) {
        boolean on;
        String activityId = buildActivityKey(targetId, alarmType, user);
        var ongoing = getActivity(activityId);
        if (ongoing == null) {
            beginActivity(targetId, alarmType, user, description, activityId);
            on = true;
        } else {
            endActivity(targetId, alarmType, user, description, activityId);
            on = false;
        }
        return on;
    }

    /**
     * Deletes all rows of both activity tables, then has the action change table clear its own
     * data.
     */
    public void clear() {
        var db = openHelper.getWritableDatabase();
        db.delete("localactivites", null, null);
        db.delete("ongoingactivities", null, null);
        actionChangeTable.clear();
    }

    public void deleteActivityEntry(String id) {
        // The key is bound as a selection argument, so it is matched as a plain value.
        openHelper.getWritableDatabase().delete("ongoingactivities", "ActivityKey = ?", new String[]{id});
    }

    public void deleteActionReminderChange(long reminderChangeId) {
        reminderChangeTable.deleteActionReminderChange(reminderChangeId);
    }

    public void deleteLogEntry(long id) {
        // Deletes one log row by its autoincrement id.
        openHelper.getWritableDatabase().delete("localactivites", "id = " + id, null);
    }

    /**
     * Logs ":END" with a fresh timestamp, then removes the ongoing row so the same key can begin
     * again.
     */
    private void endActivity(String targetId, String alarmType, String user, String description, String id) {
        var newLogEntry = new TimeTrackingLogEntry();
        newLogEntry.setTargetId(targetId);
        newLogEntry.setAlarmType(alarmType + ":END");
        newLogEntry.setUser(user);
        newLogEntry.makeTimeStamp();
        newLogEntry.setDescription(description);
        insertLogEntry(newLogEntry);

        deleteActivityEntry(id);
    }

    /**
     * A negative limit leaves out the LIMIT clause and returns all rows, ordered by TimeStamp
     * ascending. An empty table gives an empty list because queryLocal returns null.
     */
    public List<TimeTrackingLogEntry> get(int limit) {
        var ret = new ArrayList<TimeTrackingLogEntry>();
        Cursor cursor = queryLocal(null, null, localColumns, limit < 0 ? null : Integer.toString(limit));
        if (cursor != null) {
            // queryTable has already moved to the first row; moving there again re-reads the same
            // row, so none is skipped.
            if (cursor.moveToFirst()) {
                do {
                    var activity = logEntryFromCursor(cursor);
                    ret.add(activity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * Returns null when no ongoing row has this key; LIMIT 1 suffices because ActivityKey is the
     * primary key.
     */
    public TimeTrackingActivityEntry getActivity(final String id) {
        new StringBuilder().append("getActivity('").append(id).append("')");
        TimeTrackingActivityEntry activity = null;
        String selection = "ActivityKey=?";
        Cursor cursor = queryOngoing(selection, new String[]{id}, ongoingColumns, "1");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                activity = activityFromCursor(cursor);
            }
            cursor.close();
        }
        return activity;
    }

    /**
     * Missing names give 0 here and "ERROR" in getString, matching DatabaseHandler.
     */
    private long getInt(Cursor cursor, String[] keys, String name) {
        int i = indexOfKey(keys, name);
        if (i == -1) return 0;
        return cursor.getLong(i);
    }

    private String getString(Cursor cursor, String[] keys, String name) {
        int i = indexOfKey(keys, name);
        if (i == -1) return "ERROR";
        return cursor.getString(i);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context passed to
     * later calls is ignored.
     */
    public static synchronized ScheduleDatabase getDatabase(Context context) {
        if (instance == null) {
            instance = new ScheduleDatabase(context);
        }
        return instance;
    }

    /**
     * Returns the first change in the order getUnsentChanges yields, or null when none is pending.
     * It does not mark the change sent; markActionChangeSent does that separately.
     */
    public ActionChange getNextActionChangeToSend() {
        var changes = actionChangeTable.getUnsentChanges();

        Iterator<ActionChange> iterator = changes.iterator();
        if (iterator.hasNext()) {
            var change = iterator.next();
            if (change.getEventType() == 5) {
                change.getActionStartId();
            }
            return change;
        }

        return null;
    }

    /**
     * Same reading pattern as get, over ongoing activities ordered by their start timestamp.
     */
    public List<TimeTrackingActivityEntry> getOngoingActivities(int limit) {
        var ret = new ArrayList<TimeTrackingActivityEntry>();
        Cursor cursor = queryOngoing(null, null, ongoingColumns, limit < 0 ? null : Integer.toString(limit));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    TimeTrackingActivityEntry activity = activityFromCursor(cursor);
                    ret.add(activity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return ret;
    }

    private int indexOfKey(String[] keys, String name) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(name)) return i;
        }
        return -1;
    }

    /**
     * ActivityKey is the primary key, so inserting a key already present fails. beginOrEndActivity
     * inserts only after finding the key absent.
     */
    public void insertActivityEntry(TimeTrackingActivityEntry entry) {
        ContentValues values = new ContentValues();
        values.put("TargetId", entry.getTargetId());
        values.put("User", entry.getUser());
        values.put("AlarmType", entry.getAlarmType());
        values.put("TimeStamp", entry.getTimeStamp());
        values.put("ActivityKey", entry.getId());
        openHelper.getWritableDatabase().insert("ongoingactivities", null, values);
    }

    /**
     * The entry's id is not written, so the AUTOINCREMENT column assigns a new one.
     */
    public void insertLogEntry(TimeTrackingLogEntry entry) {
        ContentValues values = new ContentValues();
        values.put("TargetId", entry.getTargetId());
        values.put("User", entry.getUser());
        values.put("AlarmType", entry.getAlarmType());
        values.put("TimeStamp", entry.getTimeStamp());
        values.put("Description", entry.getDescription());
        openHelper.getWritableDatabase().insert("localactivites", null, values);
    }

    /**
     * Both table queries order by their timestamp column, ascending.
     */
    private Cursor queryLocal(String selection, String[] selectionArgs, String[] columns, String limit) {
        return queryTable("localactivites", selection, selectionArgs, columns, limit, LOCAL_TIMESTAMP);
    }

    private Cursor queryOngoing(String selection, String[] selectionArgs, String[] columns, String limit) {
        return queryTable("ongoingactivities", selection, selectionArgs, columns, limit, ONGOING_TIMESTAMP);
    }

    /**
     * Returns null for no cursor or no rows; otherwise the cursor is on its first row and the
     * caller closes it.
     */
    private Cursor queryTable(String table, String selection, String[] selectionArgs, String[] columns, String limit, String orderBy) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        SQLiteOpenHelper helper = this.openHelper;
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = builder.query(database, columns, selection, selectionArgs, null, null, orderBy, limit);
        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        return cursor;
    }

    /**
     * The change tables reach the database through handler, which wraps this same openHelper, so
     * all four tables live in one database.
     */
    private ScheduleDatabase(Context context) {
        this.openHelper = new ScheduleOpenHelper(context);
        this.handler = new DatabaseHandler(this.openHelper);
        this.actionChangeTable = new ActionChangeDatabaseTable(this.handler);
        this.reminderChangeTable = new ActionReminderChangeDatabaseTable(this.handler);
    }

    /**
     * Passes every argument unchanged to the action change table.
     */
    public void insertActionChange(long shadowActionId, int jobId, int actionId, int deviatingId, String userId, Date startTimeOfChange, int eventType, Date when) {
        this.actionChangeTable.insertActionChange(shadowActionId, jobId, actionId, deviatingId, userId, startTimeOfChange, eventType, when);
    }

    public void insertActionReminderChange(long shadowReminderId, String changedByUserId, int eventType, Date when) {
        this.reminderChangeTable.insertActionReminderChange(shadowReminderId, changedByUserId, eventType, when);
    }

    public List<ActionChange> getActionChanges(int actionId) {
        return this.actionChangeTable.getActionChanges(actionId);
    }

    /**
     * stackId is passed through to the table helper along with actionId.
     */
    public ActionChange[] getActionChangesForAction(int actionId, int stackId) {
        return this.actionChangeTable.getActionChangesForAction(actionId, stackId);
    }

    public List<ActionReminderChange> getActionReminderChanges(int shadowReminderId) {
        return this.reminderChangeTable.getActionReminderChanges(shadowReminderId);
    }

    /**
     * Removal of sent changes is left to the table helper, with when passed unchanged.
     */
    public void deleteSentChanges(Date when) { this.actionChangeTable.deleteSentChanges(when); }

    public void deleteActionChange(ActionChange change) {
        this.actionChangeTable.deleteActionChange(change.getActionChangeId());
    }

    public void markActionChangeSent(long actionChangeId) { this.actionChangeTable.markActionChangeSent(actionChangeId); }

    /**
     * Opens the database named "schedule" at version 22; a different stored version triggers
     * onUpgrade.
     */
    private static class ScheduleOpenHelper extends SQLiteOpenHelper {
        private SQLiteDatabase database;

        ScheduleOpenHelper(Context context) {
            super(context, "schedule", null, 22);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            this.database = db;
            // The table name "localactivites" is spelled this way in every query and delete, so
            // all uses must match it exactly.
            db.execSQL("CREATE TABLE localactivites (id INTEGER PRIMARY KEY AUTOINCREMENT, TargetId TEXT, User TEXT, AlarmType TEXT, TimeStamp INTEGER, Description TEXT);");
            db.execSQL("CREATE TABLE ongoingactivities (ActivityKey TEXT PRIMARY KEY NOT NULL, TargetId TEXT, User TEXT, AlarmType TEXT, TimeStamp INTEGER);");
            // ActionChangeDatabaseTable and ActionReminderChangeDatabaseTable read and write these
            // two tables.
            db.execSQL("CREATE TABLE actionChanges (ActionChangeId INTEGER PRIMARY KEY AUTOINCREMENT, RelatedActionId INTEGER, DecidedActionId INTEGER, AssignedActionId INTEGER, ActionStartId INTEGER, ScheduledTime INTEGER, EventTime INTEGER, EventType INTEGER, EventSent INTEGER, EventSentTime INTEGER, NewAssignedUser TEXT);");
            db.execSQL("CREATE TABLE reminderChanges (ReminderChangeId INTEGER PRIMARY KEY AUTOINCREMENT, ReminderId INTEGER, EventTime INTEGER, EventType INTEGER, ChangedByUser TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops every table, including actions and scheduleContext, which onCreate does not
            // create, then recreates the schema. Logs, ongoing activities and pending changes are
            // lost on any version change.
            db.execSQL("DROP TABLE IF EXISTS localactivites");
            db.execSQL("DROP TABLE IF EXISTS ongoingactivities");
            db.execSQL("DROP TABLE IF EXISTS actions");
            db.execSQL("DROP TABLE IF EXISTS actionChanges");
            db.execSQL("DROP TABLE IF EXISTS scheduleContext");
            db.execSQL("DROP TABLE IF EXISTS reminderChanges");
            onCreate(db);
        }
    }

    /**
     * Delegates to the action change table, which updates the start id stored for actionId.
     */
    public void updateActionStartId(int actionId, int actionStartId) {
        this.actionChangeTable.updateStartId(actionId, actionStartId);
    }

    /**
     * Delegates to the action change table, which updates the assigned id stored for actionId.
     */
    public void updateAssignedId(int actionId, int assignedId) {
        this.actionChangeTable.updateAssignedId(actionId, assignedId);
    }

    static {
        // ongoingColumns names User, AlarmType and TimeStamp through the LOCAL_ constants, whose
        // strings equal the ONGOING_ ones.
        ongoingColumns = new String[]{ONGOING_TARGET_ID,LOCAL_USER,LOCAL_ALARMTYPE,LOCAL_TIMESTAMP,ONGOING_KEY};
        localColumns = new String[]{LOCAL_TARGET_ID,LOCAL_USER,LOCAL_ALARMTYPE,LOCAL_TIMESTAMP,LOCAL_DESCRIPTION,LOCAL_KEY};
    }
}
