package se.drarezo.pager.sms

/**
 * The integer coding of the SMS commands: six bits a character, most significant first, in the
 * Base64 alphabet, whose characters are all in the GSM 7-bit default alphabet. The command
 * headers ('!' add activation, '-' remove activations, '*' command) are outside it.
 */
class SmsIntegerConverter {
    private val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"

    fun smsBase64ToInt(s: String): Long {
        var value = 0L
        for (c in s) {
            val digit = alphabet.indexOf(c)
            if (digit < 0) {
                throw InvalidCharacterInSmsInteger()
            }
            value = (value shl 6) or digit.toLong()
        }
        return value
    }

    /**
     * Writes the low [bits] bits of [value] in as many characters as they need, e.g. 24 bits in
     * four.
     */
    fun toSmsBase64(value: Long, bits: Int): String {
        val masked = value and ((1L shl bits) - 1)
        val sb = StringBuilder()
        for (i in (bits + 5) / 6 - 1 downTo 0) {
            sb.append(alphabet[((masked shr (6 * i)) and 63).toInt()])
        }
        return sb.toString()
    }

    fun toSmsBase64(value: Int, bits: Int): String = toSmsBase64(value.toLong(), bits)
}
