/*
 * Draws one row as a label, a badge and a switch laid out horizontally and bound to a
 * CheckBoxifiedText, keeping the item's checked flag in step with the switch. Clicking the label
 * or the badge toggles the switch, and its listener writes the new state back to whichever item is
 * currently bound.
 */
package se.drarezo.ui

import android.content.Context
import android.content.res.Resources
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

class CheckBoxifiedTextView(context: Context?, mCheckBoxText: CheckBoxifiedText)
  : LinearLayout(context) {
  var mCheckBoxText: CheckBoxifiedText
  private val checkSwitch: Switch
  private val textView: TextView
  private val badgeView: TextView

  companion object {
    fun dpToPx(dp: Int): Int {
      // Uses the system display density and truncates the result, so at density 2.625, 15 dp gives
      // 39 px.
      return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }
    fun pxToDp(px: Int): Int {
      return (px / Resources.getSystem().displayMetrics.density).toInt()
    }
  }

	init {
    val paddingV = dpToPx(15)
    val paddingH = dpToPx(4)
		this.orientation = HORIZONTAL
    this.mCheckBoxText = mCheckBoxText
    checkSwitch = Switch(context)
		checkSwitch.setPadding(paddingH, paddingV, paddingH, paddingV)
		checkSwitch.isChecked = mCheckBoxText.checked
		checkSwitch.setOnCheckedChangeListener { _, isChecked ->
			this.mCheckBoxText.checked = isChecked
		}

    textView = TextView(context)
		textView.text = mCheckBoxText.text
    textView.setOnClickListener {
      checkSwitch.toggle()
    }
		textView.setPadding(paddingH, paddingV, paddingH, paddingV)
		var textParams = LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT)
		textParams.weight = 0f
		addView(textView, textParams);

    badgeView = TextView(context)
    badgeView.text = mCheckBoxText.badge
    badgeView.setOnClickListener {
      checkSwitch.toggle()
    }
		badgeView.setPadding(paddingH, paddingV, paddingH, paddingV)
		var badgeParams = LayoutParams(
        LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the badge the leftover width, which pushes the switch to the right end of
		// the row.
		badgeParams.weight = 1f
		addView(badgeView, badgeParams)

		val switchLayoutParams = LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT)
		addView(checkSwitch, switchLayoutParams)
	}

	fun setText(text: CheckBoxifiedText) {
		textView.text = text.text
		badgeView.text = text.badge
		// The item must be rebound before isChecked is set, because the change listener writes to
		// mCheckBoxText; in the reverse order the new item's state would be copied into the old
		// item.
		mCheckBoxText = text;
		checkSwitch.isChecked = text.checked;
	}
}
