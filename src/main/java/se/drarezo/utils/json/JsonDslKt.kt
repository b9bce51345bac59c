/*
 * Kotlin helpers that build org.json values. They create arrays from varargs or lists, where
 * nested JSONArray items fall to toString and are stored as text. They also create objects from a
 * builder lambda or from a HashMap with stringified keys.
 */
package se.drarezo.utils.json

import android.os.Build
import androidx.annotation.RequiresApi
import org.json.JSONArray
import org.json.JSONObject

/** Creates a new [JSONArray] containing the given [item]s. */
fun jsonArrayOf(vararg item: Any?): JSONArray {
	val jsonArray = JSONArray()
	item.forEach {
		when (it) {
			is Boolean -> jsonArray.put(it)
			is Char -> jsonArray.put(it)
			is String -> jsonArray.put(it)
			is Number -> jsonArray.put(it)
			is JSONObject -> jsonArray.put(it)
			null -> jsonArray.put(JSONObject.NULL)
			else -> jsonArray.put(it.toString())
		}
	}

	return jsonArray
}

fun List<Any?>.toJsonArray(): JSONArray {
	val jsonArray = JSONArray()
	forEach {
		when (it) {
			is Boolean -> jsonArray.put(it)
			is Char -> jsonArray.put(it)
			is String -> jsonArray.put(it)
			is Number -> jsonArray.put(it)
			is JSONObject -> jsonArray.put(it)
			null -> jsonArray.put(JSONObject.NULL)
			else -> jsonArray.put(it.toString())
		}
	}

	return jsonArray
}

/**
 * A single List argument picks this overload over the vararg one, so its items are spread rather
 * than nested.
 */
fun jsonArrayOf(list: List<Any?>): JSONArray = list.toJsonArray()

@JvmName("toJsonArrayOf")
fun toJsonArray(list: List<Any?>): JSONArray = list.toJsonArray()

/** Creates a new [JSONObject] instance via the [init] function. */
fun jsonObject(init: JSONObjectBuilder.() -> Unit): JSONObject {
	val jsonObjectBuilder = JSONObjectBuilder()
	jsonObjectBuilder.init()
	// build returns the builder's own object.
	return jsonObjectBuilder.build()
}

@RequiresApi(Build.VERSION_CODES.N)
fun <X, Y> HashMap<X, Y>.toJsonObject() = jsonObject {
	// The two-argument forEach is Java's Map.forEach, hence API 24. Keys whose toString values
	// collide overwrite one another.
	forEach { key, value ->
		key.toString() to value
	}
}
