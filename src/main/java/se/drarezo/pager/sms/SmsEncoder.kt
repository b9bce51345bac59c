/*
 * Builds an activation command string from '#', session, sequence, '*', activation id, client id,
 * two zero fields and the command, then ';'. Each number is converted by SmsIntegerConverter with
 * its own width argument.
 */
package se.drarezo.pager.sms

class SmsEncoder {
    private val converter = SmsIntegerConverter()

    fun encodeActivationCommand(
        sessionId: Int,
        sequence: Int,
        activationId: Long,
        clientId: Int,
        command: Int,
    ): String {
        val sb = StringBuilder()
        sb.append("#")
        sb.append(converter.toSmsBase64(sessionId, 24))
        sb.append(converter.toSmsBase64(sequence, 10))
        sb.append("*")
        sb.append(converter.toSmsBase64(activationId, 32))
        sb.append(converter.toSmsBase64(clientId, 16))
        sb.append(converter.toSmsBase64(0, 24))
        sb.append(converter.toSmsBase64(0, 32))
        sb.append(converter.toSmsBase64(command, 16))
        sb.append(";")
        return sb.toString()
    }
}
