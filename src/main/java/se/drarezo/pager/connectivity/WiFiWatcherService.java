/*
 * Polls the WiFi connection on a scheduler while the "lockWiFi" preference is on, the same key
 * WiFiLockService follows, and steers toward a stronger access point. Each checkConnection run
 * grades the RSSI into eight levels. Level 0 forces a reassociate. Levels 1 to 3 give the current
 * BSSID to the scan receiver and request a scan. Higher levels clear that target.
 * ScanResultReceiver then compares the target's level with other access points of the same SSID
 * and reassociates when one is stronger. The preference listener starts and stops this cycle and
 * keeps the debug flag for scan summaries.
 */
package se.drarezo.pager.connectivity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

import se.drarezo.pager.IStartable;
import se.drarezo.pager.StartPriority;
import se.drarezo.pager.debug.DebugDataStore;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.scheduler.ISchedulerService;

/**
 * WiFiWatcherService acts as an additional control for keeping Wifi connectivity intact.
 * <p/>
 * It checks Wifi signal levels and tries to refresh or reassociate AccessPoint connections when
 * needed.
 */
@Singleton
public class WiFiWatcherService implements IStartable {

    private final Application application;
    private final WifiManager wifiManager;
    private final WiFiInfoLogger infoLogger;
    /**
     * One receiver instance for the service's lifetime. As an inner class it reads this service's
     * log, tag and debugMode, and its target BSSID is the only state checkConnection hands it.
     */
    private final ScanResultReceiver scanReceiver;
    private final ISchedulerService scheduler;
    private final SharedPreferences prefs;
    private final IBxoLog log;
    /**
     * Same tag string that WiFiInfoLogger uses, so both classes' log lines share it.
     */
    private final String tag = "WiFiWatcher";
    /**
     * Written by the preference listener and read once per scan broadcast.
     */
    private boolean debugMode;
    /**
     * True between startMonitoring and stopMonitoring. It guards stopMonitoring, since
     * unregisterReceiver throws for a receiver that is not registered.
     */
    private boolean monitoring;
    /**
     * Set on a missing connection or at level 0. Only a later run at level 4 or above clears it,
     * logging the recovery once; levels 1 to 3 leave it unchanged.
     */
    private boolean signalLost = false;

    @Inject
    public WiFiWatcherService(SharedPreferences prefs,
                              ISchedulerService scheduler,
                              WifiManager wifiManager,
                              Application application,
                              IBxoLog log,
                              WiFiInfoLogger infoLogger) {
        this.prefs = prefs;
        this.scheduler = scheduler;
        this.wifiManager = wifiManager;
        this.application = application;
        this.log = log;
        this.infoLogger = infoLogger;
        // Built in the constructor because it needs the injected WifiManager, which a field
        // initializer could not yet read.
        scanReceiver = new ScanResultReceiver(wifiManager);
    }

    /**
     * Starts the watcher on regular intervals.
     *
     */
    private void startMonitoring() {
        monitoring = true;
        log.log(Log.DEBUG, tag, "WiFi Lock/Monitoring is enabled");
        // Registered before the first check, so results of any scan that check requests are
        // delivered.
        application.registerReceiver(scanReceiver,
                new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

        // The first check is scheduled with 5000, the same value checkConnection returns for a
        // good signal.
        scheduler.schedule(scanCallback, 5000);

    }

    /**
     * Gets the current connection info and decides what to do from there
     */
    private int checkConnection() {

        // Ends as 45000 on every path except levels 4 to 7, which yield 5000.
        int scanInterval;

        // A null info and a null BSSID both count as no connection, and both return 45000.
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();

        // Reset some debug info
        DebugDataStore.put("bssid", "");
        // Cleared first, so a run without a connection leaves empty debug values instead of the
        // previous access point's.
        DebugDataStore.put("rssi", "");

        if (connectionInfo != null) {
            if (connectionInfo.getBSSID() == null) {
                handleNoConnection();
                scanInterval = 45000;

            } else {
                DebugDataStore.put("bssid", connectionInfo.getBSSID());
                DebugDataStore.put("ssid", connectionInfo.getSSID());
                DebugDataStore.put("rssi", String.valueOf(connectionInfo.getRssi()));

                scanInterval = 5000;

                // Buckets the RSSI into levels 0 to 7. For example, level 0 reassociates, level 2
                // scans for a better access point, and level 6 clears the scan target.
                int rssiLevel = WifiManager.calculateSignalLevel(
                        connectionInfo.getRssi(), 8);

                infoLogger.logConnectionInfoIfChanged(connectionInfo, rssiLevel);

                if (rssiLevel < 1) {
                    reportStatus("WiFi signal is very weak - reassociating");
                    log.log(Log.INFO, tag,
                            "WiFi signal is less than 1/8 - reconnecting");
                    log.log(Log.DEBUG, tag,
                            "Current AP BSSID is "
                                    + connectionInfo.getBSSID());

                    signalLost = true;

                    wifiManager.reassociate();

                    // Lose our target since we are reconnecting anyway
                    scanReceiver.setTargetBssid(null);

                    scanInterval = 45000;

                } else if (rssiLevel < 4) {
                    reportStatus("WiFi signal is weak - scanning");
                    log.log(Log.DEBUG, tag,
                            "WiFi signal is less than 4/8 - scanning for better AP's");

                    String currentBssid = connectionInfo.getBSSID();
                    // The receiver uses this BSSID to find the current access point's level and
                    // SSID in the scan results.
                    scanReceiver.setTargetBssid(currentBssid);

                    // A true result only means the request was accepted; the results arrive later
                    // as a broadcast to scanReceiver.
                    boolean result = wifiManager.startScan();

                    log.log(Log.DEBUG, tag,
                            "Requesting a scan for networks, Result = " + (result ? "OK" : "Unable to start scanning"));

                    scanInterval = 45000;

                } else {

                    // The signal is good enough, so no better AP is searched for
                    scanReceiver.setTargetBssid(null);

                    if (signalLost) {
                        reportStatus("WiFi signal is OK now");
                        log.log(Log.DEBUG, tag, "WiFi signal is now OK");
                        log.log(Log.DEBUG, tag, "Current AP BSSID is " + connectionInfo.getBSSID());
                        signalLost = false;
                    }
                }
            }
        } else {
            handleNoConnection();
            scanInterval = 45000;
        }

        return scanInterval;
    }

    /**
     * Stops the watcher.
     *
     */
    private void stopMonitoring() {

        // Unscheduling first stops further checks, and with them new scan requests, before the
        // receiver is removed.
        scheduler.unschedule(scanCallback);

        application.unregisterReceiver(scanReceiver);

        monitoring = false;
        log.log(Log.DEBUG, tag, "WiFi Lock/Monitoring is disabled");
    }

    /**
     * Handles a missing WiFi connection
     *
     */
    private void handleNoConnection() {
        // Leaves the receiver's target unchanged, so the scan started below is compared only if a
        // target is still set.
        signalLost = true;

        log.log(Log.INFO, tag,
                "We have no WiFi connection at the moment - isWifiEnabled="
                        + wifiManager.isWifiEnabled() + ", wifiState="
                        + wifiManager.getWifiState());

        boolean result = wifiManager.pingSupplicant();

        log.log(Log.VERBOSE, tag,
                "Pinging WiFi Supplicant Daemon, Result = " + (result ? "OK" : "Not Responding"));

        result = wifiManager.startScan();

        log.log(Log.DEBUG, tag,
                "Requesting a scan for networks, Result = "
                        + (result ? "OK" : "Unable to start scanning"));

    }

    private void reportStatus(String status) {
    }

    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                              String key) {

            // Same key that WiFiLockService reacts to, so monitoring follows that lock setting.
            if (key == null || "lockWiFi".equals(key)) {
                boolean monitorEnabled = prefs.getBoolean("lockWiFi", false);
                // Acts only on a change, so startMonitoring never registers the receiver twice and
                // stopMonitoring never runs while unregistered.
                if (monitorEnabled != monitoring) {
                    if (monitorEnabled) {
                        startMonitoring();
                    } else {
                        stopMonitoring();
                    }
                }
            }

            // A null key also refreshes debugMode, so the initial call from start reads both
            // settings.
            if (key == null || "enableDebugMode".equals(key)) {
                debugMode = prefs.getBoolean("enableDebugMode", false);
            }
        }
    };


    @Override
    public void start() {
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        // Applies the stored values at once, because registration alone reports only later
        // changes.
        prefsListener.onSharedPreferenceChanged(prefs, null);
    }

    @Override
    public void stop() {
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);

        if (monitoring) {
            stopMonitoring();
        }
    }

    @Override
    @NotNull
    public StartPriority getPriority() {
        return StartPriority.Normal;
    }

    /**
     * Scheduler callback that periodically checks the connection.
     */
    private ISchedulerService.Callback scanCallback = new ISchedulerService.Callback() {
        @Override
        public long schedulerCallback() {
            // The value checkConnection chose, 5000 or 45000, goes back to the scheduler as this
            // callback's result.
            return checkConnection();
        }

        @Override
        public String getTag() {
            return "WifiWatcher";
        }
    };

    /**
     * ScanResultReceiver handles received Wifi scan results and reassociates
     * when an AP with a better signal for the current SSID is found.
     */
    class ScanResultReceiver extends BroadcastReceiver {

        private final WifiManager wifiManager;
        /**
         * Set and cleared by checkConnection through setTargetBssid, and cleared here after a
         * reassociate. While it is null, a broadcast only logs its results.
         */
        private String targetBssid;
        /**
         * SSID of the target found in the latest broadcast, or null when the target was absent; it
         * is reset at the start of each broadcast.
         */
        private String targetSsid;
        /**
         * RSSI of the target in the latest results; it is only compared when targetSsid was found
         * in the same broadcast.
         */
        private int targetLevel;
        /**
         * Strongest level among results with the target's SSID, starting from -100 on each
         * broadcast.
         */
        private int bestRssi;
        private String bestBssid;

        public ScanResultReceiver(WifiManager wifiManager) {
            this.wifiManager = wifiManager;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(
                    WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                // With debug off, no summary is built and the "wifiScan" entry in DebugDataStore
                // keeps its previous value.
                StringBuilder debugText = debugMode ? new StringBuilder() : null;

                log.log(Log.VERBOSE, tag, "WiFi Scan Results:");

                List<ScanResult> scanResults = wifiManager
                        .getScanResults();

                targetSsid = null;
                bestRssi = -100;

                // Any results?
                if (scanResults != null) {

                    // Find the current AP and log every result
                    for (ScanResult singleResult : scanResults) {

                        if (targetBssid != null && singleResult.BSSID.equals(targetBssid)) {
                            targetLevel = singleResult.level;
                            targetSsid = singleResult.SSID;
                        }

                        log.log(Log.VERBOSE, tag, "SSID=" + singleResult.SSID +
                                ", BSSID=" + singleResult.BSSID +
                                ", RSSI=" + singleResult.level);
                    }

                    if (targetBssid != null) {

                        // Find the strongest AP with the same SSID as the current one;
                        // targetSsid is null if the current AP was not in the results
                        for (ScanResult singleResult : scanResults) {

                            // The current access point matches too, so bestRssi is at least
                            // targetLevel whenever targetLevel is above -100.
                            if (singleResult.SSID.equals(targetSsid)) {
                                if (singleResult.level > bestRssi) {
                                    bestRssi = singleResult.level;
                                    bestBssid = singleResult.BSSID;
                                }
                                if (debugText != null) {
                                    debugText.append(singleResult.BSSID + ": " + singleResult.level);
                                    if (singleResult.BSSID.equals(targetBssid))
                                        debugText.append(" (CURRENT)");
                                    else
                                        debugText.append(singleResult.level > targetLevel ? " (BETTER)" : " (WORSE)");
                                    debugText.append("</br>");
                                }
                            }
                        }
                    }

                } else {
                    log.log(Log.VERBOSE, tag, "Scan results are null.");
                }
                log.log(Log.VERBOSE, tag, "End of WiFi Scan Results.");

                if (debugText != null) {
                    DebugDataStore.put("wifiScan", debugText.toString());
                }


                // No target means checkConnection did not ask for a comparison, so the scan is
                // only logged.
                if (targetBssid != null) {
                    if (targetSsid != null) {
                        log.log(Log.DEBUG, tag,
                                "The best RSSI for current SSID="
                                        + targetSsid + " is "
                                        + bestRssi + " for BSSID="
                                        + bestBssid);

                        // The test is strictly greater. With the current access point at -70 and
                        // another at -62, bestRssi is -62 and reassociate runs. If the current
                        // access point is itself the strongest, bestRssi equals targetLevel and
                        // nothing happens.
                        if (bestRssi > targetLevel) {
                            reportStatus("Scan found better AP, reassociating");
                            log.log(Log.DEBUG, tag,
                                    "There is a BSSID with better RSSI than the current. Will invoke reassociate().");
                            wifiManager.reassociate();

                            // Clear targetBssid so that it can be reinitialized on next run
                            targetBssid = null;

                        } else {
                            reportStatus("Scan found no better AP");
                            log.log(Log.DEBUG, tag,
                                    "There was no BSSID with better RSSI and same SSID. There's nothing we can do right now.");
                        }

                    } else {
                        reportStatus("Current AP no longer in range");
                        log.log(Log.DEBUG, tag,
                                "The BSSID "
                                        + targetBssid
                                        + " does not seem to be visible anymore. Phone should reconnect automatically.");
                    }
                }

            }
        }

        /**
         * Passing null turns the comparison off for the broadcasts that follow.
         */
        public void setTargetBssid(String bssid) {
            targetBssid = bssid;
        }
    }
}
