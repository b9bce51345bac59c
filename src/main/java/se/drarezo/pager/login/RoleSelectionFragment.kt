/*
 * Shows the roles held by the activity-scoped LoginViewModel as a checkable list and sends the
 * checked role ids to PagerService. While the view exists, each availableRoles update rebuilds the
 * list, pre-checking ids found in activeRoles. If onInitializeViewModel is set before the view is
 * created, it runs on the view model before observation starts. OK with at least one role checked,
 * and Cancel, both return the host to the alarm list; the host activity must implement
 * IViewStateHost.
 */
package se.drarezo.pager.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.snackbar.Snackbar
import se.drarezo.pager.R
import se.drarezo.pager.client.PagerService
import se.drarezo.pager.databinding.FragmentRoleselectionBinding
import se.drarezo.pager.ui.IViewStateHost
import se.drarezo.pager.ui.ModalFragment
import se.drarezo.ui.CheckBoxifiedText
import se.drarezo.ui.CheckBoxifiedTextListAdapter

@ModalFragment class RoleSelectionFragment : Fragment() {
    private val viewModel by activityViewModels<LoginViewModel>()
    private var binding: FragmentRoleselectionBinding? = null
    /**
     * Throws until onCreateView has assigned binding.
     */
    private val property get() = binding!!

    /**
     * Runs on every onCreateView, before availableRoles is observed.
     */
    var onInitializeViewModel: ((LoginViewModel) -> Unit)? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        binding = FragmentRoleselectionBinding.inflate(inflater, container, false)
        val view = property.root

        onInitializeViewModel?.invoke(viewModel)

        val listAdapter = CheckBoxifiedTextListAdapter(requireContext())

        viewModel.availableRoles.observe(viewLifecycleOwner) { roles ->
            val list = roles.map {
                // A role with users = 3 gets the suffix "(3)", and users = 0 gets none. It starts
                // checked only when activeRoles is non-null, non-empty and contains its id. The
                // inner `roles` shadows the observed list.
                CheckBoxifiedText(
                    it.id, it.name,
                    if (it.users > 0) { "(${it.users})" } else null,
                    viewModel.activeRoles.value?.takeIf { roles -> roles.isNotEmpty() }?.contains(it.id) ?: false
                )
            }
            // Each emission hands the adapter a newly built list.
            listAdapter.setListItems(list.toMutableList())
        }
        property.rolesListView.adapter = listAdapter

        property.buttonOk.setOnClickListener {
            submitSelectedRoles(listAdapter)
        }
        property.buttonCancel.setOnClickListener {
            (activity as IViewStateHost).viewStateManager.switchToAlarmListFragment()
        }

        return view
    }

    private fun submitSelectedRoles(listAdapter: CheckBoxifiedTextListAdapter) {
        // Menu command to the service that applies the selected roles
        val intent = Intent().apply {
            // The service is addressed by explicit class, and the "command" and "menuCommand"
            // extras pick the role action there.
            setClass(requireContext(), PagerService::class.java)
            putExtra("command", 7763593)
            putExtra("menuCommand", "ROLE")
        }

        val selected = ArrayList<String>()
        listAdapter.getSelected().forEach {
            selected.add(it.id)
        }
        // With nothing checked, no intent is sent and the fragment stays open behind a snackbar.
        if (selected.size > 0) {
            // Ids go as a String array under "selectedRoles", in the order getSelected returns
            // them.
            intent.putExtra("selectedRoles", selected.toTypedArray())
            requireContext().startService(intent)
            (activity as IViewStateHost).viewStateManager.switchToAlarmListFragment()
        } else {
            Snackbar.make(property.rolesListView, R.string.role_selection_select_at_least_one, Snackbar.LENGTH_LONG).show()
        }
    }

}
