/*
 * Builds a JSONObject from key-value pairs. Booleans, chars, strings, numbers and JSON values are
 * stored as they are, null becomes JSONObject.NULL, and anything else becomes its toString().
 */
package se.drarezo.utils.json

import org.json.JSONArray
import org.json.JSONObject

class JSONObjectBuilder {
	private val json = JSONObject()

	infix fun String.to(value: Any?) {
		when (value) {
			is Boolean -> json.put(this, value)
			is Char -> json.put(this, value)
			is String -> json.put(this, value)
			is Number -> json.put(this, value)
			is JSONObject -> json.put(this, value)
			is JSONArray -> json.put(this, value)
			null -> json.put(this, JSONObject.NULL)
			else -> json.put(this, value.toString())
		}
	}

	@JvmName("put")
	fun to(key: String, value: Any?) = key.to(value)

	internal fun build() = json
}
