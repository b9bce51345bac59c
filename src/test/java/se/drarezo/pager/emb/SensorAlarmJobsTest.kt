package se.drarezo.pager.emb

import android.app.NotificationManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSystemClock
import se.drarezo.pager.AppHost
import se.drarezo.pager.R
import se.drarezo.pager.emb.AlarmJobs.assertAlarm
import se.drarezo.pager.emb.AlarmJobs.awaitAlarm
import se.drarezo.pager.emb.AlarmJobs.confirm
import se.drarezo.pager.emb.AlarmJobs.showFullScreen
import se.drarezo.pager.emb.AlarmJobs.startOnline
import se.drarezo.pager.emb.AlarmJobs.stateText
import se.drarezo.pager.emb.ui.SensorAlarmActivity
import se.drarezo.ui.SwipeButton

/**
 * The alarms the phone raises for its wearer (free fall, lone-worker timer), through
 * the pre-alarm countdown to the AL_PANIC_ALARM call at the alarm-server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SensorAlarmJobsTest {
    private val freeFall = arrayOf("freeFallAlarmEnabled" to true, "freeFallAlarmActivated" to true, "preAlarmTime" to 2)

    /** The phone's accelerometer, falling for 300 ms. */
    private fun fall(host: AppHost) {
        val sensorManager = host.app.getSystemService(SensorManager::class.java)
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        repeat(3) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(floatArrayOf(0.1f, 0.3f, 0.2f)).build(), accelerometer)
            host.run(150)
        }
    }

    private fun withSensors(host: AppHost): AppHost {
        val sensorManager = shadowOf(host.app.getSystemService(SensorManager::class.java))
        sensorManager.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        sensorManager.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
        return host
    }

    @Test
    fun freeFallCountsDownOnTheSensorAlarmScreenThenSendsFreeFall() {
        withSensors(AppHost.start()).use { host ->
            startOnline(host, *freeFall)
            fall(host)
            showFullScreen(host, R.string.notification_prealarm)
            val screen = host.activity(SensorAlarmActivity::class.java)
            assertEquals("FREEFALL", screen.findViewById<TextView>(R.id.textViewAboveAnimation).text.toString())
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.swipeButtonCancel).visibility)

            val callId = assertAlarm(host, "FREEFALL", "MotionSensor")
            assertEquals("Alarm sent", stateText(screen))
            confirm(host, callId, screen)
        }
    }

    @Test
    fun swipingThePreAlarmScreenCancelsTheAlarm() {
        withSensors(AppHost.start()).use { host ->
            startOnline(host, *freeFall)
            fall(host)
            showFullScreen(host, R.string.notification_prealarm)
            val screen = host.activity(SensorAlarmActivity::class.java)
            val swipe = screen.findViewById<SwipeButton>(R.id.swipeButtonCancel)
            val time = SystemClock.uptimeMillis()
            val y = swipe.height / 2f
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, y, 0))
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, swipe.width.toFloat(), y, 0))
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, swipe.width.toFloat(), y, 0))

            assertTrue(host.waitFor({ screen.isFinishing }, 1000))
            assertNull(shadowOf(host.app.getSystemService(NotificationManager::class.java)).getNotification(R.string.notification_prealarm))
            assertNull(awaitAlarm(host, 3000))
        }
    }

    @Test
    fun loneWorkerTimerSwitchedOnRaisesTheTimerAlarmAfterItsPeriod() {
        AppHost.start().use { host ->
            // The server polls every ten minutes (the link stays quiet while minutes are skipped),
            // and its configuration enables the timer alarm; until it comes the welcome view stays.
            val pager = startOnline(host, "pollInterval" to 600)
            host.send("config write flags=0x800000 pre_alarm_time=2 polltime=600 servers=127.0.0.1:${host.port()}:{ServerId}")
            assertTrue(host.waitFor({ host.prefs().getBoolean("timerAlarmEnabled", false) }, 5000))
            host.run(500)
            // The "showmodule" menu item
            pager.moduleManager.show(pager, pager.viewStateManager, "loneworker")
            assertTrue(host.waitFor({ pager.findViewById<View>(R.id.switchTimerAlarm) != null }, 2000))
            host.run(200) // its bindings come with the next frame
            pager.findViewById<View>(R.id.switchTimerAlarm).performClick()
            host.run(200)
            assertTrue(host.prefs().getBoolean("timerAlarmActivated", false))
            assertEquals(View.VISIBLE, pager.findViewById<View>(R.id.EmbStatusPanel).visibility)
            assertTrue(shadowOf(host.app.getSystemService(NotificationManager::class.java))
                .getNotification(R.string.notification_timer_alarm) != null)

            // Reset from the status panel, a minute into the period
            ShadowSystemClock.advanceBy(Duration.ofSeconds(60))
            pager.findViewById<Button>(R.id.buttonResetTimerAlarm).performClick()
            host.run(200)
            assertEquals(SystemClock.elapsedRealtime() + 120_000.0, host.prefs().getLong("timerAlarmDue", 0).toDouble(), 300.0)

            ShadowSystemClock.advanceBy(Duration.ofSeconds(115))
            assertNull(awaitAlarm(host, 3000))
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
            assertAlarm(host, "TIMER", "Timer")
        }
    }
}
