/*
 * Shows nearby Wi-Fi access points in a list and keeps it fresh from repeated scans while the
 * fragment is resumed. onViewCreated checks Wi-Fi availability once and, if usable, binds an
 * adapter to beaconList; onResume clears the list, registers the scan-result receiver and starts a
 * scan loop that repeats every ten seconds until onPause stops it. Each results broadcast upserts
 * one entry per access point, then drops entries unseen for 15 seconds and refreshes the adapter.
 * errorMessage decides both whether the receiver gets registered and whether it is unregistered,
 * keeping those calls paired.
 */
package se.drarezo.pager.beacons

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.beacons.BeaconInfo.BeaconType

/**
 * Scans and displays Wifi access points,
 * using the signal level of each as its distance.
 */
class WifiScannerFragment : Fragment() {

    /**
     * Null means Wi-Fi is usable; it is set only in onViewCreated, so onResume and onPause see the
     * same value.
     */
    private var errorMessage: String? = null
    @Inject
    lateinit var wifiManager: WifiManager
    @Inject
    lateinit var beaconDatabase: BeaconDatabase

    private var progressBar: ProgressBar? = null
    private var statusTextView: TextView? = null
    private var beaconAdapter: BeaconInfoListAdapter? = null
    /**
     * The adapter is given this same list object, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private val beaconList = ArrayList<BeaconScannerListEntry>()
    var scanStopped: Boolean = false
    /**
     * A Handler built with no Looper uses the constructing thread's Looper, so delayed scans run
     * on that thread.
     */
    val handler = Handler()

    private val LOG_TAG = "WifiScanner"
    /**
     * Prepended to the upper-cased BSSID to form entry ids, e.g. "aa:bb:cc:dd:ee:ff" becomes
     * "3:AA:BB:CC:DD:EE:FF".
     */
    private val ID_PREFIX = "3:"

    /**
     * Results arrive later through WiFiScanReceiver, not from this call; the posted repeatScan
     * calls back here, so the loop ends only when scanStopped is set or pending callbacks are
     * removed.
     */
    private fun scheduleScan() {
        if (scanStopped) return
        wifiManager.startScan()
        handler.postDelayed({ repeatScan() }, 10000)
    }

    private fun repeatScan() {
        scheduleScan()
    }

    /**
     * SSID and type are stored only when an entry is created; later sightings update just distance
     * and lastSeen, on the same clock removeStaleEntries uses.
     */
    private fun upsertBeaconEntry(id: String, distance: Double, beaconType: BeaconType, ssid: String) {
        val entry = findEntryById(id)
        if (entry != null) {
            entry.distance = distance
            entry.lastSeen = SystemClock.elapsedRealtime()
        } else {
            val newEntry = BeaconScannerListEntry(id, beaconType, ssid)
            newEntry.distance = distance
            newEntry.lastSeen = SystemClock.elapsedRealtime()
            beaconList.add(newEntry)
        }
    }

    private fun findEntryById(id: String?): BeaconScannerListEntry? {
        // Ids stay unique because upsertBeaconEntry adds an entry only when this returns null.
        return beaconList.firstOrNull { it.id == id }
    }

    fun addBeaconInfo(beaconType: BeaconType, id: String, ssid: String, distance: Double) {
        // Dropped silently when the fragment has no activity; on the UI thread runOnUiThread runs
        // at once, so a broadcast's entries exist before doneAddingBeacons runs.
        activity?.runOnUiThread {
            upsertBeaconEntry(id, distance, beaconType, ssid)
        }
    }

    private fun onBeaconItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Position indexes beaconList directly, relying on the adapter showing the list in its own
        // order.
        val beacon = beaconList[position]
        val intent = Intent(context, BeaconAddingActivity::class.java)
        intent.putExtra(BeaconAddingActivity.EXTRA_BEACON_ID, beacon.id)
        startActivity(intent)
    }

    private fun removeStaleEntries() {
        // At elapsedRealtime 100000 the cutoff is 85000: an entry seen at 84000 is removed, one
        // seen at 85000 stays.
        val someTimeAgo = SystemClock.elapsedRealtime() - 15000
        beaconList.removeAll { it.lastSeen < someTimeAgo }
    }

    fun doneAddingBeacons() {
        removeStaleEntries()
        // Adapter exists only when errorMessage is null, the same condition under which the
        // receiver is registered.
        beaconAdapter!!.notifyDataSetChanged()
    }

    inner class WiFiScanReceiver(private val wifiManager: WifiManager) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Throws if the intent has no action.
            if (action!!.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, ignoreCase = true)) {
                val scanResults: List<ScanResult>? = wifiManager.scanResults
                if (scanResults != null) {
                    // Level is the signal strength in dBm, so -67 becomes distance -67.0; values
                    // closer to zero mean a stronger signal.
                    scanResults.forEach { result ->
                        addBeaconInfo(
                            BeaconType.WiFi,
                            ID_PREFIX + result.BSSID.uppercase(),
                            result.SSID,
                            result.level / 1.0
                        )
                    }
                    // Runs after all upserts so stale removal compares against the fresh
                    // timestamps.
                    doneAddingBeacons()
                }
            }
        }
    }

    lateinit var scanReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection precedes super.onCreate and the receiver, which needs the injected
        // wifiManager; throws if not attached to an activity.
        val application = activity!!.application as PagerApplication
        val component = application.component()
        component.inject(this)
        super.onCreate(savedInstanceState)

        scanReceiver = WiFiScanReceiver(wifiManager)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_beacon_scanner, container, false)

    override fun onPause() {
        super.onPause()
        scanStopped = true
        // Removing callbacks cancels the pending repeatScan so no scan starts after the pause.
        handler.removeCallbacksAndMessages(null)
        // The receiver is only registered in onResume when there is no error
        if (errorMessage == null) {
            context!!.unregisterReceiver(scanReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        // Bar ends indeterminate while scanning, or full and determinate when showing an error.
        progressBar!!.progress = 100
        progressBar!!.isIndeterminate = false
        if (errorMessage == null) {
            statusTextView!!.text = "Initializing..."
            progressBar!!.isIndeterminate = true
            statusTextView!!.text = "Scanning..."
            // Clearing discards entries from before the pause.
            beaconList.clear()
            beaconAdapter!!.notifyDataSetChanged()
            // Registered before scheduleScan so results of the first scan are received.
            context!!.registerReceiver(
                scanReceiver,
                IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            )
            scanStopped = false
            scheduleScan()
        } else {
            statusTextView!!.text = "Error: $errorMessage"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressBar = view.findViewById(R.id.progressBar)
        statusTextView = view.findViewById(R.id.statusTextView)

        errorMessage = getWifiError()
        if (errorMessage == null) {
            beaconAdapter = BeaconInfoListAdapter(this!!.context!!, beaconList, beaconDatabase)
            val foundBeaconsView = view.findViewById<ListView>(R.id.beaconsList)
            foundBeaconsView.adapter = beaconAdapter
            foundBeaconsView.setOnItemClickListener { parent, view, position, id ->
                onBeaconItemClick(
                    parent,
                    view,
                    position,
                    id
                )
            }
        }
    }

    private fun getWifiError(): String? {
        var error: String? = null
        // Scanning works if either Wi-Fi or always-available scanning is on; only both off is an
        // error.
        if (!wifiManager.isWifiEnabled && !wifiManager.isScanAlwaysAvailable)
            error = "WiFi is not enabled"
        return error
    }
}
