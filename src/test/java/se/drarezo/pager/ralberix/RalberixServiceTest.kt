package se.drarezo.pager.ralberix

import android.os.Looper
import android.preference.PreferenceManager
import com.ralberix.android.YooBeeControllerTest
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import positioning.HubServer
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.logging.IBxoLogReader

/**
 * Indoor positioning (J32): once a config write names the hub and its token, the pager's
 * positioning service streams the beacons it hears to the hub, and hears how the link goes.
 */
@RunWith(RobolectricTestRunner::class)
class RalberixServiceTest {
    private val application = RuntimeEnvironment.getApplication()
    private val logged = mutableListOf<String>()
    private val log = object : IBxoLog {
        override fun read(logReader: IBxoLogReader) {}
        override fun log(severity: Int, logcatTag: String, message: String) {
            synchronized(logged) { logged.add(message) }
        }
        override fun clear() {}
        override fun isEnabled(severity: Int) = true
    }

    @Test
    fun streamsToTheHubTheConfigNames() {
        HubServer(0, "hub-token", File("target/hub-test"), System.out).use { hub ->
            System.setProperty("javax.net.ssl.trustStore", hub.trustStore.path)
            System.setProperty("javax.net.ssl.trustStorePassword", HubServer.PASSWORD)
            val scanner = YooBeeControllerTest.hostScannerService(application)
            val prefs = PreferenceManager.getDefaultSharedPreferences(application)
            prefs.edit().putString("serverId", "abc").putInt("clientId", 42).commit()
            val settingsMonitor = SettingsMonitor(application, log)
            val service = RalberixService(log, application, settingsMonitor)
            service.start()
            assertEquals(null, service.yooBeeController)

            // What ConfigFlexMessageHandler does with a config write carrying the two settings.
            prefs.edit().putString("ralberixServer", "127.0.0.1:${hub.port}").putString("ralberixToken", "hub-token").commit()
            settingsMonitor.changedKey("ralberixServer")
            settingsMonitor.changedKey("ralberixToken")
            settingsMonitor.notifyUsers()
            shadowOf(Looper.getMainLooper()).idle()

            assertNotNull(hub.log.await("42:abc admitted", 10000))
            YooBeeControllerTest.advertise("AA:BB:CC:DD:EE:01",
                YooBeeControllerTest.iBeacon(YooBeeControllerTest.BEACON_UUID, 1, 2), -70)
            assertNotNull(hub.log.await("42:abc frame #", 10000))
            assertNotNull(hub.log.await("beacon AA:BB:CC:DD:EE:01 ${YooBeeControllerTest.BEACON_UUID} 1/2 rssi -70;", 10000))

            service.stop()
            scanner.destroy()
            assertNotNull(hub.log.await("42:abc closed", 10000))
            synchronized(logged) {
                assertEquals(listOf("Ralberix Service disabled.", "Ralberix Service enabled.", "SSL Handshake in progress",
                    "Initiating connection", "Connected to hub", "Disconnected from hub"), logged)
            }
        }
    }
}
