/*
 * Holds login results as LiveData shared across the activity. Role arrays are stored as sets, so
 * duplicate entries collapse into one, and clearRoles empties both sets. Assigning value must
 * happen on the main thread.
 */
package se.drarezo.pager.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LoginViewModel : ViewModel() {
    val title = MutableLiveData<String>()
    val availableRoles = MutableLiveData<Set<RoleInfo>>()
    val activeRoles = MutableLiveData<Set<String>>()

    fun clearRoles() {
        activeRoles.value = emptySet()
        availableRoles.value = emptySet()
    }

    fun setActiveRoles(roles: Array<String>) {
        activeRoles.value = roles.toSet()
    }

    fun setAvailableRoles(roles: Array<RoleInfo>) {
        availableRoles.value = roles.toSet()
    }

}
