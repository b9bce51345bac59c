/*
 * Decodes a message framed as '#', fixed-width fields and ';' into an Sms, or null when the frame
 * or header is not recognised. SmsReader moves a cursor through the string, and each fixed-width
 * chunk is turned into a number by SmsIntegerConverter. The seventh character selects the command:
 * '!' builds an AddActivationSms and '-' a RemoveActivationsSms.
 */
package se.drarezo.pager.sms

import javax.inject.Inject

class SmsDecoder @Inject constructor() {
    private val converter = SmsIntegerConverter()

    class SmsReader(
        private val sms: String
    ) {
        fun isStructureValid(): Boolean {
            return sms.startsWith('#') && sms.endsWith(';') && sms.length >= 10
        }

        // Starts at 1 to skip the leading '#'.
        private var position = 1

        fun next(len: Int): String {
            // Throws StringIndexOutOfBoundsException when too few characters remain. A
            // 10-character message passes isStructureValid, but an add command needs at least 24
            // characters.
            val substring = sms.substring(position, position + len)
            position += len
            return substring
        }

        fun readToEnd(): String {
            // Stops before the final ';' terminator.
            val substring = sms.substring(position, sms.length - 1)
            position = sms.length - 1
            return substring
        }
    }

    fun decode(sms: String): Sms? {
        val reader = SmsReader(sms)

        if (!reader.isStructureValid()) {
            return null
        }

        val sessionId = converter.smsBase64ToInt(reader.next(4)).toInt()
        val sequence = converter.smsBase64ToInt(reader.next(2)).toInt()
        val header = reader.next(1)

        if (header == "!") {
            val activationId = converter.smsBase64ToInt(reader.next(6))
            // This four-character field is read only to move the cursor past it, and its value is
            // discarded.
            converter.smsBase64ToInt(reader.next(4))

            val flags = converter.smsBase64ToInt(reader.next(1)).toInt()
            // Bit 0 is swap-to-call, bit 1 is caller id and the higher bits are the default
            // permissions, e.g. flags 7 gives true, true and 1.
            val swapToCall = flags and 1 != 0

            val callerId = (flags and 2) != 0
            val defaultPermissions = flags shr 2

            val color = SmsColor(converter.smsBase64ToInt(reader.next(3)).toInt())
            val menuFlags = converter.smsBase64ToInt(reader.next(1)).toInt()
            // Scales value v to v/63 of 100, rounded half up: 63 gives 100, and 32 gives 51 from
            // 50.79 plus 0.5.
            val priority = ((converter.smsBase64ToInt(reader.next(1)) / 63.0f) * 100f + 0.5f).toInt()
            val text = reader.readToEnd()

            val options = SmsNotificationOptions(swapToCall, callerId, defaultPermissions)

            // The message carries no timestamp, so timeStamp is set to 0.
            return Sms(
                sessionId = sessionId,
                sequence = sequence,
                command = AddActivationSms(
                    activationId = activationId,
                    timeStamp = 0,
                    priority = priority,
                    options = options,
                    color = color,
                    menuFlags = menuFlags,
                    text = text
                )
            )
        } else if (header == "-") {
            // Only one id is read, so the removal list always has exactly one entry.
            val activationId = converter.smsBase64ToInt(reader.next(6))
            return Sms(
                sessionId = sessionId,
                sequence = sequence,
                command = RemoveActivationsSms(longArrayOf(activationId))
            )
        }

        // Any header other than '!' or '-' is rejected.
        return null
    }
}
