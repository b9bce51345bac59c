package se.drarezo.pager.sms

import android.app.Application
import android.util.Log
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog

/**
 * Answers SMS activations by SMS, for when the alarm server reached the pager that way.
 */
class SmsMenuCommandSender @Inject constructor(
    private val settingsMonitor: SettingsMonitor,
    application: Application,
    private val log: IBxoLog
) {
    private val logTag = "SmsMenuCommand"
    private val encoder = SmsEncoder()

    fun acknowledgeActivation(smsNumber: String, sessionId: Int, activationId: Long) {
        val clientId = settingsMonitor.prefs.getInt("clientId", 0)
        val text = encoder.encodeActivationCommand(sessionId, nextSequence(), activationId, clientId, COMMAND_ACKNOWLEDGE)
        log.log(Log.DEBUG, logTag, "Acknowledging activation $activationId to $smsNumber.")
        SmsSender.sendLongText(smsNumber, text)
    }

    companion object {
        const val COMMAND_ACKNOWLEDGE = 1

        /**
         * A new sender is made for each menu handler, so the sequence (ten bits in the SMS) is
         * counted here, once for the process.
         */
        private val sequence = AtomicInteger()

        private fun nextSequence(): Int = sequence.getAndIncrement() and 0x3FF
    }
}
