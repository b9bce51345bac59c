package se.drarezo.pager.beacons

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.SystemClock
import android.widget.EditText
import android.widget.ListView
import java.time.Duration
import org.altbeacon.beacon.service.BeaconService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.WifiScanResultBuilder
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.R

/**
 * BLE beacons (J30), with the app online to the alarm-server stand-in and Bluetooth scan results
 * handed to AltBeacon's scanner: the database comes after NOTIFY "Beacons", the monitor keeps the
 * beacons it sees, the reporter sends the known ones in BE_SEEN_BEACONS, and the installer's
 * scanners (menu modules) lead to BE_ADD_BEACON.
 */
@RunWith(RobolectricTestRunner::class)
class BeaconsTest {
    private lateinit var host: AppHost
    private lateinit var pager: Pager
    private var clientId = 0
    private val bluetooth by lazy { host.app.getSystemService(BluetoothManager::class.java).adapter }

    @Before
    fun startOnline() {
        host = AppHost.start()
        host.presetRegistration()
        clientId = host.prefs().getInt("clientId", 0)
        shadowOf(host.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(host.app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(bluetooth).setEnabled(true)
        host.bindable(BeaconService::class.java)
        pager = host.launch(Pager::class.java)
        assertNotNull(host.awaitLine("client $clientId connected", 20000))
    }

    @After
    fun stop() = host.close()

    @Test
    fun seenBeaconsAreKeptReportedAndAddedByTheInstaller() {
        host.send("notify Beacons 3")
        host.send("rpc reply ${rpcCall("BE_GET_DATABASE").first} {\"version\":3,\"beacons\":[{\"id\":\"2:100-7\",\"position\":\"Ward 5\"}]}")
        host.send("config write flags=0x1000 servers=127.0.0.1:${host.port()}:{ServerId} option=Beacons|module|beacons option=Wi-Fi|module|wifi")
        advertise(iBeacon(100, 7), iBeacon(200, 1))
        assertEquals(setOf("2:100-7", "2:200-1"), pager.beaconMonitor.currentBeacons.map { it.id }.toSet())

        // The installer picks a beacon the scanner lists and names its position
        pager.onGlobalOptionSelected(menuIntent("Beacons"))
        advertise(iBeacon(100, 7))
        clickEntry("2:100-7")
        host.waitFor({ host.activity(BeaconAddingActivity::class.java) != null }, 5000)
        val adding = host.activity(BeaconAddingActivity::class.java)!!
        adding.findViewById<EditText>(R.id.editTextPositionCode).setText("Ward 5 door")
        shadowOf(adding).clickMenuItem(R.id.beacon_adding_add_item)
        val (added, context) = rpcCall("BE_ADD_BEACON")
        assertEquals("{\"beaconId\":\"2:100-7\",\"position\":\"Ward 5 door\"}", context)
        host.send("rpc reply $added {\"error\":0}")
        assertTrue(host.waitFor({ adding.isFinishing }, 5000))

        // The Wi-Fi scanner lists access points the same way
        pager.onGlobalOptionSelected(menuIntent("Wi-Fi"))
        host.run(300)
        shadowOf(host.app.getSystemService(WifiManager::class.java)).setScanResults(listOf(
            WifiScanResultBuilder().setBssid("aa:bb:cc:dd:ee:ff").setSsid("\"Ward\"").setRssi(-60).build()))
        host.app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        host.run(300)
        clickEntry("3:AA:BB:CC:DD:EE:FF")
        assertTrue(host.waitFor({ host.activity(BeaconAddingActivity::class.java)?.intent
            ?.getStringExtra(BeaconAddingActivity.EXTRA_BEACON_ID) == "3:AA:BB:CC:DD:EE:FF" }, 5000))

        // The first report is due a minute after the scanner was switched on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(55))
        val (_, report) = rpcCall("BE_SEEN_BEACONS", 20000)
        assertTrue(report, report.contains("\"id\":\"2:100-7\""))
        assertFalse(report, report.contains("2:200-1"))
    }

    /** The next call of this RPC method that the stand-in receives: its call id and context. */
    private fun rpcCall(method: String, millis: Long = 10000): Pair<String, String> {
        var line: String? = null
        host.waitFor({ host.awaitLine("client $clientId: rpc call", 0)?.takeIf { it.contains("method=$method ") }?.also { line = it } != null }, millis)
        assertNotNull("no $method call", line)
        return Pair(Regex("id=(\\S+)").find(line!!)!!.groupValues[1], line!!.substringAfter("context=\"").dropLast(1).replace("\\\"", "\""))
    }

    private fun menuIntent(text: String) = pager.pagerStateProvider.getMenuItemArray().first { it!!.text == text }!!.intent

    /** Hands the advertisements to the BLE scan AltBeacon runs, over two scan cycles. */
    private fun advertise(vararg results: ScanResult) {
        host.waitFor({ shadowOf(bluetooth.bluetoothLeScanner).scanCallbacks.isNotEmpty() }, 10000)
        repeat(4) {
            shadowOf(bluetooth.bluetoothLeScanner).scanCallbacks.forEach { callback ->
                results.forEach { callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, it) }
            }
            host.run(500)
        }
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data with UUID, major, minor and power. */
    private fun iBeacon(major: Int, minor: Int): ScanResult {
        val bytes = byteArrayOf(2, 1, 6, 0x1A, 0xFF.toByte(), 0x4C, 0, 2, 0x15) + ByteArray(16) { it.toByte() } +
            byteArrayOf((major shr 8).toByte(), major.toByte(), (minor shr 8).toByte(), minor.toByte(), (-59).toByte())
        return ScanResult(bluetooth.getRemoteDevice("00:11:22:33:44:%02X".format(minor)), ScanRecord.parseFromBytes(bytes),
            -60, SystemClock.elapsedRealtimeNanos())
    }

    private fun clickEntry(id: String) {
        val list = pager.findViewById<ListView>(R.id.beaconsList)
        host.waitFor({ (0 until list.adapter.count).any { (list.adapter.getItem(it) as BeaconScannerListEntry).id == id } }, 5000)
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as BeaconScannerListEntry).id == id }
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
    }
}
