package se.drarezo.pager.client

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.nfc.NfcAdapter
import android.os.PowerManager
import android.provider.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter
import se.drarezo.pager.Pager
import se.drarezo.pager.assistant.PagerAssistantService

/**
 * Each watcher raises its local alarm while the device is in a state the pager can't work
 * well in, and clears it when the state is mended.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SynchronizedWakeLock::class])
class DeviceHealthWarningsTest {
    private lateinit var app: OnlineApp

    @Before
    fun startOnline() {
        // A device with NFC
        ShadowNfcAdapter.setNfcHardwareExists(true)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        app = OnlineApp()
    }

    @After
    fun stop() {
        app.close()
    }

    private fun alarms(): Set<Long> = app.pager.pagerStateProvider.pagerState.displayItemArray.map { it.id }.toSet()

    private fun broadcast(action: String) {
        app.host.app.sendBroadcast(Intent(action))
        app.host.run(300)
    }

    @Test
    fun adapterWatchersRaiseAndClearTheirAlarms() {
        val bluetooth = app.host.app.getSystemService(BluetoothManager::class.java).adapter
        val location = app.host.app.getSystemService(LocationManager::class.java)
        val nfc = NfcAdapter.getDefaultAdapter(app.host.app)
        shadowOf(nfc).setEnabled(false)
        shadowOf(bluetooth).setEnabled(false)
        shadowOf(location).setLocationEnabled(false)
        // checkNfc (0x800), enableBleCheck (0x4000)
        app.configure("flags=0x4800")
        broadcast(BluetoothAdapter.ACTION_STATE_CHANGED)
        broadcast(LocationManager.MODE_CHANGED_ACTION)
        broadcast(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
        val watched = setOf(LocalAlarmManager.LOCAL_ALARM_ID_NFC, LocalAlarmManager.LOCAL_ALARM_ID_BLE, LocalAlarmManager.LOCAL_ALARM_ID_LOC)
        app.expect(watched) { alarms().intersect(watched) }
        assertNotNull(app.received("notice severity=25 summary=\"User switched off Bluetooth\""))

        shadowOf(bluetooth).setEnabled(true)
        shadowOf(location).setLocationEnabled(true)
        shadowOf(nfc).setEnabled(true)
        broadcast(BluetoothAdapter.ACTION_STATE_CHANGED)
        broadcast(LocationManager.MODE_CHANGED_ACTION)
        broadcast(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)
        app.expect(emptySet<Long>()) { alarms().intersect(watched) }
    }

    @Test
    fun visibilityChecksRaiseAndClearTheirAlarms() {
        val resolver = app.host.app.contentResolver
        Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        // enableMultiSimFailover (0x2000000) asks for the pager as the device's assistant
        app.configure("flags=0x2000000")
        broadcast(Pager.ACTION_PAGER_VISIBLE)
        // Flight mode is given ten seconds to end by itself
        app.advance(10)
        val watched = setOf(LocalAlarmManager.LOCAL_ALARM_ID_FLIGHTMODE, LocalAlarmManager.LOCAL_ALARM_ID_DEFAULT_ASSISTANT,
            LocalAlarmManager.LOCAL_ALARM_ID_PERMISSIONS, LocalAlarmManager.LOCAL_ALARM_ID_POWER_WHITE_LISTING)
        app.expect(watched) { alarms().intersect(watched) }

        // The permissions alarm's menu asks for the missing permissions
        val ask = app.pager.pagerStateProvider.pagerState.displayItemArray
            .single { it.id == LocalAlarmManager.LOCAL_ALARM_ID_PERMISSIONS }.options[0].intent
        app.pager.onAlarmMenuItemClicked(ask)
        assertTrue(shadowOf(app.pager).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.CALL_PHONE))

        Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0)
        Settings.Secure.putString(resolver, "voice_interaction_service",
            ComponentName(app.host.app, PagerAssistantService::class.java).flattenToShortString())
        shadowOf(app.host.app).grantPermissions(*ask.getStringArrayExtra("permissions")!!)
        shadowOf(app.host.app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.host.app.packageName, true)
        broadcast(Pager.ACTION_PAGER_VISIBLE)
        app.expect(emptySet<Long>()) { alarms().intersect(watched) }
    }

    @Test
    fun offlineTooLongRaisesTheDisconnectedAlarm() {
        // Five seconds offline raise the alarm (the default is 90)
        app.configure("monitoring=5")
        app.loseServer()
        app.advance(6)
        assertTrue(LocalAlarmManager.LOCAL_ALARM_ID_OFFLINE in alarms())
        app.host.restartServer()
        // Back online at the next attempt to reconnect
        for (attempt in 1..30) {
            if (LocalAlarmManager.LOCAL_ALARM_ID_OFFLINE !in alarms()) break
            app.advance(10)
        }
        assertTrue(LocalAlarmManager.LOCAL_ALARM_ID_OFFLINE !in alarms())
    }

    @Test
    fun licenseeOutsideTheWhitelistRaisesTheLicenceWarning() {
        app.configure("licensee=otherco")
        app.expect(true) { LocalAlarmManager.LOCAL_ALARM_ID_LICENSEE in alarms() }
        assertNotNull(app.received("notice severity=25 summary=\"The app is not licensed for this server\""))
        app.configure("licensee=zafe")
        app.expect(false) { LocalAlarmManager.LOCAL_ALARM_ID_LICENSEE in alarms() }
    }
}
