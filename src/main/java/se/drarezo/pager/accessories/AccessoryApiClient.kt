/*
 * Wraps an RPC client so accessory devices can be added, updated and looked up through suspend
 * functions. Each public call turns its arguments into JSON with Gson, then performCall sends it
 * through the current scope and suspends until the reply listener resumes it with the reply object
 * or an exception. A scope exists only between resume() and pause(), so calls made outside that
 * window fail at once. busyListener receives the waiting-for-connection flag on each status
 * update.
 */
package se.drarezo.pager.accessories

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject
import se.drarezo.pager.client.RpcClient
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class AccessoryApiClient(val rpcClient: RpcClient) {
    var busyListener: ((Boolean) -> Unit)? = null
    var rpcScope: RpcClient.RpcScope? = null

    suspend fun addDevice(transmitterId: String, alarmId: String, defaultAlarmType: String, deviceType: String, supervisionInterval: Int, tagId: String) {
        val args = GsonBuilder().create().toJson(Args(transmitterId, alarmId, defaultAlarmType, tagId, deviceType, supervisionInterval))
        val response = performCall("AC_ADD", args)
        // optInt yields 0 when "error" is absent, so a reply without that key counts as success;
        // any nonzero code throws.
        if (response.optInt("error") != 0) {
            throw Exception("The call was rejected by the server")
        }
    }

    suspend fun updateDevice(transmitterId: String, alarmId: String, defaultAlarmType: String, deviceType: String, supervisionInterval: Int) {
        // Uses the same method name as addDevice and passes an empty tagId, which is the only
        // difference between the two requests.
        val args = GsonBuilder().create().toJson(Args(transmitterId, alarmId, defaultAlarmType, "", deviceType, supervisionInterval))
        val response = performCall("AC_ADD", args)
        if (response.optInt("error") != 0) {
            throw Exception("The call was rejected by the server")
        }
    }

    @Throws(JSONException::class)
    suspend fun getDeviceDetails(transmitterId: String): WirelessDeviceDetails? {
        val args = GsonBuilder().create().toJson(GetDeviceDetailsArgs(transmitterId))
        val response = performCall("AC_GET", args)

        // Only code 1 maps to null; any other nonzero code falls through to getString, which
        // throws JSONException if alarmId or alarmType is missing.
        if (response.optInt("error") == 1) {
            return null
        }

        return WirelessDeviceDetails(
            transmitterId,
            response.getString("alarmId"),
            response.getString("alarmType")
        )
    }

    suspend fun performCall(method: String, args: String) = suspendCoroutine<JSONObject> { continuation ->
        val rpcScope = rpcScope
        if (rpcScope == null) {
            continuation.resumeWithException(Exception("No RPC scope available"))
        } else {
            val listener = object : RpcClient.RpcReplyListener {
                override fun replyReceived(data: JSONObject?) {
                    if (data != null) {
                        continuation.resume(data)
                    } else {
                        continuation.resumeWithException(Exception("Invalid response received from server"))
                    }
                }
                override fun errorOccurred() {
                    continuation.resumeWithException(Exception("Failed to send the call to the server"))
                }
                override fun statusUpdated(isWaitingForConnection: Boolean, isCallSent: Boolean) {
                    // Only the waiting flag is forwarded; isCallSent is ignored.
                    busyListener?.invoke(isWaitingForConnection)
                }
            }

            rpcScope.callRpc(method, args, listener)
        }
    }

    fun resume() {
        // Must run before any call, otherwise performCall fails with "No RPC scope available".
        rpcScope = rpcClient.createScope()
    }
    fun pause() {
        // Clearing the field after destroy makes later calls fail fast instead of reaching a
        // destroyed scope.
        rpcScope?.destroy()
        rpcScope = null
    }

    /**
     * The constructor takes tagId before deviceType, unlike addDevice's parameters, and
     * transmitterId is sent under the key "id".
     */
    data class Args(
        @SerializedName("id") val id: String,
        @SerializedName("alarmId") val alarmId: String,
        @SerializedName("alarmType") val alarmType: String,
        @SerializedName("tagId") val tagId: String,
        @SerializedName("deviceType") val deviceType: String,
        @SerializedName("supervisionInterval") val supervisionInterval: Int
    )

    data class GetDeviceDetailsArgs(
        @SerializedName("id") val id: String
    )

    data class WirelessDeviceDetails(
        @SerializedName("id") val id: String,
        @SerializedName("alarmId") val alarmId: String,
        @SerializedName("alarmType") val alarmType: String
    )
}
