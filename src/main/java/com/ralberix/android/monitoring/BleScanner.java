/*
 * Runs one BLE scan at a time and delivers the distinct sightings it collected to a ScanListener
 * when it stops. The adapter field doubles as the running flag: start sets it through
 * initBluetooth, stop clears it, and isStarted reads it. On the first sighting, leScanCallback
 * schedules a Timer that calls stop one second later. stop, whether called by that timer or by a
 * caller, ends the scan, hands the list to the listener and starts a new list. The shared state is
 * accessed under the scanner's lock because callbacks and timers run on other threads.
 */
package com.ralberix.android.monitoring;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.content.Context;

import com.ralberix.android.impl.BleWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BleScanner {
    private BluetoothAdapter adapter = null;
    /**
     * Stays null when BleWrapper is unavailable; startScan then uses the adapter's own unfiltered
     * scan.
     */
    private BleWrapper wrapper = null;
    private final Context context;

    private ArrayList<BeaconSighting> scanResults = new ArrayList<>();
    /**
     * Makes sure only one stop timer is scheduled per scan. startScan resets it for the next scan.
     */
    private boolean stopScheduled = false;

    interface ScanListener {
        void onScanResults(ArrayList<BeaconSighting> beacons);
    }

    private final ScanListener listener;

    public BleScanner(Context context, ScanListener listener) {
        if(context == null || listener == null) {
            throw new IllegalArgumentException();
        }
        this.context = context;
        this.listener = listener;
    }

    private void initBluetooth() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = manager.getAdapter();

        try {
            // Any Throwable from the check or the constructor leaves wrapper null, which selects
            // the adapter fallback.
            BleWrapper.checkAvailable();
            this.wrapper = new BleWrapper(adapter);
        } catch (Throwable e) {
            // Continue, wrapper is not needed if it's not available
        }
    }

    private void scheduleStop(final long delayMillis) {
        if(!isStarted()) {
            return;
        }
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling the timer lets its thread end after this single run.
                timer.cancel();
                stop();
            }
        }, delayMillis);
    }

    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            synchronized (BleScanner.this) {
                // Callbacks that arrive after stop are dropped, so late results never enter the
                // list of the next scan.
                if(!isStarted()) {
                    return;
                }

                BeaconSighting beaconSighting = new BeaconSighting(device, scanRecord);
                if (!scanResults.contains(beaconSighting)) {
                    scanResults.add(beaconSighting);
                }

                // Stop the scan one second after the first result, so further results can still be collected.
                if(!stopScheduled) {
                    scheduleStop(1000);
                    stopScheduled = true;
                }
            }
        }
    };

    private void startScan() {
        stopScheduled = false;

        if(wrapper != null) {
            List<ScanFilter> scanFilters = BleWrapper.getScanFilters(BleWrapper.getIBeaconUUIDs(context));
            wrapper.startLeScan(leScanCallback, scanFilters);
        } else {
            adapter.startLeScan(leScanCallback);
        }
    }

    public synchronized boolean isStarted() {
        return this.adapter != null;
    }

    public synchronized void start() {
        if(isStarted()) {
            return;
        }

        initBluetooth();

        // With Bluetooth disabled the scanner stays stopped: isStarted remains false and this
        // start delivers no results at all.
        if(!adapter.isEnabled()) {
            adapter = null;
            wrapper = null;
            return;
        }

        startScan();
    }

    public synchronized void stop() {
        if(!isStarted()) {
            return;
        }

        if(wrapper != null) {
            wrapper.stopLeScan();
        } else {
            adapter.stopLeScan(leScanCallback);
        }
        adapter = null;
        wrapper = null;
        // The listener runs while the scanner's lock is held and receives the list object itself.
        // Replacing the field afterwards keeps the next scan from adding to that list.
        listener.onScanResults(scanResults);
        scanResults = new ArrayList<>();
    }
}
