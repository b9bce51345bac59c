/*
 * Contract for a SIP engine: start, reconfigure or stop it, place or end calls, send DTMF, and
 * report events through nullable callbacks.
 */
package se.drarezo.pager.sip

interface ISipStack {
    fun start(settings: SipStackSettings)
    fun stop()
    fun reconfigure(settings: SipStackSettings)
    fun hasCallInProgress(): Boolean
    fun call(uri: String)
    fun hangup()
    fun sendDtmf(dtmf: String)

    var registrationStatusChanged: ((Boolean) -> Unit)?
    var sipCallStateChanged: ((SipCallState) -> Unit)?
    var sipErrorOccurred: ((String?) -> Unit)?
    var sipStackStopped: (() -> Unit)?

    fun connectivityChanged()
}
