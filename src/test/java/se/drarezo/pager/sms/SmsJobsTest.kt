package se.drarezo.pager.sms

import android.app.Activity
import android.content.Intent
import android.telephony.SmsManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.awaitPrinted
import se.drarezo.pager.clientId

/**
 * SMS relay and the SMS answer to an activation that came by SMS, with the app online to
 * the alarm-server stand-in and Robolectric's SMS manager (with ShadowDividingSmsManager) as the phone's.
 */
@RunWith(RobolectricTestRunner::class)
class SmsJobsTest {
    private fun startOnline(): AppHost {
        val host = AppHost.start()
        host.presetRegistration()
        host.launch(Pager::class.java)
        assertNotNull(host.awaitLine("client ${host.clientId} connected", 20000))
        return host
    }

    private fun report(flags: String, id: Int) = "routed to 5: sms relay status=0x1 flags=$flags terminal=\"\" id=$id "

    @Test
    fun relayedSmsAreSentAndTheirFateReported() {
        startOnline().use { host ->
            val sms = shadowOf(SmsManager.getDefault())
            host.send("sms +46701234567 \"Door 4 open\" id=17 server_client_id=5")
            host.awaitPrinted(report("0x10000", 17))
            val text = sms.lastSentMultipartTextMessageParams
            assertEquals("+46701234567", text.destinationAddress)
            assertEquals(listOf("Door 4 open"), text.parts)
            // What the phone's SMS service does once the text is out, then delivered
            text.sentIntents.last().send(host.app, Activity.RESULT_OK, null)
            host.awaitPrinted(report("0x20000", 17))
            text.deliveryIntents.last().send(host.app, Activity.RESULT_OK, null)
            host.awaitPrinted(report("0x40000", 17))

            host.send("sms +46701234567 \"AB\" id=18 server_client_id=5 flags=2")
            host.awaitPrinted(report("0x10000", 18))
            val data = sms.lastSentDataMessageParams
            assertEquals("+46701234567", data.destinationAddress)
            assertArrayEquals("AB".toByteArray(), data.data)
            data.sentIntent.send(host.app, SmsManager.RESULT_ERROR_RADIO_OFF, null)
            host.awaitPrinted(report("0x80000", 18))
        }
    }

    @Test
    fun anActivationIsAcknowledgedBySms() {
        startOnline().use { host ->
            val converter = SmsIntegerConverter()
            // The menu entry of an alarm that an activation SMS raised (SmsReceiver)
            host.activity(Pager::class.java).onAlarmMenuItemClicked(Intent().putExtra("menuCommand", "ACK_SMS")
                .putExtra("activationId", 123456789L).putExtra("sessionId", 77).putExtra("smsNumber", "4670123456"))
            host.run(300)
            val answer = shadowOf(SmsManager.getDefault()).lastSentMultipartTextMessageParams
            assertEquals("4670123456", answer.destinationAddress)
            val text = answer.parts.single()
            // The sequence number (2 characters after the session) counts the answers
            assertEquals("#" + converter.toSmsBase64(77, 24) + "*" + converter.toSmsBase64(123456789L, 32) +
                converter.toSmsBase64(host.clientId, 16) + converter.toSmsBase64(0, 24) + converter.toSmsBase64(0, 32) +
                converter.toSmsBase64(1, 16) + ";", text.removeRange(5, 7))
        }
    }
}
