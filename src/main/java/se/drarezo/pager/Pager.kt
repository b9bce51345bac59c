/*
 * Main pager screen activity: once dependencies are injected, it inflates the main layout, builds
 * one ViewStateManager and registers a set of pausable components that all share it, such as
 * receivers, key handlers, panel managers and the alarm button. Menu intents from the alarm list,
 * HTML view and global options fragments are passed to the injected MenuHandler, which
 * setupContent first wires to this activity, the manager and the RPC handler. On every resume it
 * starts PagerService, either to run discovery or, once registration is recorded in the default
 * shared preferences, with a command extra. In the registered case it then waits for SIM unlock
 * and broadcasts that the pager is visible. setupContent must run before viewStateManager,
 * globalOptionsMenu or rpcHandler are used, because all three are created only there.
 */
package se.drarezo.pager

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.ContextMenu
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ViewFlipper
import androidx.appcompat.widget.Toolbar
import javax.inject.Inject
import se.drarezo.pager.beacons.BeaconMonitor
import se.drarezo.pager.client.AlarmListPopupHandler
import se.drarezo.pager.client.PagerService
import se.drarezo.pager.client.PagerStateProvider
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.emb.PanicAlarmSender
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.pager.schedule.ActionChangeManager
import se.drarezo.pager.tags.ForegroundTagReader
import se.drarezo.pager.ui.AbstractPagerActivity
import se.drarezo.pager.ui.IViewStateHost
import se.drarezo.pager.ui.alarmview.AlarmListFragment
import se.drarezo.pager.ui.htmlview.HtmlViewFragment
import se.drarezo.pager.ui.impl.AlarmButtonComponent
import se.drarezo.pager.ui.impl.BackKeyHandler
import se.drarezo.pager.ui.impl.BatteryMeterComponent
import se.drarezo.pager.ui.impl.CallKeyHandler
import se.drarezo.pager.ui.impl.DefaultRpcCallHandler
import se.drarezo.pager.ui.impl.DisplayUpdateReceiver
import se.drarezo.pager.ui.impl.EmbStatusPanelManager
import se.drarezo.pager.ui.impl.GlobalOptionsMenu
import se.drarezo.pager.ui.impl.KeygaurdDisablingPausableComponent
import se.drarezo.pager.ui.impl.KeypadBlocker
import se.drarezo.pager.ui.impl.ModuleManager
import se.drarezo.pager.ui.impl.PagerMenuBuilder
import se.drarezo.pager.ui.impl.PagerOnlineStatusReceiver
import se.drarezo.pager.ui.impl.SimUnlockWait
import se.drarezo.pager.ui.impl.SiteTextReceiver
import se.drarezo.pager.ui.impl.StatusTextReceiver
import se.drarezo.pager.ui.impl.TextMessageReceiver
import se.drarezo.pager.ui.impl.TimeTrackingPanelManager
import se.drarezo.pager.ui.impl.ViewStateManager
import se.drarezo.pager.ui.menu.MenuHandler
import se.drarezo.pager.ui.optionsview.GlobalOptionFragment
import se.drarezo.utils.logging.IBxoLog

open class Pager : AbstractPagerActivity(), AlarmListFragment.OnFragmentInteractionListener,
    HtmlViewFragment.OnFragmentInteractionListener, GlobalOptionFragment.OnListFragmentInteractionListener,
    IViewStateHost {

    private val tag = "Pager"

    /**
     * View references filled by setupContent from the main layout; they stay null until it runs.
     */
    private var batteryImageView: ImageView? = null
    private var alarmButton: ImageButton? = null
    private var alarmButtonLayout: LinearLayout? = null
    private var statusImageView: ImageView? = null
    private var statusBar: LinearLayout? = null

    /**
     * rpcHandler and globalOptionsMenu are lateinit and assigned only in setupContent, so reading
     * either earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var rpcHandler: DefaultRpcCallHandler
    private lateinit var globalOptionsMenu: GlobalOptionsMenu
    /**
     * Backing field for the viewStateManager property; it is null until setupContent runs, and the
     * property getter throws while it is null.
     */
    private var viewStateManagerInstance: ViewStateManager? = null

    /**
     * Injected fields are filled by the inject call in onCustomCreate; setupContent and onResume
     * read them, so injection has to come first.
     */
    @Inject
    lateinit var pagerStateProvider: PagerStateProvider

    @Inject
    lateinit var rpcClient: RpcClient

    @Inject
    lateinit var moduleManager: ModuleManager

    @Inject
    lateinit var log: IBxoLog

    @Inject
    lateinit var pagerMenuBuilder: PagerMenuBuilder

    @Inject
    lateinit var menuHandler: MenuHandler

    @Inject
    lateinit var alarmSender: PanicAlarmSender

    @Inject
    lateinit var beaconMonitor: BeaconMonitor

    @Inject
    lateinit var actionChangeManager: ActionChangeManager

    @Inject
    lateinit var popupHandler: AlarmListPopupHandler

    @Inject
    lateinit var tagReader: ForegroundTagReader

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Only the status bar gets the global options entries; the identity check leaves any other
        // view registered for a context menu with just the superclass entries.
        if (v === statusBar) {
            globalOptionsMenu.onCreateOptionsMenu(menu)
        }
    }

    /**
     * Injects before calling setupContent because setupContent passes injected objects such as
     * popupHandler, rpcClient and alarmSender into its components.
     */
    override fun onCustomCreate( savedInstanceState: Bundle?) {
        (application as PagerApplication).component().inject(this)
        setupContent(savedInstanceState)
    }

    override fun onGlobalOptionsSubMenuSelected(menuTitle: String, options: List<MenuItemModel>) {
        // Opens a GlobalOptionFragment listing the submenu options under the fragment tag "menu";
        // menuTitle is not used.
        viewStateManager!!.switchFragments(GlobalOptionFragment.newInstance(options, 2), "menu")
    }

    override fun onPause() {
        super.onPause()
        tagReader.onPause()
    }

    override fun onResume() {
        super.onResume()
        tagReader.setReaderActivity(this)
        tagReader.onResume()
        // getInt defaults to 0 when the key is absent, so a fresh install takes the discovery
        // branch; only a stored value of exactly 1 counts as registered.
        if (PreferenceManager.getDefaultSharedPreferences(this)
                .getInt("RegistrationCompleted", 0) != 1
        ) {
            startService(
                Intent(this, PagerService::class.java).setAction("se.drarezo.pager.client.PagerService.ACTION_PERFORM_DISCOVERY")
            )
        } else {
            // When registered, the service is started with a numeric command extra instead of an
            // action, and the activity then waits for SIM unlock and announces itself with
            // ACTION_PAGER_VISIBLE.
            startService(Intent(this, PagerService::class.java).putExtra("command", 7763592))

            SimUnlockWait.waitForUnlock(this)
            sendBroadcast(Intent(ACTION_PAGER_VISIBLE))
        }
    }

    protected fun setupContent(savedInstanceState: Bundle?) {
        // setContentView must come first, because every findViewById below looks up views in this
        // layout.
        setContentView(R.layout.main)

        // Casting findViewById results to non-null types means a layout missing any of these ids
        // fails here with an exception, not later inside a component.
        val toolbar = findViewById<View>(R.id.topAppBar) as Toolbar
        setSupportActionBar(toolbar)

        this.batteryImageView = findViewById<View>(R.id.BatteryImageView) as ImageView
        this.statusImageView = findViewById<View>(R.id.StatusImageView) as ImageView

        val incallImageView = findViewById<ImageView>(R.id.SipStatusInCall)
        val registeredImageView = findViewById<ImageView>(R.id.SipStatusRegistered)

        val viewFlipper = findViewById<View>(R.id.StatusViewFlipper) as ViewFlipper
        this.statusBar = findViewById<View>(R.id.statusbar) as LinearLayout
        this.alarmButtonLayout = findViewById<View>(R.id.linearLayoutAlarmButton) as LinearLayout
        this.alarmButton = findViewById<View>(R.id.imageButtonAlarm) as ImageButton

        addPausableComponent(BatteryMeterComponent(this, batteryImageView))

        // The manager is created before any component that takes it and is stored in
        // viewStateManagerInstance, which stops the viewStateManager property from throwing.
        val viewStateManager = ViewStateManager(this, savedInstanceState, popupHandler)
        this.viewStateManagerInstance = viewStateManager

        addPausableComponent(
            AlarmButtonComponent(
                this,
                alarmButton!!,
                alarmButtonLayout!!,
                alarmSender,
                viewStateManager
            )
        )

        val alarmListFragment = viewStateManager.alarmListFragment

        // rpcHandler is built on the same manager and is later handed to menuHandler as well.
        rpcHandler = DefaultRpcCallHandler(this, rpcClient, viewStateManager, bxoLog)

        addPausableComponent(viewStateManager)
        addPausableComponent(
            PagerOnlineStatusReceiver(
                this,
                statusImageView!!,
                registeredImageView,
                incallImageView
            )
        )
        addPausableComponent(StatusTextReceiver(this, viewFlipper))
        addPausableComponent(SiteTextReceiver(this))
        addPausableComponent(TextMessageReceiver(this))
        addPausableComponent(DisplayUpdateReceiver(this, viewStateManager,pagerStateProvider))
        addPausableComponent(rpcHandler)
        addPausableComponent(BackKeyHandler(this, viewStateManager))
        addPausableComponent(CallKeyHandler(this))
        addPausableComponent(KeypadBlocker())
        // These assignments come before GlobalOptionsMenu is constructed with menuHandler, so the
        // handler already holds the manager, activity and RPC handler when menu commands reach it.
        menuHandler.viewStateManager = viewStateManager
        menuHandler.activity = this
        menuHandler.rpcCallHandler = rpcHandler
        globalOptionsMenu = GlobalOptionsMenu(
            this,
            log,
            viewStateManager, menuHandler
        )
        addPausableComponent(globalOptionsMenu)
        addPausableComponent(TimeTrackingPanelManager(this))
        addPausableComponent(
            EmbStatusPanelManager(
                this,
                moduleManager,
                viewStateManager
            )
        )
        addPausableComponent(KeygaurdDisablingPausableComponent(this, this.bxoLog))

        // Registration happens only after globalOptionsMenu is assigned, so onCreateContextMenu
        // cannot read the lateinit field before it exists.
        registerForContextMenu(this.statusBar)

        // supportActionBar is non-null here because setSupportActionBar ran earlier with the
        // toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
    }

    /**
     * Throws instead of returning null if setupContent has not yet created the manager;
     * onGoToHomeFragment, onInhibitPopup and the submenu callback all depend on that ordering.
     */
    override val viewStateManager: ViewStateManager get() {
        if (viewStateManagerInstance == null)
            throw Exception("ViewStateManager is not initialized")
        return viewStateManagerInstance as ViewStateManager
    }

    /**
     * A null intent is ignored; otherwise menuHandler executes the alarm list's menu intent.
     */
    override fun onAlarmMenuItemClicked(menuIntent: Intent?) {
        menuIntent?.let {
            menuHandler.executeMenuCommand(menuIntent)
        }
    }

    /**
     * Same routing as onAlarmMenuItemClicked, for items chosen in the global options list.
     */
    override fun onGlobalOptionSelected(menuIntent: Intent?) {
        menuIntent?.let {
            menuHandler.executeMenuCommand(menuIntent)
        }
    }

    override fun onGoToHomeFragment() {
        // Returns to the alarm list view through the shared manager.
        viewStateManager!!.switchToAlarmListFragment()
    }

    /**
     * onRestart, onStart and onStop only call through to the superclass.
     */
    override fun onRestart() {
        super.onRestart()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    companion object {
        /**
         * Broadcast from onResume only in the registered branch.
         */
        const val ACTION_PAGER_VISIBLE: String = "se.drarezo.pager.ACTION_PAGER_VISIBLE"
    }

    /**
     * timeout is multiplied by 1000 and passed before priority; for example, priority 2 with
     * timeout 30 calls inhibit(30000, 2).
     */
    override fun onInhibitPopup(priority: Int, timeout: Int) {
        viewStateManager!!.inhibit(timeout * 1000, priority)
    }
}
