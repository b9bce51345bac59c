/*
 * Names the session phases PagerState tracks; it starts at WAITING_FOR_FIRST_CONNECTION and reset
 * returns to it.
 */
package se.drarezo.pager.client

enum class PagerSessionState {
    WAITING_FOR_FIRST_CONNECTION, LOGIN_NEEDED, ROLE_SELECTION_NEEDED, ACTIVE
}
