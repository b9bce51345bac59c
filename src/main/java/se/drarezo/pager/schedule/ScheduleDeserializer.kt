/*
 * Converts org.json schedule payloads into ActionDto and ActionOptionDto objects.
 * deserializeActionArray hands each array element to deserializeAction, which reads fixed keys and
 * passes its "options" array to deserializeActionOptionArray. That method calls
 * deserializeActionOption, which recurses into its own "options", so menu nesting depth follows
 * the JSON. Absent arrays become empty lists, while a missing required key throws JSONException
 * out to the caller.
 */
package se.drarezo.pager.schedule

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ScheduleDeserializer {
    @JvmStatic
    @Throws(JSONException::class)
    fun deserializeActionArray(actions: JSONArray?): List<ActionDto> {
        // A null array yields an empty list, so an absent "actions" array produces no actions
        // instead of an error.
        if (actions == null) {
            return emptyList()
        }
        val result = ArrayList<ActionDto>(actions.length())
        for (i in 0..<actions.length()) {
            // getJSONObject throws if an element is not an object, which aborts the whole array.
            val actionJson = actions.getJSONObject(i)
            result.add(deserializeAction(actionJson))
        }
        return result
    }

    @Throws(JSONException::class)
    fun deserializeAction(action: JSONObject): ActionDto {
        val dto = ActionDto()
        dto.actionName = action.getString("actionName")
        dto.assignedId = action.getInt("assignedId")
        dto.category = action.getString("category")
        // Only categoryType uses optInt, so a missing key gives 0 here while every other missing
        // key throws.
        dto.categoryType = action.optInt("categoryType")
        dto.color = action.getInt("color")
        dto.decidedId = action.getInt("decidedId")
        dto.description = action.getString("description")
        dto.duration = action.getInt("duration")
        dto.actionStartId = action.getInt("actionStartId")
        dto.finishedTime = action.getLong("finishedTime")
        dto.startedTime = action.getLong("startedTime")
        dto.targetId = action.getString("targetId")
        // The JSON key "targetHeader" fills targetName, and "time" on the next line fills
        // startTime.
        dto.targetName = action.getString("targetHeader")
        dto.startTime = action.getLong("time")
        dto.user = action.getString("user")
        dto.isReminderEnabled = action.getBoolean("isReminderEnabled")
        dto.reminderDelay = action.getInt("reminderDelay")
        // optJSONArray returns null when "options" is absent or not an array, which becomes an
        // empty list.
        dto.options = deserializeActionOptionArray(action.optJSONArray("options"))
        return dto
    }

    @Throws(JSONException::class)
    fun deserializeActionOption(option: JSONObject): ActionOptionDto {
        val dto = ActionOptionDto()
        dto.text = option.getString("text")
        dto.icon = option.getString("icon")
        dto.action = option.getString("action")
        dto.type = option.getString("type")
        dto.options = deserializeActionOptionArray(option.optJSONArray("options"))
        return dto
    }

    @Throws(JSONException::class)
    fun deserializeActionOptionArray(options: JSONArray?): List<ActionOptionDto> {
        if (options == null) {
            return emptyList()
        }
        val result = ArrayList<ActionOptionDto>(options.length())
        for (i in 0..<options.length()) {
            val optionJson = options.getJSONObject(i)
            result.add(deserializeActionOption(optionJson))
        }
        return result
    }
}
