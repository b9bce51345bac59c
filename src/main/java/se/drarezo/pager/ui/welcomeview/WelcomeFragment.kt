package se.drarezo.pager.ui.welcomeview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import se.drarezo.pager.databinding.FragmentWelcomeBinding

/**
 * Shown while the pager waits for its first connection to the server.
 */
class WelcomeFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return FragmentWelcomeBinding.inflate(inflater, container, false).root
    }
}
