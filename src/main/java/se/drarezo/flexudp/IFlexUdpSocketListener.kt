/*
 * FlexUdpSocket calls handlePacket only for the first listener that recognizes a packet.
 */
package se.drarezo.flexudp

import java.net.DatagramPacket

interface IFlexUdpSocketListener {
    fun recognizesPacket(packet: DatagramPacket):Boolean;
    fun handlePacket(packet: DatagramPacket);
}
