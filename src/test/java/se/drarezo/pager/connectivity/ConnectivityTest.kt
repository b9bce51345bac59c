package se.drarezo.pager.connectivity

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.telephony.ServiceState
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import java.net.InetAddress
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.shadows.ShadowTelephonyManager
import org.robolectric.shadows.ShadowVoiceInteractionService
import org.robolectric.shadows.ShadowVoiceInteractionSession
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.ShadowWifiManager
import org.robolectric.shadows.WifiScanResultBuilder
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.assistant.PagerAssistantService
import se.drarezo.pager.assistant.PagerAssistantSessionService
import se.drarezo.pager.debug.DebugDataStore

/** A dual-SIM phone: Robolectric's telephony, saying that both SIMs may carry data. */
@Implements(TelephonyManager::class)
class DualSimTelephonyManager : ShadowTelephonyManager() {
    @Implementation
    protected fun isMultiSimSupported() = TelephonyManager.MULTISIM_ALLOWED
}

/** Robolectric's Wi-Fi, counting the reassociations asked for. */
@Implements(WifiManager::class)
class ReassociatingWifiManager : ShadowWifiManager() {
    var reassociations = 0

    @Implementation
    protected fun reassociate(): Boolean {
        reassociations++
        return true
    }
}

/**
 * Keeping connectivity, with the app online to the alarm-server stand-in: Wi-Fi is locked on,
 * moved to a stronger access point, switched back on after a loss and given up for mobile data
 * while the server cannot be reached over it; on a dual-SIM phone a weak primary SIM hands data to
 * the secondary through the assistant's airplane-mode cycle, and back once it recovers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DualSimTelephonyManager::class, ReassociatingWifiManager::class])
class ConnectivityTest {
    private lateinit var host: AppHost
    private lateinit var pager: Pager
    private val wifi by lazy { host.app.getSystemService(WifiManager::class.java) }

    private fun startOnline(prepare: () -> Unit) {
        host = AppHost.start()
        host.presetRegistration()
        prepare()
        pager = host.launch(Pager::class.java)
        assertNotNull(host.awaitLine("client ${host.prefs().getInt("clientId", 0)} connected", 20000))
    }

    @After
    fun stop() = host.close()

    private fun skip(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun connectionLost() = host.app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION)
        .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true))

    @Test
    fun wifiIsLockedMovedToTheStrongerAccessPointAndGivenUpWhileTheServerIsUnreachable() {
        startOnline {
            // Associated, at -85 dBm, to one of two access points of the ward; the address is loopback
            shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
                shadowOf(it).setSSID("Ward")
                shadowOf(it).setBSSID("aa:bb:cc:00:00:01")
                shadowOf(it).setRssi(-85)
                shadowOf(it).setInetAddress(InetAddress.getLoopbackAddress())
            })
            // Robolectric takes the signal level as this share of the top level: 2 of 0..7, as for -85 dBm
            ShadowWifiManager.setSignalLevelInPercent(0.3f)
        }
        host.send("config write flags=0x2100 servers=127.0.0.1:${host.port()}:{ServerId}")
        assertTrue(host.waitFor({ shadowOf(wifi).activeLockCount == 1 }, 10000))

        // The watcher finds the signal weak and scans; the other access point is stronger
        skip(5)
        assertTrue(host.waitFor({ DebugDataStore.get("rssi") == "-85" }, 5000))
        host.run(100)
        shadowOf(wifi).setScanResults(listOf(
            WifiScanResultBuilder().setSsid("\"Ward\"").setBssid("aa:bb:cc:00:00:01").setRssi(-85).build(),
            WifiScanResultBuilder().setSsid("\"Ward\"").setBssid("aa:bb:cc:00:00:02").setRssi(-60).build()))
        host.app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        host.run(300)
        assertEquals(1, Shadow.extract<ReassociatingWifiManager>(wifi).reassociations)

        // Wi-Fi switched off: the connectivity watcher switches it on again
        wifi.isWifiEnabled = false
        connectionLost()
        assertTrue(host.waitFor({ wifi.isWifiEnabled }, 5000))

        // The server is not reached over Wi-Fi: after ten failures mobile data takes over
        host.server().stop()
        assertTrue(host.waitFor({ skip(10); !wifi.isWifiEnabled }, 60000))
        connectionLost()
        host.run(500)
        assertFalse(wifi.isWifiEnabled)
    }

    private val primary = Shadow.newInstanceOf(TelephonyManager::class.java)

    private fun primarySignal(dbm: Int) = shadowOf(primary).setCallbackCellInfos(listOf(CellInfoLteBuilder.newBuilder()
        .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(dbm).build()).build()))

    private fun dataSim() = Settings.Global.getInt(host.app.contentResolver, "multi_sim_data_call", -1)

    @Test
    fun weakPrimarySimHandsDataToTheSecondaryAndTakesItBack() {
        val secondary = Shadow.newInstanceOf(TelephonyManager::class.java)
        startOnline {
            shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_SECURE_SETTINGS)
            // The pager's assistant is the phone's voice assistant, which may switch airplane mode
            ShadowVoiceInteractionService.setActiveService(ComponentName(host.app, PagerAssistantService::class.java))
            host.bindable(PagerAssistantService::class.java).onReady()
            shadowOf(host.app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo())
            ShadowSubscriptionManager.setActiveDataSubscriptionId(1)
            val telephony = host.app.getSystemService(TelephonyManager::class.java)
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, primary)
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(2, secondary)
            shadowOf(primary).setServiceState(ServiceState().apply { state = ServiceState.STATE_IN_SERVICE })
            shadowOf(secondary).setServiceState(ServiceState().apply { state = ServiceState.STATE_IN_SERVICE })
            primarySignal(-80)
            // The phone has been up a while, and the server has switched SIM failover on
            skip(31)
            host.prefs().edit().putBoolean("enableMultiSimFailover", true).commit()
        }

        // One low reading between good ones is a dip; two in a row below the low threshold switch
        for (dbm in intArrayOf(-110, -95, -110, -95)) {
            primarySignal(dbm)
            skip(3)
            host.run(100)
        }
        assertEquals(-1, dataSim())
        primarySignal(-110)
        var airplane: Bundle? = null
        assertTrue(host.waitFor({ airplaneModeRequest()?.also { airplane = it }?.getBoolean("airplane_mode") == true }, 15000))
        assertTrue(host.waitFor({ dataSim() == 2 }, 15000))
        assertEquals(1, Settings.Global.getInt(host.app.contentResolver, "multi_sim_data_call_slot", -1))
        // The phone moves data to the SIM the settings name; the pager tells its user
        ShadowSubscriptionManager.setActiveDataSubscriptionId(2)
        assertTrue(host.waitFor({ host.screen().contains("Using the secondary SIM card") }, 15000))

        // What the assistant's session asks the phone for
        val session = Robolectric.buildService(PagerAssistantSessionService::class.java).create().get().onNewSession(airplane)
        shadowOf(session).create()
        session.onShow(airplane, 0)
        val voice = shadowOf(session).lastVoiceActivityIntent!!
        assertEquals("android.settings.VOICE_CONTROL_AIRPLANE_MODE", voice.action)
        assertTrue(voice.getBooleanExtra("airplane_mode_enabled", false))

        // The primary SIM recovers: after the test interval data goes back to it
        primarySignal(-80)
        skip(3)
        host.run(100)
        skip(120)
        assertTrue(host.waitFor({ dataSim() == 1 }, 20000))
        ShadowSubscriptionManager.setActiveDataSubscriptionId(1)
        assertTrue(host.waitFor({ !host.screen().contains("Using the secondary SIM card") }, 15000))
    }

    private fun airplaneModeRequest(): Bundle? =
        shadowOf(host.service(PagerAssistantService::class.java) as android.service.voice.VoiceInteractionService).lastSessionBundle
}
