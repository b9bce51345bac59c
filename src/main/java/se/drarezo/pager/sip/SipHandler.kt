/*
 * Connects the pager's call screen and pager service to a SIP stack. It watches three SIP
 * preferences and rebuilds the stack two seconds after they change. It also turns stack callbacks
 * into call state, phone-call notifications, alarm intents to PagerService and the online status.
 * initiateCall builds the stack through initSipStack before dialing. The handlers wired in
 * initSipStack feed onCallStateChanged, onSipError and onSipStackStopped, which all report through
 * updateCallState. The callee header, alarm id and call context are shared fields: each new call
 * sets them, and later callbacks, DTMF sends and disconnectCall read them.
 */
package se.drarezo.pager.sip

import android.app.Application
import android.content.Intent
import android.media.AudioManager
import android.media.ToneGenerator
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.drarezo.pager.IStartable
import se.drarezo.pager.R
import se.drarezo.pager.StartPriority
import se.drarezo.pager.analytics.EventReportingService
import se.drarezo.pager.client.ApplicationActivityContext
import se.drarezo.pager.client.NotificationBarHandler
import se.drarezo.pager.client.PagerService
import se.drarezo.pager.client.PagerStateProvider
import se.drarezo.pager.client.UserInterfaceUpdater
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog
import se.drarezo.utils.scheduler.ISchedulerService

@Singleton
class SipHandler @Inject constructor(
    private val log: IBxoLog,
    private val application: Application,
    private val notificationBarHandler: NotificationBarHandler,
    private val settingsMonitor: SettingsMonitor,
    private val applicationActivityContext: ApplicationActivityContext,
    private val eventReportingService: EventReportingService,
    private val pagerStateProvider: PagerStateProvider,
    private val uiUpdater: UserInterfaceUpdater,
    private val schedulerService: ISchedulerService)
    : IStartable {
    private val logTag = "SipHandler"
    /**
     * Stays null until initSipStack first builds a stack, so every use goes through a safe call.
     */
    var sipClient: ISipStack? = null
    /**
     * Set when the preferences change or a call fails to start; initSipStack reads it to tear down
     * the running stack, then clears it.
     */
    var reinitializeSip = false
    var isSipStackInitialized = false
    var currentCalleeAlarmId = ""
    var currentCalleeHeader = ""
    var currentCallMessage = ""
    var currentCallState = ICallActivity.CallState.Unknown
    var prefsUser: Any? = null
    /**
     * Placeholder settings until the first preference callback; start compares against this value
     * to decide whether a rebuild is needed.
     */
    var settings = SipStackSettings("sip://localhost:5060", 0, false)
    var callActivity: ICallActivity? = null
    var currentCallContext: CallContext? = null
    /**
     * Plays the ringback tone while a call is in the Calling state; Speaking and Finished stop it.
     */
    var toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, 40);

    fun connectivityChanged() {
        sipClient?.connectivityChanged()
    }

    override val priority: StartPriority
        get() = StartPriority.Normal

    override fun start() {
        val keys = arrayOf("sipProfile", "sipOptions", "sipTransport")
        // The returned handle is kept so that stop can release this subscription.
        prefsUser = settingsMonitor.usePrefs(keys, { prefs ->
            val sipOptions = prefs.getInt("sipOptions", 0)
            val sipProfile = prefs.getString("sipProfile", "")!!
            val sipTransport = prefs.getInt("sipTransport", 0)

            // Only bit 0 of sipOptions feeds the flag, so a stored value of 3 gives true and 2
            // gives false.
            val newSettings = SipStackSettings(sipProfile, sipTransport, (sipOptions and 1) != 0)

            if(settings != newSettings) {
                log.log(2, logTag, "SIP profile has changed to $newSettings.")

                settings = newSettings
                reinitializeSip = true

                // Cancelling before rescheduling means several changes within 2000 ms lead to one
                // stack rebuild, using the last settings.
                schedulerService.unschedule(schedulerCallback)
                schedulerService.scheduleAsync(schedulerCallback, 2000)
            }
        })
    }

    val schedulerCallback = object : ISchedulerService.Callback {
        override fun getTag(): String {
            return "SipStackDeferredInit"
        }

        override fun schedulerCallback(): Long {
            // Runs on the scheduler, which is one reason initSipStack is synchronized against
            // calls from initiateCall.
            initSipStack()
            return 0
        }
    }

    override fun stop() {
        settingsMonitor.release(prefsUser)
        schedulerService.unschedule(schedulerCallback)

        // A failing stop is only logged; the flag below is still cleared, so the next initSipStack
        // builds a new stack.
        try {
            sipClient?.stop()
        } catch (ex: Exception) {
            log.log(5, logTag, "Failed to close local SIP profile. ${ex.message}")
        }
        isSipStackInitialized = false
    }

    private fun notifyCallActivity() {
        callActivity?.setState(currentCallState, currentCallMessage, currentCallContext)
    }

    /**
     * Public twin of notifyCallActivity, so a newly attached call screen can pull the current
     * state.
     */
    fun updateState() {
        callActivity?.setState(currentCallState, currentCallMessage, currentCallContext)
    }

    private fun updateCallStateFromResource(state: ICallActivity.CallState, callee: String, resource: Int) {
        val message = application.getString(resource)
        updateCallState(state, callee, message)
    }

    private fun updateCallState(state: ICallActivity.CallState, callee: String, message: String) {
        currentCalleeHeader = callee
        currentCallMessage = message
        currentCallState = state
        notifyCallActivity()

        // Both in-call flags are true only while Connected; any other state clears them, and the
        // pager state is reported right away.
        applicationActivityContext.isInSipCall = currentCallState == ICallActivity.CallState.Connected

        pagerStateProvider.pagerState.isSipInCall = currentCallState == ICallActivity.CallState.Connected
        uiUpdater.reportOnlineStatus(pagerStateProvider.pagerState)
    }

    /**
     * Synchronized because the deferred scheduler callback and the coroutine in initiateCall can
     * both enter here.
     */
    @Synchronized
    private fun initSipStack() {
        // The old stack is torn down only if it is running; if nothing runs yet, clearing the flag
        // is enough, because the fresh stack uses the current settings anyway.
        if (reinitializeSip && isSipStackInitialized) {
            log.log(3, logTag, "Reinitializing SIP stack.")
            sipClient?.stop()
            isSipStackInitialized = false
            log.log(3, logTag, "SIP stack restarted.")
        }
        reinitializeSip = false

        if (!isSipStackInitialized) {
            // Handlers are attached before start, and sipClient and isSipStackInitialized change
            // only after start returns. If start throws, the old reference stays and the next call
            // tries again.
            val localSipClient = AJVoIPSipStack(application, log)
            localSipClient.sipStackStopped = { -> onSipStackStopped() }
            localSipClient.sipErrorOccurred = { error -> onSipError(error) }
            localSipClient.sipCallStateChanged = { status -> onCallStateChanged(status) }
            localSipClient.registrationStatusChanged = { isRegistered -> updateRegistrationStatus(isRegistered) }
            localSipClient.start(settings)
            sipClient = localSipClient
            log.log(3, logTag, "SIP stack started.")
            isSipStackInitialized = true
        }

    }

    /**
     * Tells PagerService about call progress for the alarm of the current call; the alarm id is
     * whatever initiateCall last stored.
     */
    private fun sendAlarmIntent(alarmType: String) {
        val intent = Intent()
        intent.putExtra("menuCommand", "ALARM")
        intent.putExtra("alarmType", alarmType)
        intent.putExtra("alarmId", currentCalleeAlarmId)
        intent.setClass(application, PagerService::class.java)
        intent.putExtra("command", 7763593)
        application.startService(intent)
    }

    private fun updateRegistrationStatus(isRegistered: Boolean) {
        val pagerState = pagerStateProvider.pagerState
        if (isRegistered) {
            pagerState.isSipRegistered = true
            uiUpdater.reportOnlineStatus(pagerState)
        } else {
            pagerState.isSipRegistered = false
            uiUpdater.reportOnlineStatus(pagerState)
        }
    }

    private fun onCallStateChanged(callState: SipCallState) {
        when (callState) {
            SipCallState.Calling -> {
                // Keeps the header that initiateCall stored; only the state and message change.
                updateCallStateFromResource(ICallActivity.CallState.Calling, currentCalleeHeader, R.string.callstate_calling)
                toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE)
                log.log(3, logTag, "Calling.")
            }
            SipCallState.Speaking -> {
                toneGenerator.stopTone()
                updateCallStateFromResource(ICallActivity.CallState.Connected, currentCalleeHeader, R.string.callstate_connected)
                notificationBarHandler.createPhoneCallNotification(currentCalleeHeader)
                log.log(3, logTag, "Call established.")
                sendAlarmIntent("CALL_STARTED")

                // DTMF digits on connect go out 300 ms after connecting; the context is read when
                // the delay ends, and a null or blank sequence is skipped by sendDtmf.
                GlobalScope.launch {
                    delay(300)

                    val context = currentCallContext
                    sendDtmf(context?.setup?.dtmfOnConnect)
                }
                eventReportingService.reportCallStarted()
            }
            SipCallState.Finished -> {
                sendAlarmIntent("CALL_ENDED")
                toneGenerator.stopTone()
                notificationBarHandler.clearPhoneCallNotification()
                updateCallStateFromResource(ICallActivity.CallState.Ended, currentCalleeHeader, R.string.callstate_ended)
                log.log(3, logTag, "Call ended.")
                eventReportingService.reportCallEnded()
            }
            else -> {}
        }
    }

    private fun onSipStackStopped() {
        notificationBarHandler.clearPhoneCallNotification()
        // Any stack shutdown marks the call Failed and adds a fixed suffix to the localized
        // failure text.
        updateCallState(ICallActivity.CallState.Failed, currentCalleeHeader, application.getString(R.string.callstate_failed) + " SIP stack shut down")
    }

    private fun onSipError(errorMessage: String?) {
        notificationBarHandler.clearPhoneCallNotification()
        // A null error leaves only the localized text; an error "timeout" appends " timeout".
        updateCallState(ICallActivity.CallState.Failed, currentCalleeHeader, application.getString(R.string.callstate_failed) + (errorMessage?.let { " $it" } ?: ""))
        log.log(4, logTag, "Call failed with error message: ${errorMessage ?: "N/A"}.")
        eventReportingService.reportCallFailed()

        // The error may come while the stack still holds a call, so that call is hung up to keep
        // the state consistent.
        if (sipClient?.hasCallInProgress() == true) {
            log.log(3, logTag, "A call is in progress even though an error was reported. Disconnecting.")
            sipClient?.hangup()
        }
    }

    fun disconnectCall(cloaseDown: Boolean) {
        // After a failure no SIP call remains to hang up, so the state moves to Ended locally.
        if (currentCallState == ICallActivity.CallState.Failed) {
            log.log(3, logTag, "User closed call screen after failed connection.")
            updateCallStateFromResource(ICallActivity.CallState.Ended, currentCalleeHeader, R.string.callstate_ended)
            notificationBarHandler.clearPhoneCallNotification()
        } else {
            log.log(3, logTag, "User requests call to be ended. ClearDown=$cloaseDown.")

            // Works in the background: it sends the closing DTMF, waits 100 ms per character (for
            // example "12#" waits 300 ms), and on cloaseDown sends RESET. Hangup has its own try
            // block, so it still runs if the DTMF step throws.
            GlobalScope.launch {
                try {
                    if (sipClient?.hasCallInProgress() == true) {
                        val dtmf = currentCallContext?.getDtmfSequenceOnDisconnect(cloaseDown)
                        if (!dtmf.isNullOrBlank()) {
                            sendDtmf(dtmf)
                            delay(dtmf.length * 100.toLong())
                        }

                        if (cloaseDown) {
                            sendAlarmIntent("RESET")
                        }
                    }
                } catch (ex: Exception) {
                    log.log(3, logTag, "Exception while ending call. ${ex.message}.")
                }

                try {
                    sipClient?.hangup()
                } catch (ex: Exception) {
                    log.log(3, logTag, "Exception while ending the call. ${ex.message}.")
                }
            }

            // Set at once, before the coroutine finishes; Ended arrives later through the Finished
            // callback.
            updateCallStateFromResource(ICallActivity.CallState.Disconnecting, currentCalleeHeader, R.string.callstate_disconnecting)
        }
    }

    fun initiateCall(callSetup: CallSetup) {
        GlobalScope.launch {
            // Clears a notification left over from the previous call before a new one starts.
            if (currentCallState == ICallActivity.CallState.Failed || currentCallState == ICallActivity.CallState.Ended)
                notificationBarHandler.clearPhoneCallNotification()

            // While a call is active, a second request only pushes the current state to the call
            // screen again, without dialing.
            if (sipClient?.hasCallInProgress() == true) {
                log.log(3, logTag, "Call already in progress")
                notifyCallActivity()
            } else {
                log.log(3, logTag, "Initiating call to ${callSetup.callee}")
                currentCalleeHeader = callSetup.header
                currentCallContext = CallContext(callSetup)
                currentCalleeAlarmId = callSetup.alarmId

                try {
                    initSipStack()
                    sipClient?.call("sip:${callSetup.user}@${callSetup.host}:${callSetup.port}")
                    log.log(3, logTag, "SIP call initiated.")
                } catch (ex: Exception) {
                    log.log(5, logTag, "Failed to initiate call to ${callSetup.callee}. Exception: ${ex.message}.")
                    updateCallState(ICallActivity.CallState.Failed, currentCalleeHeader, ex.toString())
                    // Forces the next initSipStack to tear down and rebuild the stack, even if the
                    // current one counts as initialized.
                    reinitializeSip = true
                    eventReportingService.reportCallFailed()
                }
            }
        }
    }

    /**
     * Null or blank input is ignored; with no stack the send does nothing, but the sequence is
     * still logged.
     */
    fun sendDtmf(dtmf: String?) {
        if (dtmf.isNullOrBlank())
            return

        sipClient?.sendDtmf(dtmf)
        log.log(3, logTag, "Sent DTMF: $dtmf.")
    }
}
