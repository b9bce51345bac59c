/*
 * Tells DiffUtil how to compare editable record fields when the adapter gets a new list.
 */
package se.drarezo.pager.records

import androidx.recyclerview.widget.DiffUtil

object FieldDiffCallback : DiffUtil.ItemCallback<EditableRecordField?>() {

    /**
     * Identity uses the field's equals(), so its result depends on how EditableRecordField defines
     * equality.
     */
    override fun areItemsTheSame(oldItem: EditableRecordField, newItem: EditableRecordField): Boolean {
        return oldItem == newItem
    }

    /**
     * Contents count as unchanged whenever the fieldId values match, whatever the field's values
     * are.
     */
    override fun areContentsTheSame(oldItem: EditableRecordField, newItem: EditableRecordField): Boolean {
        return oldItem.fieldId == newItem.fieldId
    }
}
