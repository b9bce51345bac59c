package se.drarezo.ui

import android.os.SystemClock
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SwipeButtonTest {
    private var activations = 0
    private val button = SwipeButton(RuntimeEnvironment.getApplication()).apply {
        setOnActiveListener { activations++ }
        layout(0, 0, 500, 50)
    }

    private fun swipe(fromX: Float, toX: Float) {
        val time = SystemClock.uptimeMillis()
        button.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 25f, 0))
        button.onTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, toX, 25f, 0))
        button.onTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, toX, 25f, 0))
    }

    @Test
    fun onlyASwipeAlmostToTheEndActivates() {
        swipe(10f, 300f)
        swipe(300f, 500f)
        assertEquals(0, activations)

        swipe(10f, 500f)
        assertEquals(1, activations)
    }
}
