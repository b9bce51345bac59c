/*
 * Holds the call target and display data; the DTMF sequences, clear-down flag and buttons are set
 * after construction.
 */
package se.drarezo.pager.sip

class CallSetup(val user: String, val host: String, val port: Int, val header: String, val alarmId: String) {

    var isClearDownAllowed: Boolean = false

    var dtmfOnDisconnect: String? = null
    var dtmfOnClearDown: String? = null
    var dtmfOnConnect: String? = null
    var inCallButtons: List<InCallButtonItem>? = null

    val callee: String
        get() {
            // For example, user "100", host "pbx" and port 5060 give "100@pbx:5060".
            return "$user@$host:$port"
        }
}
