/*
 * Contract for a component that receives its activity's creation callbacks and handles the options
 * menu and the context menu, with signatures that mirror the activity methods of the same names.
 */
package se.drarezo.pager.ui

import android.os.Bundle
import android.view.ContextMenu
import android.view.Menu
import android.view.MenuItem
import android.view.View

interface IMenuComponent {
    fun onCreate(savedInstanceState: Bundle?)
    fun onPostCreate(savedInstanceState: Bundle?)
    fun onCreateOptionsMenu(menu: Menu?): Boolean
    fun onOptionsItemSelected(item: MenuItem?): Boolean
    fun onCreateContextMenu(
        menu: ContextMenu?,
        v: View?,
        menuInfo: ContextMenu.ContextMenuInfo?
    )
}
