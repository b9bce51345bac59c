package se.drarezo.utils.android

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper

/**
 * The status bar's flipper, as named in the layout.
 */
class MyViewFlipper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs)
