/*
 * Sends schedule commands and downloads to the server over one RpcClient scope, and turns each
 * reply into a small result code or DTO. onCreate must run before any call, because every method
 * except getParts dereferences the scope with !! and would throw NullPointerException without it.
 * onDestroy releases the scope and sets it back to null. Each command method builds a JSON string,
 * logs, calls a named RPC and reads the reply's integer "error": 0 is OK, 2 is CONFLICT, and
 * anything else becomes COMMUNICATION_FAULT. A JSONException while building or reading, a null
 * reply or an interrupt ends in COMMUNICATION_FAULT, or in null for the download methods.
 */
package se.drarezo.pager.schedule

import android.util.Log
import java.util.Date
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject
import se.drarezo.pager.client.RpcClient
import se.drarezo.utils.logging.IBxoLog

class DefaultScheduleRpcClient @Inject constructor(
	private val client: RpcClient,
	private val bxoLog: IBxoLog) {

	private val logTag = "ScheduleClient"
	/**
	 * Null before onCreate and after onDestroy; every RPC goes through this one scope, so its
	 * lifetime bounds when calls can be made.
	 */
	private var scope: RpcClient.RpcScope? = null

	/**
	 * Outcome of assignAction; assignedId holds the server's id only for OK and is 0 for every
	 * other code. Declared inner, so each instance is tied to a client instance.
	 */
	inner class AssignActionResult(
		val resultCode: AssignActionResultCode,
		val assignedId: Int)

	enum class AssignActionResultCode {
		OK, CONFLICT, COMMUNICATION_FAULT
	}

	/**
	 * Outcome of beginAction; actionStartId is read from the reply only on OK and is 0 otherwise.
	 */
	inner class BeginActionResult(
		val resultCode: BeginActionResultCode,
		val actionStartId: Int)

	enum class BeginActionResultCode {
		OK, CONFLICT, COMMUNICATION_FAULT
	}

	enum class DismissReminderResultCode {
		OK, CONFLICT, COMMUNICATION_FAULT
	}

	enum class DeassignActionResultCode {
		OK, CONFLICT, COMMUNICATION_FAULT
	}

	enum class FinishActionResultCode {
		OK, CONFLICT, COMMUNICATION_FAULT
	}

	/**
	 * Result of setPart; unlike the other code sets, any nonzero error in the reply maps to
	 * CONFLICT here.
	 */
	enum class PartSelectionResult {
		OK, CONFLICT, COMMUNICATION_FAULT
	}

	/**
	 * Asks the server to assign an action to a user, with startTime sent as epoch milliseconds.
	 * For example, error 0 with assignedId 17 yields OK with 17, while error 2 yields CONFLICT
	 * with 0.
	 */
	fun assignAction(decidedId: Int, user: String, startTime: Date): AssignActionResult {
		val json = try {
			val payload = JSONObject()
			payload.put("decidedId", decidedId)
			payload.put("user", user)
			payload.put("time", startTime.time)
			payload.toString()
		} catch(ex: JSONException) {
			ex.printStackTrace()
			return AssignActionResult(AssignActionResultCode.COMMUNICATION_FAULT, 0)
		}
		bxoLog.log(Log.VERBOSE, logTag, "Assigning action ${decidedId} to '${user}'")
		try {
			// Waits for the call to return; a null reply is treated as a network failure rather
			// than as a server answer.
			val result = scope!!.callRpc("PL_ASSIGN_ACTION", json)
			if (result == null) {
				bxoLog.log(Log.INFO, logTag, "Sync failed - network error?")
				return AssignActionResult(AssignActionResultCode.COMMUNICATION_FAULT, 0)
			}
			// getInt throws JSONException when the key is missing, which falls through to the
			// final COMMUNICATION_FAULT.
			when (result.getInt("error")) {
				0 ->
					return AssignActionResult(
						AssignActionResultCode.OK,
						result.getInt("assignedId"))

				// Error 1 is reported the same way as a transport failure, not as a conflict.
				1 ->
					return AssignActionResult(AssignActionResultCode.COMMUNICATION_FAULT, 0)

				2 -> return AssignActionResult(AssignActionResultCode.CONFLICT, 0)
				else ->
					return AssignActionResult(AssignActionResultCode.COMMUNICATION_FAULT, 0)
			}
		} catch (e: InterruptedException) {
			// Restores the interrupt flag that catching InterruptedException cleared, so the
			// calling thread can still see it.
			Thread.currentThread().interrupt()
			e.printStackTrace()
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return AssignActionResult(AssignActionResultCode.COMMUNICATION_FAULT, 0)
	}

	/**
	 * Same flow as assignAction with the extra assignedId key; the actionStartId read from the
	 * reply is the key that finishAction later sends.
	 */
	fun beginAction(decidedId: Int, assignedId: Int, user: String, startTime: Date): BeginActionResult {
		val json = try {
			val payload = JSONObject()
			payload.put("decidedId", decidedId)
			payload.put("assignedId", assignedId)
			payload.put("user", user)
			payload.put("time", startTime.time)
			payload.toString()
		} catch(ex: JSONException) {
			ex.printStackTrace()
			return BeginActionResult(BeginActionResultCode.COMMUNICATION_FAULT, 0)
		}
		bxoLog.log(Log.VERBOSE, logTag, "Starting action ${decidedId} by '${user}'")
		try {
			val result = scope!!.callRpc("PL_BEGIN_ACTION", json)
			if (result == null) {
				bxoLog.log(Log.WARN, logTag, "Sync failed - network error?")
				return BeginActionResult(BeginActionResultCode.COMMUNICATION_FAULT, 0)
			}

			when (result.getInt("error")) {
				0 ->
					return BeginActionResult(
						BeginActionResultCode.OK,
						result.getInt("actionStartId"))

				1 ->
					return BeginActionResult(BeginActionResultCode.COMMUNICATION_FAULT, 0)

				2 -> return BeginActionResult(BeginActionResultCode.CONFLICT, 0)
				else ->
					return BeginActionResult(BeginActionResultCode.COMMUNICATION_FAULT, 0)
			}
		} catch (e: InterruptedException) {
			Thread.currentThread().interrupt()
			e.printStackTrace()
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return BeginActionResult(BeginActionResultCode.COMMUNICATION_FAULT, 0)
	}

	/**
	 * Reverses an assignment by its assignedId. When user is null, JSONObject.put removes the key,
	 * so the payload then holds only assignedId and time.
	 */
	fun deassignAction(assignedId: Int, user: String?, dismissalTime: Date): DeassignActionResultCode {
		val json = try {
			val payload = JSONObject()
			payload.put("assignedId", assignedId)
			payload.put("user", user)
			payload.put("time", dismissalTime.time)
			payload.toString()
		} catch(ex: JSONException) {
			ex.printStackTrace()
			return DeassignActionResultCode.COMMUNICATION_FAULT
		}
		bxoLog.log(Log.VERBOSE, logTag, "Rejecting action ${assignedId}")
		try {
			val result = scope!!.callRpc("PL_DEASSIGN_ACTION", json)
			if (result == null) {
				bxoLog.log(Log.INFO, logTag, "Sync failed - network error?")
				return DeassignActionResultCode.COMMUNICATION_FAULT
			}
			when (result.getInt("error")) {
				0 ->
					return DeassignActionResultCode.OK
				1 ->
					return DeassignActionResultCode.COMMUNICATION_FAULT
				2 ->
					return DeassignActionResultCode.CONFLICT
				else ->
					return DeassignActionResultCode.COMMUNICATION_FAULT
			}
		} catch (e: InterruptedException) {
			Thread.currentThread().interrupt()
			e.printStackTrace()
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return DeassignActionResultCode.COMMUNICATION_FAULT
	}

	/**
	 * Same request shape and error mapping as deassignAction, keyed by reminderId; a null user
	 * likewise leaves the user key out.
	 */
	fun dismissReminder(reminderId: Int, user: String?, dismissalTime: Date): DismissReminderResultCode {
		val json = try {
			val payload = JSONObject()
			payload.put("reminderId", reminderId)
			payload.put("user", user)
			payload.put("time", dismissalTime.time)
			payload.toString()
		} catch(ex: JSONException) {
			ex.printStackTrace()
			return DismissReminderResultCode.COMMUNICATION_FAULT
		}
		bxoLog.log(Log.VERBOSE, logTag, "Dismissing reminder ${reminderId}")
		try {
			val result = scope!!.callRpc("PL_DISMISS_REMINDER", json)
			if (result == null) {
				bxoLog.log(Log.INFO, logTag, "Sync failed - network error?")
				return DismissReminderResultCode.COMMUNICATION_FAULT
			}
			when (result.getInt("error")) {
				0 ->
					return DismissReminderResultCode.OK
				1 ->
					return DismissReminderResultCode.COMMUNICATION_FAULT
				2 ->
					return DismissReminderResultCode.CONFLICT
				else ->
					return DismissReminderResultCode.COMMUNICATION_FAULT
			}
		} catch (e: InterruptedException) {
			Thread.currentThread().interrupt()
			e.printStackTrace()
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return DismissReminderResultCode.COMMUNICATION_FAULT
	}

	/**
	 * Finishes a started action identified by actionStartId, the key that beginAction reads from
	 * its OK reply.
	 */
	fun finishAction(actionStartId: Int, user: String, eventTime: Date): FinishActionResultCode {
		val json = try {
			val payload = JSONObject()
			payload.put("actionStartId", actionStartId)
			payload.put("user", user)
			payload.put("time", eventTime.time)
			payload.toString()
		} catch(ex: JSONException) {
			ex.printStackTrace()
			return FinishActionResultCode.COMMUNICATION_FAULT
		}
		bxoLog.log(Log.VERBOSE, logTag, "Finishing action started as ${actionStartId} by '${user}'")
		try {
			val result = scope!!.callRpc("PL_FINISH_ACTION", json)
			if (result == null) {
				bxoLog.log(Log.INFO, logTag, "Sync failed - network error?")
				return FinishActionResultCode.COMMUNICATION_FAULT
			}
			when (result.getInt("error")) {
				0 ->
					return FinishActionResultCode.OK
				1 ->
					return FinishActionResultCode.COMMUNICATION_FAULT
				2 ->
					return FinishActionResultCode.CONFLICT
				else ->
					return FinishActionResultCode.COMMUNICATION_FAULT
			}
		} catch (e: InterruptedException) {
			Thread.currentThread().interrupt()
			e.printStackTrace()
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return FinishActionResultCode.COMMUNICATION_FAULT
	}

	/**
	 * Downloads the full action list with an empty payload. The version is read from the top level
	 * of the reply, while every other field sits under its data object. Any missing key throws
	 * JSONException, and the whole download then returns null rather than a partial DTO.
	 */
	fun getActions(): ActionsDto? {
		bxoLog.log(Log.VERBOSE, logTag, "Downloading actions")
		try {
			val response = scope!!.callRpc("PL_GET_ACTIONS", "")
			if (response == null) {
				bxoLog.log(Log.INFO, logTag, "GET_ACTIONS returned null")
				return null
			}
			val content = response.getJSONObject("data")
			val dto = ActionsDto()
			dto.version = response.getInt("version")
			dto.user = content.getString("user")
			dto.timeZone = content.getString("timeZoneId")
			dto.from = content.getLong("from")
			dto.to = content.getLong("to")
			val activePartsArray = content.getJSONArray("activeParts")
			val activeParts = ArrayList<PartDto>(activePartsArray.length())
			for(i in 0 until activePartsArray.length()) {
				val obj = activePartsArray.getJSONObject(i)
				activeParts.add(PartDto(obj.getInt("id"), obj.getString("name")))
			}
			dto.activeParts = activeParts
			// Parsing of individual actions is delegated; a JSONException from it is caught below
			// like any other.
			dto.actions = ScheduleDeserializer.deserializeActionArray(content.getJSONArray("actions"))
			return dto
		} catch (e: InterruptedException) {
			Thread.currentThread().interrupt()
			e.printStackTrace()
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return null
	}

	fun getParts(): Array<PartDto>? {
		bxoLog.log(Log.VERBOSE, logTag, "Downloading parts list")
		try {
			// Uses a safe call, so a missing scope returns null here instead of throwing
			// NullPointerException as the other methods do.
			val response = scope?.callRpc("PL_GET_PARTS", "")
			if (response == null) {
				bxoLog.log(Log.INFO, logTag, "GET_PARTS returned null or RPC scope was null")
				return null
			}
			// Each element needs both id and name; one malformed entry discards the whole list.
			val partArray = response.getJSONArray("parts")
			val parts = ArrayList<PartDto>(partArray.length())
			for (i in 0 until partArray.length()) {
				val part = partArray.getJSONObject(i)
				parts.add(PartDto(part.getInt("id"), part.getString("name")))
			}
			return parts.toTypedArray()
		} catch (e: InterruptedException) {
			Thread.currentThread().interrupt()
			e.printStackTrace()
		} catch (e: JSONException) {
			bxoLog.log(Log.WARN, logTag, "Exception while downloading parts. ${e}")
		}
		return null
	}

	/**
	 * Destroys the scope and clears it; a second call finds null and does nothing.
	 */
	fun onDestroy() {
		scope?.destroy()
		scope = null
	}

	fun setPart(partId: Int): PartSelectionResult {
		bxoLog.log(Log.VERBOSE, logTag, "Selecting part ${partId}")
		try {
			// Built by string template rather than JSONObject; an Int needs no escaping, so the
			// text is always valid JSON.
			val json = "{\"partId\":${partId}}"
			val response = scope!!.callRpc("PL_SET_PART", json)
				?: return PartSelectionResult.COMMUNICATION_FAULT
			// Any nonzero error, including 1, is treated as CONFLICT here; only a null reply or an
			// exception gives COMMUNICATION_FAULT.
			when (response.getInt("error")) {
				0 -> return PartSelectionResult.OK
				else -> return PartSelectionResult.CONFLICT
			}
		} catch (e: InterruptedException) {
			Thread.currentThread().interrupt()
			e.printStackTrace()
		} catch (e: JSONException) {
			e.printStackTrace()
		}
		return PartSelectionResult.COMMUNICATION_FAULT
	}

	/**
	 * Must run before any RPC method; onDestroy is the counterpart that releases this scope.
	 */
	fun onCreate() {
		scope = client.createScope()
	}
}
