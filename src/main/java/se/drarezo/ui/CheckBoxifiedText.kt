/*
 * Holds one list entry's id, label, badge and checked flag; sorting compares labels, which both
 * must be non-null.
 */
package se.drarezo.ui

class CheckBoxifiedText(val id: String, var text: String?, var badge: String?, var checked: Boolean)
  : Comparable<CheckBoxifiedText> {
  override fun compareTo(other: CheckBoxifiedText): Int {
    if (this.text == null) throw IllegalArgumentException();
    return this.text!!.compareTo(other.text!!)
  }

  fun toggleChecked() {
    checked = !checked
  }
}
