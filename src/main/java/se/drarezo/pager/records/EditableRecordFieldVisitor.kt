/*
 * Declares a callback that takes one editable record field per visit call.
 */
package se.drarezo.pager.records

internal interface EditableRecordFieldVisitor {

    fun visit(field: EditableRecordField)
}
