package se.drarezo.pager.emb

import android.os.Looper
import java.time.Duration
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
class TiltAlarmServiceTest {
    private val clock = SystemTime.mockClock()
    private val services = EmbServices(RuntimeEnvironment.getApplication())
    private val tiltAlarm = TiltAlarmService(services.log, services.motionMonitoringService,
        services.settingsMonitor, services.preAlarmService)

    @Before
    fun setUp() {
        services.preAlarmService.start()
        services.settingsMonitor.prefs.edit().putBoolean("tiltAlarmEnabled", true)
            .putBoolean("tiltAlarmActivated", true).putInt("tiltAlarmOrientation", 0).commit()
        tiltAlarm.start()
    }

    @After
    fun tearDown() {
        tiltAlarm.stop()
        SystemTime.reset()
    }

    @Test
    fun tiltRaisesAPreAlarmThatComingBackWithdraws() {
        services.feedRotation(0f, 0f, 9.81f)
        services.feedRotation(0f, 9.81f, 0f)
        clock.time = 6_000
        services.feedRotation(0f, 9.81f, 0f)
        assertEquals(EmbAlarmSendingState.Counting, services.embState.current.state)
        assertEquals(AlarmTypes.tilt, services.embState.current.type)

        services.feedRotation(0f, 0f, 9.81f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(EmbAlarmSendingState.Canceled, services.embState.current.state)
    }
}
