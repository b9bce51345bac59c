package se.drarezo.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * A swipe-to-confirm control: the knob must be dragged from the left end almost to the right end
 * before the listener runs, so a stray touch does nothing. The knob springs back on release.
 */
class SwipeButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {
    private var onActive: (() -> Unit)? = null
    private var knobOffset = 0f
    private var dragging = false
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x45, 0x5A, 0x64) }
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val trackRect = RectF()

    /**
     * The share of the way the knob must travel to count as a swipe.
     */
    private val activationFraction = 0.9f

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        minHeight = (56 * resources.displayMetrics.density).toInt()
    }

    fun setOnActiveListener(listener: () -> Unit) {
        onActive = listener
    }

    private val knobSize: Float
        get() = height.toFloat()

    private val travel: Float
        get() = (width - knobSize).coerceAtLeast(0f)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragging = event.x <= knobOffset + knobSize
                return dragging
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) return false
                knobOffset = (event.x - knobSize / 2).coerceIn(0f, travel)
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return false
                val activated = event.action == MotionEvent.ACTION_UP && travel > 0 && knobOffset >= travel * activationFraction
                dragging = false
                knobOffset = 0f
                invalidate()
                if (activated) onActive?.invoke()
                return true
            }
        }
        return false
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        trackRect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(trackRect, radius, radius, trackPaint)
        super.onDraw(canvas)
        canvas.drawCircle(knobOffset + radius, radius, radius * 0.8f, knobPaint)
    }
}
