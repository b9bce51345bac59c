package se.drarezo.pager.emb

import android.content.Intent
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.drarezo.pager.AlarmTypes
import se.drarezo.utils.SystemTime

@RunWith(RobolectricTestRunner::class)
class TimerAlarmServiceTest {
    private val clock = SystemTime.mockClock()
    private val services = EmbServices(RuntimeEnvironment.getApplication())
    private val prefs = services.settingsMonitor.prefs
    private val timer = TimerAlarmService(services.log, services.scheduler, services.notificationBarHandler,
        services.settingsMonitor, services.preAlarmService, services.rpcClient, services.app)

    @Before
    fun setUp() {
        services.preAlarmService.start()
        prefs.edit().putBoolean("timerAlarmEnabled", true).putBoolean("timerAlarmActivated", true)
            .putInt("timerAlarmPeriod", 120).commit()
        timer.start()
    }

    @After
    fun tearDown() {
        timer.stop()
        SystemTime.reset()
    }

    @Test
    fun expiryRaisesATimerPreAlarmAndStartsTheNextPeriod() {
        clock.time = 119_000
        services.scheduler.fireCallbacks()
        assertEquals(EmbAlarmSendingState.Idle, services.embState.current.state)

        clock.time = 120_000
        services.scheduler.fireCallbacks()
        assertEquals(EmbAlarmSendingState.Counting, services.embState.current.state)
        assertEquals(AlarmTypes.timer, services.embState.current.type)
        assertEquals(240_000L, prefs.getLong("timerAlarmDue", 0))
    }

    @Test
    fun resetPostponesTheAlarmByAWholePeriod() {
        clock.time = 100_000
        services.app.sendBroadcast(Intent(TimerAlarmService.ACTION_RESET_TIMER).setPackage(services.app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(220_000L, prefs.getLong("timerAlarmDue", 0))

        clock.time = 150_000
        services.scheduler.fireCallbacks()
        assertEquals(EmbAlarmSendingState.Idle, services.embState.current.state)
    }

    @Test
    fun deactivatingStopsTheTimer() {
        prefs.edit().putBoolean("timerAlarmActivated", false).commit()
        services.settingsMonitor.changedKey("timerAlarmActivated")
        services.settingsMonitor.notifyUsers()

        clock.time = 200_000
        services.scheduler.fireCallbacks()
        assertEquals(EmbAlarmSendingState.Idle, services.embState.current.state)
    }
}
