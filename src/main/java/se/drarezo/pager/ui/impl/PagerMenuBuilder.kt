/*
 * Turns trees of MenuItemModel into Android menus for context menus, popup menus and the global
 * menu. addMenuItems walks the models recursively: entries with sub-options become submenus and
 * leaves become items. Both get a font-icon drawable drawn with the lasfont.ttf typeface when the
 * model has a non-empty icon. Leaf intents get a displayItemId extra carrying the owning display
 * item's id.
 */
package se.drarezo.pager.ui.impl

import android.app.Application
import android.graphics.Typeface
import android.view.ContextMenu
import android.view.Gravity
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.PopupMenu
import javax.inject.Inject
import se.drarezo.pager.R
import se.drarezo.pager.models.DisplayItemModel
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.ui.FontIconDrawable

class PagerMenuBuilder @Inject constructor(context: Application) {

    private val application: Application = context
    /**
     * Loaded once per builder from the app assets and shared by every icon drawable it creates.
     */
    private val typeface =  Typeface.createFromAsset(application.assets, "lasfont.ttf")

    private fun addMenuItems(
        menu: Menu,
        options: Iterator<MenuItemModel>,
        displayItemId: Int
    ) {
        for (subOption in options) {
            if (subOption.options.size > 0) {
                val subMenu = menu.addSubMenu(subOption.text)
                if (subOption.icon != null && subOption.icon.length > 0) {
                    val drawable = FontIconDrawable(application, subOption.icon, typeface)
                    drawable.actionBarSize()
                    drawable.colorRes(R.color.colorIcons)

                    subMenu.setIcon(drawable)
                }

                // Recursion depth follows the nesting of the models, and the same display item id
                // is passed down to every level.
                addMenuItems(subMenu, subOption.options.iterator(), displayItemId)
            } else {
                val mnuItem = menu.add(subOption.text)
                if (subOption.icon != null && subOption.icon.length > 0) {
                    val drawable = FontIconDrawable(application, subOption.icon, typeface)
                    drawable.actionBarSize()
                    drawable.colorRes(R.color.colorIcons)

                    mnuItem.setIcon(drawable)
                }

                if (subOption.intent != null) {
                    // The model's own intent is modified rather than a copy. Leaves without an
                    // intent get no intent on the menu item.
                    subOption.intent.putExtra("displayItemId", displayItemId)
                    mnuItem.intent = subOption.intent
                }
            }
        }
    }

    fun createContextMenu(menu: ContextMenu, item: DisplayItemModel) {
        menu.setHeaderTitle("Menu title")

        addMenuItems(menu, item.options.iterator(), item.id.toInt())
    }

    fun createGlobalMenu(menu: Menu, options: Iterator<MenuItemModel>) {
        // Global menu intents get displayItemId 0.
        addMenuItems(menu, options, 0)
    }

    fun createPopupMenu(item: DisplayItemModel, anchorView: View?): PopupMenu {
        // A null anchorView throws NullPointerException here.
        val popup = PopupMenu(application, anchorView!!)
        popup.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

        addMenuItems(popup.menu, item.options.iterator(), item.id.toInt())

        return popup
    }
}
