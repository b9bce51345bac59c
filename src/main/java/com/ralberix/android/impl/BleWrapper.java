/*
 * Runs BLE scans through the BluetoothLeScanner API while reporting each result to a legacy
 * LeScanCallback. It also builds scan filters that match advertisements carrying given UUIDs in
 * their manufacturer data. The static initializer throws if the scanner class cannot be loaded, so
 * calling the empty checkAvailable() makes that check happen. startLeScan stores the callback and
 * starts the scan; flush and stopLeScan act on the scanner obtained by the last startLeScan.
 */
package com.ralberix.android.impl;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

@TargetApi(23)
public class BleWrapper {

	static {
		try {
			Class.forName("android.bluetooth.le.BluetoothLeScanner");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public static void checkAvailable() {}

	private final BluetoothAdapter adapter;

	private BluetoothLeScanner scanner;

	private BluetoothAdapter.LeScanCallback leCallback;

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			if(leCallback != null) {
				// Adapts each result to the legacy callback shape: device, RSSI and raw
				// advertisement bytes.
				leCallback.onLeScan(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
			}
		}
	};

	public BleWrapper(final BluetoothAdapter adapter) {
		this.adapter = adapter;
	}

	private static ScanFilter uuidToScanFilter(UUID uuid) {
		byte[] arr = Constants.serializeUUID(uuid);
		ScanFilter.Builder builder = new ScanFilter.Builder();
		byte[] manuData = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
		System.arraycopy(arr, 0, manuData, 2, 16); // UUID follows a two-byte prefix
		// Data and mask are both 23 bytes. The mask covers indices 2 to 18, so a match needs the
		// UUID at bytes 2 to 17 and byte 18 equal to 0, the value left in manuData.
		builder.setManufacturerData(76, manuData, new byte[]{
				0, 0, // prefix not matched
				1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, // UUID and the byte after it
				0, 0, 0, 0}); // rest not matched
		return builder.build();
	}

	public static List<UUID> getIBeaconUUIDs(final Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Set<String> uuidStrings = prefs.getStringSet("uuids", new HashSet<>());
		Set<UUID> uuids = new HashSet<>();
		for(String str: uuidStrings) {
			try {
				uuids.add(UUID.fromString(str));
			}catch(IllegalArgumentException ex) {
				Log.e("YooBee", "Error getting IBeacon UUID from preferences: " + ex.getMessage());
			}
		}
		// The two built-in UUIDs are always included. The set removes duplicates, and the list
		// order follows the HashSet, so it is not fixed.
		uuids.add(Constants.YOOBEE_BEACON_UUID);
		uuids.add(Constants.YOOBEE_WHEEL_TAG_UUID);
		return new ArrayList<UUID>(uuids);
	}

	public static List<ScanFilter> getScanFilters(List<UUID> uuids) { // only sniffing for beacon frames
		ArrayList<ScanFilter> f = new ArrayList<>();
		for(UUID uuid: uuids) {
			f.add(uuidToScanFilter(uuid));
		}
		return f;
	}

	public void startLeScan(BluetoothAdapter.LeScanCallback callback, List<ScanFilter> filters) {
		leCallback = callback;

		scanner = adapter.getBluetoothLeScanner();
		// The callback is kept even when no scanner is available, and no scan is started then.
		if(scanner == null) {
			return;
		}

		ScanSettings.Builder builder = new ScanSettings.Builder();
		// A delay of 0 delivers each result through onScanResult instead of batching them.
		builder.setReportDelay(0); // immediate

		builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
		builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
		builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
		builder.setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);

		ScanSettings settings = builder.build();

		scanner.startScan(filters, settings, scanCallback);
	}

	public void flush() {
		if(scanner != null)
			scanner.flushPendingScanResults(scanCallback);
	}

	public void stopLeScan() {
		if(scanner != null)
			scanner.stopScan(scanCallback);
	}

}
