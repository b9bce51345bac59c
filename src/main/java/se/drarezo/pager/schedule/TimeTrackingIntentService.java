/*
 * Background worker that runs intents one at a time on its own thread, choosing the action from
 * the "command" extra. A "track" command hands the alarm ID and alarm type to
 * ScheduleDatabase.beginOrEndActivity. It then writes the alarm types of the ongoing activities,
 * joined by ", ", to the default SharedPreferences under "ongoingActivities". The database and
 * preferences are opened in onCreate, which runs before any intent is handled.
 */
package se.drarezo.pager.schedule;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

public class TimeTrackingIntentService extends IntentService {
	private ScheduleDatabase database;
    private SharedPreferences preferences;

    /* Intent commands */
    public static final String COMMAND_TRACK = "track";
    public static final String COMMAND_SYNC = "sync";

    /* Extra fields */
    public static final String EXTRA_COMMAND = "command";
	public static final String EXTRA_ALARMID = "alarmId";
	public static final String EXTRA_ALARMTYPE = "alarmType";

	public TimeTrackingIntentService() {
		super("TimeTracking");
	}

	/**
	 * Begins or ends the activity for the given alarm and stores the ongoing activities.
	 */
	private void trackActivity(String alarmId, String alarmType) throws Exception {
		if (alarmId == null)
			throw new Exception("EXTRA_ALARMID was null");

		if (alarmType == null)
			throw new Exception("EXTRA_ALARMTYPE was null");

		// The same constant user and description strings are passed with every tracked activity.
		String userId = "user";
		String text = "description";

		StringBuilder sb = new StringBuilder();
		sb.append("alarmType = '");
		sb.append(alarmType);
		sb.append("'");
		sb.append(", ");
		sb.append("alarmId = '");
		sb.append(alarmId);
		sb.append("'");

		// Whether the call begins or ends an activity is left to the database; the summary is
		// rebuilt afterwards in either case.
		database.beginOrEndActivity(alarmId, alarmType, userId, text);

		saveOngoingActivities();
	}

    private void saveOngoingActivities() {

        StringBuilder sb = new StringBuilder();
        List<TimeTrackingActivityEntry> actions = database.getOngoingActivities(10);
        int count = 0;

        // Joins the alarm types with ", " between them; e.g. types "a" and "b" give "a, b", and no
        // activities give an empty string.
        for (TimeTrackingActivityEntry e : actions) {
            e.toString();

            if (count > 0) {
                sb.append(", ");
            }

            sb.append(e.getAlarmType());
            count++;
        }

        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("ongoingActivities", sb.toString());
        // commit writes synchronously, so the summary is stored before the next intent is handled.
        edit.commit();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        database = ScheduleDatabase.getDatabase(getApplicationContext());
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

	@Override
	protected void onHandleIntent(Intent intent) {
        
        String command = intent.getStringExtra(EXTRA_COMMAND);
        
        // Intents with no command extra are ignored.
        if (command == null)
            return;
        
		if (COMMAND_TRACK.equals(command)) {
		    String id = intent.getStringExtra(EXTRA_ALARMID);
		    String type = intent.getStringExtra(EXTRA_ALARMTYPE);
            try {
                this.trackActivity(id, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		
		if (COMMAND_SYNC.equals(command)) {
		    
		}
		
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	}
}
