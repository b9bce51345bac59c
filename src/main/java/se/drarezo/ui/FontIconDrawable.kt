package se.drarezo.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Draws one glyph of an icon font (lasfont.ttf), centred in its bounds. The setters return the
 * drawable so calls can be chained.
 */
class FontIconDrawable(private val context: Context, private val iconText: String, typeface: Typeface?) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textBounds = Rect()
    private var size = -1

    init {
        paint.typeface = typeface
        paint.textAlign = Paint.Align.CENTER
        paint.style = Paint.Style.FILL
        paint.color = Color.BLACK
    }

    /**
     * The size of an action bar icon, 24 dp. The bounds are set too, for views that use them as
     * they are.
     */
    fun actionBarSize(): FontIconDrawable {
        size = (24 * context.resources.displayMetrics.density).toInt()
        setBounds(0, 0, size, size)
        invalidateSelf()
        return this
    }

    fun color(color: Int): FontIconDrawable {
        paint.color = color
        invalidateSelf()
        return this
    }

    fun colorRes(@ColorRes colorRes: Int): FontIconDrawable {
        return color(ContextCompat.getColor(context, colorRes))
    }

    fun setStyle(style: Paint.Style) {
        paint.style = style
        invalidateSelf()
    }

    override fun getIntrinsicWidth(): Int = size

    override fun getIntrinsicHeight(): Int = size

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        paint.textSize = bounds.height().toFloat()
        paint.getTextBounds(iconText, 0, iconText.length, textBounds)
        canvas.drawText(iconText, bounds.exactCenterX(), bounds.exactCenterY() - textBounds.exactCenterY(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
