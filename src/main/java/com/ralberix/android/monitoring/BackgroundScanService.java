/*
 * Pre-Oreo service that runs one BleScanner scan per start command and forwards the sightings to
 * BackgroundScanReceiver as a "scan-result-2" broadcast. The scanner stops itself one second after
 * its first sighting, which invokes scanListener. The listener then broadcasts the list and stops
 * the service for the latest startId. A start command that arrives during a scan stops the old
 * scan first, which also delivers that scan's results.
 */
package com.ralberix.android.monitoring;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class BackgroundScanService extends Service {

	static final class LocalBinder extends Binder {
		final private BackgroundScanService service;
		private LocalBinder(BackgroundScanService service) {
			this.service = service;
		}
	}

	private LocalBinder binder = new LocalBinder(this);

	private BleScanner.ScanListener scanListener = new BleScanner.ScanListener() {
		@Override
		public void onScanResults(ArrayList<BeaconSighting> beacons) {
			// An empty list comes from a stop before any sighting, for example when a restart
			// interrupts a quiet scan. The service keeps running in that case.
			if (beacons.isEmpty()) {
				Log.w("YooBee-Monit", "got empty scan-results in BackgroundScanService");
				return;
			}

			Intent intent = new Intent(getApplicationContext(), BackgroundScanReceiver.class);
			intent.setAction("scan-result-2");
			intent.putExtra(BackgroundScanReceiver.YOOBEE_EXTRA_LIST_BEACONS, beacons);
			sendBroadcast(intent);

			// stopSelf(int) stops the service only if no newer start command has arrived since
			// lastStartId was stored.
			stopSelf(lastStartId);
		}
	};
	private BleScanner scanner;
	private int lastStartId;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logging.appendToLog(getApplicationContext(), "Starting BackgroundScanService");

		if(scanner == null) {
			scanner = new BleScanner(getApplicationContext(), scanListener);
		}

		if(scanner.isStarted()) {
			Logging.appendToLog(getApplicationContext(), "BackgroundScanService: scanner was already active, restarting");
			scanner.stop();
		}

		lastStartId = startId;
		scanner.start();

		return START_STICKY;
	}

	@Override
    public void onTaskRemoved(Intent rootIntent) {
		Log.w("YooBee-Monit", "BackgroundScanService is stopping");
		scanner.stop();
		super.onTaskRemoved(rootIntent);
    }

	@Override
	public void onDestroy() {
		if (scanner != null && scanner.isStarted()) {
			scanner.stop();
		}
		super.onDestroy();
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
