/*
 * Sends an SMS for the server and reports its progress back through SmsStatusReportingService,
 * keyed by the message id and the server client id. handleMessage reports 0x10000 on receipt, then
 * attaches both ids to the sent and delivered PendingIntents. The two receivers registered at
 * construction turn the radio's results into 0x20000 for sent, 0x40000 for delivered and 0x80000
 * for failures. Bit 2 of the message flags chooses a binary data SMS over a text SMS.
 */
package se.drarezo.pager.client.messages

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.telephony.SmsManager
import java.util.concurrent.atomic.AtomicInteger

import javax.inject.Inject

import se.drarezo.flexudp.messages.FlexMessage
import se.drarezo.flexudp.messages.SmsRelayMessage
import se.drarezo.pager.client.FlexClientProvider
import se.drarezo.pager.client.PagerStateProvider
import se.drarezo.pager.sms.SmsSender
import se.drarezo.pager.sms.SmsStatusReportingService
import se.drarezo.utils.logging.IBxoLog

class SmsRelayFlexMessageHandler @Inject constructor(
    pagerStateProvider: PagerStateProvider?,
    private val flexClientProvider: FlexClientProvider,
    private val context: Application,
    private val statusReporting: SmsStatusReportingService,
    private val log: IBxoLog
) : AbstractFlexMessageHandler(pagerStateProvider) {

    /**
     * Delivery report: RESULT_OK reports 0x40000, RESULT_CANCELED reports 0x80000, and any other
     * code reports nothing.
     */
    private val deliveredReceiver = object : BroadcastReceiver() {
        override fun onReceive(receiverContext: Context, receivedIntent: Intent) {
            val messageId = receivedIntent.getIntExtra("messageId", -1)
            val serverClientId = receivedIntent.getIntExtra("serverClientId", -1)
            // Intents that lack either id are ignored, since the status could not be tied to a
            // message.
            if (messageId == -1 || serverClientId == -1) {
                return
            }
            when (resultCode) {
                Activity.RESULT_OK -> {
                    statusReporting.reportStatus(0x40000, messageId, serverClientId)
                }
                Activity.RESULT_CANCELED -> {
                    statusReporting.reportStatus(0x80000, messageId, serverClientId)
                }
            }
        }
    }

    /**
     * Send result: only RESULT_OK counts as sent. The four listed SmsManager errors all report
     * 0x80000, and unlisted codes report nothing.
     */
    private val sentReceiver = object : BroadcastReceiver() {
        override fun onReceive(receiverContext: Context, receivedIntent: Intent) {
            val messageId = receivedIntent.getIntExtra("messageId", -1)
            val serverClientId = receivedIntent.getIntExtra("serverClientId", -1)
            if (messageId == -1 || serverClientId == -1) {
                return
            }
            when (resultCode) {
                Activity.RESULT_OK -> {
                    statusReporting.reportStatus(0x20000, messageId, serverClientId)
                }
                SmsManager.RESULT_ERROR_RADIO_OFF -> {
                    statusReporting.reportStatus(0x80000, messageId, serverClientId)
                }
                SmsManager.RESULT_ERROR_NO_SERVICE -> {
                    statusReporting.reportStatus(0x80000, messageId, serverClientId)
                }
                SmsManager.RESULT_ERROR_NULL_PDU -> {
                    statusReporting.reportStatus(0x80000, messageId, serverClientId)
                }
                SmsManager.RESULT_ERROR_GENERIC_FAILURE -> {
                    statusReporting.reportStatus(0x80000, messageId, serverClientId)
                }
            }
        }
    }

    private val SMS_SENT_ACTION = "se.drarezo.pager.SMS_SENT"
    private val SMS_DELIVERED_ACTION = "se.drarezo.pager.SMS_DELIVERED"
    /**
     * Atomic so that concurrent calls never share a request code. The sent and delivered intents
     * of one message share a code but differ in action, so they stay separate PendingIntents.
     */
    private val nextRequestCode = AtomicInteger(0)

    /**
     * Properties and init blocks run in declaration order, so this block must stay below the
     * receivers and action strings it uses.
     */
    init {
        registerPrivateReceiver(sentReceiver, IntentFilter(SMS_SENT_ACTION))
        registerPrivateReceiver(deliveredReceiver, IntentFilter(SMS_DELIVERED_ACTION))
    }

    /**
     * From Android 13 the not-exported flag is passed, so only broadcasts from this app reach the
     * receiver. Older versions use the plain overload.
     */
    private fun registerPrivateReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    /**
     * FLAG_IMMUTABLE exists only from M. Each message uses its own request code, so
     * FLAG_UPDATE_CURRENT does not replace the ids of another message's PendingIntent.
     */
    private fun pendingIntentFlags(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

    override fun handleMessage(message: FlexMessage) {
        val smsRelayMessage = message as SmsRelayMessage
        val remoteTerminal = smsRelayMessage.remoteTerminal
        val smsMessage = smsRelayMessage.message
        val messageId = smsRelayMessage.messageId
        val serverClientId = smsRelayMessage.serverClientId

        log.log(3, "SmsRelay", "Relaying SMS to $remoteTerminal. Flags: ${smsRelayMessage.flags}.")

        // Reported before any send is attempted, so the server learns the relay was accepted ahead
        // of the radio's results.
        statusReporting.reportStatus(0x10000, messageId, serverClientId)

        val requestCode = nextRequestCode.getAndIncrement()
        val sentIntent = Intent(SMS_SENT_ACTION)
        // setPackage keeps the broadcast inside this app, matching the not-exported registration.
        sentIntent.setPackage(context.packageName)
        sentIntent.putExtra("messageId", messageId)
        sentIntent.putExtra("serverClientId", serverClientId)
        val sentPI = PendingIntent.getBroadcast(context, requestCode, sentIntent, pendingIntentFlags())

        val deliveredIntent = Intent(SMS_DELIVERED_ACTION)
        deliveredIntent.setPackage(context.packageName)
        deliveredIntent.putExtra("messageId", messageId)
        deliveredIntent.putExtra("serverClientId", serverClientId)
        val deliveredPI = PendingIntent.getBroadcast(context, requestCode, deliveredIntent, pendingIntentFlags())

        // Flags 2 or 3 send data, while 0 or 1 send text. ISO-8859-1 maps each character up to
        // U+00FF to a single byte.
        if (smsRelayMessage.flags and 2 != 0) {
            val data = smsMessage.toByteArray(Charsets.ISO_8859_1)
            SmsSender.sendDataMessage(remoteTerminal, data, sentPI, deliveredPI)
        } else {
            SmsSender.sendTextMessageBugWorkAround(remoteTerminal, smsMessage, sentPI, deliveredPI)
        }
    }

    companion object
}
