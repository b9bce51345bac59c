/*
 * Reports every access point seen by repeated Wi-Fi scans to a ScanListener. The constructor
 * obtains the WifiManager and starts scanning right away. Each scan-results broadcast passes every
 * result's SSID, BSSID and signal level to onScanResult, then requests the next scan, so scans
 * chain until stopScanning unregisters the receiver.
 */
package com.ralberix.android.impl;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiScanner {

	interface ScanListener {
		public void onScanResult(String ssid, String bssid, int rssi);
	}

	Service service;
	ScanListener listener;
	ScanReceiver receiver;
	WifiManager wifiManager;

	WifiScanner(Service service, ScanListener listener) {
		this.service = service;
		this.listener = listener;

        wifiManager = (WifiManager) service.getApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        startScanning();
	}

	void startScanning() {
		receiver = new ScanReceiver();
		// The receiver is registered before the scan is requested so the results broadcast cannot
		// arrive unheard.
		service.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		wifiManager.startScan();
	}

	void stopScanning() {
		// A second call finds receiver null and does nothing.
		if (receiver != null) {
			service.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	class ScanReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			List<ScanResult> scanResults = wifiManager.getScanResults();

			for (int i = 0; i < scanResults.size(); ++i) {
				ScanResult result = scanResults.get(i);
                listener.onScanResult(result.SSID, result.BSSID, result.level);
			}

			wifiManager.startScan();
		}

	}

}
