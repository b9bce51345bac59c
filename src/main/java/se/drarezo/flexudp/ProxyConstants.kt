package se.drarezo.flexudp

object ProxyConstants {
    /** Proxy packet (0xFF), registration request 0x010000; the response is 0x010001. */
    val ProxyRegistrationRequestSignature = byteArrayOf(0xFF.toByte(), 0x01, 0x00, 0x00)
}
