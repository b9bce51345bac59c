/*
 * Holds the login screen's observable state and passes user actions to a SecTagLoginService. The
 * activity calls onStart first; it resets the state and gives the service the inner UiState, which
 * the service calls to post progress, errors and the result. Fragments observe these LiveData
 * fields and call login or selectRoles, which reach the service only after onStart has stored it.
 */
package se.drarezo.pager.tags

import android.nfc.Tag
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import se.drarezo.pager.login.RoleInfo
import java.util.ArrayList

class SecTagLoginPromptViewModel : ViewModel() {
    val message = MutableLiveData<String>()
    val password = MutableLiveData<String>().apply { value = "" }
    val isBusy = MutableLiveData<Boolean>()
    val hasFailed = MutableLiveData<Boolean>()
    val canEnterPassword = MutableLiveData<Boolean>()
    val loginState = MutableLiveData<SecTagLoginState>()
    val availableRoles = MutableLiveData<Set<RoleInfo>>()
    val activeRoles = MutableLiveData<Set<String>>()
    val roleTitle = MutableLiveData<String>()

    /**
     * Each callback sets LiveData.value directly, so the service must call it on the main thread.
     */
    inner class UiState : ISecTagLoginPromptUiState {
        override fun showTerminalError(msg: String) {
            hasFailed.value = true
            message.value = msg
            isBusy.value = false
            canEnterPassword.value = false
        }

        override fun enablePasswordEntry(username: String) {
            isBusy.value = false
            hasFailed.value = false
            message.value = "Please enter password for ${username}"
            canEnterPassword.value = true
        }

        override fun retryPasswordEntry(msg: String) {
            hasFailed.value = true
            isBusy.value = false
            message.value = msg
            password.value = ""
            canEnterPassword.value = true
        }

        override fun loggedIn() {
            loginState.value = SecTagLoginState.LoggedIn
        }

        override fun busy() {
            isBusy.value = true
            canEnterPassword.value = false
        }

        // isBusy stays true, so the screen waits for a rescan instead of showing password entry
        // again.
        override fun forceRetry() {
            isBusy.value = true
            canEnterPassword.value = false
            message.value = "Tag update failed! Please scan the tag again..."
        }

        override fun loggedInWithRoles(
            active: Array<String>,
            available: Array<RoleInfo>,
            title: String
        ) {
            // Example: with two available roles, the sets and title are stored and
            // RequireRoleSelection makes the activity show the role picker. With an empty array,
            // the state goes straight to LoggedIn and the activity finishes.
            if (available.any()) {
                availableRoles.value = available.toSet()
                activeRoles.value = active.toSet()
                roleTitle.value = title
                loginState.value = SecTagLoginState.RequireRoleSelection
            } else {
                loginState.value = SecTagLoginState.LoggedIn
            }
        }
    }

    private val uiState = UiState()

    /**
     * Stays null until onStart, so earlier calls to selectRoles, login or retryWriteIfNeeded do
     * nothing.
     */
    var service: SecTagLoginService? = null

    fun clearRoles() {
        activeRoles.value = emptySet()
        availableRoles.value = emptySet()
    }

    fun onStart(s: SecTagLoginService, tag: Tag, tagData: SecTagData) {
        // The reset runs before the service starts, so a callback made during s.onStart is not
        // overwritten.
        loginState.value = SecTagLoginState.Default
        clearRoles()
        s.onStart(uiState, tagData, tag)
        service = s
    }

    fun selectRoles(roles: ArrayList<String>) {
        service?.selectRoles("", roles)
    }

    fun login() {
        // A null password is sent as an empty string.
        service?.login(password.value ?: "")
    }

    fun retryWriteIfNeeded() {
        service?.retryWriteIfNeeded()
    }
}
