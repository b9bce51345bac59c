/*
 * Keeps a time-limited list of nearby BLE beacons seen through the AltBeacon library and feeds it
 * to a status reporter and an optional scanner fragment. start subscribes to three preferences,
 * and each change binds or unbinds the shared BeaconManager (configured once by initBeaconManager)
 * and reapplies scan periods. Once the beacon service connects, ranging over a region matching
 * every beacon sends batches to rangeNotifier, which sorts each beacon by type, builds an id and
 * passes it to recordBeacon. beaconList is guarded by its own lock and the fragment reference by
 * the instance lock, and entries older than 15 seconds are pruned on every write and read.
 */
package se.drarezo.pager.beacons

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.RemoteException
import android.os.SystemClock

import javax.inject.Inject
import javax.inject.Singleton

import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconConsumer
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region
import org.altbeacon.beacon.service.ArmaRssiFilter

import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.client.NotificationBarHandler
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog

@Singleton
class BeaconMonitor @Inject constructor(
    private val log: IBxoLog,
    private val context: Application,
    private val statusReporter: BeaconStatusReporter,
    private val notificationBarHandler: NotificationBarHandler,
    private val settingsMonitor: SettingsMonitor,
) : IStartable, BeaconConsumer {


    private val beaconList: ArrayList<BeaconInfo> = ArrayList()
    private var scannerFragment : BeaconScannerFragment? = null

    // Handle returned by the settings monitor, released on stop.
    private var settingsHandle: Any? = null


    /**
     * All three identifiers are null, so ranging in this region matches every beacon the parsers
     * decode; the same instance is used to start and stop ranging.
     */
    private val region by lazy {
        Region("myRangingUniqueId", null, null, null)
    }

    /**
     * Called with each ranging batch; every beacon falls into one branch, and the scanner fragment
     * is refreshed once after the whole batch.
     */
    private val rangeNotifier by lazy {
        RangeNotifier { beacons, _ ->
            for (beacon in beacons) {
                val serviceUuid = beacon.serviceUuid
                val beaconTypeCode = beacon.beaconTypeCode
                val manufacturer = beacon.manufacturer
                "S: %d, t: %d, m: %x.".format(serviceUuid, beaconTypeCode, manufacturer)
                // These service and type values are the ones the Eddystone UID layout matches, so
                // those frames get the telemetry-aware handling.
                if (serviceUuid == 0xfeaa && beaconTypeCode == 0) {
                    handleEddystone(beacon)

                } else if (serviceUuid == 0xfeaa && beaconTypeCode == 0x10) {
                } else if (manufacturer == 0x4c && beaconTypeCode == 0x215) {
                    // Example: id2 100 and id3 7 give "2:100-7"; the prefix keeps these ids apart
                    // from Eddystone ones, which start with "1:".
                    val id = "$iBeaconIdPrefix${beacon.id2}-${beacon.id3}"

                    recordBeacon(BeaconInfo.BeaconType.IBeacon, id, beacon.distance)
                }
                else {
                    // Only id2 and id3 form this id, with no type prefix.
                    val id = beacon.id2.toString() + "-" + beacon.id3
                    recordBeacon(BeaconInfo.BeaconType.Other, id, beacon.distance)
                }
            }
            notifyScannerFragment()
        }
    }

    private var beaconManager : BeaconManager? = null
    private val TAG = "BeaconMonitor"
    private val iBeaconLayout = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"
    private val iBeaconIdPrefix = "2:"
    private val eddystoneIdPrefix = "1:"

    private var bound = false

    override val priority: StartPriority
        get() = StartPriority.Normal

    /**
     * Updates the entry with this id in place or appends a new one, then reports it either way.
     * Temperature and voltage are overwritten only when their flag is set, so a frame without
     * telemetry keeps the last known values. The freshly stamped entry cannot be dropped by the
     * pruning at the end, which runs under the same lock.
     */
    private fun recordBeacon(beaconType: BeaconInfo.BeaconType, id: String, distance: Double, hasTemp : Boolean = false, temperature: Double = 0.0, hasVBatt: Boolean = false, vBatt: Double = 0.0) = synchronized(beaconList) {
        val beacon = findBeacon(id)
        if (beacon != null) {
            beacon.apply {
                this.distance = distance
                lastSeen = SystemClock.elapsedRealtime()
                if (hasTemp)
                    this.temperature = temperature
                if (hasVBatt)
                    this.batteryVoltage = vBatt

            }
            statusReporter.reportBeaconSeen(beacon)
        } else {
            val beacon = BeaconInfo(id, beaconType).apply {
                this.distance = distance
                lastSeen = SystemClock.elapsedRealtime()
                if (hasTemp)
                    this.temperature = temperature
                if (hasVBatt)
                    this.batteryVoltage = vBatt

            }
            beaconList.add(beacon)
            statusReporter.reportBeaconSeen(beacon)
        }
        removeStaleBeacons()
    }

    private fun applyScanPeriods( beaconManager : BeaconManager?,prefs: SharedPreferences) {
        beaconManager?.apply {
            // Both periods have a floor of 300: a stored 100 becomes 300, and a missing key gives
            // 1000.
            setForegroundBetweenScanPeriod(Math.max(300, prefs.getInt("bleSleepTime",1000).toLong()))
            setForegroundScanPeriod(Math.max(300, prefs.getInt("bleScanTime",1000).toLong()))
            updateScanPeriods()
        }
    }

    private fun findBeacon(id: String) = beaconList.find { x -> x.id == id }

    private fun handleEddystone(beacon: Beacon) {
        val nid = beacon.id1
        val bid = beacon.id2

        // Each byte becomes two uppercase hex digits, so bytes 0A 1F give "0A1F" and the id reads
        // "1:<namespace hex>-<instance hex>".
        val id = eddystoneIdPrefix + nid.toByteArray().map { x -> String.format("%02X", x) }
            .joinToString("") + "-" + bid.toByteArray().map { x -> String.format("%02X", x) }
            .joinToString("")

        var battVolt: Double = 0.0
        var temp: Double = 0.0
        // Telemetry counts as present whenever any extra data field exists; indexes 1 to 4 are
        // then read, so at least five fields are needed.
        var hasTlm = beacon.extraDataFields.size > 0
        if (hasTlm) {
            val version = beacon.extraDataFields[0]  // telemetry version

            // Example: 3000 gives 3.0.
            battVolt = (beacon.extraDataFields[1].toFloat() / 1000f).toDouble() // mV ⇒ V

            // toShort keeps the sign of the 16-bit value: 6784 gives 26.5, and 65408 becomes -128,
            // giving -0.5.
            temp = (beacon.extraDataFields[2].toShort().toFloat() / 256f).toDouble()  // 8.8 spec for Beacon TLM

            val advCount = beacon.extraDataFields[3] //  (adv_cnt)
            val uptime = beacon.extraDataFields[4]  // (sec_cnt)


            "The above beacon is sending telemetry version $version, has been up for : $uptime seconds, has a battery level of $battVolt V, temperature $temp C, and has transmitted $advCount advertisements."
        }

        recordBeacon(BeaconInfo.BeaconType.Eddystone, id, beacon.distance, hasTemp = hasTlm, temperature = temp, hasVBatt = hasTlm, vBatt = battVolt)
    }

    private fun initBeaconManager(prefs: SharedPreferences) {
        // Runs once; later preference changes reuse this manager and reach it only through
        // applyScanPeriods.
        if (beaconManager == null) {
            val bm = BeaconManager.getInstanceForApplication(context).apply {

                applyScanPeriods(this, prefs)
                BeaconManager.setRssiFilterImplClass(ArmaRssiFilter::class.java)

                // The library instance is shared per application, so its default parsers,
                // notifiers and ranging are reset before this class configures it.
                beaconParsers.clear()

                beaconParsers.add(BeaconParser(). // iBeacons.
                    setBeaconLayout(iBeaconLayout))

                beaconParsers.add(BeaconParser().
                setBeaconLayout("x,s:0-1=feaa,m:2-2=20,d:3-3,d:4-5,d:6-7,d:8-11,d:12-15"))

                beaconParsers.add(BeaconParser(). // Eddystone UID
                        setBeaconLayout("s:0-1=feaa,m:2-2=00,p:3-3:-41,i:4-13,i:14-19"))

                beaconParsers.add(BeaconParser(). // Eddystone URL
                        setBeaconLayout("s:0-1=feaa,m:2-2=10,p:3-3:-41,i:4-21v"))

                removeAllRangeNotifiers()
                stopRangingBeaconsInRegion(region)

                // Scanning runs in a foreground service that shows the location notification under
                // notification id 5000; scheduled scan jobs are turned off so only this mode is
                // used.
                enableForegroundServiceScanning(
                    notificationBarHandler.createLocationNotification(
                        "", false),
                    5000
                )
                setEnableScheduledScanJobs(false)
            }
            this.beaconManager = bm
            log.log(2, TAG, "BeaconManager initialized.")

        }

    }

    // Removes the beacons not seen for 15 seconds.
    private fun removeStaleBeacons() {
        // Example: at elapsed time 100000 ms the limit is 85000, so an entry last seen at 84999 is
        // dropped and one at 85000 stays. Each caller holds the beaconList lock.
        val limit = SystemClock.elapsedRealtime() - 15_000
        beaconList.removeAll { beacon -> beacon.lastSeen < limit }
    }

    private fun updateScannerEnabled(prefs: SharedPreferences) {
        if (prefs.getBoolean("enableBleScanner", false)) {
            log.log(3, TAG, "BLE Scanner enabled.")
            initBeaconManager(prefs)
            // initBeaconManager has just set the manager if it was null, so the !! holds here.
            beaconManager!!.bind(this@BeaconMonitor)

            bound = true
        } else {
            log.log(3, TAG, "BLE Scanner disabled.")
            // Unbinds only after a bind happened; bound being true implies the manager exists.
            if (bound) {
                beaconManager!!.unbind(this@BeaconMonitor)
                bound = false
            }
        }
    }

    /**
     * Called by the beacon library during bind and unbind; both calls delegate to the application
     * context.
     */
    override fun bindService(intent: Intent, serviceConnection: ServiceConnection, flags: Int): Boolean {
        return context.bindService(intent, serviceConnection, flags)
    }

    override fun unbindService(serviceConnection: ServiceConnection) {
        context.unbindService(serviceConnection)
    }

    /**
     * Called by the library once the bound service is up; a RemoteException is only logged, which
     * leaves the notifier added but no ranging running.
     */
    public override fun onBeaconServiceConnect() {
        beaconManager!!.apply {
            addRangeNotifier(rangeNotifier)
            try {
                startRangingBeaconsInRegion(region)
            } catch (e: RemoteException) {
                log.log(5, TAG, "Failed to start ranging beacons: ${e.message}" )
            }
        }
    }

    override fun getApplicationContext(): Context {
        return context
    }

    @Synchronized
    fun updateScannerFragment() {
        // The list is copied under its own lock, so the fragment calls happen outside that lock.
        // The method also holds the instance lock, which setScannerFragment and
        // clearScannerFragment use too, so the fragment cannot be swapped mid-update.
        for (beacon in synchronized(beaconList) { beaconList.toList() }) {
            scannerFragment?.apply {
                addBeaconInfo(beacon.beaconType, beacon.id, beacon.distance)
            }
        }
        scannerFragment?.apply {
            doneAddingBeacons()
        }

    }

    private fun notifyScannerFragment() {
        updateScannerFragment()
    }

    /**
     * Prunes before copying, so a reader never gets entries older than 15 seconds even when no
     * scan has arrived lately.
     */
    val currentBeacons: Array<BeaconInfo> get() {
        synchronized(beaconList) {
            removeStaleBeacons()
            return beaconList.toTypedArray()
        }
    }

    /**
     * The filter runs while the beaconList lock is held; the result is a new array, unaffected by
     * later changes to the list.
     */
    fun getCurrentBeaconsFiltered(filter: (beaconInfo : BeaconInfo) -> Boolean): Array<BeaconInfo> {
        synchronized(beaconList) {
            removeStaleBeacons()
            return beaconList.filter({ filter(it) }).toTypedArray()
        }
    }

    /**
     * Pushes the current list right away, so a newly attached fragment does not wait for the next
     * ranging batch.
     */
    @Synchronized
    fun setScannerFragment(fragment : BeaconScannerFragment){
        scannerFragment = fragment
        updateScannerFragment()
    }

    @Synchronized
    fun clearScannerFragment(){
        scannerFragment = null
    }

    override fun start() {
        // The callback receives the preferences when these keys change, and the handle is kept for
        // release in stop. The scanner toggle runs first so the manager exists before periods are
        // applied; if the scanner was never enabled, applyScanPeriods gets null and does nothing.
        settingsHandle = settingsMonitor.usePrefs(arrayOf("enableBleScanner", "bleSleepTime", "bleScanTime")) {
            updateScannerEnabled(it)
            applyScanPeriods(beaconManager, it)
        }
    }

    override fun stop() {
        // Releases the preference subscription, then, only if bound, removes notifiers and stops
        // ranging before unbinding.
        settingsMonitor.release(settingsHandle)
        if (bound) {
            beaconManager?.apply {
                removeAllRangeNotifiers()
                stopRangingBeaconsInRegion(region)
                unbind(this@BeaconMonitor)
            }
            bound = false
        }
    }
}
