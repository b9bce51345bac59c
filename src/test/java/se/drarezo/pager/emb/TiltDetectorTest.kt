package se.drarezo.pager.emb

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import se.drarezo.utils.SystemTime

@RunWith(RobolectricTestRunner::class)
class TiltDetectorTest {
    private val clock = SystemTime.mockClock()
    private val services = EmbServices(RuntimeEnvironment.getApplication())
    private val changes = ArrayList<Boolean>()
    private val detector = TiltDetector(services.dataCollectingService) { changes.add(it) }

    private val flat = floatArrayOf(0f, 0f, 9.81f)
    private val upright = floatArrayOf(0f, 9.81f, 0f)

    private fun sample(time: Long, gravity: FloatArray) {
        clock.time = time
        detector.processMagnetometerValues(floatArrayOf(0f, -20f, -40f))
        detector.processAccelerometerValues(gravity)
    }

    @After
    fun tearDown() {
        SystemTime.reset()
    }

    @Test
    fun aTiltCountsOnceItOutlastsTheHoldTimeAndTheReturnAtOnce() {
        sample(0, upright)
        sample(4_000, flat)
        sample(6_000, upright)
        sample(10_000, upright)
        assertEquals(listOf<Boolean>(), changes)

        sample(11_500, upright)
        sample(13_000, upright)
        assertEquals(listOf(true), changes)

        sample(14_000, flat)
        assertEquals(listOf(true, false), changes)
    }

    @Test
    fun theVerticalNormalOrientationMakesLyingFlatTheTilt() {
        detector.setNormalOrientation(1)
        sample(0, upright)
        sample(6_000, upright)
        assertEquals(listOf<Boolean>(), changes)

        sample(7_000, flat)
        sample(13_000, flat)
        assertEquals(listOf(true), changes)
    }
}
