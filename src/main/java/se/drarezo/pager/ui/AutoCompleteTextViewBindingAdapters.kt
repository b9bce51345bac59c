/*
 * Data-binding adapters that give an AutoCompleteTextView two-way binding of a ReferencableRecord
 * picked from its dropdown. The entries adapter fills the dropdown. Clicking an item stores its
 * position in a view tag and fires the inverse listener, so data binding reads the record back
 * through getSelectedRecord. Setting a record writes its text and moves the list selection to its
 * row.
 */
package se.drarezo.pager.ui

import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import se.drarezo.pager.R
import se.drarezo.pager.records.ReferencableRecord

@BindingAdapter("entries")
fun AutoCompleteTextView.bindAdapter(entries: Array<ReferencableRecord>) {
    setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, entries))
}

@InverseBindingAdapter(attribute = "selectedRecord")
fun AutoCompleteTextView.getSelectedRecord(): ReferencableRecord? {
    // With no tag yet, because nothing has been clicked, the position is -1 and the result is
    // null.
    val selectedPosition = getTag(R.id.listViewRecordFields) as Int? ?: -1
    return if (selectedPosition != -1) adapter.getItem(selectedPosition) as ReferencableRecord else null
}

@BindingAdapter("selectedRecordAttrChanged")
fun AutoCompleteTextView.setListener(listener: InverseBindingListener?) {
    setOnItemClickListener(listener?.let {
        AdapterView.OnItemClickListener { _, _, position, _ ->
            setTag(R.id.listViewRecordFields, position)
            it.onChange()
        }
    })
}

@BindingAdapter("selectedRecord")
fun AutoCompleteTextView.setSelectedRecord(value: ReferencableRecord?) {
    // A null value falls back to the first entry, so the adapter must already hold at least one
    // item when this runs.
    val itemToUse: Any = value ?: adapter.getItem(0)
    setText(itemToUse.toString(), false)
    (adapter as? ArrayAdapter<Any>)?.let {
        val position = it.getPosition(itemToUse)
        setListSelection(position)
    }
}
