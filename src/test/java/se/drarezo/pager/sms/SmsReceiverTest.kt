package se.drarezo.pager.sms

import android.content.Intent
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Telephony
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.client.PagerService
import se.drarezo.pager.client.PagerStateProvider
import se.drarezo.pager.ui.alarmview.AlarmListFragment

/**
 * SMS fallback: the server's activation SMS becomes a local alarm that the ACK_SMS menu
 * answers, and its remove SMS takes the alarm away again.
 */
@RunWith(RobolectricTestRunner::class)
class SmsReceiverTest {
    private val application = RuntimeEnvironment.getApplication() as PagerApplication
    private val converter = SmsIntegerConverter()
    private lateinit var pagerStateProvider: PagerStateProvider

    @Before
    fun setUp() {
        // What PagerService has done by the time SMS arrive: the heartbeat scheduler runs.
        val service = PagerService()
        application.component().inject(service)
        service.heartbeatService!!.initialize()
        pagerStateProvider = AlarmListFragment().also { application.component().inject(it) }.pagerStateProvider
        // The server's config sets its SMS number as smsServer.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("enableSmsFallback", true)
            .putString("smsServer", "4670123456").commit()
    }

    /** A GSM SMS-DELIVER PDU; the coding's characters are the same in the GSM 7-bit alphabet. */
    private fun pdu(from: String, text: String): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x00, 0x04, from.length.toByte(), 0x81.toByte()))
        val digits = if (from.length % 2 == 1) from + "F" else from
        for (i in digits.indices step 2) {
            out.write((digits[i + 1].digitToInt(16) shl 4) or digits[i].digitToInt(16))
        }
        out.write(byteArrayOf(0x00, 0x00, 0x52, 0x10, 0x11, 0x21, 0x43, 0x00, 0x00, text.length.toByte()))
        var bits = 0L
        var count = 0
        for (c in text) {
            bits = bits or (c.code.toLong() shl count)
            count += 7
            while (count >= 8) {
                out.write((bits and 0xFF).toInt())
                bits = bits ushr 8
                count -= 8
            }
        }
        if (count > 0) out.write((bits and 0xFF).toInt())
        return out.toByteArray()
    }

    private fun receive(text: String, from: String = "4670123456") {
        val intent = Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(pdu(from, text)))
            .putExtra("format", "3gpp")
        application.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun activationSms(command: String) = "#" + converter.toSmsBase64(77, 24) + converter.toSmsBase64(1, 12) +
        command + converter.toSmsBase64(123456789L, 36)

    @Test
    fun activationBecomesAnAcknowledgeableAlarmUntilRemoved() {
        receive(activationSms("!") + converter.toSmsBase64(42, 24) + converter.toSmsBase64(0, 6) +
            converter.toSmsBase64(0x3F000, 18) + converter.toSmsBase64(0, 6) + converter.toSmsBase64(63, 6) + "Fire in B2;")

        val alarm = pagerStateProvider.pagerState.displayItemArray.single()
        assertEquals(123456789L, alarm.id)
        assertEquals("Fire in B2", alarm.top)
        assertEquals(100, alarm.priority)
        val ack = alarm.options.single().intent
        assertEquals("ACK_SMS", ack.getStringExtra("menuCommand"))
        assertEquals(123456789L, ack.getLongExtra("activationId", 0))
        assertEquals(77, ack.getIntExtra("sessionId", 0))
        assertEquals("4670123456", ack.getStringExtra("smsNumber"))

        receive(activationSms("-") + ";")

        assertTrue(pagerStateProvider.pagerState.displayItemArray.isEmpty())
    }

    @Test
    fun aTruncatedOrMiscodedActivationRaisesNothing() {
        receive(activationSms("!") + ";")
        receive(activationSms("!").replaceRange(2, 3, ".") + converter.toSmsBase64(42, 24) + converter.toSmsBase64(0, 6) +
            converter.toSmsBase64(0x3F000, 18) + converter.toSmsBase64(0, 6) + converter.toSmsBase64(63, 6) + "Fire;")

        assertTrue(pagerStateProvider.pagerState.displayItemArray.isEmpty())
    }

    @Test
    fun commandsFromAnotherNumberThanTheSmsServerAreIgnored() {
        val activation = activationSms("!") + converter.toSmsBase64(42, 24) + converter.toSmsBase64(0, 6) +
            converter.toSmsBase64(0x3F000, 18) + converter.toSmsBase64(0, 6) + converter.toSmsBase64(63, 6) + "Fire in B2;"
        receive(activation, from = "4670999999")

        assertTrue(pagerStateProvider.pagerState.displayItemArray.isEmpty())

        receive(activation)
        receive(activationSms("-") + ";", from = "4670999999")

        assertEquals("4670123456", pagerStateProvider.pagerState.displayItemArray.single().options.single().intent.getStringExtra("smsNumber"))
    }
}
