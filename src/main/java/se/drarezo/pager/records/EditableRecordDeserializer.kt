/*
 * Turns a JSON string into a tree of plain data holders with Gson: a RecordEditingDto carries a
 * command, a create flag, a class id and its records, each record holds fields, and each field has
 * a data type whose options list the records it may reference. JSON keys are matched to property
 * names.
 */
package se.drarezo.pager.records

import androidx.annotation.Keep
import com.google.gson.GsonBuilder

class EditableRecordDeserializer {
    @Keep
    data class RecordEditingDto(
        var command: String,

        var isCreatingNewRecord: Boolean,
        var classId: Int,

        var records: Array<EditableRecordDto>
    )

    @Keep
    data class EditableRecordDto(
        var recordId: Int,
        var fields: Array<EditableRecordFieldDto>
    )

    @Keep
    data class EditableRecordFieldDto(
        var fieldId: Int,
        var label: String,
        var type: EditableRecordDataTypeDto,
        var isMultiValue: Boolean,
        var isReadOnly: Boolean,
        var values: Array<String>
    )

    @Keep
    data class EditableRecordDataTypeDto(
        var name: String,
        var forbidPattern: String,
        var permitPattern: String,
        var fieldName: String,
        var options: Array<ReferencableRecordDto>
    )

    @Keep
    data class ReferencableRecordDto(
        var name: String,
        var id: String
    )

    fun deserialize(json: String): RecordEditingDto {
        val gson = GsonBuilder().create()
        /**
         * A new Gson is built on every call; malformed JSON makes fromJson throw a
         * JsonSyntaxException instead of returning.
         */
        return gson.fromJson(json, RecordEditingDto::class.java)
    }
}
