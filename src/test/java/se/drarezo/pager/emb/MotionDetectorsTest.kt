package se.drarezo.pager.emb

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.drarezo.utils.SystemTime

/**
 * The thresholds of the free-fall and no-motion detectors the sensor alarms rest on.
 */
@RunWith(RobolectricTestRunner::class)
class MotionDetectorsTest {
    private val clock = SystemTime.mockClock()

    @After
    fun tearDown() {
        SystemTime.reset()
    }

    @Test
    fun freeFallCountsOnceBelowOneAndAHalfForOverAQuarterSecond() {
        var falls = 0
        val detector = FreeFallDetector { falls++ }
        fun sample(time: Long, z: Float) {
            clock.time = time
            detector.processAccelerationValues(0f, 0f, z)
        }

        sample(0, 1.6f)
        sample(400, 1.6f)
        sample(1_000, 1.4f)
        sample(1_250, 1.4f)
        assertEquals(0, falls)

        sample(1_251, 1.4f)
        sample(2_000, 0f)
        assertEquals(1, falls)

        // Back in the hand, then falling again
        sample(2_100, 9.8f)
        sample(3_000, 0f)
        sample(3_300, 0f)
        assertEquals(2, falls)
    }

    @Test
    fun noMotionCountsOnceAfterFiveStillMinutesWithinTwoOnEachAxis() {
        var reports = 0
        val detector = NoMotionDetector(EmbServices(RuntimeEnvironment.getApplication()).dataCollectingService) { reports++ }
        fun sample(time: Long, x: Float) {
            clock.time = time
            detector.processAccelerationValues(floatArrayOf(x, 0.2f, 9.8f))
        }

        sample(0, 0f)
        sample(1_000, 1.9f)
        sample(301_000, 0f)
        assertEquals(0, reports)

        sample(301_001, 0f)
        sample(400_000, 0f)
        assertEquals(1, reports)

        // Moved by more than 2, then still again for five minutes
        sample(401_000, 2.1f)
        sample(402_000, 2.1f)
        sample(702_000, 2.1f)
        assertEquals(1, reports)
        sample(702_001, 2.1f)
        assertEquals(2, reports)
    }
}
