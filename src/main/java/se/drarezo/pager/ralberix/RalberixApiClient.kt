/*
 * Looks up a device's database id on a Ralberix server with an authenticated HTTP GET.
 * findDatabaseId reads server and token from default shared preferences, cuts the server at its
 * first colon, builds the search URL and suspends until Volley delivers a response or error. Gson
 * parses the body as an array, and the first element's id is returned; RalberixRequest adds the
 * bearer token to every request.
 */
package se.drarezo.pager.ralberix

import android.app.Application
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import java.io.StringReader
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

open class RalberixApiClient @Inject constructor(val context: Application) {
    val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Created on first use, then reused.
     */
    private val queue by lazy { Volley.newRequestQueue(context) }

    /* Problems will be thrown as exceptions if the request fails */
    open suspend fun findDatabaseId(deviceId: String): String? = suspendCoroutine { cont ->
        var server = prefs.getString("ralberixServer", "")
        val token = prefs.getString("ralberixToken", "")

        // Thrown inside the suspendCoroutine block, so it reaches the caller directly without any
        // request.
        if (server.isNullOrBlank() || token.isNullOrBlank())
            throw Exception("Ralberix connection is not configured properly")
        // Drops a port suffix, e.g. "host:8443" becomes "host"; a colon at index 0 leaves the
        // value as is.
        val i = server.indexOf(':')
        if (i > 0) {
            server = server.substring(0, i)
        }

        // One request queue is shared by all calls on this client.
        val url = "https://$server/2.0/infrastructure/mobiles/search?device-id=$deviceId"
        val stringRequest = RalberixRequest(token, Request.Method.GET, url,
            { response ->
                val mobile = getRalberixMobilesFromJson(response).firstOrNull()
                // Covers both an empty result array and a first element without an id.
                if (mobile?.id == null) {
                    cont.resumeWithException(Exception("Failed to get ID for tag"))
                } else
                    cont.resume(mobile.id)
            },
            { error: VolleyError ->
                cont.resumeWithException(error)
            })
        // Returns immediately; the coroutine resumes from one of the listeners.
        queue.add(stringRequest)
    }

    fun getRalberixMobilesFromJson(jsonStr: String) : List<RalberixMobileDto> {
        val reader = StringReader(jsonStr)
        val gson = GsonBuilder().serializeNulls().create()
        // Expects a top-level JSON array: [{"id":"42"},{"id":"7"}] yields two DTOs, and
        // findDatabaseId returns "42".
        val mobiles = gson.fromJson(reader, Array<RalberixMobileDto>::class.java)
        return mobiles.toList()
    }

    class RalberixMobileDto {
        /**
         * Stays null when the JSON object has no "id" field.
         */
        @SerializedName("id") var id: String? = null
    }

    class RalberixRequest(
        private val token: String,
        method: Int,
        url: String,
        listener: Response.Listener<String>,
        error: Response.ErrorListener
    ) :
        StringRequest(
            method, url, listener, error
        ) {
        @Throws(AuthFailureError::class)
        override fun getHeaders(): Map<String, String?>? {
            // Sent on each request as "Authorization: Bearer <token>".
            val authzString = "Bearer $token"
            val headers: MutableMap<String, String?> = HashMap()
            headers["Content-Type"] = "application/json"
            headers["Authorization"] = authzString
            return headers
        }
    }
}
