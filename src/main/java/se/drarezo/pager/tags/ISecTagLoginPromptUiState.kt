/*
 * Callbacks through which login logic moves a prompt screen between busy, password entry, retry,
 * error and logged-in states.
 */
package se.drarezo.pager.tags

import se.drarezo.pager.login.RoleInfo

interface ISecTagLoginPromptUiState {
    fun loggedIn()
    fun loggedInWithRoles(activeRoles: Array<String>, roles: Array<RoleInfo>, title: String)
    fun retryPasswordEntry(msg: String)
    fun forceRetry()
    fun enablePasswordEntry(username: String)
    fun busy()
    fun showTerminalError(msg: String)
}
