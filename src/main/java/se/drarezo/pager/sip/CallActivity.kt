/*
 * Shows a running call and turns the user's input into calls on SipHandler, which runs the call
 * itself. On start, intent extras describe a new call: they are built into a CallSetup and passed
 * to SipHandler.initiateCall, and the extras are then cleared. Without extras the screen only
 * re-registers and asks SipHandler for a state update. SipHandler reports back through setState,
 * which redraws the labels, the clear-down box and up to six custom buttons, and closes the screen
 * some seconds after the call ends or fails. The sipHandler.callActivity registration is dropped
 * in onPause and restored in onResume, under the same lock that setState checks.
 */
package se.drarezo.pager.sip

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.view.View
import android.widget.Button
import javax.inject.Inject
import org.json.JSONObject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.databinding.ActivityCallBinding
import se.drarezo.pager.ui.AbstractPagerActivity
import se.drarezo.ui.FontIconDrawable

/**
 * This is mainly a view class for a running call. All call functionality
 * is in SipHandler.
 */
class CallActivity : AbstractPagerActivity(), ICallActivity {

    @Inject
    lateinit var rpcClient: RpcClient

    @Inject
    lateinit var sipHandler: SipHandler

    lateinit var powerManager: PowerManager

    /**
     * Schedules the delayed finish() calls that setState posts after Ended or Failed.
     */
    private val handler: Handler = Handler()

    private lateinit var binding: ActivityCallBinding

    /**
     * Created in onStart and destroyed in onStop, so sendAlarmRpc, which dereferences it with !!,
     * must only run between the two.
     */
    private var rpcScope: RpcClient.RpcScope? = null

    private val tag = "CallActivity"

    /**
     * Read by setState and written by onPause and onResume, always under synchronized(this), so no
     * UI update is queued once the pause has begun.
     */
    var isPaused: Boolean = false

    var wakeLock: PowerManager.WakeLock? = null

    lateinit var iconFont: Typeface

    override fun onCustomCreate(savedInstanceState: Bundle?) {
        (application as PagerApplication).component().inject(this)

        // Must be loaded before the first populateInCallButtons call, which builds the button
        // icons from this typeface.
        iconFont = Typeface.createFromAsset(assets, "lasfont.ttf")

        binding = ActivityCallBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        // Whether the clear-down box is ticked when the swipe completes is passed on to SipHandler
        // as the kind of disconnect.
        binding.swipeButtonDisconnect.setOnActiveListener {
            sipHandler.disconnectCall(binding.checkBoxClearDown.isChecked)
        }

        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        // The proximity lock exists only where the device supports that level; otherwise wakeLock
        // stays null and every later use is skipped by ?.
        if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "se.drarezo.pager:sip_call")
            // With reference counting off, the single release in onStop undoes any number of
            // acquires from repeated onStart calls.
            wakeLock?.setReferenceCounted(false)
        }
    }

    override fun onPause() {
        super.onPause()
        synchronized(this) {
            isPaused = true
            sipHandler.callActivity = null
        }
    }

    override fun onResume() {
        super.onResume()
        synchronized(this) {
            isPaused = false
            sipHandler.callActivity = this
        }
    }

    override fun onStart() {
        super.onStart()

        rpcScope = rpcClient.createScope()

        val extras: Bundle? = intent?.extras

        // Extras mean a new call to set up. Without them, for example after they were cleared on
        // an earlier start, the screen reattaches to the existing call.
        if (extras != null) {
            bxoLog.log(2, tag, "Opening the call screen and setting up a new call.")
            extras.getString("scheme")
            // A missing host or user throws here, before any call is attempted.
            val host = extras.getString("host")!!
            val port = extras.getInt("port")
            val user = extras.getString("user")!!
            val header = extras.getString("header") ?: "Unknown"
            // The alarm id falls back to the user, so a call with only user "100" gets alarmId
            // "100".
            val alarmId = extras.getString("alarmId") ?: user

            val callSetup = CallSetup(user, host, port, header, alarmId)

            val isClearDownAllowed = extras.getBoolean("allowClearDown", false)
            if (isClearDownAllowed) {
                callSetup.isClearDownAllowed = true
                // The clear-down DTMF sequence is read only when clear-down is allowed; otherwise
                // it stays null.
                callSetup.dtmfOnClearDown = extras.getString("dtmfOnClearDown", null)
            }

            callSetup.dtmfOnDisconnect = extras.getString("dtmfOnDisconnect", null)
            callSetup.dtmfOnConnect = extras.getString("dtmfOnConnect", null)

            binding.checkBoxClearDown.visibility = if (callSetup.isClearDownAllowed) View.VISIBLE else View.GONE

            binding.textViewCallee.text = getString(R.string.callstate_connecting)

            val customButtons = extras.getParcelableArray("options")

            var inCallButtons: ArrayList<InCallButtonItem>? = null

            if (customButtons != null) {
                // Every element must be an InCallButtonItem, or the cast below throws
                // ClassCastException.
                inCallButtons = ArrayList(customButtons.size)
                for (button in customButtons) {
                    inCallButtons.add(button as InCallButtonItem)
                }
            }

            // Stored on the setup as well, so that later setState calls can redraw the same
            // buttons from the CallContext.
            callSetup.inCallButtons = inCallButtons
            populateInCallButtons(inCallButtons)

            // Registered before initiateCall so that the first state reports from the new call
            // reach this screen.
            sipHandler.callActivity = this
            sipHandler.initiateCall(callSetup)
            // The call is set up once; a later start reattaches instead.
            intent?.replaceExtras(null as Bundle?)
        } else {
            bxoLog.log(2, tag, "Opening the call screen and requesting update from SIP handler.")
            sipHandler.callActivity = this
            sipHandler.updateState()
        }

        // The timeout is in milliseconds, so the lock lapses on its own after 100 minutes if
        // onStop never releases it.
        wakeLock?.acquire(6000000L)
    }

    override fun onStop() {
        super.onStop()
        rpcScope?.destroy()
        wakeLock?.release()
    }

    /**
     * May be called from any thread. The UI work is posted with runOnUiThread, and the screen
     * finishes 3 s after Ended or 8 s after Failed. Nothing is posted while the screen is paused.
     */
    override fun setState(state: ICallActivity.CallState, message: String, callContext: CallContext?) {
        synchronized (this) {
            if (!this.isPaused) {
                this.runOnUiThread {

                    // A null context shows "Unknown Call", hides the clear-down box and hides all
                    // custom buttons.
                    binding.textViewCallee.text = callContext?.header ?: "Unknown Call"
                    binding.textViewStatus.text = message
                    binding.checkBoxClearDown.visibility = if (callContext?.isClearDownAllowed == true) View.VISIBLE else View.GONE

                    this.populateInCallButtons(callContext?.inCallButtons)

                    if (state == ICallActivity.CallState.Ended) {
                        handler.postDelayed({ this.finish() }, 3000)
                    }

                    if (state == ICallActivity.CallState.Failed) {
                        handler.postDelayed({ this.finish() }, 8000)
                    }
                }
            }
        }
    }

    /**
     * Sends an ALARM RPC through the current scope and posts the callbacks to the UI thread. A
     * transport error runs only onFailure.
     */
    private fun sendAlarmRpc(serverContext: String?, onSuccess: Runnable?, onFailure: Runnable?) {
        rpcScope!!.callRpc("ALARM", serverContext, object : RpcClient.RpcReplyListener {

            override fun replyReceived(data: JSONObject?) {
                if (onSuccess != null) {
                    runOnUiThread(onSuccess)
                }

                if (onFailure != null) {
                    runOnUiThread(onFailure)
                }
            }

            override fun errorOccurred() {
                if (onFailure != null) {
                    runOnUiThread(onFailure)
                }
            }

            override fun statusUpdated(isWaitingForConnection: Boolean, isCallSent: Boolean) {
            }
        })
    }

    /**
     * Dtmf sends the action as tones. Alarm disables the button and enables it again only through
     * the failure callback. Any other type does nothing.
     */
    private fun handleButtonAction(button: Button, actionType: String?, action: String?) {
        if (actionType == "Dtmf") {
            sipHandler.sendDtmf(action)
        } else if (actionType == "Alarm") {

            // Disable the button while the RPC is waiting.
            button.setEnabled(false)
            this.sendAlarmRpc(
                action!!,
                onSuccess = null,
                onFailure = {
                    button.setEnabled(true)
                })
        }
    }

    /**
     * Fills six fixed button slots in order. For example, with two options slots 1–2 show them and
     * slots 3–6 are hidden; any option past the sixth is ignored.
     */
    private fun populateInCallButtons(options: List<InCallButtonItem>?) {
        val buttons = arrayOf(
            binding.customButton1,
            binding.customButton2,
            binding.customButton3,
            binding.customButton4,
            binding.customButton5,
            binding.customButton6
        )

        for (i in buttons.indices) {
            val button = buttons[i]
            if (options != null && i < options.size) {
                val option = options[i]
                button.visibility = View.VISIBLE
                button.setText(option.name)

                button.setOnClickListener {
                    this.handleButtonAction(button, option.type, option.action)
                }

                // A null or blank icon leaves the button without a new drawable.
                if (option.icon.isNullOrBlank()) {
                    continue
                }

                val drawable = FontIconDrawable(
                    this,
                    option.icon,
                    iconFont
                )

                // setCompoundDrawables draws with the drawable's existing bounds, so it has to be
                // sized first.
                drawable.actionBarSize()
                button.setCompoundDrawables(null, drawable, null, null)
            } else {
                button.visibility = View.GONE
            }
        }
    }
}
