package se.drarezo.pager.ui.impl

import android.os.Bundle
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.drarezo.pager.ui.IPausableComponent

@RunWith(RobolectricTestRunner::class)
class PausableComponentContainerTest {
    private val calls = ArrayList<String>()

    private inner class Recorder(private val name: String) : IPausableComponent {
        override fun onPause() { calls.add("$name.pause") }
        override fun onResume() { calls.add("$name.resume") }
        override fun onSaveState(outState: Bundle) { calls.add("$name.save") }
        override fun onRestoreState(savedInstanceState: Bundle) { calls.add("$name.restore") }
    }

    private val a = Recorder("a")
    private val b = Recorder("b")
    private val container = PausableComponentContainer().apply {
        addPausableComponent(a)
        addPausableComponent(b)
    }

    @Test
    fun everyCallbackReachesEachComponentInTheOrderAdded() {
        container.resume()
        container.saveState(Bundle())
        container.restoreState(Bundle())
        container.pause()
        assertEquals(listOf("a.resume", "b.resume", "a.save", "b.save", "a.restore", "b.restore", "a.pause", "b.pause"), calls)
    }

    @Test
    fun theFirstComponentThatHandlesEndsTheRound() {
        val seen = ArrayList<IPausableComponent>()
        val arguments = arrayOf<Any?>("menu")
        assertTrue(container.useComponents({ component, args ->
            assertArrayEquals(arguments, args)
            seen.add(component)
            true
        }, arguments))
        assertEquals(listOf(a), seen)

        assertFalse(container.useComponents({ component, args ->
            assertEquals(0, args.size)
            seen.add(component)
            false
        }, null))
        assertEquals(listOf(a, a, b), seen)
    }
}
