/*
 * Binds each MenuItemModel to a row that shows an icon text and a title, both drawn in a font
 * loaded from the app assets. A tap on a row goes to the listener: an item with sub-options opens
 * a submenu, and any other item sends its intent. The font is loaded once per adapter and applied
 * in each ViewHolder, which is an inner class so it can read it.
 */
package se.drarezo.pager.ui.optionsview

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import se.drarezo.pager.R
import se.drarezo.pager.models.MenuItemModel

/**
 * [RecyclerView.Adapter] that can display a [MenuItemModel] and makes a call to the
 * specified [GlobalOptionFragment.OnListFragmentInteractionListener].
 */
class GlobalOptionRecyclerViewAdapter(
    context: Context,
    mValues: Array<MenuItemModel>,
    mListener: GlobalOptionFragment.OnListFragmentInteractionListener?) : RecyclerView.Adapter<GlobalOptionRecyclerViewAdapter.ViewHolder>() {

    private val listener: GlobalOptionFragment.OnListFragmentInteractionListener? = mListener
    /**
     * Loaded once when the adapter is built; a missing asset makes construction fail.
     */
    private val typeface: Typeface = Typeface.createFromAsset(context.getAssets(), "lasfont.ttf")
    private val items = mValues

    private fun handleItemClick(holder: ViewHolder, view: View) {
        listener?.let {
            val mItem = holder.mItem!!
            // An item with two options opens a submenu titled with its own text, while an item
            // with none passes its intent on. Nothing happens without a listener.
            if (mItem.options.size > 0) {
                it.onGlobalOptionsSubMenuSelected(mItem.text, mItem.options)
            } else {
                it.onGlobalOptionSelected(mItem.intent)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item is stored on the holder because holders are reused, so a click acts on the item
        // most recently bound to that row.
        holder.mItem = items[position]
        holder.iconView.setText(items[position].icon)
        holder.titleView.setText(items[position].text)
        // The click listener is replaced on every bind, so it always refers to this holder.
        holder.mView.setOnClickListener { view -> handleItemClick(holder, view) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_globaloption, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val iconView: TextView = mView.findViewById(R.id.icon_view)
        val titleView: TextView = mView.findViewById(R.id.title_view)
        var mItem: MenuItemModel? = null

        init {
            iconView.typeface = typeface
        }

        override fun toString(): String {
            return super.toString() + " '" + titleView.text + "'"
        }
    }
}
