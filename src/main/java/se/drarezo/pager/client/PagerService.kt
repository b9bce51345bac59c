/*
 * Runs the pager client as a sticky foreground service. Once the provider reports provisioning,
 * startRunningService starts the heartbeat scheduler, the client provider, its callback
 * configurator and the startables, and spins up a background HandlerThread. onStartCommand sends
 * intents that carry an action to start-up or discovery. It turns intents without an action into
 * messages whose extras bundle ServiceHandler processes on that thread. For menu commands,
 * ServiceHandler reads a "command" int from the bundle, builds protocol messages and sends them
 * through the client. onDestroy tears those components down along with the notification and the
 * notifier, then quits the looper.
 */
package se.drarezo.pager.client

import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.Process
import android.util.Log
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import java.lang.ref.WeakReference
import javax.inject.Inject
import se.drarezo.flexudp.messages.AlarmMessage
import se.drarezo.flexudp.messages.RouteMessage
import se.drarezo.flexudp.messages.RpcCallMessage
import se.drarezo.flexudp.messages.SmsRelayMessage
import se.drarezo.flexudp.messages.UserMessage
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.StartablesManager
import se.drarezo.pager.connectivity.ConnectivityEnabler
import se.drarezo.pager.notifier.EventNotifier
import se.drarezo.pager.provisioning.RegistrationActivity
import se.drarezo.pager.provisioning.RegistrationService
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

class PagerService : Service() {
    /**
     * Injected fields stay null until component().inject(this) runs at the start of onCreate;
     * every use dereferences them with !!, so none may be touched earlier.
     */
    @Inject
    @JvmField
    var bxoLog: IBxoLog? = null

    @Inject
    @JvmField
    var prefs: SharedPreferences? = null

    @Inject
    @JvmField
    var powerManager: PowerManager? = null

    @Inject
    @JvmField
    var notificationBarHandler: NotificationBarHandler? = null

    @Inject
    @JvmField
    var flexClientCallbackConfigurator: FlexClientConfigurator? = null

    @Inject
    @JvmField
    var flexClientProvider: FlexClientProvider? = null

    @Inject
    @JvmField
    var userInterfaceUpdater: UserInterfaceUpdater? = null

    @Inject
    @JvmField
    var startablesManager: StartablesManager? = null

    @Inject
    @JvmField
    var notifier: EventNotifier? = null

    @Inject
    @JvmField
    var heartbeatService: ISchedulerService? = null

    @Inject
    @JvmField
    var connectivityEnabler: ConnectivityEnabler? = null

    /**
     * Same type as flexClientProvider; ServiceHandler reaches the client through this field, not
     * through flexClientProvider.
     */
    @Inject
    @JvmField
    var clientProvider: FlexClientProvider? = null

    /**
     * Assigned only in startRunningService; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var handlerThread: HandlerThread

    /**
     * Volatile so the looper and handler assigned in startRunningService are visible to other
     * threads; both stay null until the service has been started, which is how onStartCommand
     * detects that state.
     */
    @Volatile
    private var serviceLooper: Looper? = null

    @Volatile
    private var serviceHandler: ServiceHandler? = null

    override fun onCreate() {
        (application as PagerApplication).component().inject(this)
        super.onCreate()

        // An unprovisioned install stays idle here until ACTION_START_UP arrives; connectivity is
        // ensured in both cases.
        if(flexClientProvider!!.isProvisioned()) {
            startRunningService()
        }

        connectivityEnabler!!.ensureConnectivity()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Teardown runs whether or not startRunningService ever ran; serviceLooper uses a safe
        // call because it is still null in that case.
        startablesManager!!.stop()
        stopForeground(true)
        flexClientProvider!!.stop()
        heartbeatService!!.destroy()
        // Looper.quit discards any commands still queued for ServiceHandler instead of processing
        // them.
        serviceLooper?.quit()
        notificationBarHandler!!.clearNotification()
        notifier!!.shutDown()
        flexClientCallbackConfigurator!!.stop()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An intent with an action is a control request; one without an action carries a command
        // in its extras, which is queued for ServiceHandler. A null intent, as START_STICKY
        // delivers after a restart, is ignored.
        intent?.let {intent ->
            intent.action?.let {action ->
                Log.d("PagerService", "Pager Service handling intent action $action")
                when(action) {
                    ACTION_START_UP -> {
                        // The null check keeps start-up from running twice, for example when
                        // onCreate already started it because the provider was provisioned.
                        if(serviceHandler == null) {
                            startRunningService()
                        }
                    }
                    ACTION_PERFORM_DISCOVERY -> {
                        startDiscoveryAndRegistration()
                    }
                }
            } ?: run {
                Log.d("PagerService", "Received start id $startId: $intent")
                // If the service has not been started, serviceHandler is null and the command is
                // dropped silently; start id and flags ride in arg1/arg2, but ServiceHandler reads
                // only obj.
                serviceHandler?.obtainMessage()?.let {
                    it.arg1 = startId
                    it.arg2 = flags
                    it.obj = intent.extras
                    serviceHandler?.sendMessage(it)
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY
    }

    /**
     * Starts RegistrationService for discovery and opens RegistrationActivity; NEW_TASK is
     * required because a Service has no task to start an activity in, and CLEAR_TOP reuses an
     * existing instance instead of stacking another.
     */
    private fun startDiscoveryAndRegistration() {
        val startDiscoveryIntent = Intent("se.drarezo.pager.provisioning.ACTION_START_DISCOVERY").apply {
            // Necessary for explicit intent
            setClass(this@PagerService, RegistrationService::class.java)
        }
        startService(startDiscoveryIntent)

        val discoveryActivityIntent = Intent(this, RegistrationActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        startActivity(discoveryActivityIntent)
    }

    private fun startRunningService() {
        val configSettings = remoteConfigSettings {
            // Remote config may be fetched at most once per hour (3600 s).
            minimumFetchIntervalInSeconds = 3600
        }
        Firebase.remoteConfig.setConfigSettingsAsync(configSettings)

        // Heartbeat, client and configurator start before the handler exists, so commands can only
        // be queued once the client has been started.
        heartbeatService!!.initialize()
        flexClientProvider!!.start()
        flexClientCallbackConfigurator!!.start()

        // Start up the thread running the service. Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block. We also make it
        // background priority so CPU-intensive work will not disrupt our UI.
        handlerThread =
                HandlerThread("PagerService_Handler", Process.THREAD_PRIORITY_BACKGROUND)

        handlerThread.start()

        // Get the HandlerThread's Looper and use it for our Handler
        serviceLooper = handlerThread.looper
        // The WeakReference keeps queued messages from pinning a destroyed service; ServiceHandler
        // drops messages once it has been collected.
        serviceHandler = ServiceHandler(serviceLooper!!, WeakReference(this))

        startablesManager!!.start()
        // The notification id reuses the string resource id, which satisfies Android's rule that a
        // foreground notification id be non-zero.
        startForeground(
                R.string.running_notification_text,
                notificationBarHandler!!.createRunningNotification()
        )
    }

    /**
     * Runs on the background HandlerThread and turns each queued extras bundle into a protocol
     * message sent through the client.
     */
    private class ServiceHandler(looper: Looper, private val serviceRef: WeakReference<PagerService>) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            // Messages without a Bundle in obj, such as those from an intent with no extras, are
            // ignored.
            val bundle = msg.obj as Bundle? ?: return
            val service = serviceRef.get() ?: return
            val clientProvider = service.clientProvider
            // The client is dereferenced with !! in each branch that sends, so a provider without
            // a client throws on this thread.
            val client = clientProvider!!.client

            // A missing "command" reads as 0 and falls through to the else branch.
            when (bundle.getInt("command")) {
                SEND_FULL_UPDATE -> {
                    val userInterfaceUpdater = service.userInterfaceUpdater
                    userInterfaceUpdater!!.sendFullUpdate()
                }
                MENU_COMMAND -> {
                    Log.w("PagerService", "Menu command")
                    // The menuCommand checks are independent ifs on one string, so at most one
                    // matches; a null or unknown value sends nothing.
                    val menuCommand: String? = bundle.getString("menuCommand")

                    // RPC is sent without an online check; method, serverContext and callId must
                    // be present or !! throws.
                    if ("RPC" == menuCommand) {
                        val serverClientId: Int = bundle.getInt("serverClientId")
                        val method: String = bundle.getString("method")!!
                        val serverContext: String = bundle.getString("serverContext")!!
                        val callId: String = bundle.getString("callId")!!
                        val rpcCallMessage = RpcCallMessage(
                            serverClientId,
                            method,
                            serverContext,
                            callId
                        )
                        client!!.sendMessage(rpcCallMessage, null)
                    }

                    if ("ALARM" == menuCommand) {
                        val alarmId: String? = bundle.getString("alarmId")
                        val alarmType: String? = bundle.getString("alarmType")
                        val displayItemId: Int = bundle.getInt("displayItemId", 0)
                        val alarmMessage = AlarmMessage(alarmId, alarmType, displayItemId)
                        // ALARM, ROLE, LOGIN and LOGOUT are sent only while the client is online;
                        // otherwise the message is dropped here.
                        if (client!!.isOnline()) {
                            client.sendMessage(alarmMessage, null)
                        }
                    }

                    if ("ROLE" == menuCommand) {
                        val selectedRoles: Array<String>? = bundle.getStringArray("selectedRoles")
                        val message = UserMessage(selectedRoles)
                        if (client!!.isOnline()) {
                            client.sendMessage(message, null)
                        }
                    }

                    if ("LOGIN" == menuCommand) {
                        val u: String? = bundle.getString("user")
                        val p: String? = bundle.getString("password")
                        val message = UserMessage(u, p)
                        if (client!!.isOnline()) {
                            client.sendMessage(message, null)
                        }
                    }

                    if ("LOGOUT" == menuCommand) {
                        val message = UserMessage("", "")
                        if (client!!.isOnline()) {
                            client.sendMessage(message, null)
                        }
                    }

                    // Builds the same RpcCallMessage from the same extras as the RPC branch, also
                    // without an online check.
                    if ("TIMETRACKING" == menuCommand) {
                        val serverClientId: Int = bundle.getInt("serverClientId")
                        val method: String = bundle.getString("method")!!
                        val serverContext: String = bundle.getString("serverContext")!!
                        val callId: String = bundle.getString("callId")!!
                        val rpcCallMessage = RpcCallMessage(
                            serverClientId,
                            method,
                            serverContext,
                            callId
                        )
                        client!!.sendMessage(rpcCallMessage, null)
                    }

                    if ("SMSRELAY" == menuCommand) {
                        val serverClientId: Int = bundle.getInt("serverClientId")
                        val remoteTerminal = bundle.getString("remoteTerminal")
                        val messageText = bundle.getString("messageText")
                        // The relay message is wrapped in a RouteMessage addressed to
                        // serverClientId rather than sent on its own.
                        val smsRelayMessage = SmsRelayMessage(0, 0, remoteTerminal, messageText)
                        val routeMessage = RouteMessage(serverClientId, smsRelayMessage)
                        client!!.sendMessage(routeMessage, null)
                    }
                }
                else -> Log.w("PagerService", "Unknown command")
            }
        }
    }

    companion object {
        /**
         * Of these action strings, onStartCommand matches only ACTION_START_UP and
         * ACTION_PERFORM_DISCOVERY; any other action is ignored there.
         */
        const val ACTION_START_UP = "se.drarezo.pager.client.PagerService.ACTION_START_UP"
        const val UPDATE_STATUS_TEXT = "se.drarezo.pager.client.PagerService.UPDATE_STATUS_TEXT"
        const val UPDATE_DISPLAY_ITEMS = "se.drarezo.pager.client.PagerService.UPDATE_DISPLAY_ITEMS"
        const val UPDATE_ONLINE_STATUS = "se.drarezo.pager.client.PagerService.UPDATE_ONLINE_STATUS"
        const val UPDATE_GLOBAL_SETTINGS = "se.drarezo.pager.client.PagerService.UPDATE_GLOBAL_SETTINGS"
        const val ACTION_PERFORM_DISCOVERY = "se.drarezo.pager.client.PagerService.ACTION_PERFORM_DISCOVERY"
        const val ACTION_RPC_REPLY = "se.drarezo.pager.client.PagerService.RPC_REPLY"
        const val SHOW_TEXT_MESSAGE = "se.drarezo.pager.client.PagerService.SHOW_TEXT_MESSAGE"
        /**
         * Values for the bundle's "command" int that ServiceHandler.handleMessage dispatches on.
         */
        const val SEND_FULL_UPDATE = 7763592
        const val MENU_COMMAND = 7763593
    }
}
