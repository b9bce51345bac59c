package se.drarezo.pager.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.provider.Telephony
import android.telephony.PhoneNumberUtils
import android.util.Log
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.client.FlexClientProvider
import se.drarezo.pager.client.LocalAlarmManager
import se.drarezo.pager.client.addMenu
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.utils.logging.IBxoLog

/**
 * SMS fallback: while enableSmsFallback is set, the server's activation SMS become local alarms,
 * answered through the ACK_SMS menu, and its remove SMS delete them. Only SMS from the server's
 * SMS number (smsServer, set by its config) count; with none set, no SMS does. Any such SMS also
 * means the server could not reach the pager, so the client is told to check its connection.
 */
class SmsReceiver : BroadcastReceiver() {
    @Inject
    lateinit var bxoLog: IBxoLog

    @Inject
    lateinit var smsDecoder: SmsDecoder

    @Inject
    lateinit var localAlarmManager: LocalAlarmManager

    @Inject
    lateinit var flexClientProvider: FlexClientProvider

    private val logTag = "SmsReceiver"

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION ||
            !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enableSmsFallback", false)) {
            return
        }
        (context.applicationContext as PagerApplication).component().inject(this)

        // A long SMS arrives in several parts.
        val parts = Telephony.Sms.Intents.getMessagesFromIntent(intent)
        if (parts.isNullOrEmpty()) {
            return
        }
        val smsNumber = parts[0].originatingAddress ?: return
        val sms = try {
            smsDecoder.decode(parts.joinToString("") { it.messageBody })
        } catch (e: InvalidCharacterInSmsInteger) {
            bxoLog.log(Log.WARN, logTag, "Invalid character in SMS command from $smsNumber.")
            null
        } catch (e: IndexOutOfBoundsException) {
            // SmsDecoder reads the fields of a command cut short past its end.
            bxoLog.log(Log.WARN, logTag, "Truncated SMS command from $smsNumber.")
            null
        } ?: return
        val smsServer = PreferenceManager.getDefaultSharedPreferences(context).getString("smsServer", "")
        if (!PhoneNumberUtils.compare(smsServer, smsNumber)) {
            bxoLog.log(Log.WARN, logTag, "SMS command from $smsNumber, not the SMS server, ignored.")
            return
        }

        when (val command = sms.command) {
            is AddActivationSms -> addActivation(context, smsNumber, sms.sessionId, command)
            is RemoveActivationsSms -> command.activationIds.forEach { localAlarmManager.deleteAlarm(it, smsSendingClient) }
        }
        flexClientProvider.client?.ensureConnected()
    }

    private fun addActivation(context: Context, smsNumber: String, sessionId: Int, command: AddActivationSms) {
        bxoLog.log(Log.INFO, logTag, "Activation ${command.activationId} received by SMS from $smsNumber.")
        val ackItem = MenuItemModel()
        ackItem.text = context.getString(R.string.ok)
        ackItem.intent = Intent()
            .putExtra("menuCommand", "ACK_SMS")
            .putExtra("activationId", command.activationId)
            .putExtra("sessionId", sessionId)
            .putExtra("smsNumber", smsNumber)

        val alarm = localAlarmManager.createAlarm(command.activationId).addMenu(ackItem)
        alarm.sendingClient = smsSendingClient
        alarm.priority = command.priority
        alarm.backgroundColor = command.color.toRgb()
        alarm.top = command.text
        // A blank sound is the default alarm sound.
        localAlarmManager.addAlarm(alarm, "")
    }

    companion object {
        /** The sending client of SMS activations, the one MenuHandler acknowledges them under. */
        private const val smsSendingClient = -1
    }
}
