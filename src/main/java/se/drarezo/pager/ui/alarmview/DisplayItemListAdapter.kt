/*
 * Turns a list of DisplayItemModel entries into alarm list rows, where each row has four text
 * slots around an icon drawn in a typeface loaded from the app's assets. getView inflates or
 * reuses a row, sizes every slot from the shared fontSize, and forces the text to be opaque. Slots
 * with no text are hidden, and the row background comes from the model's background color.
 * setFontSize stores a new size and asks the list to redraw, so rows pick it up on their next
 * getView.
 */
package se.drarezo.pager.ui.alarmview

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.ArrayAdapter
import android.widget.TextView
import se.drarezo.pager.R
import se.drarezo.pager.models.DisplayItemModel

/**
 *
 * This array adapter converts multiple DisplayItemModel sets into
 * the rows displayed in the listView.
 *
 */
class DisplayItemListAdapter(
    context: Context,
    textViewResourceId: Int,
    displayItems: List<DisplayItemModel>
) : ArrayAdapter<DisplayItemModel>(context, textViewResourceId, displayItems) {

    /**
     * The adapter keeps its own reference to the list passed in and reads from it directly, so
     * count, getItem and getView all see changes made to that list.
     */
    private val items: List<DisplayItemModel> = displayItems
    /**
     * Loaded once per adapter and shared by every icon slot, rather than once for each row.
     */
    private val typeface: Typeface = Typeface.createFromAsset(context.assets, "lasfont.ttf")

    /**
     * Stays 0 until setFontSize is called, so rows drawn before then get zero-size text.
     */
    private var fontSize: Int = 0

    fun setFontSize(fs: Int) {
        this.fontSize = fs
        notifyDataSetChanged()
    }

    /**
     * A null or empty string hides the slot with GONE, so it takes no space in the row.
     */
    private fun setTextOrHide(textView: TextView, text: String?) {
        if (text != null && text.isNotEmpty()) {
            textView.text = text
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * Unlike setTextOrHide, this shows an empty string, and only null hides the icon.
     */
    private fun setIconText(textView: TextView, text: String?) {
        if (text != null) {
            textView.typeface = typeface
            textView.text = text
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
            return
        }
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Returns the highest priority among the items, or 0 if there are none.
     */
    fun getHighestPriority(): Int {
        // Starting at 0 means an empty list, or one where every priority is negative, gives 0.
        var highest = 0
        for (item in items) {
            if (item.priority > highest) {
                highest = item.priority
            }
        }
        return highest
    }

    override fun areAllItemsEnabled(): Boolean {
        return true
    }

    override fun isEnabled(position: Int): Boolean {
        return true
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): DisplayItemModel? {
        // Positions at or past the end give null instead of throwing.
        return if (position < count) items[position] else null
    }

    override fun getItemId(position: Int): Long {
        return if (position < count) items[position].id else 0
    }

    // TODO: optimize this: We should at least allocate smallest possible needed of these, and reuse them
    override fun getItemViewType(position: Int): Int {
        return Adapter.IGNORE_ITEM_VIEW_TYPE;
    }

    override fun getViewTypeCount(): Int {
        return 1;
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val model = items[position]

        val view: View =
            convertView ?: LayoutInflater.from(context).inflate(R.layout.alarmitem, parent, false)

        val top = view.findViewById<View>(R.id.textViewTop) as TextView
        val left = view.findViewById<View>(R.id.textViewLeft) as TextView
        val right = view.findViewById<View>(R.id.textViewRight) as TextView
        val bottom = view.findViewById<View>(R.id.textViewBottom) as TextView
        val icon = view.findViewById<View>(R.id.textViewIcon) as TextView

        // A null, blank or "default" layout gives all four slots the same size. Any other layout
        // keeps the top slot full size and shrinks the rest, e.g. with fontSize 20 the top is 20
        // dip and left, right and bottom are 16 dip.
        if (model.layout.isNullOrBlank() || model.layout == "default") {
            top.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
            left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
            right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
            bottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
        } else {
            top.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize.toFloat())
            left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * 0.8f)
            right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * 0.8f)
            bottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * 0.8f)
        }

        // The icon is always 10% larger than the base size, e.g. 22 dip when fontSize is 20.
        icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize * 1.1f)

        // This is 0xFF000000, and OR-ing it in forces full alpha, so a model color of 0x00FF00
        // becomes opaque green 0xFF00FF00.
        val alpha: Int = 0xFF shl 24
        top.setTextColor(model.foregroundColor or alpha)
        left.setTextColor(model.foregroundColor or alpha)
        right.setTextColor(model.foregroundColor or alpha)
        bottom.setTextColor(model.foregroundColor or alpha)
        icon.setTextColor(model.foregroundColor or alpha)

        setTextOrHide(top, model.top)
        setTextOrHide(left, model.left)
        setTextOrHide(right, model.right)
        setTextOrHide(bottom, model.bottom)
        // Shifting 0xFF000000 left by 4 drops the top bits and gives 0xF0000000. The background
        // therefore has alpha bits of at least 0xF0, OR-ed with whatever the model supplies.
        val bgcolor = alpha shl 4
        view.setBackgroundColor(bgcolor or model.backgroundColor)
        setIconText(icon, model.icon)

        return view
    }

    override fun isEmpty(): Boolean {
        return items.isEmpty()
    }
}
