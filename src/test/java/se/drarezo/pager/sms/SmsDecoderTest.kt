package se.drarezo.pager.sms

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The fallback SMS the server sends ('!' add activation, '-' remove activations), and the pager's
 * own command SMS ('*'), which is never read as one of them.
 */
class SmsDecoderTest {
    private val converter = SmsIntegerConverter()
    private val decoder = SmsDecoder()

    private fun header(sessionId: Int, sequence: Int, command: String) =
        "#" + converter.toSmsBase64(sessionId, 24) + converter.toSmsBase64(sequence, 12) + command

    @Test
    fun decodesAnAddActivation() {
        val flags = 1 or (5 shl 2)
        val sms = header(77, 3, "!") + converter.toSmsBase64(123456789L, 36) +
            converter.toSmsBase64(42, 24) + converter.toSmsBase64(flags, 6) +
            converter.toSmsBase64(0x3F03F, 18) + converter.toSmsBase64(2, 6) +
            converter.toSmsBase64(63, 6) + "Fire in B2;"

        val decoded = decoder.decode(sms)!!

        assertEquals(77, decoded.sessionId)
        assertEquals(3, decoded.sequence)
        assertEquals(
            AddActivationSms(123456789L, 0, 100, SmsNotificationOptions(true, false, 5), SmsColor(0x3F03F), 2, "Fire in B2"),
            decoded.command
        )
    }

    @Test
    fun decodesARemoveActivation() {
        val decoded = decoder.decode(header(77, 4, "-") + converter.toSmsBase64(123456789L, 36) + ";")!!

        val command = decoded.command as RemoveActivationsSms
        assertTrue(longArrayOf(123456789L).contentEquals(command.activationIds))
    }

    @Test
    fun readsNoActivationFromThePagersOwnCommand() {
        val sent = SmsEncoder().encodeActivationCommand(77, 5, 123456789L, 42, SmsMenuCommandSender.COMMAND_ACKNOWLEDGE)

        assertEquals('*', sent[7])
        assertNull(decoder.decode(sent))
    }
}
