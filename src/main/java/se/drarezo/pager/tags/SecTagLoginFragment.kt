/*
 * Login page that injects its services in onCreate and inflates its binding in onCreateView, where
 * it also wires the OK button to the shared view model's login. In onViewCreated it gives the
 * binding the view model and the view's lifecycle owner.
 */
package se.drarezo.pager.tags

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.analytics.EventReportingService
import se.drarezo.pager.databinding.FragmentSecTagLoginBinding

/**
 * Login page of the security tag setup, bound to the activity's SecTagLoginPromptViewModel
 *
 */
class SecTagLoginFragment : Fragment() {

    lateinit var binding : FragmentSecTagLoginBinding

    @Inject
    lateinit var secTagCommunicator: SecTagCommunicator

    @Inject
    lateinit var eventReportingService: EventReportingService

    /**
     * Scoped to the hosting activity, so every fragment using activityViewModels on that activity
     * gets the same instance.
     */
    private val viewModel: SecTagLoginPromptViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (context?.applicationContext as PagerApplication).component().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        binding = FragmentSecTagLoginBinding.inflate(inflater, container, false);

        binding.buttonOk.setOnClickListener { viewModel.login()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Specify the fragment's view lifecycle owner as the lifecycle owner
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
    }
}
