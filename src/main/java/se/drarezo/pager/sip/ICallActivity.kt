/*
 * Callback through which call logic pushes each state, status message and call context to the
 * screen.
 */
package se.drarezo.pager.sip

interface ICallActivity {
    fun setState(state: CallState, message: String, callContext: CallContext?)

    enum class CallState {
        Unknown,
        Calling,
        Failed,
        Connected,
        Disconnecting,
        Ended
    }
}
