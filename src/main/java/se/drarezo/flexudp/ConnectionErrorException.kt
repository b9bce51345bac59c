/*
 * Reports a connection error as an IOException with no message.
 */
package se.drarezo.flexudp

import java.io.IOException

class ConnectionErrorException : IOException() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
