/*
 * Shows a data-bound lone-worker settings screen. onCreate injects settingsMonitor from the
 * application's component, and onCreateView inflates the layout and binds a view model built from
 * that monitor, so injection must happen before the view is created.
 */
package se.drarezo.pager.emb.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.databinding.LoneWorkerBinding
import se.drarezo.utils.android.SettingsMonitor

class LoneWorkerFragment : Fragment() {
    @Inject
    lateinit var settingsMonitor: SettingsMonitor
    lateinit var viewModel: LoneWorkerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The application context must be a PagerApplication; its component fills the lateinit
        // settingsMonitor that onCreateView reads.
        context!!.applicationContext.let { applicationContext ->
            (applicationContext as PagerApplication).component().inject(this)
        }
        arguments?.let { }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding: LoneWorkerBinding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.fragment_lone_worker, container, false
        )

        // Each view creation binds a fresh view model, which reads its current values from the
        // stored preferences.
        binding.viewModel = LoneWorkerViewModel(settingsMonitor)

        return binding.root
    }

    companion object {
        @JvmStatic
        fun newInstance(): LoneWorkerFragment {
            return LoneWorkerFragment()
        }
    }
}
