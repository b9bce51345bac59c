package se.drarezo.pager.sms

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The six-bits-a-character integer coding of the SMS commands.
 */
class SmsIntegerConverterTest {
    private val converter = SmsIntegerConverter()

    @Test
    fun roundTripsEachWidthTheCommandsUse() {
        for ((value, bits) in listOf(0L to 24, 0xABCDEFL to 24, 1023L to 10, 0xFFFFFFFFL to 32, 4660L to 16)) {
            val text = converter.toSmsBase64(value, bits)
            assertEquals((bits + 5) / 6, text.length)
            assertEquals(value, converter.smsBase64ToInt(text))
        }
    }

    @Test(expected = InvalidCharacterInSmsInteger::class)
    fun rejectsACharacterOutsideTheCoding() {
        converter.smsBase64ToInt("AB!D")
    }
}
