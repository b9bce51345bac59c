package se.drarezo.pager.ralberix

import android.bluetooth.BluetoothManager
import com.ralberix.android.YooBeeControllerTest
import com.ralberix.android.impl.YooBeeService
import java.io.File
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import positioning.HubServer
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager

/**
 * Indoor positioning: once the alarm server's config write names the hub and its token,
 * the pager streams the beacons it hears to the hub.
 */
@RunWith(RobolectricTestRunner::class)
class RalberixServiceTest {
    @Test
    fun streamsTheBeaconsItHearsToTheHubTheConfigNames() {
        HubServer(0, "hub-token", File("target/hub-test"), System.out).use { hub ->
            System.setProperty("javax.net.ssl.trustStore", hub.trustStore.path)
            System.setProperty("javax.net.ssl.trustStorePassword", HubServer.PASSWORD)
            AppHost.start().use { host ->
                host.bindable(YooBeeService::class.java)
                shadowOf(host.app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
                host.presetRegistration()
                val clientId = host.prefs().getInt("clientId", 0)
                host.launch(Pager::class.java)
                assertNotNull(host.awaitLine("client $clientId connected", 20000))

                host.send("config write ralberix_server=127.0.0.1:${hub.port} ralberix_token=hub-token")
                val id = "$clientId:${host.prefs().getString("serverId", "")}"
                host.waitFor({ hub.log.lines().contains("$id admitted: {\"status\":200,\"mobile-id\":1}") }, 20000)
                YooBeeControllerTest.advertise("AA:BB:CC:DD:EE:01",
                    YooBeeControllerTest.iBeacon(YooBeeControllerTest.BEACON_UUID, 1, 2), -70)

                val beacon = "$id frame #"
                host.waitFor({ hub.log.lines().any { it.startsWith(beacon) && it.contains("beacon AA:BB:CC:DD:EE:01") } }, 20000)
                assertNotNull(hub.log.await("beacon AA:BB:CC:DD:EE:01 ${YooBeeControllerTest.BEACON_UUID} 1/2 rssi -70;", 0))
            }
        }
    }
}
