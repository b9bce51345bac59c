package se.drarezo.pager.sip

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The server's sipProfile setting, protocol:user:pass@host:port, as SipHandler hands it to the
 * SIP stack.
 */
class SipProfileParserTest {
    @Test
    fun readsEveryPartOfTheProfile() {
        val info = SipProfileParser().parse("udp:alice:s3cret@127.0.0.1:5070")

        assertEquals("udp", info.protocol)
        assertEquals("alice", info.user)
        assertEquals("s3cret", info.pass)
        assertEquals("127.0.0.1", info.host)
        assertEquals(5070, info.port)
    }
}
