package se.drarezo.pager.client

import android.content.Intent
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The pager reports its battery to the server and answers a device manager's profile request.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SynchronizedWakeLock::class])
class StatusReportsTest {
    private lateinit var app: OnlineApp

    @Before
    fun startOnline() {
        app = OnlineApp()
    }

    @After
    fun stop() {
        app.close()
    }

    private fun battery(status: Int) {
        app.host.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4100).putExtra(BatteryManager.EXTRA_TEMPERATURE, 250)
            .putExtra(BatteryManager.EXTRA_STATUS, status))
        app.host.run(300)
    }

    @Test
    fun batteryChangeIsReportedAtOnce() {
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING)
        // Plugged in: a new battery status goes out without waiting for the five-minute report
        battery(BatteryManager.BATTERY_STATUS_CHARGING)
        val report = app.received("sensor bat0volt=4100")
        assertNotNull(report)
        assertTrue(report, report!!.endsWith("sensor bat0pct=80 | sensor bat0temp=250 | sensor bat0stat=2"))
    }

    @Test
    fun profileRequestIsAnsweredWithTheKeypadLock() {
        // lockKeypad (0x40)
        app.configure("flags=0x40")
        app.expect(true) { app.host.prefs().getBoolean("lockKeypad", false) }
        val replies = ArrayList<Message>()
        val receiver = Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                replies.add(Message.obtain(msg))
            }
        })
        app.host.app.startService(Intent(ManagementDataProviderIntentService.ACTION_RETRIEVE_PROFILE)
            .setPackage(app.host.app.packageName).setClass(app.host.app, ManagementDataProviderIntentService::class.java)
            .putExtra(ManagementDataProviderIntentService.EXTRA_RESULT_RECEIVER, receiver))
        app.expect(true) { replies.firstOrNull()?.data?.getBoolean("singleAppMode") }
    }
}
