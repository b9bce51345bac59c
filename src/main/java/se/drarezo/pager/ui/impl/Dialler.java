/*
 * Static helpers for placing and showing calls. call runs the alarm and the call through the
 * activity's executeWithPermissions with CALL_PHONE. It sends PagerService a CALL_STARTED alarm,
 * records the number as last dialled and launches the call with CallEndedActivity stacked beneath
 * it, and CallEndedActivity reads that stored number when it is created.
 */
package se.drarezo.pager.ui.impl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import se.drarezo.pager.client.PagerService;
import se.drarezo.pager.ui.AbstractPagerActivity;

public class Dialler {
	/**
	 * Shared by every caller in the process; it keeps only the latest number and starts empty.
	 */
	static String lastDialled="";


	private static void startCallAlarm(Context context, String number) {
		Intent alarmIntent = new Intent();
		alarmIntent.putExtra("menuCommand", "ALARM");
		alarmIntent.putExtra("alarmType", "CALL_STARTED");
		alarmIntent.putExtra("alarmId", number);

		alarmIntent.setClass(context, PagerService.class);
		alarmIntent.putExtra("command", 7763593);
		context.startService(alarmIntent);
	}

	public static void call(final AbstractPagerActivity activity, final String number) {
		activity.executeWithPermissions(new String[]{Manifest.permission.CALL_PHONE}, new Runnable() {
			@Override
			public void run() {
				startCallAlarm(activity, number);
				placeCall(activity, number);
			}
		});
	}

	private static void placeCall(Context context, String number) {
		Intent intent=new Intent(Intent.ACTION_CALL);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.fromParts("tel", number, null));
		// Stored before the activities start, so CallEndedActivity, which is created later, sees
		// this number.
		setLastDialled(number);
		// CallEndedActivity waits below the call screen and is created when the call ends.
		context.startActivities(new Intent[]{new Intent(context, CallEndedActivity.class), intent});
	}

	public static void showDialler(Context context, String number) {
		Intent diallerIntent = new Intent("DIAL");
		diallerIntent.putExtra("number", number);
		diallerIntent.setClass(context, DiallerActivity.class);
		context.startActivity(diallerIntent);
	}

	public static String getLastDialled() {
		return lastDialled;
	}

	public static void setLastDialled(String lastDialled) {
		Dialler.lastDialled = lastDialled;
	}
}
