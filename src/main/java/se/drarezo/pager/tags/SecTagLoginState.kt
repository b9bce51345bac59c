/*
 * Login progress states that the prompt activity reacts to.
 */
package se.drarezo.pager.tags

enum class SecTagLoginState {
    Default,
    LoggedIn,
    RequireRoleSelection
}
