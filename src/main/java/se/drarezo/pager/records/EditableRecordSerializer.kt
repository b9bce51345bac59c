/*
 * Describes a record-editing session as plain DTOs and turns it into JSON with Gson. The session
 * holds the new-record flag, a class id, and each record's fields with their type and string
 * values.
 */
package se.drarezo.pager.records

import androidx.annotation.Keep

import com.google.gson.GsonBuilder

internal class EditableRecordSerializer {

    @Keep
    data class RecordEditingDto(
            var isCreatingNewRecord: Boolean,
            var classId: Int,
            var records: Array<EditableRecordDto>
    )

    @Keep
    data class EditableRecordDto(var recordId: Int, var fields: Array<EditableRecordFieldDto>)

    @Keep
    data class EditableRecordFieldDto(var fieldId: Int, var type: String, var values: Array<String>)

    fun serialize(dto: RecordEditingDto): String {
        val gson = GsonBuilder().create()
        return gson.toJson(dto)
    }
}
