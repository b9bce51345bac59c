/*
 * Shows a logout confirmation. Confirming starts PagerService with a LOGOUT menu command and
 * reports a logout event, while cancelling returns to the alarm list. Dependencies come from the
 * application component in onCreate and are used only by the click handlers, which run later.
 */
package se.drarezo.pager.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.analytics.EventReportingService
import se.drarezo.pager.client.PagerService
import se.drarezo.pager.databinding.FragmentLogoutBinding
import se.drarezo.pager.ui.IViewStateHost

class LogoutPromptFragment : Fragment() {
    private var _binding: FragmentLogoutBinding? = null
    private val binding get() = _binding!!
    @Inject lateinit var eventReportingService: EventReportingService

    private fun onLogOffClicked(v: View) {
        // This explicit intent targets PagerService by class, and the command and menuCommand
        // extras carry the request. The fragment does not navigate anywhere after sending it.
        val intent = Intent()
        intent.setClass(requireContext(), PagerService::class.java)
        // Menu command message code understood by PagerService
        intent.putExtra("command", 7763593)
        intent.putExtra("menuCommand", "LOGOUT")
        requireContext().startService(intent)

        // The logout is reported right after startService returns, without waiting for any result
        // from the service.
        eventReportingService.reportUserLogout(false)
    }

    private fun onCancelClicked(v: View) {
        // The host activity must implement IViewStateHost, or this cast throws ClassCastException.
        val viewStateManager = (activity as IViewStateHost).viewStateManager
        viewStateManager.switchToAlarmListFragment()
    }

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)

        // Here injection comes after super.onCreate. That is enough, because eventReportingService
        // is first read in onLogOffClicked.
        with (requireContext().applicationContext as PagerApplication) {
            component().inject(this@LogoutPromptFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLogoutBinding.inflate(inflater, container, false)
        val root = binding.root
        with(binding) {
            buttonLogOff.setOnClickListener { onLogOffClicked(it) }
            buttonCancel.setOnClickListener { onCancelClicked(it) }
        }
        return root
    }
}
