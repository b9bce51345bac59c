/*
 * Models editable record fields as a closed set of subtypes that share an id, label, multi-value
 * flag and read-only flag. Each subtype stores its raw values as a string array and exposes the
 * first entry as one value. Reference fields store a record id and resolve it against their option
 * list.
 */
package se.drarezo.pager.records

sealed class EditableRecordField(
    val fieldId: Int,
    val label: String,
    val isMultiValue: Boolean,
    val isReadOnly: Boolean
) {
    internal fun accept(visitor: EditableRecordFieldVisitor) {
        visitor.visit(this)
    }

    class EditableRecordStringField(
        fieldId: Int,
        label: String,
        isMultiValue: Boolean,
        isReadOnly: Boolean,
        var values: Array<String>
    ) : EditableRecordField(fieldId, label, isMultiValue, isReadOnly) {
        /**
         * Reads the first entry, or "" when there is none; setting on an empty array swaps in a
         * new one-element array, otherwise only index 0 is overwritten, so ["a","b"] set to "c"
         * becomes ["c","b"].
         */
        var value: String
            get() {
                if (values.isEmpty()) {
                    return ""
                }

                return values[0]
            }
            set(value) {
                if (values.isEmpty()) {
                    values = arrayOf(value);
                } else {
                    values[0] = value;
                }
            }
    }

    class EditableRecordAlarmField(
        fieldId: Int,
        label: String,
        isMultiValue: Boolean,
        isReadOnly: Boolean,
        var values: Array<String>
    ) : EditableRecordField(fieldId, label, isMultiValue, isReadOnly) {
        /**
         * Same first-entry read and write as the string field's value.
         */
        var value: String
            get() {
                if (values.isEmpty()) {
                    return ""
                }

                return values[0]
            }
            set(value) {
                if (values.isEmpty()) {
                    values = arrayOf(value);
                } else {
                    values[0] = value;
                }
            }
    }

    class EditableReferenceRecordField(
        fieldId: Int,
        label: String,
        isMultiValue: Boolean,
        isReadOnly: Boolean,
        var values: Array<String>,
        var options: Array<ReferencableRecord>

    ) : EditableRecordField(fieldId, label, isMultiValue, isReadOnly) {
        /**
         * Finds the option whose id equals values[0] and returns the first match, or null when
         * values is empty or no id matches; with values ["7"] and option ids "3" and "7", the "7"
         * option is returned.
         */
        var value: ReferencableRecord?
            get() {
                if (values.isEmpty()) {
                    return null
                }

                val recordId = values[0]
                options.forEach { rr ->
                    if (rr.id == recordId) {
                        return rr
                    }
                }

                return null
            }
            set(value) {
                // Assigning null returns early and keeps the stored id, so the field cannot be
                // cleared through this property.
                if (value == null) {
                    return
                }

                if (values.isEmpty()) {
                    values = arrayOf(value.id);
                } else {
                    values[0] = value.id;
                }
            }
    }

}
