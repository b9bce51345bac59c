package se.drarezo.pager.sms

import android.app.PendingIntent
import android.telephony.SmsManager

object SmsSender {
    /**
     * The port relayed data messages go to: the first of the ports left to applications, as no
     * server message names one.
     */
    private const val dataPort: Short = 16000

    fun sendDataMessage(destination: String, data: ByteArray, sentIntent: PendingIntent?, deliveryIntent: PendingIntent?) {
        SmsManager.getDefault().sendDataMessage(destination, null, dataPort, data, sentIntent, deliveryIntent)
    }

    /**
     * sendTextMessage does not split a text longer than one SMS, so every text goes as a multipart
     * message. The sent and delivery intents ride on the last part, so each is reported once.
     */
    fun sendTextMessageBugWorkAround(destination: String, text: String, sentIntent: PendingIntent?, deliveryIntent: PendingIntent?) {
        val smsManager = SmsManager.getDefault()
        val parts = smsManager.divideMessage(text)
        val sentIntents = ArrayList<PendingIntent?>()
        val deliveryIntents = ArrayList<PendingIntent?>()
        for (i in parts.indices) {
            sentIntents.add(if (i == parts.lastIndex) sentIntent else null)
            deliveryIntents.add(if (i == parts.lastIndex) deliveryIntent else null)
        }
        smsManager.sendMultipartTextMessage(destination, null, parts, sentIntents, deliveryIntents)
    }

    fun sendLongText(destination: String, text: String) {
        sendTextMessageBugWorkAround(destination, text, null, null)
    }
}
