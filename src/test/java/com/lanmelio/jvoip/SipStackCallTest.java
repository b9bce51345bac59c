package com.lanmelio.jvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.belvalio.Settings2;

/**
 * The pager's SIP job through SipStack as AJVoIPSipStack drives it, against a small SIP peer on
 * loopback: register with a Digest challenge, call, DTMF as RTP events, hang up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SipStackCallTest {
    private final StringBuilder events = new StringBuilder();
    private DatagramSocket peer;
    private DatagramSocket rtp;
    private SipStack stack;

    @After
    public void tearDown() {
        if (stack != null) {
            stack.Stop(false);
        }
        peer.close();
        rtp.close();
    }

    private String receive(String what) throws Exception {
        byte[] buf = new byte[65535];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            peer.receive(p);
            String m = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            lastFrom = p.getPort();
            if (m.startsWith(what)) {
                return m;
            }
        }
    }

    private int lastFrom;

    private static String header(String m, String name) {
        Matcher x = Pattern.compile("(?im)^" + name + ":[ \\t]*([^\\r\\n]*)").matcher(m);
        return x.find() ? x.group(1) : "";
    }

    private void answer(String request, String status, String extra, String body) throws Exception {
        StringBuilder r = new StringBuilder("SIP/2.0 ").append(status).append("\r\n");
        for (String h : new String[]{"Via", "From", "Call-ID", "CSeq"}) {
            r.append(h).append(": ").append(header(request, h)).append("\r\n");
        }
        r.append("To: ").append(header(request, "To")).append(header(request, "To").contains("tag=") ? "" : ";tag=peer1").append("\r\n").append(extra);
        r.append("Content-Length: ").append(body.length()).append("\r\n\r\n").append(body);
        byte[] b = r.toString().getBytes(StandardCharsets.UTF_8);
        peer.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), lastFrom));
    }

    private String poll(String until) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && events.indexOf(until) < 0) {
            events.append(stack.GetNotificationsSync());
        }
        return events.toString();
    }

    @Test
    public void registersCallsSendsDtmfAndHangsUp() throws Exception {
        peer = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        peer.setSoTimeout(10000);
        rtp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        rtp.setSoTimeout(10000);
        stack = new SipStack();
        stack.Init(RuntimeEnvironment.getApplication());
        stack.SetParameter("ssidcode", "YOUR_SSID_CODE");
        stack.SetParameter("serveraddress", "127.0.0.1:" + peer.getLocalPort());
        stack.SetParameter("username", "alice");
        stack.SetParameter("password", "secret");
        stack.SetParameter("transport", 0);
        stack.SetParameter("mediatimeout", 30);
        stack.SetParameter("register", 2);
        stack.Start();

        String reg = receive("REGISTER");
        answer(reg, "401 Unauthorized", "WWW-Authenticate: Digest realm=\"loop\", nonce=\"n1\", qop=\"auth\"\r\n", "");
        reg = receive("REGISTER");
        String auth = header(reg, "Authorization");
        String cnonce = Settings2.authParam(auth, "cnonce");
        String ha1 = Settings2.md5Hex("alice:loop:secret");
        String expected = Settings2.md5Hex(ha1 + ":n1:00000001:" + cnonce + ":auth:" + Settings2.md5Hex("REGISTER:" + Settings2.authParam(auth, "uri")));
        assertEquals(expected, Settings2.authParam(auth, "response"));
        answer(reg, "200 OK", "Contact: " + header(reg, "Contact") + ";expires=3600\r\n", "");
        assertTrue(poll("STATUS,-1,Registered").contains("STATUS,-1,Registered"));
        assertEquals(2, stack.IsRegisteredEx());

        assertTrue(stack.Call(-1, "200"));
        String invite = receive("INVITE sip:200@127.0.0.1");
        assertTrue(invite.contains("m=audio ") && invite.contains("RTP/AVP 0 101"));
        answer(invite, "180 Ringing", "", "");
        String sdp = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\nm=audio " + rtp.getLocalPort() + " RTP/AVP 0 101\r\na=rtpmap:0 PCMU/8000\r\n";
        answer(invite, "200 OK", "Contact: <sip:200@127.0.0.1:" + peer.getLocalPort() + ">\r\nContent-Type: application/sdp\r\n", sdp);
        String ack = receive("ACK");
        assertTrue(ack.contains("ACK sip:200@127.0.0.1:" + peer.getLocalPort()));
        String seen = poll("STATUS,1,Speaking");
        assertTrue(seen, seen.contains("STATUS,1,Ringing") && seen.contains("STATUS,1,Speaking"));
        assertTrue(stack.HasCallInProgress());

        assertTrue(stack.Dtmf(-2, "5"));
        byte[] buf = new byte[2048];
        boolean audio = false, dtmf = false;
        for (int i = 0; i < 200 && !(audio && dtmf); i++) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            rtp.receive(p);
            int pt = buf[1] & 0x7F;
            audio |= pt == 0 && p.getLength() == 172;
            dtmf |= pt == 101 && buf[12] == 5;
        }
        assertTrue(audio && dtmf);

        assertTrue(stack.Hangup());
        String bye = receive("BYE");
        answer(bye, "200 OK", "", "");
        assertTrue(poll("STATUS,1,Finished").contains("STATUS,1,Finished"));
        assertTrue(!stack.HasCallInProgress());
    }
}
