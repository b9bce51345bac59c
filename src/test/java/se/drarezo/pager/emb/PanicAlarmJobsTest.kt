package se.drarezo.pager.emb

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.ImageButton
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.service.BeaconService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.R
import se.drarezo.pager.emb.AlarmJobs.assertAlarm
import se.drarezo.pager.emb.AlarmJobs.awaitAlarm
import se.drarezo.pager.emb.AlarmJobs.confirm
import se.drarezo.pager.emb.AlarmJobs.showFullScreen
import se.drarezo.pager.emb.AlarmJobs.startOnline
import se.drarezo.pager.emb.AlarmJobs.stateText
import se.drarezo.pager.emb.ui.AutoAlarmActivity
import se.drarezo.pager.emb.ui.ButtonAlarmActivity
import se.drarezo.pager.emb.ui.PanicAlarmActivity

/**
 * The panic alarms a person raises, from the app's start to the AL_PANIC_ALARM call at
 * the alarm-server stand-in and the screen that follows it.
 */
@RunWith(RobolectricTestRunner::class)
class PanicAlarmJobsTest {
    @Test
    fun onScreenButtonHeldSendsPanicWithTheSeenBeacons() {
        AppHost.start().use { host ->
            // A phone with BLE, where AltBeacon binds its scanning service
            shadowOf(host.app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
            host.bindable(BeaconService::class.java)
            val pager = startOnline(host, "enableAlarmButton" to true, "enableBleScanner" to true)

            // The scanning service ranges one iBeacon
            val beaconManager = BeaconManager.getInstanceForApplication(host.app)
            val beacon = Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("7").setId3("9")
                .setManufacturer(0x4c).setBeaconTypeCode(0x215).setTxPower(-59).setRssi(-65).build()
            beaconManager.rangingNotifiers.forEach { it.didRangeBeaconsInRegion(listOf(beacon), beaconManager.rangedRegions.first()) }

            val button = pager.findViewById<ImageButton>(R.id.imageButtonAlarm)
            val time = SystemClock.uptimeMillis()
            button.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            val received = awaitAlarm(host)!!
            assertEquals("PANIC", received.second.getString("alarmType"))
            assertEquals("OnScreenAlarmButton", received.second.getString("alarmSource"))
            val beacons = received.second.getJSONArray("beacons")
            assertEquals(1, beacons.length())
            assertEquals("2:7-9", beacons.getJSONObject(0).getString("id"))
            assertTrue(beacons.getJSONObject(0).getDouble("distance") > 0)

            val screen = host.activity(PanicAlarmActivity::class.java)
            assertEquals("Alarm sent", stateText(screen))
            confirm(host, received.first, screen)
        }
    }

    @Test
    fun sosKeyHeldSendsPanicAndReleasedEarlyNothing() {
        AppHost.start().use { host ->
            startOnline(host)
            host.app.sendOrderedBroadcast(Intent("com.sonim.intent.action.SOS_KEY_DOWN"), null)
            host.run(1000)
            host.app.sendOrderedBroadcast(Intent("com.sonim.intent.action.SOS_KEY_UP"), null)
            assertNull(awaitAlarm(host, 4000))
            assertTrue(shadowOf(host.app.getSystemService(android.app.NotificationManager::class.java)).allNotifications
                .none { it.channelId == "se.drarezo.pager.notifications.BUTTONALARM" })

            host.app.sendOrderedBroadcast(Intent("com.sonim.intent.action.SOS_KEY_DOWN"), null)
            host.run(1000)
            showFullScreen(host, R.string.notification_button_alarm)
            val callId = assertAlarm(host, "PANIC", "HardwareButton")
            host.app.sendOrderedBroadcast(Intent("com.sonim.intent.action.SOS_KEY_UP"), null)
            val screen = host.activity(ButtonAlarmActivity::class.java)
            assertEquals("Alarm sent", stateText(screen))
            confirm(host, callId, screen)
        }
    }

    @Test
    fun fivePowerKeyPressesSendPanic() {
        AppHost.start().use { host ->
            startOnline(host, "enablePowerKeyAlarm" to true)
            for (press in 1..5) {
                host.app.sendBroadcast(Intent(if (press % 2 == 1) Intent.ACTION_SCREEN_OFF else Intent.ACTION_SCREEN_ON))
                host.run(400)
            }
            assertAlarm(host, "PANIC", "PowerButton")
            assertEquals("Alarm sent", stateText(host.activity(PanicAlarmActivity::class.java)))
        }
    }

    @Test
    fun autoAlarmShortcutCountsDownAndSendsUnlessAKeyIsReleased() {
        AppHost.start().use { host ->
            startOnline(host, "enableAutoAlarm" to true)
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, host.app.packageManager
                .getComponentEnabledSetting(ComponentName(host.app, AutoAlarmActivity::class.java)))

            val canceled = host.launch(AutoAlarmActivity::class.java)
            host.run(1000)
            canceled.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN))
            host.run(100)
            assertTrue(canceled.isDestroyed)
            assertNull(awaitAlarm(host, 3500))

            val screen = host.launch(AutoAlarmActivity::class.java)
            val callId = assertAlarm(host, "PANIC", "AutoAlarm")
            host.run(100)
            assertEquals("Alarm sent", stateText(screen))
            confirm(host, callId, screen)
        }
    }

    @Test
    fun autoAlarmIsSentOnceWhenTheScreenIsPausedAndResumed() {
        AppHost.start().use { host ->
            startOnline(host, "enableAutoAlarm" to true)
            host.launch(AutoAlarmActivity::class.java)
            assertAlarm(host, "PANIC", "AutoAlarm")
            // Another screen on top and gone again: the alarm screen pauses and resumes
            host.launch(Pager::class.java).finish()
            host.run(100)
            assertNull(awaitAlarm(host, 2000))
        }
    }
}
