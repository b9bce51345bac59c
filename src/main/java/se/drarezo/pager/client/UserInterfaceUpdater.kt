/*
 * Sends UI state to components of this same app as broadcasts limited to its package. Each report
 * method builds an Intent from an action constant and extras under fixed key strings, which
 * receivers must read with the same keys. sendFullUpdate takes the current PagerState and sends
 * four kinds in turn: online status, server info, a display update and global settings. The class
 * holds no state of its own beyond the injected dependencies.
 */
package se.drarezo.pager.client

import android.app.Application
import android.content.Intent
import dagger.Reusable
import javax.inject.Inject
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.pager.models.ServerInfoModel

@Reusable
class UserInterfaceUpdater
@Inject constructor(
        private val context: Application,
        private val pagerStateProvider: PagerStateProvider) {

    companion object {
        /**
         * Three actions are private. UPDATE_ONLINE_STATUS and SHOW_TEXT_MESSAGE are public so
         * receivers can build matching filters.
         */
        private const val UPDATE_STATUS_TEXT = "se.drarezo.pager.client.PagerService.UPDATE_STATUS_TEXT"
        private const val UPDATE_GLOBAL_SETTINGS = "se.drarezo.pager.client.PagerService.UPDATE_GLOBAL_SETTINGS"
        private const val UPDATE_DISPLAY_ITEMS = "se.drarezo.pager.client.PagerService.UPDATE_DISPLAY_ITEMS"
        const val UPDATE_ONLINE_STATUS = "se.drarezo.pager.client.PagerService.UPDATE_ONLINE_STATUS"
        const val SHOW_TEXT_MESSAGE = "se.drarezo.pager.client.PagerService.SHOW_TEXT_MESSAGE"
    }



    fun reportServerInfo(serverInfo: Array<ServerInfoModel>) {
        context.sendBroadcast(Intent(UPDATE_STATUS_TEXT).also {
            // setPackage restricts delivery to components inside this app's own package.
            it.setPackage(context.packageName)
            it.putExtra("serverInfoItems", serverInfo)
        })
    }

    // server may be null, and the null is put into the extra unchanged.
    fun reportOnlineStatus(status: Int, server: String?, networkState: Int, isSipRegistered: Boolean, isSipInCall: Boolean) {
        context.sendBroadcast(Intent(UPDATE_ONLINE_STATUS).also {
            it.setPackage(context.packageName)
            it.putExtra("status", status)
            it.putExtra("server", server)
            it.putExtra("network", networkState)
            it.putExtra("sipRegistered", isSipRegistered)
            it.putExtra("sipInCall", isSipInCall)
        })
    }

    // Overload that unpacks a PagerState into the five values above.
    fun reportOnlineStatus(pagerState: PagerState) {
        reportOnlineStatus(pagerState.onlineStatus, pagerState.onlineServer, pagerState.networkState, pagerState.isSipRegistered, pagerState.isSipInCall)
    }

    // Either argument may be null, and the null is stored under its key.
    fun reportGlobalSettings(menuItems: Array<MenuItemModel?>?, siteText: String?) {
        val intent = Intent(UPDATE_GLOBAL_SETTINGS)
        intent.setPackage(context.packageName)
        intent.putExtra("menuItems", menuItems)
        intent.putExtra("siteText", siteText)
        context.sendBroadcast(intent)
    }

    fun reportDisplayUpdate() {
        // Carries no extras, so it only signals that the display items changed.
        context.sendBroadcast(Intent(UPDATE_DISPLAY_ITEMS).setPackage(context.packageName))
    }

    fun sendFullUpdate() {
        // Inside apply, siteText and getServerInfoItemsArray come from the PagerState, while the
        // menu items come from the provider.
        pagerStateProvider.pagerState.apply {
            reportOnlineStatus(this)
            reportServerInfo(getServerInfoItemsArray())
            reportDisplayUpdate()
            reportGlobalSettings(pagerStateProvider.getMenuItemArray(), siteText)
        }
    }

    // id, flags and timeout are passed through unchanged, so their meaning is left to the
    // receiver.
    fun reportTextMessage(text: String?, from: String?, id: Int, flags: Int, timeout: Int) {
        context.sendBroadcast(Intent(SHOW_TEXT_MESSAGE).also {
            it.setPackage(context.packageName)
            it.putExtra("from", from)
            it.putExtra("text", text)
            it.putExtra("id", id)
            it.putExtra("flags", flags)
            it.putExtra("timeout", timeout)
        })
    }
}
