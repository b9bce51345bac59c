/*
 * Starts ScheduleSynchronizationIntentService with the send-changes action whenever this receiver
 * gets any broadcast.
 */
package se.drarezo.pager.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScheduleSynchronizationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent myIntent = new Intent(context, ScheduleSynchronizationIntentService.class);
		// The receiver does not check the incoming intent's action.
		myIntent.setAction("se.drarezo.pager.schedule.ACTION_SEND_CHANGES");
		context.startService(myIntent);
	}
}
