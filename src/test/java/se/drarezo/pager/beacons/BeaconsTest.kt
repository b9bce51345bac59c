package se.drarezo.pager.beacons

import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import java.time.Duration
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
 * BLE beacons, with the app online to the alarm-server stand-in and Bluetooth scan results
 * handed to AltBeacon's scanner: the database comes after NOTIFY "Beacons", the monitor keeps the
 * beacons it sees, the reporter sends the known ones in BE_SEEN_BEACONS, and the installer's
 * scanners (menu modules) lead to BE_ADD_BEACON.
 */
@RunWith(RobolectricTestRunner::class)
class BeaconsTest {
    private lateinit var host: AppHost
    private lateinit var pager: Pager
    private var clientId = 0
    private lateinit var air: Advertiser

    @Before
    fun startOnline() {
        host = AppHost.start()
        host.presetRegistration()
        clientId = host.prefs().getInt("clientId", 0)
        air = Advertiser(host)
        pager = host.launch(Pager::class.java)
        assertNotNull(host.awaitLine("client $clientId connected", 20000))
    }

    @After
    fun stop() = host.close()

    @Test
    fun seenBeaconsAreKeptReportedAndAddedByTheInstaller() {
        host.send("notify Beacons 3")
        host.send("rpc reply ${rpcCall("BE_GET_DATABASE")[0]} {\"version\":3,\"beacons\":[{\"id\":\"2:100-7\",\"position\":\"Ward 5\"}]}")
        host.send("config write flags=0x1000 servers=127.0.0.1:${host.port()}:{ServerId} option=Beacons|module|beacons option=Wi-Fi|module|wifi")
        air.advertise(100 to 7, 200 to 1)
        assertEquals(setOf("2:100-7", "2:200-1"), pager.beaconMonitor.currentBeacons.map { it.id }.toSet())

        // The installer picks a beacon the scanner lists and names its position
        pager.onGlobalOptionSelected(menuIntent("Beacons"))
        air.advertise(100 to 7)
        clickEntry("2:100-7")
        host.waitFor({ host.activity(BeaconAddingActivity::class.java) != null }, 5000)
        val adding = host.activity(BeaconAddingActivity::class.java)!!
        adding.findViewById<EditText>(R.id.editTextPositionCode).setText("Ward 5 door")
        shadowOf(adding).clickMenuItem(R.id.beacon_adding_add_item)
        val (added, context) = rpcCall("BE_ADD_BEACON")
        assertEquals("{\"beaconId\":\"2:100-7\",\"position\":\"Ward 5 door\"}", context)
        host.send("rpc reply $added {\"error\":0}")
        assertTrue(host.waitFor({ adding.isDestroyed }, 5000))

        // Back on the main screen, which has brought itself up to date, the Wi-Fi scanner lists access points
        host.run(1000)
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

    private fun rpcCall(method: String, millis: Long = 10000) = host.awaitRpcCall(method, millis) ?: throw AssertionError("no $method call")

    private fun menuIntent(text: String) = pager.pagerStateProvider.getMenuItemArray().first { it!!.text == text }!!.intent

    private fun clickEntry(id: String) {
        fun list() = pager.findViewById<ListView>(R.id.beaconsList)
        fun position() = list()?.adapter?.let { adapter -> (0 until adapter.count).firstOrNull { (adapter.getItem(it) as BeaconScannerListEntry).id == id } }
        host.waitFor({ position() != null }, 5000)
        val position = position()!!
        list().performItemClick(list().adapter.getView(position, null, list()), position, position.toLong())
    }
}
