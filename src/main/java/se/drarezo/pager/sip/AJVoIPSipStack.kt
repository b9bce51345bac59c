/*
 * Wraps a SipStack library instance behind ISipStack and builds it from settings whose SIP profile
 * string is parsed into host, port, user and password. start creates, configures and starts a
 * stack, then spawns a background thread that polls the stack's notifications and turns
 * comma-separated lines into callbacks for call state, registration, errors and stack stop. stop
 * and start are synchronized and guarded by the running flag, so a repeated call does nothing;
 * reconfigure and restart stop first and then start again. configure keeps the settings it was
 * given in currentSettings, and restart relies on them, so restart needs an earlier start.
 */
package se.drarezo.pager.sip

import android.content.Context
import android.util.Log
import com.lanmelio.jvoip.SipStack
import kotlin.concurrent.thread
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import se.drarezo.utils.android.VersionGetter
import se.drarezo.utils.logging.IBxoLog

class AJVoIPSipStack(private val context: Context, private val log: IBxoLog) : ISipStack {

    private val logTag = "SipHandler"

    @Volatile
    private var running = false
    private var notificationThread: Thread? = null

    @Volatile
    var sipClient: SipStack? = null

    var currentSettings: SipStackSettings? = null

    override var registrationStatusChanged: ((Boolean) -> Unit)? = null
    override var sipErrorOccurred: ((String?) -> Unit)? = null
    override var sipStackStopped: (() -> Unit)? = null
    override var sipCallStateChanged: ((SipCallState) -> Unit)? = null

    /**
     * Throws before anything is stopped or created, so reconfigure with a blank profile leaves the
     * current stack running.
     */
    private fun validateSettings(settings: SipStackSettings) {
        if (settings.sipProfile.isBlank()) {
            throw Exception("SIP profile is not set")
        }
    }

    override fun sendDtmf(dtmf: String) {
        sipClient?.Dtmf(-2, dtmf)
    }

    override fun connectivityChanged() {
        sipClient?.CheckConnection()
    }

    override fun reconfigure(settings: SipStackSettings) {
        validateSettings(settings)

        stop()
        start(settings)

        log.log(Log.DEBUG, logTag, "SIP stack restarted.")
    }

    override fun call(uri: String) {
        sipClient?.Call(-1, uri)
    }

    @Synchronized
    override fun start(settings: SipStackSettings) {
        // A second start while running is ignored, even with different settings, which is why
        // reconfigure stops first.
        if (running) return

        validateSettings(settings)

        val stack = SipStack()

        stack.Init(context)
        configure(stack, settings)
        stack.Start()
        // Assigned only after Start, so callers and the polling loop see either null or a started
        // stack.
        sipClient = stack

        // Set before the thread starts, so the loop condition holds when the thread first checks
        // it.
        running = true

        notificationThread = startEventThread(stack)
    }

    @Synchronized
    override fun stop() {
        if (!running) return

        // Cleared first, so the polling thread leaves its loop after its current pass.
        running = false

        // Once sipClient is null, call, hangup, sendDtmf and connectivityChanged do nothing
        // through the null-safe calls.
        sipClient?.MightStop()
        sipClient?.Stop()
        sipClient = null

        // Wait for the thread to stop
        notificationThread?.join(1500)
        notificationThread = null
    }

    fun restart() {
        stop()
        // currentSettings is only set by configure during start, so this throws if start was never
        // called.
        start(currentSettings!!)
    }

    private fun configure(stack: SipStack?, settings: SipStackSettings) {
        currentSettings = settings

        val versionGetter = VersionGetter(context)

        val client = SipProfileParser().parse(settings.sipProfile)

        stack?.apply {
            SetParameter("ssidcode", "YOUR_SSID_CODE")

            SetParameter("serveraddress", "${client.host}:${client.port}")
            SetParameter("username", client.user)
            SetParameter("password", client.pass)

            SetParameter("transport", settings.sipTransport)
            SetParameter("mediatimeout", 30)

            SetParameter("useragent", "ExampleApp/${versionGetter.versionName} AJVoIP")

            SetParameter("enabledirectcalls", 3)

            if (settings.isRegistrationEnabled) {
                SetParameter("register", 2)
            } else {
                SetParameter("register", 0)
            }
        }
    }

    private fun handleStatus(status: String) {
        // Only these three statuses map to call states, with "Ringing" reported as Calling; any
        // other status is ignored.
        when (status) {
            "Speaking" -> {
                sipCallStateChanged?.invoke(SipCallState.Speaking)
            }
            "Ringing" -> {
                sipCallStateChanged?.invoke(SipCallState.Calling)
            }
            "Finished" -> {
                sipCallStateChanged?.invoke(SipCallState.Finished)
            }
        }
    }

    override fun hasCallInProgress() = sipClient?.HasCallInProgress() == true

    override fun hangup() {
        sipClient?.Hangup()
    }

    /**
     * Polls the stack for notifications until stop() clears running or the stack it started with is
     * replaced; the body always runs at least once.
     */
    private fun startEventThread(stack: SipStack) = thread {
        do {
            var events = ""
            try {
                events = stack.GetNotificationsSync() ?: ""
                log.log(Log.DEBUG, logTag, "SIP stack event: $events")
            }
            catch (e: NullPointerException) {
                log.log(Log.INFO, logTag, "SIP stack exception while reading notifications: $e")
            }

            // An empty poll, or one that threw, waits 2 s; continue in a do-while still re-checks
            // the loop condition.
            if (events.isEmpty() || events.isBlank()) {
                Thread.sleep(2000)
                continue
            }

            for (line in events.split('\n')) {
                // For example, "STATUS,1,Speaking" splits into STATUS, 1 and Speaking, so
                // handleStatus gets "Speaking" and Speaking is reported, while "STATUS,-1,..."
                // goes to updateRegistrationStatus instead.
                val lineData = line.split(',')

                when (lineData[0]) {
                    "STATUS" -> {
                        // continue here skips only this line and moves on to the next line of the
                        // same batch.
                        if (lineData.size <= 2) continue

                        if (lineData[1] == "1") {
                            handleStatus(lineData[2])
                        } else if (lineData[1] == "-1") {
                            updateRegistrationStatus(lineData[2])
                        }
                    }
                    "SHOULDRESET" -> {
                        // Runs on a coroutine because restart calls stop, which joins
                        // notificationThread, and that is this thread.
                        GlobalScope.launch {
                            log.log(Log.DEBUG, logTag, "SIP stack requests a restart.")
                            restart()
                            log.log(Log.DEBUG, logTag, "SIP stack restarted.")
                        }
                    }
                    "EVENT" -> {
                        if (lineData.size <= 2) continue

                        if (lineData[1] == "ERROR") {
                            sipErrorOccurred?.invoke(lineData[2])
                        }
                    }
                    "STOP" -> {
                        // Unlike updateRegistrationStatus, this reports unregistered every time,
                        // even when already unregistered.
                        registered = false
                        registrationStatusChanged?.invoke(registered)

                        sipStackStopped?.invoke()
                    }
                }
            }
        } while (running && sipClient === stack)

        log.log(Log.DEBUG, logTag, "SIP stack event listener shut down")
    }

    /**
     * Last registration state passed to registrationStatusChanged, so that only changes are
     * reported.
     */
    private var registered = false

    private fun updateRegistrationStatus(status: String) {
        // The status text is not read; registration is queried from the stack, and a repeated
        // report of the same state fires no callback.
        val currentlyRegistered = sipClient?.IsRegisteredEx() == 2

        if (currentlyRegistered != registered) {
            registered = currentlyRegistered
            registrationStatusChanged?.invoke(registered)
        }
    }
}
