/*
 * Fills the navigation drawer with a fixed active-alarms entry, then the menu items most recently
 * received through onUpdateUserInterface, then an exit entry unless the lockKeypad preference is
 * set. onCreate wires the drawer toggle, adapter and click handling, and it must run before
 * rebuildMenu, which uses the lateinit adapter; onPostCreate then syncs the toggle state. A click
 * either opens a GlobalOptionFragment for entries with sub-options or hands the entry's intent to
 * MenuHandler. The drawer indicator is enabled only while ViewStateManager reports the alarm view
 * shown; otherwise the toolbar navigation button calls goBack.
 */
package se.drarezo.pager.ui.impl

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.ContextMenu
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import se.drarezo.pager.R
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.pager.ui.AbstractPagerActivity
import se.drarezo.pager.ui.AbstractUserInterfaceUpdatingReceiver
import se.drarezo.pager.ui.IMenuComponent
import se.drarezo.pager.ui.IPagerComponent
import se.drarezo.pager.ui.drawer.NavDrawerItem
import se.drarezo.pager.ui.drawer.NavDrawerListAdapter
import se.drarezo.pager.ui.menu.MenuHandler
import se.drarezo.pager.ui.optionsview.GlobalOptionFragment
import se.drarezo.utils.logging.IBxoLog

class GlobalOptionsMenu(activity: AbstractPagerActivity, log: IBxoLog,
                        private val viewStateManager: ViewStateManager,
                        private val menuHandler: MenuHandler):
    AbstractUserInterfaceUpdatingReceiver(activity, "se.drarezo.pager.client.PagerService.UPDATE_GLOBAL_SETTINGS"),
    IMenuComponent, IPagerComponent  {

    private val logTag = "GlobalMenu"
    private val logger = log
    private val activity = activity

    /**
     * Latest menu models received in an update, replaced wholesale on each one.
     */
    private val menuItems = ArrayList<MenuItemModel>()
    /**
     * Rows shown in the drawer, rebuilt from scratch by rebuildMenu.
     */
    private val navItems = ArrayList<NavDrawerItem>()

    /**
     * Read only by rebuildMenu, so a change takes effect on the next rebuild.
     */
    private var showExitItem = true

    private lateinit var navAdapter: NavDrawerListAdapter
    private lateinit var drawerToggle: ActionBarDrawerToggle

    private fun buildNavItems(optionsList: List<MenuItemModel>) {
        for (options in optionsList) {
            // Entries with sub-options keep them and open an options fragment when clicked. Leaves
            // carry their intent for MenuHandler instead.
            if (options.options.size > 0) {
                val navItem = NavDrawerItem(options.text, options.icon)
                navItem.options = options.options

                navItems.add(navItem)
            } else {
                val navItem = NavDrawerItem(options.text, options.icon)
                navItem.intent = options.intent

                navItems.add(navItem)
            }
        }
    }

    /**
     * Builds a drawer entry whose intent carries only a menuCommand extra, which MenuHandler
     * receives when the entry is clicked.
     */
    private fun addNavItem(text: Int, command: String, icon: String?) {
        val item = NavDrawerItem(activity.getString(text), icon)

        val intent = Intent()
        intent.putExtra("menuCommand", command)

        item.intent = intent
        navItems.add(item)
    }

    private fun rebuildMenu() {
        // Clearing first keeps repeated rebuilds from duplicating entries. The alarms entry always
        // comes first, and exit, when shown, always comes last.
        navItems.clear()

        addNavItem(R.string.alarm_menu_item, "ACTIVEALARMS", "\ue002")
        buildNavItems(menuItems)
        if (showExitItem)
            addNavItem(R.string.exit_menu_item, "EXIT", "\ue879")

        navAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.drawerLayout)

        drawerToggle = ActionBarDrawerToggle(activity, drawerLayout, activity.findViewById<Toolbar>(R.id.topAppBar),
                R.string.open_navigation_drawer_description, R.string.close_navigation_drawer_description)

        drawerLayout.addDrawerListener(drawerToggle)

        // With the indicator off, ActionBarDrawerToggle sends toolbar navigation clicks to the
        // listener set at the end of onCreate, which goes back.
        viewStateManager.onAlarmViewShown = { drawerToggle.isDrawerIndicatorEnabled = true }
        viewStateManager.onAlarmViewHidden = { drawerToggle.isDrawerIndicatorEnabled = false }

        // rebuildMenu refills this same navItems list and then calls notifyDataSetChanged on this
        // adapter.
        navAdapter = NavDrawerListAdapter(activity.applicationContext, navItems)

        val leftDrawer = activity.findViewById<RelativeLayout>(R.id.left_drawer)

        val drawerList = activity.findViewById<ListView>(R.id.drawer_list)
        drawerList.adapter = navAdapter
        drawerList.setOnItemClickListener { parent, _, position, _ ->
            val item = parent.getItemAtPosition(position) as NavDrawerItem
            drawerLayout.closeDrawer(leftDrawer)

            // Entries with options take precedence over an intent, and an entry with neither does
            // nothing when clicked.
            if (item.options != null)
                viewStateManager.switchFragments(GlobalOptionFragment.newInstance(item.options, 2),
                    "menu")
            else if (item.intent != null)
                menuHandler.executeMenuCommand(item.intent)
        }

        drawerToggle.setToolbarNavigationClickListener { viewStateManager.goBack() }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        logger.log(1, logTag, "GlobalOptionsMenu.onCreateOptionsMenu")
        // Rebuilding here picks up a showExitItem change made since the last update.
        rebuildMenu()

        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        drawerToggle.syncState()
    }

    override fun onUpdateUserInterface(intent: Intent) {
        val newMenuItems = intent.getParcelableArrayExtra("menuItems")

        // A missing extra leaves the current menu untouched.
        if (newMenuItems == null) {
            logger.log(5, logTag, "MenuItems was null.")
            return
        }

        // Logs only when the item count changes, not on every update.
        if (newMenuItems.size != menuItems.size)
            logger.log(2, logTag, "Received menu updated with "+newMenuItems.size+" items")

        menuItems.clear()

        for (menuItem in newMenuItems) {
            // Each array element is cast to MenuItemModel, so an element of any other type throws
            // ClassCastException.
            menuItems.add(menuItem as MenuItemModel)
        }

        rebuildMenu()
    }

    override fun onSettingChanged(prefs: SharedPreferences, setting: String?) {
        // A null setting name is treated as a full refresh and rereads lockKeypad.
        if (setting == null || setting == "lockKeypad")
            showExitItem = !prefs.getBoolean("lockKeypad", false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
    override fun onOptionsItemSelected(item: MenuItem?): Boolean { return false }
    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {}
    override fun dispatchKeyEvent(event: KeyEvent): Boolean { return false }
}
