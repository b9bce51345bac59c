/*
 * Reports failed authentication as an IOException with no message.
 */
package se.drarezo.flexudp

import java.io.IOException

class AuthenticationFailedException : IOException() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
