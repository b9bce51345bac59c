/*
 * Restarts background monitoring after system events. Boot completion restarts it unless the state
 * is Off, Bluetooth turning on restarts it in the Background state, and a connectivity change,
 * including the custom ACTION_INTERNET_ENABLED, restarts it in SearchVenue. Each case cancels
 * pending MonitorWorkScheduler restart work before calling startInBackground. The boot and
 * Bluetooth cases also call stop first, which resets detection completely.
 */
package com.ralberix.android.monitoring;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

public class MonitRestartReceiver extends BroadcastReceiver {
	/**
	 * isConnectivityChange treats this action the same as CONNECTIVITY_ACTION.
	 */
	public static final String ACTION_INTERNET_ENABLED = "YooBeeInternetEnabled";

	private boolean isBluetoothStateChange(Intent intent) {
		String action = intent.getAction();

		return BluetoothAdapter.ACTION_STATE_CHANGED.equals(action);
	}

	private boolean isBootCompleted(Intent intent) {
		String action = intent.getAction();

		return Intent.ACTION_BOOT_COMPLETED.equals(action);
	}

	private boolean isConnectivityChange(Intent intent) {
		String action = intent.getAction();
		return ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || ACTION_INTERNET_ENABLED.equals(action);
	}

	private boolean isBluetoothOn(Intent intent) {
		// A missing extra defaults to 0, which is not STATE_ON, so it counts as Bluetooth off.
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

		return state == BluetoothAdapter.STATE_ON;
	}

	@Override
    public void onReceive(final Context context, Intent intent) {
		if(intent == null) {
			Log.e("YooBee-Monit", "intent is null");
			return;
		}

		if(isBootCompleted(intent)) {
			if(!isMonitoringActive(context)) {
				return;
			}

			// Cancel pending restart work and restart background monitoring.
			MonitorWorkScheduler.cancelRestartWork(context);

			YooBeeMonitoring.stop(context);
			YooBeeMonitoring.startInBackground(context);
		} else if(isBluetoothStateChange(intent)) {
			if(YooBeeMonitoring.getState(context) != YooBeeMonitoring.State.Background) {
				// Only handled while monitoring runs in background mode.
				return;
			}

			// Bluetooth turning off, or any other transition, changes nothing here.
			if(isBluetoothOn(intent)) {
				MonitorWorkScheduler.cancelRestartWork(context);

				YooBeeMonitoring.stop(context);
				YooBeeMonitoring.startInBackground(context);
			}
		} else if(isConnectivityChange(intent)) {
			// Only retry while a venue search is pending
			if(YooBeeMonitoring.getState(context) != YooBeeMonitoring.State.SearchVenue) {
				return;
			}

			// The state is already SearchVenue, so this branch starts again without calling stop
			// first.
			MonitorWorkScheduler.cancelRestartWork(context);

			// Start the monitoring again
			YooBeeMonitoring.startInBackground(context);
		} else {
			Log.e("YooBee-Monit", "unrecognized receiver request");
		}
	}

	private boolean isMonitoringActive(Context context) {
		return YooBeeMonitoring.getState(context) != YooBeeMonitoring.State.Off;
	}
}
