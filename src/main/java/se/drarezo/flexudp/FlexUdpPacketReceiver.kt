/*
 * Listens on the shared socket for FLEX datagrams, decides which ones it owns, and turns accepted
 * data into dispatched messages. start registers the listener and stop removes it;
 * setMessageDispatcher must be called before data packets arrive, and setRemoteAddress narrows
 * acceptance to one sender. Proxy replies go to ProxyResponseHandler, while data packets pass
 * through the deserializer and MessageFormatter to the dispatcher. Decode failures are caught and
 * logged, and most kinds are also reported through errorCallback.
 */
package se.drarezo.flexudp

import android.util.Log
import java.io.UnsupportedEncodingException
import java.net.DatagramPacket
import java.net.InetAddress
import javax.inject.Singleton
import se.drarezo.flexudp.messages.MessageFormatter
import se.drarezo.flexudp.messages.MessageParsingException

@Singleton
class FlexUdpPacketReceiver(private val socket: FlexUdpSocket, private val deserializer: MessageDeserializer, val proxyHandler: ProxyResponseHandler) {
    private var remoteAddress: InetAddress? = null
    private var messageDispatcher: FlexUdpMessageDispatcher? = null
    private val logTag = FlexUdpPacketReceiver::class.java.simpleName
    private val formatter = MessageFormatter()
    /**
     * Receives a short description of decode errors; while null, errors are only logged.
     */
    var errorCallback: ((String) -> Unit)? = null


    private val listener = object : IFlexUdpSocketListener {
        // Accepts a datagram only if it has at least 4 bytes, comes from the expected address when
        // one is set, and is either a data packet or a reply starting FF 01; FF 03 and anything
        // else are declined.
        override fun recognizesPacket(packet: DatagramPacket): Boolean {
            if (packet.length < 4) {
                return false
            }

            // While remoteAddress is null, packets from any address pass this check.
            if (remoteAddress != null && remoteAddress != packet.address) {
                // Packet blocked because it had an unexpected source address
                return false
            }

            // A clear high bit in the first byte marks a data packet: 0x7F passes here, while 0xFE
            // and 0xFF fall through.
            if (packet.data[0].toInt() and 0x80 == 0) {
                // Fast path for data packet
                return true
            }

            if (packet.data[0] == 0xFF.toByte() && packet.data[1] == 0x01.toByte()) {
                // Proxy packet
                return true
            }

            if (packet.data[0] == 0xFF.toByte() && packet.data[1] == 0x03.toByte()) {
                // Proxy packet
                return false
            }

            Log.w(logTag, "Unidentified packet: ${packet.data[0].toInt()}, ${packet.data[1].toInt()}")
            return false
        }

        override fun handlePacket(packet: DatagramPacket) {
            try {
                // Routing looks only at the first byte; data goes to the deserializer with
                // packet.length because a DatagramPacket's buffer can be longer than the bytes
                // received.
                if (packet.data[0] == 0xFF.toByte()) {
                    proxyHandler.parseResponse(packet.data)
                } else {
                    val messages = deserializer.receive(packet.data, packet.length)
                    for (message in messages) {
                        val formattedMessages = formatter.getMessages(message.tags)
                        for (formattedMessage in formattedMessages) {
                            // One deserialized message can expand into several formatted messages;
                            // with no dispatcher set, !! throws NullPointerException, which the
                            // catch below logs without calling errorCallback.
                            messageDispatcher!!.dispatchMessage(formattedMessage)
                        }
                    }
                }
            } catch (e: AuthenticationFailedException) {
                Log.e(logTag, "AUTHENTICATION FAILED")
                errorCallback?.invoke("Authentication Failed")
            } catch (e: InvalidDataException) {
                Log.e(logTag, e.toString())
                errorCallback?.invoke("Invalid data received")
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Ignored
            } catch (e: NullPointerException) {
                Log.e(logTag, e.toString())
            } catch (e: MessageParsingException) {
                Log.e(logTag, e.toString())
                errorCallback?.invoke(e.toString())
            } catch (e: ClassCastException) {
                Log.e(logTag, e.toString())
                errorCallback?.invoke("ClassCastException")
            } catch (e: UnsupportedEncodingException) {
                Log.e(logTag, e.toString())
                errorCallback?.invoke("UnsupportedEncodingException")
            }

        }
    }


    fun setMessageDispatcher(messageDispatcher: FlexUdpMessageDispatcher) {
        this.messageDispatcher = messageDispatcher
    }


    fun setRemoteAddress(remoteAddress: InetAddress?) {
        this.remoteAddress = remoteAddress
    }


    /**
     * Reads the next sequence number the deserializer expects.
     */
    fun getExpectedSequence(): Int {
        return deserializer.expectedSequence
    }


    /**
     * Registers the listener with the socket; stop removes the same instance.
     */
    fun start() {
        socket.addListener(listener)
    }


    fun stop() {
        socket.removeListener(listener)
    }
}
