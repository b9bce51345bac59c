package se.drarezo.flexudp

/**
 * Status codes of the FLEX UDP client (e.g. "Connected", etc.)
 */

object FlexUdpClientStatus {
    /**
     * These are plain Int codes, so changing a value changes what existing comparisons match.
     */
    const val Error = 0
    const val Debug = 1
    const val Fatal = 2
    const val Exception = 3
    const val Connecting = 4
    const val Connected = 5
    const val Reconnect = 6
    const val CheckingConnectivity = 7
}
