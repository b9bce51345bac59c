/*
 * Callbacks that let a component follow its host's pause, resume and saved-state lifecycle.
 */
package se.drarezo.pager.ui

import android.os.Bundle

interface IPausableComponent {
    fun onPause()
    fun onResume()
    fun onSaveState(outState: Bundle)
    fun onRestoreState(savedInstanceState: Bundle)
}
