/*
 * Adds callbacks for preference changes, activity results and key events to the pause, resume and
 * state-saving contract.
 */
package se.drarezo.pager.ui

import android.content.Intent
import android.content.SharedPreferences
import android.view.KeyEvent

interface IPagerComponent : IPausableComponent {
    fun onSettingChanged(prefs: SharedPreferences, setting: String?)
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun dispatchKeyEvent(event: KeyEvent): Boolean
}
