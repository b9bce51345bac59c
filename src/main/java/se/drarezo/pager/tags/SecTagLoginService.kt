/*
 * Drives a login with an NFC tag that holds a username and a secret, and replaces the secret each
 * time the tag is used. onStart reports the use with SEC_USE_TAG. If the server accepts it, a
 * newly generated secret is written to the tag, read back, and confirmed with SEC_CONFIRM_TAG.
 * Only after that confirmation is password entry enabled. login then sends SEC_LOGIN with the
 * confirmed secret, and selectRoles finishes with SEC_SET_ROLES. Every RPC uses one scope created
 * in onStart and destroyed in onStop, so onStart must run before any other public method.
 */
package se.drarezo.pager.tags

import android.nfc.Tag
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.annotation.RequiresApi
import javax.inject.Inject
import org.json.JSONArray
import org.json.JSONObject
import se.drarezo.pager.analytics.EventReportingService
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.login.RoleInfo
import se.drarezo.utils.bytesToHexString
import se.drarezo.utils.json.jsonObject
import se.drarezo.utils.json.toJsonArray
import se.drarezo.utils.logging.IBxoLog

/**
 * Per-session state lives in mutable fields, so one instance covers one tag flow between onStart
 * and onStop.
 */
class SecTagLoginService @Inject constructor (
    val eventReportingService: EventReportingService,
    val secTagCommunicator: SecTagCommunicator,
    val rpcClient: RpcClient,
    val log: IBxoLog
) {

    /**
     * Set only by onStart; a call that reaches uiState earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var uiState: ISecTagLoginPromptUiState
    /**
     * Every RPC helper dereferences this with !!, so an RPC issued before onStart throws a
     * NullPointerException.
     */
    private var rpcScope: RpcClient.RpcScope? = null
    private val logTag = "SecTagLogin"

    /**
     * RPC listener callbacks post through this handler, so the success and error lambdas given to
     * the helpers run on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The data login authenticates with: set by onStart, then replaced by the read-back data once
     * the server confirms the new secret.
     */
    private var tagData: SecTagData? = null
    private var tag: Tag? = null

    // Pending retry state - used when forceRetry() is called
    private var pendingTagData: SecTagData? = null
    /**
     * Set when the written secret could not be read back; retryWriteIfNeeded clears it and writes
     * pendingTagData to the stored tag again.
     */
    private var retryPending: Boolean = false

    /**
     * Sends the serial and the Base64 secret (flag 0 is Base64.DEFAULT) and turns the reply into
     * one of two main-thread callbacks. A reply without an "error" key counts as success, because
     * optInt falls back to 0. A reply such as {"error": 2}, or a delivery failure, calls onError.
     */
    private fun confirmTag(serial: String, secTagData: SecTagData, onSuccess: () -> Unit, onError: () -> Unit) {
        val params = jsonObject {
            "serial" to serial
            "secret" to Base64.encodeToString(secTagData.secret, 0)
        }

        rpcScope!!.callRpc("SEC_CONFIRM_TAG", params.toString(), object : RpcClient.RpcReplyListener {
            override fun statusUpdated(
                waitingForConnection: Boolean,
                callSent: Boolean
            ) {

            }

            override fun replyReceived (data: JSONObject) {
                val error = data.optInt("error", 0);

                if (error != 0) {
                    mainHandler.post { onError() }
                    return;
                }

                mainHandler.post { onSuccess() }
            }

            override fun errorOccurred() {
                mainHandler.post { onError() }
            }

        })

    }

    /**
     * "id" and "name" are required, and getString throws JSONException if either is missing; a
     * missing "users" count becomes 0.
     */
    private fun parseRoleInfo(array: JSONArray, index: Int): RoleInfo {
        val obj = array.getJSONObject(index)
        return RoleInfo(
            obj.getString("id"),
            obj.getString("name"),
            obj.optInt("users", 0)
        )
    }

    /**
     * Authenticates the username, serial, password and current secret, and hands the parsed roles
     * and title to onSuccess on the main thread.
     */
    private fun performLogin(
        serial: String,
        secTagData: SecTagData,
        password: String,
        onSuccess: (Array<RoleInfo>, Array<String>, String) -> Unit,
        onError: () -> Unit
    ) {
        val params = jsonObject {
            "user" to secTagData.username
            "serial" to serial
            "password" to password
            "secret" to Base64.encodeToString(secTagData.secret, 0)
        }

        rpcScope!!.callRpc("SEC_LOGIN", params.toString(), object : RpcClient.RpcReplyListener {
            override fun statusUpdated(waitingForConnection: Boolean, callSent: Boolean) {
            }

            override fun replyReceived(data: JSONObject) {
                val error = data.optInt("error", 0)
                if (error != 0) {
                    mainHandler.post { onError() }

                    return
                }

                // A missing title becomes an empty string, but both role arrays are required:
                // getJSONArray throws JSONException if either key is absent.
                val title = data.optString("title", "")
                val availRolesArr = data.getJSONArray("availableRoles")
                val activeRolesArr = data.getJSONArray("activeRoles")

                // Parse available roles with user counts
                val availRoles = Array(availRolesArr.length()) { parseRoleInfo(availRolesArr, it) }
                for (i in 0 until availRolesArr.length()) {
                    val roleObj = availRolesArr.getJSONObject(i)
                    availRoles[i] = RoleInfo(
                        roleObj.getString("id"),
                        roleObj.getString("name"),
                        roleObj.optInt("users", 0)
                    )
                }

                // Parse active roles
                val activeRoles = Array(activeRolesArr.length()) { i -> activeRolesArr.getString(i) }

                // Example: a reply with availableRoles [{"id":"r1","name":"Ward"}] and activeRoles
                // ["r1"] gives onSuccess one RoleInfo("r1","Ward",0), the array ["r1"], and the
                // title, or "" if none was sent.
                mainHandler.post { onSuccess(availRoles, activeRoles, title) }
            }

            override fun errorOccurred() {
                mainHandler.post { onError() }
            }
        })
    }

    /**
     * Reports a tag use with both the old and the new secret. It keeps the two kinds of failure
     * apart so the caller can show different messages: a reply with a non-zero error calls
     * onCloneOrValidationError, and a delivery failure calls onNetworkError.
     */
    private fun useTag(serial: String, secTagData: SecTagData, newSecret: ByteArray, onSuccess: () -> Unit, onNetworkError: () -> Unit, onCloneOrValidationError: () -> Unit) {
        val params = jsonObject {
            "user" to secTagData.username
            "serial" to serial
            "oldSecret" to Base64.encodeToString(secTagData.secret, 0)
            "newSecret" to Base64.encodeToString(newSecret, 0)
        }

        rpcScope!!.callRpc("SEC_USE_TAG", params.toString(), object: RpcClient.RpcReplyListener {
            override fun statusUpdated(waitingForConnection: Boolean, callSent: Boolean) {
            }

            override fun replyReceived(data: JSONObject) {
                val error = data.optInt("error", 0);
                if (error != 0) {
                    // Error code 0 means accepted, non-zero means the server rejected the tag
                    mainHandler.post { onCloneOrValidationError() }
                    return;
                }

                mainHandler.post { onSuccess() }
            }

            override fun errorOccurred() {
                // Communication error
                mainHandler.post { onNetworkError() }
            }

        })
    }

    // 1. Report to server "User has used the tag, can you hand me a new secret"
    //    If something is amiss, YELL AT THE USER. DO NOT PROCEED!!!
    // 2. Write new secret to tag
    // 3. Read back the new secret - if we can't fix it, YELL AT THE USER
    // 4. Confirm use with server
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun updateTagSecret(tag: Tag, tagData: SecTagData) {
        val idStr = tag.id.bytesToHexString();
        // The new secret is generated before the server is contacted. Serial number and username
        // are carried over from the tag's data, so only the secret changes.
        val newSecretData = SecTagData(tagData.serialNumber, tagData.username, secTagCommunicator.generateSecret())

        // The tag is written only after the server accepts the use. Both failure paths end the
        // flow with a terminal error and leave the tag unwritten.
        useTag(idStr, tagData, newSecretData.secret, {
            log.log(2, logTag, "The tag was accepted by the server and needs to be updated with the new secret")
             writeNewSecret(tag, newSecretData);
        }, {
            log.log(5, logTag, "Failed to report tag use to server")
             uiState.showTerminalError("Communication error, please try again.")
        }, {
            log.log(5, logTag, "The server did not accept the tag")
            uiState.showTerminalError("Invalid tag.")
        });
    }

    /**
     * Confirms whatever was read back rather than what was written, so the server is told the
     * secret the tag actually holds. If the read-back returns null, the tag and data are stored
     * for retryWriteIfNeeded and the UI is told to force a retry. No confirmation is sent in that
     * case.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    private fun writeNewSecret(tag: Tag?, newTagData: SecTagData?) {
        log.log(2, logTag, "Writing new secret to tag")
        secTagCommunicator.writeTag(tag, newTagData)

        // After successful NFC writing - let's try to read it back to confirm...
        log.log(2, logTag, "New secret written, reading back to confirm")
        val readBackData = secTagCommunicator.readTag(tag)

        // Confirm the use
        if (readBackData == null) {
            // If this fails, things can go - very wrong
            log.log(4, logTag, "Failed to read back the written secret from the tag - user MUST retry or the tag will be disabled")
            // Store for retry
            this.tag = tag
            // This pair is what retryWriteIfNeeded writes again. The tag is stored as well,
            // because both the retry and login read the field.
            this.pendingTagData = newTagData
            this.retryPending = true
            uiState.forceRetry()
        } else {
            // Call server to confirm the use. Only at this point the user can actually log in.
            confirmTag(tag!!.id.bytesToHexString(), readBackData, {
                log.log(2, logTag, "Reported to server that tag has been updated")
                // The login that follows proves the new secret the tag now holds.
                tagData = readBackData
                // Password entry opens only here, after confirmation, with the username read back
                // from the tag.
                uiState.enablePasswordEntry(readBackData.username)
            }, {
                log.log(5, logTag, "Failed to report to server that tag has been updated")
                uiState.showTerminalError("Failed to confirm tag use, please try again.")
            })
        }
    }

    /**
     * Uses the tag and tag data left by onStart and by confirmation. If either is null, the flow
     * ends with a terminal error and no RPC is sent.
     */
    fun login(password: String) {
        val theTag = tag;
        val theTagData = tagData;
        if (theTag == null || theTagData == null) {
            uiState.showTerminalError("Tag data missing");
        } else {
            val idStr = theTag.id.bytesToHexString();

            // A successful login reports the event before handing the roles to the UI. A failed
            // one asks for the password again with the same tag data kept, so login can be called
            // again.
            performLogin(idStr, theTagData, password, { availableRoles, activeRoles, title ->
                // Successful login.
                eventReportingService.reportUserLogin(true)
                uiState.loggedInWithRoles(activeRoles, availableRoles, title)
            }, {
                // Login was rejected or could not be delivered.
                uiState.retryPasswordEntry("Login failed.")
            })
        }
    }

    /**
     * Stores the UI state, opens a fresh RPC scope, shows the busy state, then starts the secret
     * replacement for this tag.
     */
    fun onStart (uiState: ISecTagLoginPromptUiState, data: SecTagData, tag: Tag) {
        this.uiState = uiState;
        rpcScope = rpcClient.createScope()
        uiState.busy()
        tagData = data
        this.tag = tag
        updateTagSecret(tag, data);
    }

    /**
     * Does nothing unless the last read-back failed. The flag is cleared before writing, and
     * writeNewSecret sets it again if the next read-back also fails, so each call retries with the
     * same pending data.
     */
    fun retryWriteIfNeeded() {
        if (retryPending) {
            retryPending = false
            writeNewSecret(tag, pendingTagData)
        }
    }

    /**
     * A zero or absent error code calls loggedIn. Any other code, or a delivery failure, ends with
     * a terminal error.
     */
    fun selectRoles(username: String, roles: ArrayList<String>) {
        val rolesArray = roles.toJsonArray()
        val params = jsonObject {
            "user" to username
            "roles" to rolesArray
        }

        log.log(2, logTag, "Selecting roles: ${roles.joinToString(", ")}")

        // As for the other RPCs, uiState is called on the main thread: a failure is reported from
        // the scheduler's thread.
        rpcScope!!.callRpc("SEC_SET_ROLES", params.toString(), object : RpcClient.RpcReplyListener {
            override fun statusUpdated(waitingForConnection: Boolean, callSent: Boolean) {
                log.log(2, logTag, "Role selection status: waiting=$waitingForConnection, sent=$callSent")
            }

            override fun replyReceived(data: JSONObject) {
                val error = data.optInt("error", 0)
                if (error == 0) {
                    log.log(2, logTag, "Role selection successful")
                    mainHandler.post { uiState.loggedIn() }
                } else {
                    log.log(5, logTag, "Role selection failed with error code $error")
                    mainHandler.post { uiState.showTerminalError("Failed to set roles") }
                }
            }

            override fun errorOccurred() {
                log.log(5, logTag, "Role selection failed, message could not be delivered to server")
                mainHandler.post { uiState.showTerminalError("Failed to set roles") }
            }
        })
    }

    /**
     * Destroys the scope created by onStart; the ?. makes this do nothing if onStart never ran.
     */
    fun onStop () {
        rpcScope?.destroy();
    }
}
