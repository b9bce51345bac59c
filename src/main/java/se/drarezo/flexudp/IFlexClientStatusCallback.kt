/*
 * Reports a client's status changes and its connection failures.
 */
package se.drarezo.flexudp

interface IFlexClientStatusCallback {
    fun statusChanged(newStatus: Int, onlineServer: String)
    fun connectionFailed()
}
