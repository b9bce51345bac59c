/*
 * Shows a live list of nearby beacons while the screen is in the foreground, and lets the user tap
 * one to open BeaconAddingActivity with its id. onViewCreated checks for Bluetooth LE support, and
 * only when it is present creates the adapter over beaconInfoList and the click handler. onResume
 * clears the list and registers the fragment with BeaconMonitor, and onPause unregisters it.
 * Readings arrive through addBeaconInfo, which posts each one to the UI thread. doneAddingBeacons
 * drops entries not seen recently and refreshes the adapter.
 */
package se.drarezo.pager.beacons

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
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

class BeaconScannerFragment : Fragment()
{
    @Inject lateinit var beaconDatabase: BeaconDatabase

    @Inject lateinit var beaconMonitor: BeaconMonitor

    private var statusText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var listAdapter: BeaconInfoListAdapter? = null
    private var errorMessage: String? = null
    private val beaconInfoList: java.util.ArrayList<BeaconScannerListEntry> = java.util.ArrayList()
    private val logTag = "BeaconScanner"

    /**
     * Entries are keyed by id, so a repeat sighting updates distance and lastSeen in place. The
     * list keeps one entry per beacon, ordered by first sighting. New entries get a null name.
     */
    private fun addOrUpdateBeacon(id: String, distance: Double, beaconType: BeaconInfo.BeaconType) {
        val existing = findEntry(id)

        if (existing != null) {
            existing.distance = distance
            existing.lastSeen = SystemClock.elapsedRealtime()

        } else {
            val entry = BeaconScannerListEntry(id, beaconType, null)
            entry.distance = distance
            entry.lastSeen = SystemClock.elapsedRealtime()
            beaconInfoList.add(entry)
        }
    }

    /**
     * Linear scan that returns the first entry whose id matches, or null.
     */
    private fun findEntry(id: String): BeaconScannerListEntry? {
        for (entry in beaconInfoList) {
            if (entry.id == id)
                return entry
        }
        return null
    }

    /**
     * position indexes beaconInfoList directly, which matches the rows because the adapter was
     * built over this same list.
     */
    private fun onBeaconItemClick(parent: AdapterView<*>, clickedView: View, position: Int, id: Long) {
        val entry = beaconInfoList[position]
        val intent = Intent(context, BeaconAddingActivity::class.java)
        intent.putExtra(BeaconAddingActivity.EXTRA_BEACON_ID, entry.id)
        startActivity(intent)
    }

    // Removes the entries that have not been seen for 15 seconds
    private fun removeStaleEntries() {
        // Example: at elapsedRealtime 100000 ms the cutoff is 85000, so an entry last seen at
        // 84999 is removed. elapsedRealtime counts from boot, so wall-clock changes do not affect
        // it.
        val cutoff = SystemClock.elapsedRealtime() - 15 * 1000
        beaconInfoList.removeAll { it.lastSeen < cutoff }
    }

    fun addBeaconInfo(beaconType: BeaconInfo.BeaconType, id: String, distance: Double) {
        // A reading that arrives while the fragment is detached is dropped. Otherwise the list
        // change runs on the UI thread, the same thread the adapter reads from.
        val activity = activity ?: return
        activity.runOnUiThread { addOrUpdateBeacon(id, distance, beaconType) }
    }

    /**
     * Staleness is checked once per batch rather than on each reading. This needs listAdapter,
     * which exists only when the Bluetooth LE check passed.
     */
    fun doneAddingBeacons() {
        removeStaleEntries()
        listAdapter!!.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs here so that beaconDatabase is set before onViewCreated passes it to the
        // adapter.
        val app = requireActivity().application as PagerApplication
        app.component().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_beacon_scanner, container, false)
    }

    override fun onPause() {
        // Pairs with setScannerFragment in onResume, so the monitor holds this fragment only while
        // it is resumed.
        beaconMonitor.clearScannerFragment()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // The bar starts full and determinate, and stays that way when an error is shown.
        progressBar!!.setProgress(100)
        progressBar!!.setIndeterminate(false)

        if (errorMessage == null) {
            statusText!!.setText("Initializing...")
            progressBar!!.setIndeterminate(true)

            statusText!!.setText("Scanning...")

            // Clears results from any earlier session, so each resume starts with an empty list.
            beaconInfoList.clear()
            listAdapter!!.notifyDataSetChanged()

            beaconMonitor.setScannerFragment(this)

        }
        else {
            statusText!!.setText("Error: $errorMessage")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressBar = view.findViewById<View>(R.id.progressBar) as ProgressBar
        statusText = view.findViewById<View>(R.id.statusTextView) as TextView

        // errorMessage is kept for onResume, which shows it instead of scanning. When it is set,
        // no adapter or click listener is created.
        errorMessage = checkBluetoothSupport()
        if (errorMessage == null) {
            listAdapter = BeaconInfoListAdapter(context!!, beaconInfoList, beaconDatabase)

            val list = view.findViewById<ListView>(R.id.beaconsList)!!
            list.adapter = listAdapter
            list.onItemClickListener = AdapterView.OnItemClickListener { parent, clickedView, position, id ->
                onBeaconItemClick(parent, clickedView, position, id)
            }

        }
    }

    /**
     * Returns null when supported. Otherwise it returns the text shown after "Error: ".
     */
    private fun checkBluetoothSupport(): String? {
        val pm = context!!.packageManager
        return if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            "requires Bluetooth LE"
        else
            null
    }
}
