/*
 * Runs a background inactivity timer that logs the user out. An ACTION_RESET_INACTIVITY_TIMER
 * intent re-arms an AlarmManager alarm whose length comes from shared preferences, unless a reset
 * was handled within the last 5 seconds. When the alarm fires, it delivers ACTION_PERFORM_LOGOUT
 * back to this service, which asks PagerService to log out, reports and logs the event, and sends
 * a notice through NoticeSendingService. Dependencies are injected in onCreate, before the alarm's
 * PendingIntent is built.
 */
package se.drarezo.pager.client;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import javax.inject.Inject;

import se.drarezo.pager.PagerApplication;
import se.drarezo.pager.analytics.EventReportingService;
import se.drarezo.utils.logging.IBxoLog;

public class SessionTimeoutIntentService extends IntentService {
  /**
   * Elapsed-realtime millis of the last reset that rescheduled the alarm. It starts at 0, so the
   * first reset reschedules once the device has been up more than 5 seconds.
   */
  private long lastActivityTime;
  private PendingIntent logoutPendingIntent;

  public final static String ACTION_RESET_INACTIVITY_TIMER =
      "se.drarezo.pager.client.ACTION_RESET_INACTIVITY_TIMER";

  public final static String ACTION_PERFORM_LOGOUT =
      "se.drarezo.pager.client.ACTION_PERFORM_LOGOUT";

  @Inject
  protected SharedPreferences prefs;
  @Inject
  protected AlarmManager alarmManager;
  @Inject
  protected EventReportingService eventReportingService;
  @Inject
  protected IBxoLog bxoLog;

  public SessionTimeoutIntentService() {
    super("SessionTimeout");
  }

  private void scheduleLogout() {
    // The value is treated as seconds. A value of 0, also the default when the key is unset,
    // cancels any pending logout alarm whatever the login state.
    int period = prefs.getInt("inactivityTimer", 0);
    boolean loggedIn = prefs.getBoolean("isLoggedIn", false);

    if (period == 0) {
      alarmManager.cancel(logoutPendingIntent);
    } else {
      if (loggedIn) {
        new StringBuilder().append("Scheduling logout in ").append(period).append(" seconds.");

        // Example: a period of 600 sets the deadline to now plus 600000 ms on the elapsed clock,
        // which counts deep sleep and wakes the device. Setting the same PendingIntent again
        // replaces the earlier alarm, so each reset pushes the deadline out.
        alarmManager.set(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + period * 1000,
            logoutPendingIntent);
      }
    }
  }

  private void sendLogoutCommand() {
    Intent logoutCommand = new Intent();

    logoutCommand.setClass(this, PagerService.class);
    logoutCommand.putExtra("command", 7763593);
    logoutCommand.putExtra("menuCommand", "LOGOUT");

    startService(logoutCommand);
  }

  private void sendLogoutNotice() {
    Intent noticeCommand = new Intent(this, NoticeSendingService.class);

    noticeCommand.setAction("se.drarezo.pager.SEND_NOTICE");
    noticeCommand.putExtra("severity", (byte) 25);
    noticeCommand.putExtra("summary",
        "User was logged out due to inactivity.");
    startService(noticeCommand);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    PagerApplication app = (PagerApplication) getApplication();
    // Injection comes first because onHandleIntent and scheduleLogout read prefs, alarmManager and
    // the other injected fields.
    app.component().inject(this);

    Intent it = new Intent(this, SessionTimeoutIntentService.class);
    it.setAction(ACTION_PERFORM_LOGOUT);
    logoutPendingIntent =
        PendingIntent.getService(this, 0, it, PendingIntent.FLAG_CANCEL_CURRENT);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    String action = intent.getAction();

    new StringBuilder().append("Received intent: ").append(action);
    if (action.equals(ACTION_RESET_INACTIVITY_TIMER)) {
      // Only reschedule if it has been more than 5 seconds
      if (SystemClock.elapsedRealtime() > lastActivityTime + 5000L) {
        lastActivityTime = SystemClock.elapsedRealtime();
        scheduleLogout();
      }
    } else if (action.equals(ACTION_PERFORM_LOGOUT)) {
      sendLogoutCommand();
      eventReportingService.reportUserLogout(false);
      bxoLog.log(3, "SessionTimeout", "User was logged out due to inactivity.");
      sendLogoutNotice();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
