/*
 * Shows the available roles as a checkbox list and sends the ids of the checked roles back to the
 * view model, which the fragment shares with its activity. When the view is created, an optional
 * hook may set up that view model first. The list is then rebuilt on each availableRoles update,
 * with roles found in activeRoles checked in advance. The OK button gathers the checked ids; if
 * none are checked, a snackbar is shown instead of calling selectRoles.
 */
package se.drarezo.pager.tags

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.snackbar.Snackbar
import se.drarezo.pager.R
import se.drarezo.pager.databinding.FragmentSectagRoleselectionBinding
import se.drarezo.ui.CheckBoxifiedText
import se.drarezo.ui.CheckBoxifiedTextListAdapter

/**
 * Lets the user select one or more of the available roles.
 */
class SecTagRoleSelectionFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding throws if it is called outside
     * that window.
     */
    private var binding: FragmentSectagRoleselectionBinding? = null

    /**
     * Scoped to the hosting activity, so the roles and selections are shared with other users of
     * that activity's view model.
     */
    private val viewModel: SecTagLoginPromptViewModel by activityViewModels()

    /**
     * This function initializes the viewModel for the SecTag login prompt.
     * Automatically called when onCreateView is called. Just remember to assign this prop before then.
     */
    var onInitializeViewModel: ((SecTagLoginPromptViewModel) -> Unit)? = null

    private fun getBinding() = binding!!

    private fun onOkClicked(fragment: SecTagRoleSelectionFragment, listAdapter: CheckBoxifiedTextListAdapter, v: View) {
        fragment.submitSelectedRoles(listAdapter)
    }

    /**
     * Ids are gathered in the order the adapter returns the checked items.
     */
    private fun submitSelectedRoles(listAdapter: CheckBoxifiedTextListAdapter) {
        val selectedIds = ArrayList<String>()
        listAdapter.getSelected().forEach {
            selectedIds.add(it.id)
        }

        if (selectedIds.isNotEmpty()) {
            viewModel.selectRoles(selectedIds)
        } else {
            Snackbar.make(getBinding().rolesListView, R.string.role_selection_select_at_least_one, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentSectagRoleselectionBinding.inflate(inflater, container, false)
        val root = getBinding().root

        // Runs before availableRoles is observed, so the hook can prepare the view model before
        // the first list build.
        onInitializeViewModel?.invoke(viewModel)

        val listAdapter = CheckBoxifiedTextListAdapter(requireContext())
        viewModel.availableRoles.observe(viewLifecycleOwner) { roles ->
            listAdapter.setListItems(roles.map {
                // The checked state reads activeRoles once per availableRoles update, so a change
                // to activeRoles alone does not refresh the checkboxes.
                CheckBoxifiedText(
                    it.id,
                    it.name,
                    if (it.users > 0) "(${it.users})" else null,
                    viewModel.activeRoles.value?.let { roles -> roles.isNotEmpty() && roles.contains(it.id) } ?: false
                )
            }.toMutableList())
        }
        getBinding().rolesListView.adapter = listAdapter

        getBinding().buttonOk.setOnClickListener { this.onOkClicked(this, listAdapter, it) }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
