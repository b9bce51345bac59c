/*
 * Adapts a fixed list of RecordField items to list rows that show a name and a value in two text
 * views. The count, items and ids come straight from the given list, with the position used as the
 * id. Every row has the same view type and is enabled.
 */
package se.drarezo.pager.records

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import se.drarezo.pager.R

class RecordFieldListAdapter(context: Context?, private val displayItems: List<RecordField>) :
        ArrayAdapter<RecordField>(context!!, 0, displayItems) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val field = displayItems[position]

        // Check if an existing view is being reused, otherwise inflate the view
        var row = convertView
        // A new row is inflated when convertView is null or its class is not exactly TextView;
        // otherwise convertView is cast to LinearLayout.
        if (row == null || row.javaClass != TextView::class.java) {
            row = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_record_field, parent, false) as LinearLayout
        } else {
            row = row as LinearLayout
        }
        // Both ids have to exist in list_item_record_field, because a missing view makes the text
        // assignments below throw.
        val nameView = row!!.findViewById<TextView>(R.id.textViewFieldName)
        val valueView = row.findViewById<TextView>(R.id.textViewFieldValue)

        nameView.text = field.name
        // A null value leaves the value view showing empty text.
        valueView.text = field.value

        return row
    }

    override fun getItem(position: Int): RecordField? {
        // A position at or past the end returns null instead of throwing.
        return if (position < count) displayItems[position] else null
    }

    override fun areAllItemsEnabled(): Boolean {
        return true
    }

    override fun getCount(): Int {
        return displayItems.size
    }

    override fun getItemId(position: Int): Long {
        // Ids follow the position, so they change when items move, which matches hasStableIds
        // returning false.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isEmpty(): Boolean {
        return displayItems.isEmpty()
    }

    override fun isEnabled(position: Int): Boolean {
        return true
    }
}
