/*
 * Holds the data for one navigation drawer row: the title and icon text to show, an optional
 * counter with its visibility flag, and an Intent and a list of menu item models that other code
 * can attach. It is a plain mutable bean, and NavDrawerListAdapter reads its title, icon, count
 * and visibility when binding a row.
 */
package se.drarezo.pager.ui.drawer;

import android.content.Intent;

import java.util.List;

import se.drarezo.pager.models.MenuItemModel;

public class NavDrawerItem {

    private String title;
    private String icon;
    /**
     * The counter starts hidden with the text "0", so items built with the empty or two-argument
     * constructor show no badge until setCounterVisibility(true) is called.
     */
    private boolean counterVisibility = false;
    private String count = "0";
    private Intent intent;
    private List<MenuItemModel> options;

    public NavDrawerItem() {
    }

    public NavDrawerItem(String title, String icon) {
        this.title = title;
        this.icon = icon;
    }

    public NavDrawerItem(String title, String icon, boolean isCounterVisible, String count) {
        this.title = title;
        this.icon = icon;
        this.counterVisibility = isCounterVisible;
        this.count = count;
    }

    public String getTitle() {
        return this.title;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getCount() {
        return this.count;
    }

    public boolean getCounterVisibility() {
        return this.counterVisibility;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCounterVisibility(boolean counterVisibility) {
        this.counterVisibility = counterVisibility;
    }

    public Intent getIntent() {
        return intent;
    }

    public List<MenuItemModel> getOptions() {
        return options;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setOptions(List<MenuItemModel> options) {
        this.options = options;
    }
}
