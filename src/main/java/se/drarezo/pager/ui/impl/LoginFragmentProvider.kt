/*
 * Supplies a new login prompt fragment each time it is invoked.
 */
package se.drarezo.pager.ui.impl

import androidx.fragment.app.Fragment
import se.drarezo.pager.login.LoginPromptFragment

internal object LoginFragmentProvider : () -> Fragment {
    override fun invoke(): Fragment = LoginPromptFragment()
}
