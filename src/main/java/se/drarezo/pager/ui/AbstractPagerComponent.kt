/*
 * Gives IPagerComponent no-op defaults. Key events and menu selections report not handled by
 * returning false, and the lifecycle, state and setting callbacks do nothing.
 */
package se.drarezo.pager.ui

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem

abstract class AbstractPagerComponent : IPagerComponent {

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {    }

    /**
     * Declared without override, so they are not IPagerComponent members, and the activity routes
     * menu selections only to IMenuComponent.
     */
    fun onContextItemSelected(item: MenuItem?): Boolean {
        return false
    }

    fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return false
    }

    override fun onPause() {
    }

    override fun onRestoreState(savedState: Bundle) {
    }

    override fun onResume() {
    }

    override fun onSaveState(outState: Bundle) {
    }

    override fun onSettingChanged(prefs: SharedPreferences, setting: String?) {
    }
}
