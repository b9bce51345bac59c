package se.drarezo.pager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The order in which PagerService's startables come up and go down.
 */
class StartablesManagerTest {
    private val events = mutableListOf<String>()

    private inner class Part(private val name: String, override val priority: StartPriority) : IStartable {
        override fun start() {
            events.add("start $name")
        }

        override fun stop() {
            events.add("stop $name")
        }
    }

    private val manager = StartablesManager(linkedSetOf(
        Part("low", StartPriority.Low),
        Part("high", StartPriority.High),
        Part("normal1", StartPriority.Normal),
        Part("normal2", StartPriority.Normal)
    ))

    @Test
    fun startsByPriorityKeepingSetOrderAndStopsLowestFirst() {
        manager.start()
        assertEquals(listOf("start high", "start normal1", "start normal2", "start low"), events)

        events.clear()
        manager.stop()
        assertEquals(listOf("stop low", "stop normal1", "stop normal2", "stop high"), events)
    }

    @Test
    fun stopBeforeStartDoesNothing() {
        manager.stop()
        assertTrue(events.isEmpty())
    }
}
