/*
 * Read-only view of a CallSetup, adding the choice of which DTMF sequence to send on disconnect.
 */
package se.drarezo.pager.sip

class CallContext(val setup: CallSetup) {
    val header: String
        get() = setup.header

    val inCallButtons: List<InCallButtonItem>?
        get() = setup.inCallButtons

    val isClearDownAllowed: Boolean
        get() = setup.isClearDownAllowed

    fun getDtmfSequenceOnDisconnect(isClearDownRequested: Boolean): String? {
        // A clear-down request uses the clear-down sequence; any other request uses the plain
        // disconnect sequence.
        return if (isClearDownRequested) setup.dtmfOnClearDown else setup.dtmfOnDisconnect
    }
}
