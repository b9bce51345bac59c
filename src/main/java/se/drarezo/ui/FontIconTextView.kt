package se.drarezo.ui

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows its text in the icon font (lasfont.ttf), so its text is an icon code.
 */
class FontIconTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        if (!isInEditMode) typeface = iconTypeface(context)
    }

    companion object {
        private var typeface: Typeface? = null

        @Synchronized
        private fun iconTypeface(context: Context): Typeface {
            return typeface ?: Typeface.createFromAsset(context.applicationContext.assets, "lasfont.ttf").also { typeface = it }
        }
    }
}
