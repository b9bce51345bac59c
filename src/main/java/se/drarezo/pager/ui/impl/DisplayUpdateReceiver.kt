/*
 * Receives the pager service's display-item, global-settings and online-status broadcasts. It
 * switches the screen to match the session state read from the state provider. The broadcast
 * action matters only for the login case.
 */
package se.drarezo.pager.ui.impl

import android.app.Activity
import android.content.Intent
import se.drarezo.pager.client.PagerSessionState
import se.drarezo.pager.client.PagerStateProvider
import se.drarezo.pager.ui.AbstractUserInterfaceUpdatingReceiver

class DisplayUpdateReceiver(
    activity: Activity,
    private val viewStateManager: ViewStateManager,
    private val pagerStateProvider: PagerStateProvider
) : AbstractUserInterfaceUpdatingReceiver(
    activity, arrayOf(
        "se.drarezo.pager.client.PagerService.UPDATE_DISPLAY_ITEMS",
        "se.drarezo.pager.client.PagerService.UPDATE_GLOBAL_SETTINGS",
        "se.drarezo.pager.client.PagerService.UPDATE_ONLINE_STATUS"
    )
) {
    private val tag: String = "DisplayUpdater"

    override fun onUpdateUserInterface(intent: Intent) {
        val action = intent.action
        val showConnectingView =
            action == "se.drarezo.pager.client.PagerService.UPDATE_GLOBAL_SETTINGS"
        // The welcome fragment appears only while waiting for the first connection with no display
        // items; once items exist, the current view is kept.
        val hasDisplayItems = pagerStateProvider.pagerState.numberOfDisplayItems > 0
        when (pagerStateProvider.pagerState.sessionState) {
            PagerSessionState.WAITING_FOR_FIRST_CONNECTION -> {
                if (!hasDisplayItems) {
                    viewStateManager.switchToFragmentIfNotAlreadyVisible(
                        "welcome",
                        WelcomeFragmentProvider
                    )
                }
            }

            PagerSessionState.ACTIVE -> {
                viewStateManager.showActiveAlarms(pagerStateProvider.pagerState.highestAlarmPriority)
            }

            PagerSessionState.LOGIN_NEEDED -> {
                // The login prompt is shown only when the update came from a global-settings
                // broadcast; display-item and online-status updates leave the view alone.
                if (showConnectingView) {
                    viewStateManager.switchToFragmentIfNotAlreadyVisible(
                        "login",
                        LoginFragmentProvider
                    )
                }
            }

            else -> Unit
        }
    }
}
