/*
 * Gives IPausableComponent empty pause, resume, save and restore callbacks for subclasses to
 * override selectively.
 */
package se.drarezo.pager.ui

import android.os.Bundle

abstract class AbstractPausableComponent : IPausableComponent {

    override fun onPause() {
    }

    override fun onRestoreState(savedState: Bundle) {
    }

    override fun onResume() {
    }

    override fun onSaveState(outState: Bundle) {
    }
}
