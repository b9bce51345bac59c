/*
 * Value holder for a SIP profile, a transport number and a registration flag, with equality and
 * hashing over all three fields and a compact string form.
 */
package se.drarezo.pager.sip

/**
 * This class define what SIP transport mode to use.
 */
data class SipStackSettings (
    val sipProfile: String,
    val sipTransport: Int,
    val isRegistrationEnabled: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SipStackSettings

        if (sipProfile != other.sipProfile) return false
        if (sipTransport != other.sipTransport) return false
        return isRegistrationEnabled == other.isRegistrationEnabled
    }

    override fun hashCode(): Int {
        var result = sipProfile.hashCode()
        // Combines the fields with the usual 31 multiplier, so settings that are equal by equals
        // always hash alike.
        result = 31 * result + sipTransport
        result = 31 * result + isRegistrationEnabled.hashCode()
        return result
    }

    override fun toString(): String {
        // Appends the two flags as semicolon parameters, e.g. profile p, transport 1, registration
        // on gives p;transport=1;register=true.
        return "$sipProfile;transport=$sipTransport;register=$isRegistrationEnabled"
    }
}
