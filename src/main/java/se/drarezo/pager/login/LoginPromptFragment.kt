/*
 * Shows a user and password form and sends the credentials as a SEC_LOGIN RPC through a scope that
 * exists only between onResume and onPause. A click disables the form, clears the roles and marks
 * the session as needing role selection. The RPC reply is parsed in its callback, and the outcome
 * is posted to a main-looper handler. On success the role lists go into the activity-scoped
 * LoginViewModel, a login event is reported, and the screen switches to role selection or the
 * alarm list. On failure the form is re-enabled and a snackbar is shown.
 */
package se.drarezo.pager.login

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.snackbar.Snackbar
import javax.inject.Inject
import org.json.JSONObject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.analytics.EventReportingService
import se.drarezo.pager.client.PagerSessionState
import se.drarezo.pager.client.PagerStateProvider
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.client.RpcClient.RpcReplyListener
import se.drarezo.pager.client.RpcClient.RpcScope
import se.drarezo.pager.databinding.FragmentLoginBinding
import se.drarezo.pager.ui.IViewStateHost
import se.drarezo.pager.ui.ModalFragment
import se.drarezo.utils.json.jsonObject

@ModalFragment(exitOnBack = true)
class LoginPromptFragment : Fragment() {

    private var _binding: FragmentLoginBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!
    private val loginViewModel: LoginViewModel by activityViewModels()

    @Inject lateinit var rpcClient: RpcClient
    @Inject lateinit var pagerStateProvider: PagerStateProvider
    @Inject lateinit var eventReportingService: EventReportingService

    /**
     * Set in onResume and destroyed in onPause; performLogin asserts it is non-null, so a login
     * can only start while the fragment is resumed.
     */
    private var rpcScope: RpcScope? = null

    private fun performLogin(
        user: String,
        password: String,
        onSuccess: (roles: Array<RoleInfo>, activeRoles: Array<String>, title: String) -> Unit,
        onFailure: () -> Unit
    ) {
        val params = jsonObject {
            to("user", user)
            to("password", password)
        }.toString()

        // Both outcomes go through handler.post, so onSuccess and onFailure run on the main
        // thread, where LiveData values and views may be changed.
        rpcScope!!.callRpc("SEC_LOGIN", params, object : RpcReplyListener {
            override fun statusUpdated(isWaitingForConnection: Boolean, isCallSent: Boolean) {}

            override fun replyReceived(data: JSONObject) {
                // A missing error key counts as 0, which means success, and any nonzero code goes
                // to onFailure. For example,
                // {"error":0,"availableRoles":[{"id":"a","name":"A"}],"activeRoles":[]} gives one
                // RoleInfo("a","A",0) and no active roles. A missing array, id or name makes
                // getJSONArray or getString throw.
                val errorCode = data.optInt("error", 0)
                if (errorCode == 0) {
                    val title = data.optString("title", "")
                    val availableRolesArray = data.getJSONArray("availableRoles")
                    val activeRolesArray = data.getJSONArray("activeRoles")
                    val availableRoles = Array(availableRolesArray.length()) {
                        val roleInfo = availableRolesArray.getJSONObject(it)
                        RoleInfo(
                            roleInfo.getString("id"),
                            roleInfo.getString("name"),
                            roleInfo.optInt("users", 0)
                        )
                    }
                    val activeRoles = Array(activeRolesArray.length()) {
                        activeRolesArray.getString(it)
                    }
                    handler.post { onSuccess(availableRoles, activeRoles, title) }
                } else
                    handler.post(onFailure)
            }

            override fun errorOccurred() {
                handler.post(onFailure)
            }
        })
    }

    /**
     * Initialised when the fragment is constructed, so it exists before any click, even though it
     * is declared after performLogin.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val tag = "LoginPrompt"

    private fun onLoginClicked(v: View) {
        // The reset is posted to the same main-thread queue ahead of the reply's later post, so
        // roles are cleared before the new ones are stored.
        beginLogin()
        performLogin(
            binding.editTextUser.text.toString().trim(),
            binding.editTextPassword.text.toString(),
            { roles, activeRoles, title ->
                loginViewModel.setActiveRoles(activeRoles)
                loginViewModel.setAvailableRoles(roles)
                eventReportingService.reportUserLogin(false)
                navigateAfterLogin()
            },
            ::onLoginFailed
        )
    }

    private fun onLoginFailed() {
        // onFailure already arrives through handler.post, so this posts once more and the error UI
        // appears one main-loop pass later.
        handler.post(::showLoginError)
    }

    private fun showLoginError() {
        with(binding) {
            buttonOk.isEnabled = true
            editTextUser.isEnabled = true
            editTextPassword.isEnabled = true

            Snackbar
                .make(buttonOk, R.string.login_failed, Snackbar.LENGTH_SHORT)
                .show()
        }
    }

    private fun beginLogin() {
        handler.post(::resetLoginState)
    }

    private fun resetLoginState() {
        loginViewModel.clearRoles()
        // The session is marked as needing role selection before the reply arrives, whether or not
        // the login then succeeds.
        pagerStateProvider.pagerState.sessionState = PagerSessionState.ROLE_SELECTION_NEEDED
        with(binding) {
            buttonOk.isEnabled = false
            editTextUser.isEnabled = false
            editTextPassword.isEnabled = false
        }
    }

    private fun navigateAfterLogin() {
        // The host activity must implement IViewStateHost, or this cast throws ClassCastException.
        val viewStateManager = (activity as IViewStateHost).viewStateManager
        // A null or empty role set counts as no roles. For example, a reply with an empty
        // availableRoles array leads straight to the alarm list.
        val hasRoles = loginViewModel.availableRoles.value?.any() ?: false
        if (hasRoles)
            viewStateManager.switchFragments(RoleSelectionFragment(), "roleselection")
        else
            viewStateManager.switchToAlarmListFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (requireActivity().application as PagerApplication)
            .component().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLoginBinding.inflate(inflater, container, false)
        val root = binding.root
        with(binding) {
            buttonOk.setOnClickListener { onLoginClicked(it) }
        }

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        // rpcScope keeps pointing at the destroyed scope until onResume replaces it.
        rpcScope?.destroy()
    }

    override fun onResume() {
        super.onResume()
        rpcScope = rpcClient.createScope()
    }
}
