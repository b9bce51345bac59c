/*
 * Supplies a new welcome fragment each time it is invoked.
 */
package se.drarezo.pager.ui.impl

import androidx.fragment.app.Fragment
import se.drarezo.pager.ui.welcomeview.WelcomeFragment

internal object WelcomeFragmentProvider : () -> Fragment {
    override fun invoke(): Fragment = WelcomeFragment()
}
