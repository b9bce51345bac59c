/*
 * Backs a list view with CheckBoxifiedText items, building or rebinding a CheckBoxifiedTextView
 * for each row. The bulk and per-position check methods change the items and then invalidate the
 * list so the rows redraw.
 */
package se.drarezo.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

class CheckBoxifiedTextListAdapter(private val mContext: Context)
  : BaseAdapter() {
  private var items: MutableList<CheckBoxifiedText> = ArrayList()

  fun addItem(it: CheckBoxifiedText) {
    items.add(it);
  }

  fun deselectAll() {
    for (item in items) {
      item.checked = false
    }
    notifyDataSetInvalidated()
  }

  fun getSelected(): List<CheckBoxifiedText> {
    val selected = ArrayList<CheckBoxifiedText>()
    for (item in items) {
      if (item.checked) {
        selected.add(item)
      }
    }
    return selected;
  }

  override fun getItem(position: Int): Any {
    return items[position]
  }

  /**
   * The row position doubles as the id, so ids shift when items move.
   */
  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getCount(): Int {
    return items.size
  }

  override fun getView(position: Int, convertView: View?, parent:ViewGroup): View {
    // A reused row is rebound to the item at this position instead of being rebuilt, so
    // convertView must be a CheckBoxifiedTextView.
    if (convertView == null) {
      return CheckBoxifiedTextView(mContext, items[position])
    } else {
      val text = items[position]
      val cbt = convertView as CheckBoxifiedTextView
      cbt.setText(text)
      return cbt
    }
  }

  fun selectAll() {
    for (item in items) {
      item.checked = true
    }
    notifyDataSetInvalidated()
  }

  fun setChecked(value: Boolean, position: Int) {
    items[position].checked = value
    notifyDataSetInvalidated()
  }

  fun setListItems(lit: MutableList<CheckBoxifiedText>) {
    // Adopts the caller's list itself rather than a copy, and does not notify the view.
    items = lit
  }

  fun toggleChecked(position: Int) {
    items[position].toggleChecked()
    notifyDataSetInvalidated()
  }

  fun areAllItemsSelectable(): Boolean {
    return false
  }
}
