/*
 * Turns a menu intent into an app action: executeMenuCommand first resets the session inactivity
 * timer, then reads the command from the "handling" extra or else "menuCommand" and picks one
 * branch. Each branch hands the intent's extras to a collaborator, such as the alarm, SMS,
 * schedule or module managers, or to a private helper, and then returns. The activity,
 * viewStateManager and rpcCallHandler properties are set from outside and shared by every helper,
 * so they must be assigned before commands arrive. Most helpers reach them through safe calls and
 * do nothing while they are null.
 */
package se.drarezo.pager.ui.menu

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Html
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import javax.inject.Inject
import se.drarezo.pager.R
import se.drarezo.pager.client.LocalAlarmManager
import se.drarezo.pager.client.NoticeSendingService
import se.drarezo.pager.client.PagerService
import se.drarezo.pager.client.SessionTimeoutIntentService
import se.drarezo.pager.login.LoginPromptFragment
import se.drarezo.pager.login.LoginViewModel
import se.drarezo.pager.login.LogoutPromptFragment
import se.drarezo.pager.login.RoleInfo
import se.drarezo.pager.login.RoleSelectionFragment
import se.drarezo.pager.notifier.EventNotifier
import se.drarezo.pager.schedule.ActionChangeManager
import se.drarezo.pager.sms.SmsMenuCommandSender
import se.drarezo.pager.ui.AbstractPagerActivity
import se.drarezo.pager.ui.impl.DefaultRpcCallHandler
import se.drarezo.pager.ui.impl.Dialler
import se.drarezo.pager.ui.impl.ModuleManager
import se.drarezo.pager.ui.impl.ViewStateManager
import se.drarezo.utils.android.AppLauncher
import se.drarezo.utils.logging.IBxoLog

/**
 * Executes menu commands received by the user
 */
class MenuHandler @Inject constructor(
    private val actionChangeManager: ActionChangeManager,
    private val moduleManager: ModuleManager,
    private val log: IBxoLog,
    private val notifier: EventNotifier,
    private val smsMenuCommandSender: SmsMenuCommandSender,
    private val localAlarmManager: LocalAlarmManager
) {
    /**
     * Host activity used as the Context for services, dialogs, toasts and activity starts; while
     * it is null most actions are skipped, but "requestpermissions" dereferences it with !! and
     * throws.
     */
    var activity: AbstractPagerActivity? = null
    /**
     * View state and RPC handler used by the URL, HTML, fragment and RPC actions; any of those
     * actions is dropped while the matching property is null.
     */
    var viewStateManager: ViewStateManager? = null
    var rpcCallHandler: DefaultRpcCallHandler? = null

    // The prefix used to signal the menu handler that a URL should be opened in an external app
    val externalUrlPrefix = "external:"

    private val logTag = MenuHandler::class.java.simpleName

    /**
     * Forwards only when both the activity and the RPC handler are set, and otherwise ignores the
     * call.
     */
    private fun handleRpcCall(useIntent: Intent) {
        activity?.let { a ->
            rpcCallHandler?.let { handler ->
                handler.handleCall(a, useIntent)
            }
        }
    }

    /**
     * Finishes the host activity and then stops PagerService through the same activity; with no
     * activity it does nothing.
     */
    private fun exitApp() {
        activity?.let { a ->
            a.finish()
            // Stop pager service
            val intent = Intent(a, PagerService::class.java)
            a.stopService(intent)
        }
    }

    /**
     * A URL with the prefix is handed to another app: "external:X" becomes Uri "X" opened with
     * ACTION_VIEW, while any other value is shown inside the app. A missing "url" extra does
     * nothing.
     */
    private fun handleUrl(useIntent: Intent) {
        val url = useIntent.getStringExtra("url")
        url?.let { u ->
            if (u.startsWith(externalUrlPrefix)) {
                val externalUrl = u.substring(externalUrlPrefix.length)
                val externalUri = Uri.parse(externalUrl)
                val action = Intent(Intent.ACTION_VIEW, externalUri)
                activity?.startActivity(action)
            } else {
                viewStateManager?.showUrl(u)
            }
        }
    }

    /**
     * Reset the local inactivity timer of the session timeout service
     */
    private fun resetInactivityTimer() {
        // The action string tells SessionTimeoutIntentService which operation to perform on this
        // start request.
        val intent = Intent(activity, SessionTimeoutIntentService::class.java)
        intent.action = "se.drarezo.pager.client.ACTION_RESET_INACTIVITY_TIMER"
        activity?.startService(intent)
    }

    /**
     * Starts a pager service command based on a menu item
     */
    private fun startPagerCommand(useIntent: Intent) {
        // Reuses the incoming intent and only retargets it to PagerService, so all of its menu
        // extras reach the service together with the fixed "command" value added here.
        activity?.let { a ->
            useIntent.setClass(a, PagerService::class.java)
            useIntent.putExtra("command", 7763593)
            a.startService(useIntent)
        }
    }

    /**
     * Shows a popup with info text specified in menu item data
     */
    private fun showInfo(useIntent: Intent) {
        // Text that contains both "<html>" and "</html>" goes to the view state manager as a whole
        // page. Anything else is rendered as simple HTML in a dialog, so "<b>Hi</b>" appears as
        // bold "Hi". A missing "infoText" does nothing.
        val s = useIntent.getStringExtra("infoText")
        s?.let { msg ->
            if (msg.contains("<html>") && msg.contains("</html>")) {
                viewStateManager?.showHtml(msg)
            } else {
                val builder = AlertDialog.Builder(activity)
                // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists from API 24, so
                // older devices use the one-argument form.
                if (Build.VERSION.SDK_INT > 23) {
                    builder.setMessage(Html.fromHtml(msg, Html.FROM_HTML_MODE_COMPACT))
                } else {
                    @Suppress("DEPRECATION")
                    builder.setMessage(Html.fromHtml(msg))
                }
                builder.setPositiveButton("OK", null)
                builder.show()
            }
        }
    }

    /**
     * Both the "active" and "roles" extras must be present, or !! throws. The initializer is
     * stored on the fragment so it can fill the view model from these lists.
     */
    private fun showRoleSelection(useIntent: Intent) {
        val f = RoleSelectionFragment()
        val active = useIntent.getStringArrayListExtra("active")!!
        val roles = useIntent.getParcelableArrayListExtra<RoleInfo>("roles")!!
        f.onInitializeViewModel = RoleSelectionInitializer(active, roles)
        viewStateManager?.switchFragments(f, "roleselection")
    }

    /**
     * Performs the menu command given by the intent's "menuCommand" extra.
     */
    fun executeMenuCommand(intent: Intent) {
        // Runs before dispatch, so every command counts as user activity, including one that ends
        // up in the startActivity fallback.
        resetInactivityTimer()

        // Lets Parcelable extras of app classes, such as the RoleInfo list, be unparcelled when
        // they are read.
        intent.setExtrasClassLoader(MenuHandler::class.java.classLoader)
        // A null or unmatched command falls through to startActivity. Every matched branch returns
        // before that. An intent that names its own handling (a server alarm action, which
        // OptionsJsonLoader addresses to AlarmSendingService) is handled that way.
        val menuCommand = intent.getStringExtra("handling") ?: intent.getStringExtra("menuCommand")
        menuCommand?.let { c ->
            when (c) {
                "launchapp" -> {
                    val packageDescriptor = intent.getStringExtra("launchappData")
                    // When the launch fails, the failure is logged, a warning notice is sent and a
                    // toast is shown to the user.
                    if (!AppLauncher.openApp(activity, packageDescriptor)) {
                        log.log(Log.INFO, logTag, "Failed to launch app: '$packageDescriptor'")
                        NoticeSendingService.sendWarning(
                            activity,
                            "Could not launch app",
                            packageDescriptor
                        )
                        Toast.makeText(
                            activity,
                            R.string.launch_app_not_found,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    return
                }
                "showmodule" -> {
                    moduleManager.show(
                        activity,
                        viewStateManager,
                        intent.getStringExtra("showmoduleData")
                    )
                    return
                }
                "MUTE" -> {
                    notifier.clear()
                    log.log(
                        Log.DEBUG,
                        logTag,
                        "All alarms muted by user. Notifications will be resumed when device synchronizes."
                    )
                    return
                }
                "ACK_SMS" -> {
                    // The acknowledgement is skipped unless the activation id is nonzero and an
                    // SMS number is present. The alarm is acknowledged locally first, and then the
                    // SMS acknowledgement is sent.
                    val activationId = intent.getLongExtra("activationId", 0)
                    val sessionId = intent.getIntExtra("sessionId", 0)
                    val smsNumber = intent.getStringExtra("smsNumber")
                    if (activationId != 0L && smsNumber != null) {
                        log.log(Log.DEBUG, logTag, "Activation $activationId acknowledged by user.")
                        localAlarmManager.acknowledgeAlarm(activationId, -1)
                        smsMenuCommandSender.acknowledgeActivation(
                            smsNumber,
                            sessionId,
                            activationId
                        )
                    }
                    return
                }
                "ALARM" -> {
                    startPagerCommand(intent)
                    return
                }
                "LOGIN" -> {
                    showLoginPrompt(intent)
                    return
                }
                "LOGOUT" -> {
                    showLogoutPrompt(intent)
                    return
                }
                "ROLE" -> {
                    showRoleSelection(intent)
                    return
                }
                "PLANNING" -> {
                    // The action id (ScheduleStore's planning intent) defaults to -1 and the others
                    // to 0. They are passed on unchecked.
                    val id = intent.getLongExtra("actionId", -1)
                    val decidedId = intent.getIntExtra("decidedId", 0)
                    val assignedId = intent.getIntExtra("assignedId", 0)
                    val actionStartId = intent.getIntExtra("actionStartId", 0)
                    val scheduledTime = intent.getLongExtra("scheduledTime", 0)

                    actionChangeManager.markActionPerformed(
                        id,
                        decidedId,
                        assignedId,
                        actionStartId,
                        scheduledTime
                    )
                    return
                }
                "EXIT" -> {
                    exitApp()
                    return
                }
                "startService" -> {
                    // Passes the intent unchanged, so its own component or action decides which
                    // service is started.
                    activity?.startService(intent)
                    return
                }
                "CALL" -> {
                    Dialler.call(activity, intent.getStringExtra("number"))
                    return
                }
                "DIAL" -> {
                    Dialler.showDialler(activity, intent.getStringExtra("number"))
                    return
                }
                "RPC" -> {
                    handleRpcCall(intent)
                    return
                }
                "URL" -> {
                    handleUrl(intent)
                    return
                }
                "requestpermissions" -> {
                    // A missing or empty permission array does nothing; otherwise the activity
                    // asks for all of them with request code 1.
                    val permissions = intent.getStringArrayExtra("permissions")
                    permissions?.let { p ->
                        if (!p.isEmpty()) {
                            ActivityCompat.requestPermissions(
                                activity!!,
                                permissions,
                                1
                            )
                        }
                    }
                    return
                }
                "INFO" -> {
                    showInfo(intent)
                    return
                }
                "ACTIVEALARMS" -> {
                    viewStateManager?.switchToAlarmListFragment()
                    return
                }
            }
        }

        // For anything we don't handle, we will attempt to start it as an activity.
        activity?.let { a ->
            a.startActivity(intent)
        }
    }

    /**
     * Creates a new fragment each time and swaps it in under the "login" tag; no extras are read
     * from the intent.
     */
    private fun showLoginPrompt(useIntent: Intent) {
        val f = LoginPromptFragment()
        viewStateManager?.switchFragments(f, "login")
    }

    private fun showLogoutPrompt(useIntent: Intent) {
        val f = LogoutPromptFragment()
        viewStateManager?.switchFragments(f, "logout")
    }

    /**
     * Works as a function value invoked with a LoginViewModel. It copies both lists into sets, so
     * duplicates and order are lost: active ["a","a","b"] becomes {"a","b"}.
     */
    private class RoleSelectionInitializer(
        private val activeRoles: ArrayList<String>,
        private val roles: ArrayList<RoleInfo>
    ) : (LoginViewModel) -> Unit {
        fun applyRoles(vm: LoginViewModel) {
            vm.activeRoles.value = activeRoles.toSet()
            vm.availableRoles.value = roles.toSet()
        }

        override fun invoke(vm: LoginViewModel) {
            applyRoles(vm)
        }
    }
}
