package se.drarezo.pager.connectivity;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;
import android.util.Log;

import javax.inject.Inject;
import javax.inject.Singleton;

import se.drarezo.utils.logging.IBxoLog;

/**
 * WiFiInfoLogger logs various information about the current WiFi connection to the log.
 */
@Singleton
public class WiFiInfoLogger {

    /**
     * Same tag as WiFiWatcherService, so these lines sit with the watcher's log output.
     */
    private final String tag = "WiFiWatcher";
    private int lastLevel = 0;
    private String lastBssid = "";
    private String lastSsid = "";

    private IBxoLog log;

    @Inject
    public WiFiInfoLogger (IBxoLog log){
        this.log = log;
    }

    /**
     * Log connection information:
     * - BSSID
     * - SSID
     * - Signal level
     * - RSSI
     * 
     * Will only record a new line if info changed since last time.
     * 
     * @param connInfo The WifiInfo block
     * @param rssiLevel the calculated signal level
     */
    public void logConnectionInfoIfChanged(WifiInfo connInfo, int rssiLevel){
        // One line is logged when the level, BSSID or SSID changes. Raw RSSI is not compared, so
        // RSSI moves that stay within one level are not logged.
        if ((rssiLevel != lastLevel)
                || !TextUtils.equals(lastBssid, connInfo.getBSSID())
                || !lastSsid.equals(connInfo.getSSID())){

            lastLevel = rssiLevel;
            lastBssid = connInfo.getBSSID();
            lastSsid = connInfo.getSSID();

            log.log(Log.VERBOSE, tag, 
                    "BSSID=" + connInfo.getBSSID()
                    + " SSID=" + connInfo.getSSID()
                    + " level=" + rssiLevel
                    + " RSSI=" + connInfo.getRssi());

        }

    }

}
