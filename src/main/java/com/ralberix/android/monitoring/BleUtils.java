/*
 * Starts and stops background beacon detection and runs one-off polls. startDetection and
 * stopDetection choose by API level. From Oreo on, a low-power filtered scan delivers results
 * through a PendingIntent to BackgroundScanReceiver, and BleRestartWorker reissues it every 12
 * hours. Before Oreo, BackgroundScanService runs the scan and BleRestartWorker restarts it every
 * 25 minutes. Stopping cancels the restart chain before ending the scan or the service.
 * pollLocation and pollBeacons test the last location or a short scan with IdentifierLoader, using
 * the configuration from monitoring's preferences, and call the callback only on a match.
 */
package com.ralberix.android.monitoring;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ralberix.android.R;
import com.ralberix.android.SimpleYooBeeConfiguration;
import com.ralberix.android.impl.BleWrapper;
import com.ralberix.android.impl.IBeaconId;
import com.ralberix.android.impl.Utils;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class BleUtils {
	/**
	 * 10000 ms, that is 10 seconds.
	 */
	static final long POLL_SCAN_MILLIS = 10000;

	/*
	 * Starts a BLE scan that delivers its results to BackgroundScanReceiver.
	 * Returns the error code of the scan start, or 0.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	static int startIntentScanPostOreo(Context context) {
		ScanSettings scanSettings = new ScanSettings.Builder()
				.setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();

		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager.getAdapter();
		if (adapter == null) {
			// A missing adapter, disabled Bluetooth and a missing LE scanner all return 0, the
			// same value as success. Callers therefore log nothing and still schedule the next
			// restart.
			return 0;
		}
		if (!adapter.isEnabled()) {
			return 0;
		}
		adapter.cancelDiscovery();
		Intent intent = new Intent(context, BackgroundScanReceiver.class);
		intent.setAction("scan-result-1");
		// Context, request code 0, action and target match those in stopIntentScan, so both calls
		// resolve to the same PendingIntent, and stopScan there ends this scan.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		List<ScanFilter> scanFilters = BleWrapper.getScanFilters(BleWrapper.getIBeaconUUIDs(context));

		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();

		if(scanner == null) {
			return 0;
		}

		// Restart scanning
		scanner.stopScan(pendingIntent);
		// The result is 0 on success, or a ScanCallback error code.
		return scanner.startScan(scanFilters, scanSettings, pendingIntent);
	}

    private BleUtils() {}

    private static void showError(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.title_error));
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(R.string.action_dismiss),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }

        );
        builder.show();
    }

    /**
     * Because this can show an AlertDialog, the context must be able to host a dialog, such as an
     * Activity.
     */
    public static boolean checkBleSupport(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();

        if(adapter == null) {
            showError(context, "Device does not have support a Bluetooth Adapter, needed for positioning.");
            return false;
        }

        return true;
    }

    static void startBackgroundService(Context context) {
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, BackgroundScanService.class);
        // If the service is already running, this reaches its onStartCommand, which restarts the
        // scan.
        context.startService(serviceIntent);
    }

    static void startDetection(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            enableIntentScan(context);
        } else {
            startLegacyDetection(context);
        }
    }

    static void stopDetection(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopIntentScan(context);
        } else {
            stopLegacyDetection(context);
        }
    }

	@TargetApi(26)
	private static void enableIntentScan(Context context) {
        // Start BLE scanning
		final int error = startIntentScanPostOreo(context);
		// A failed scan start is only logged; the restart below is scheduled either way.
		if(error != 0) {
			Log.e("YooBee-Monit", "Could not enable BLE intent scan");
		}

        // Schedule restarting the BLE scan
        BleRestartWorker.scheduleLongRestart(context);
	}

	@TargetApi(26)
	private static void stopIntentScan(Context context) {
		// Cancelling the restart first keeps a pending BleRestartWorker run from starting the scan
		// again after this stop.
		BleRestartWorker.cancelRestart(context);

		BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager.getAdapter();

		if (adapter == null) {
			return;
		}

		Intent intent = new Intent(context, BackgroundScanReceiver.class);
		intent.setAction("scan-result-1");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Logging.appendToLog(context, "stopping background BLE detection");

		// getBluetoothLeScanner can return null, for example while Bluetooth is off, so it is
		// checked before use.
		if(adapter.getBluetoothLeScanner() != null) {
			adapter.getBluetoothLeScanner().stopScan(pendingIntent);
		}
	}

    private static void startLegacyDetection(Context context) {
        startBackgroundService(context);

        // Schedule restarting of BLE scanning
        BleRestartWorker.scheduleShortRestart(context);
    }

    private static void stopLegacyDetection(Context context) {
        BleRestartWorker.cancelRestart(context);

        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, BackgroundScanService.class);
        context.stopService(serviceIntent);
    }

    /**
     * Tells the callback when the last known location lies in a cached model.
     */
    static void pollLocation(final Context context, final PollingCallback callback) {
        // Without fine location permission, the method returns and the callback is never called.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // With empty MAC and beacon lists, the lookup depends only on latitude, longitude
                // and accuracy. A non-null result counts as a match.
                if (location != null && IdentifierLoader.loadIdentifiers(context, monitoringConfiguration(context),
                        new ArrayList<String>(), new ArrayList<IBeaconId>(),
                        location.getLatitude(), location.getLongitude(), location.getAccuracy()) != null) {
                    callback.onResult();
                }
            }
        });
    }

    /**
     * Scans for POLL_SCAN_MILLIS at most (BleScanner ends a scan one second after the first
     * sighting) and tells the callback when the beacons seen belong to a cached model.
     */
    static void pollBeacons(final Context context, final PollingCallback callback) {
        final BleScanner scanner = new BleScanner(context, new BleScanner.ScanListener() {
            @Override
            public void onScanResults(ArrayList<BeaconSighting> beacons) {
                List<String> macs = new ArrayList<>();
                List<IBeaconId> beaconIds = new ArrayList<>();
                for (BeaconSighting sighting : beacons) {
                    macs.add(Utils.byteArrayToMacString(sighting.macAddress).toLowerCase());
                    // Sightings that give no IBeaconId still contribute their MAC address.
                    IBeaconId id = sighting.toBeaconId();
                    if (id != null) {
                        beaconIds.add(id);
                    }
                }
                if (IdentifierLoader.loadIdentifiers(context, monitoringConfiguration(context), macs, beaconIds, null, null, null) != null) {
                    callback.onResult();
                }
            }
        });
        scanner.start();
        // Ends the scan after POLL_SCAN_MILLIS even when nothing was seen, and the listener then
        // receives an empty list. If the scanner already stopped one second after a sighting, this
        // stop does nothing, so the listener runs once per poll.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                scanner.stop();
                timer.cancel();
            }
        }, POLL_SCAN_MILLIS);
    }

    /**
     * The configuration monitoring keeps in its preferences.
     */
    static SimpleYooBeeConfiguration monitoringConfiguration(Context context) {
        SimpleYooBeeConfiguration configuration = new SimpleYooBeeConfiguration();
        // A new configuration is built on each call, so it reflects the preferences as they are
        // now.
        configuration.setFromPreferences(context.getSharedPreferences("YooBeeMonitPref", Context.MODE_PRIVATE));
        return configuration;
    }
}
