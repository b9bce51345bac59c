package se.drarezo.pager.client

import se.drarezo.pager.models.DisplayItemModel
import se.drarezo.pager.models.MenuItemModel

/**
 * These extensions mutate the receiver in place and return it, so calls chain on one model.
 */
fun DisplayItemModel.addMenu(menuItem: MenuItemModel): DisplayItemModel {
    options.add(menuItem)
    return this
}

fun DisplayItemModel.bottomDetailLayout(top: String, detail: String): DisplayItemModel {
    this.top = top
    bottom = detail
    layout = "bottomDetail"
    return this
}

fun DisplayItemModel.withIcon(icon: String): DisplayItemModel {
    this.icon = icon
    return this
}

fun DisplayItemModel.withPriority(priority: Int): DisplayItemModel {
    this.priority = priority
    return this
}
