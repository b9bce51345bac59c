/*
 * Full-screen variant of Pager that injects itself and reuses the same content setup.
 */
package se.drarezo.pager

import android.os.Bundle

class PagerPopup : Pager() {

    override fun onCustomCreate(savedInstanceState: Bundle?) {
        (application as PagerApplication).component().inject(this)
        super.setupContent(savedInstanceState)
    }

    override fun shouldRequestFullScreen(): Boolean {
        return true
    }

}
