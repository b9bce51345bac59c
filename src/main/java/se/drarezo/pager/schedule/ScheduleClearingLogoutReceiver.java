/*
 * Broadcast receiver that empties the schedule store whenever it receives an intent.
 */
package se.drarezo.pager.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import se.drarezo.pager.PagerApplication;

public class ScheduleClearingLogoutReceiver extends BroadcastReceiver {

	@Inject protected ScheduleStore scheduleStore;

	@Override
	public void onReceive(Context context, Intent intent) {
        final PagerApplication app = (PagerApplication)context.getApplicationContext();
        // Receivers are created by the system with no arguments, so the store is injected here,
        // and this must come before clear() reads the field.
        app.component().inject(this);
		scheduleStore.clear();
	}
}
