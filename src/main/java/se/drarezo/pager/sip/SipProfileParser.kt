/*
 * Splits a profile of the form protocol:user:pass@host:port on '@' and then ':' into five fields
 * and converts the port to an integer.
 */
package se.drarezo.pager.sip

class SipProfileParser {
    class SipProfileInfo(
        var protocol: String,
        var user: String,
        var pass: String,
        var host: String,
        var port: Int
    )

    fun parse(profile: String): SipProfileInfo {
        /**
         * Extra segments are ignored. Missing ones throw IndexOutOfBoundsException, and a
         * non-numeric port throws NumberFormatException.
         */
        val segments = profile.split(*charArrayOf('@'))
        val spec = segments[0].split(*charArrayOf(':'))
        val parts = segments[1].split(*charArrayOf(':'))

        val protocol = spec[0]
        val user = spec[1]
        val pass = spec[2]
        val host = parts[0]
        val port = parts[1].toInt()

        return SipProfileInfo(protocol, user, pass, host, port);
    }
}
