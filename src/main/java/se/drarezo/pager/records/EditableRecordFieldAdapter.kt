/*
 * Shows a list of editable record fields in a RecyclerView, with one of three layouts picked from
 * each item's runtime subtype. getItemViewType maps an item to a view-type number.
 * onCreateViewHolder inflates the data-binding layout for that number. onBindViewHolder works out
 * the same number again, so the holder and item casts always agree with the layout that was
 * created. As a ListAdapter, it takes whole new lists and uses FieldDiffCallback to work out which
 * rows changed.
 */
package se.drarezo.pager.records

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import se.drarezo.pager.databinding.ListItemRecordFieldAlarmBinding
import se.drarezo.pager.databinding.ListItemRecordFieldReferenceBinding
import se.drarezo.pager.databinding.ListItemRecordFieldStringBinding
import se.drarezo.pager.records.EditableRecordField.EditableRecordAlarmField
import se.drarezo.pager.records.EditableRecordField.EditableRecordStringField
import se.drarezo.pager.records.EditableRecordField.EditableReferenceRecordField

class EditableRecordFieldAdapter : ListAdapter<EditableRecordField?, RecyclerView.ViewHolder?>(FieldDiffCallback) {

    private val referenceViewType = 1
    private val stringViewType = 2
    private val unusedViewType = 3
    private val alarmViewType = 4

    /**
     * Reference and alarm fields get their own types; every other item, including a null entry, is
     * mapped to stringViewType.
     */
    override fun getItemViewType(position: Int): Int {
        val field = getItem(position)
        return if (field is EditableReferenceRecordField) {
            return referenceViewType
        } else if (field is EditableRecordAlarmField) {
            return alarmViewType
        } else stringViewType
    }

    /**
     * Each branch inflates with attachToParent false, because RecyclerView attaches the row view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        if (viewType == referenceViewType) {
            val binding = ListItemRecordFieldReferenceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            vh = ReferenceFieldViewHolder(binding)
        } else if (viewType == alarmViewType) {
            val binding = ListItemRecordFieldAlarmBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            vh = AlarmFieldViewHolder(binding)
        } else {
            val binding = ListItemRecordFieldStringBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            vh = StringFieldViewHolder(binding)
        }
        return vh
    }

    /**
     * The casts below require every item that is neither a reference nor an alarm field to be a
     * non-null EditableRecordStringField; any other item throws here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        if (viewType == referenceViewType) {
            val vh = holder as ReferenceFieldViewHolder
            vh.bind(getItem(position) as EditableReferenceRecordField)
        } else if (viewType == alarmViewType) {
            val vh = holder as AlarmFieldViewHolder
            vh.bind(getItem(position) as EditableRecordAlarmField)
        } else {
            val vh = holder as StringFieldViewHolder
            vh.bind(getItem(position) as EditableRecordStringField)
        }
    }

    class ReferenceFieldViewHolder(private val binding: ListItemRecordFieldReferenceBinding) :
            RecyclerView.ViewHolder(binding.root) {

        fun bind(recordField: EditableReferenceRecordField) {
            // The layout's binding expressions read the field through this variable. A recycled
            // holder just gets the new field assigned over the old one.
            binding.recordReferenceField = recordField
        }
    }

    class StringFieldViewHolder(private val binding: ListItemRecordFieldStringBinding) :
            RecyclerView.ViewHolder(binding.root) {

        fun bind(recordStringField: EditableRecordStringField) {
            binding.recordStringField = recordStringField
        }
    }

    class AlarmFieldViewHolder(private val binding: ListItemRecordFieldAlarmBinding) :
            RecyclerView.ViewHolder(binding.root) {

        fun bind(recordAlarmField: EditableRecordAlarmField) {
            binding.recordAlarmField = recordAlarmField
        }
    }
}
