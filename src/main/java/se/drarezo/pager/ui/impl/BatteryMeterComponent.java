/*
 * Shows the battery charge in an ImageView while the activity is resumed and ties that view to the
 * fullscreen preference. onResume registers a receiver for battery-changed broadcasts and onPause
 * unregisters it, so the two calls must stay paired. Each broadcast stores the latest readings and
 * posts a UI-thread update that sets the image level to a percentage. onSettingChanged toggles the
 * window's fullscreen flag and shows the battery icon only in fullscreen.
 */
package se.drarezo.pager.ui.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import se.drarezo.pager.ui.AbstractPagerComponent;

public class BatteryMeterComponent extends AbstractPagerComponent {
	private static String TAG = "BatteryMeterComponent";

	public BatteryMeterComponent(Activity activity, ImageView batteryView) {
		this.activity = activity;
		this.batteryIcon = batteryView;
	}


	private BroadcastReceiver batteryReceiver=new BroadcastReceiver() {
		int scale=-1;
		int level=-1;
		int voltage=-1;
		int temp=-1;

		private void updateBatteryLevel() {
			try {
				// Integer percentage: level 45 on scale 100 gives 45, and level 2 on scale 3 gives
				// 66 because the division truncates; a failure in the arithmetic or the view
				// update is logged, not thrown.
				final int pct = (level*100)/scale;
				batteryIcon.setImageLevel(pct);
			} catch (Throwable t) {
				Log.e(TAG, "UI update failed", t);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			level=intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			scale=intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			temp=intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
			voltage=intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

			// runOnUiThread runs the update at once when already on the UI thread and queues it
			// otherwise.
			activity.runOnUiThread(() -> updateBatteryLevel());
		}
	};


	private IntentFilter batteryFilter=new IntentFilter(Intent.ACTION_BATTERY_CHANGED);;
	private ImageView batteryIcon;
	private Activity activity;


	@Override
	public void onSettingChanged(SharedPreferences sharedPreferences, String key) {
		if (key == null || key.equals("fullscreen")) {
			boolean fullscreen = sharedPreferences.getBoolean("fullscreen", false);
			if (fullscreen) {
				activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				batteryIcon.setVisibility(View.VISIBLE);
			} else {
				activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				batteryIcon.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause() {
		activity.unregisterReceiver(batteryReceiver);
	}

	@Override
	public void onResume() {
		activity.registerReceiver(batteryReceiver, batteryFilter);
	}
}
