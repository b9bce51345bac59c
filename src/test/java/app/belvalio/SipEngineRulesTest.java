package app.belvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules the SIP engine rests on: settings, codecs, tones, voice detection and message framing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SipEngineRulesTest {
    private Context context;
    private Settings2 settings;
    private SipAccount account;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Settings2.licenseLevel = 0;
        Settings2.licenseMode = 0;
        Settings2.ssidMatched = 0;
        account = new SipAccount(context, null);
        settings = new Settings2(context);
        account.settings = settings;
        settings.attach(account);
    }

    @Test
    public void settingsParseAndFallBackToDefaults() {
        settings.setParameter("RtpPort", "4000");
        settings.setParameter("register", "true");
        settings.setParameter("badnumber", "12x");
        assertEquals(4000, settings.getInt("rtpport", 0));
        assertEquals(1, settings.getInt("register", 0));
        assertEquals(7, settings.getInt("badnumber", 7));
        assertEquals(7, settings.getInt("missing", 7));
        assertTrue(settings.getBoolean("register", false));
        assertFalse(settings.parseBoolean("off", true));
        assertTrue(settings.parseBoolean("maybe", true));
        settings.saveString("serveraddress", "saved.example:5070");
        settings.params.clear();
        assertEquals("saved.example:5070", settings.getSavedString("serveraddress"));
        assertEquals("saved.example", settings.getHost("saved.example:5070"));
        assertEquals(5070, settings.getPort("saved.example:5070"));
        assertEquals(5060, settings.getPort("[::1]"));
        assertTrue(settings.isSameSubnet("192.168.1.2", "192.168.1.40"));
        assertFalse(settings.isSameSubnet("fe80::1", "fe80::2"));
    }

    @Test
    public void configurationAppliesParametersAndKeepsLicenceGates() {
        settings.setParameter("serveraddress", "127.0.0.1:5099");
        settings.setParameter("username", "alice");
        settings.setParameter("password", "secret");
        settings.setParameter("register", "2");
        settings.setParameter("transport", "2");
        settings.setParameter("ssidcode", "YOUR_SSID_CODE");
        new CodecConfigurator(account, settings).initialize();
        assertEquals("127.0.0.1:5099", account.serverAddress);
        assertEquals("alice", account.username);
        assertEquals("secret", account.password);
        assertEquals(1, account.registerMode);
        assertTrue(settings.mustConnect);
        // TLS needs licence level 40: an unlicensed install falls back to TCP
        assertEquals(1, settings.transport);
        assertEquals(0, Settings2.ssidMatched);
        assertEquals(0, Settings2.licenseMode);
        assertEquals(0, Settings2.licenseLevel);
    }

    @Test
    public void siprecNotificationKeepsOneFieldPerValue() {
        SiprecSession siprec = new SiprecSession(2, new DeviceInfo2(account, 3));
        String line = siprec.handleNotification("<recording><session session_id=\"s1\"><sipCallID>c1</sipCallID></session>"
                + "<participant participant_id=\"p1\"><nameID aor=\"sip:doe@pbx\"><name>Doe, John</name></nameID></participant>"
                + "<participant participant_id=\"p2\"><nameID aor=\"sip:roe@pbx\"><name>Roe</name></nameID></participant></recording>");
        String[] fields = line.split(",", -1);
        assertEquals(line, 13, fields.length);
        assertEquals("Doe%2C John", fields[7]);
        assertEquals("sip:roe@pbx", fields[10]);
    }

    @Test
    public void fileUploadsStreamInTheConfiguredMode() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<String>();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            got.add(exchange.getRequestHeaders().getFirst("Transfer-Encoding") + " " + new String(body, StandardCharsets.ISO_8859_1));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        File rec = File.createTempFile("rec", ".wav");
        Files.write(rec.toPath(), new byte[] {'R', 'I', 'F', 'F', (byte) 0x80});
        settings.fileUploadUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/up";
        try {
            // mode 2 sends the whole body's length up front, mode 4 sends chunks
            for (int mode : new int[] {2, 4}) {
                settings.httpUploadMode = mode;
                new HttpUploadThread(rec.getPath(), "rec.wav", settings, 1).run();
            }
        } finally {
            http.stop(0);
        }
        assertEquals(got.toString(), 2, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("null --") && got.get(0).contains("\r\n\r\nRIFF\u0080\r\n--") && got.get(0).endsWith("--\r\n"));
        assertTrue(got.get(1), got.get(1).startsWith("chunked --") && got.get(1).endsWith("--\r\n"));
    }

    @Test
    public void codecsRoundTrip() {
        for (int s = -32000; s <= 32000; s += 250) {
            short back = MuLawCodec.ulawDecode(MuLawCodec.ulawEncode((short) s));
            assertTrue("mu-law " + s + " -> " + back, Math.abs(back - s) <= Math.max(8, Math.abs(s) / 16));
        }
        assertEquals((byte) 0xFF, MuLawCodec.ulawEncode((short) 0));

        byte[] pcm = new byte[320 * 4];
        for (int i = 0; i < pcm.length / 2; i++) {
            PcmUtil.writeSample((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0)), pcm, i * 2);
        }
        GsmCodec gsm = new GsmCodec(settings);
        byte[] frames = new byte[33 * 4];
        assertEquals(132, gsm.pcmToGsm(pcm, pcm.length, frames));
        byte[] decoded = new byte[pcm.length];
        assertEquals(1280, gsm.gsmToPcm(frames, 132, decoded));
        // the last frame, once the decoder has settled, keeps the tone's energy
        double in = 0, out = 0;
        for (int i = 480; i < 640; i++) {
            in += Math.pow(PcmUtil.readShort(pcm, i * 2), 2);
            out += Math.pow(PcmUtil.readShort(decoded, i * 2), 2);
        }
        assertTrue("energy ratio " + out / in, out / in > 0.3 && out / in < 3);
    }

    /** Goertzel power of one frequency in 8 kHz samples. */
    private static double power(short[] x, double freq) {
        double k = 2 * Math.cos(2 * Math.PI * freq / 8000), s1 = 0, s2 = 0;
        for (short v : x) {
            double s = v + k * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        return s1 * s1 + s2 * s2 - k * s1 * s2;
    }

    @Test
    public void dtmfToneHoldsItsTwoFrequencies() {
        DtmfTone tone = new DtmfTone(settings, "5");
        short[] x = new short[800];
        for (int i = 0; i < x.length; i++) {
            int v = tone.nextSample(8000);
            assertTrue(Math.abs(v) <= 32767);
            x[i] = (short) v;
        }
        double low = power(x, 770), high = power(x, 1336);
        assertTrue(low > 50 * power(x, 697) && low > 50 * power(x, 852));
        assertTrue(high > 50 * power(x, 1209) && high > 50 * power(x, 1477));
        assertEquals(5, NetworkChannel.eventCode("5"));
        assertEquals(11, NetworkChannel.eventCode("#"));
        assertEquals(-1, NetworkChannel.eventCode("x"));
    }

    @Test
    public void voiceDetectorTellsSilenceFromTone() {
        VoiceActivityDetector vad = new VoiceActivityDetector(true, settings, 1, "test");
        byte[] frame = new byte[320];
        boolean talk = true;
        for (int i = 0; i < 300; i++) {
            talk = vad.processBuffer(frame, frame.length);
        }
        assertFalse(talk);
        DtmfTone tone = new DtmfTone(settings, "1");
        for (int i = 0; i < 20; i++) {
            for (int j = 0; j < 160; j++) {
                PcmUtil.writeSample((short) (tone.nextSample(8000) / 2), frame, j * 2);
            }
            talk = vad.processBuffer(frame, frame.length);
        }
        assertTrue(talk);
    }

    /** Answers an incoming call whose offer holds sdpEvents, sends DTMF 7 and returns the RTP payload types seen. */
    private String dtmfPayloadTypes(String sdpEvents) throws Exception {
        DatagramSocket rtp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        rtp.setSoTimeout(5000);
        try {
            String offer = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nc=IN IP4 127.0.0.1\r\nt=0 0\r\nm=audio " + rtp.getLocalPort()
                    + " RTP/AVP 0" + sdpEvents + "\r\na=rtpmap:0 PCMU/8000\r\n";
            String head = " sip:alice@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + rtp.getLocalPort() + ";branch=z9hG4bK" + sdpEvents.length()
                    + "\r\nFrom: <sip:bob@127.0.0.1>;tag=b1\r\nTo: <sip:alice@127.0.0.1>\r\nCall-ID: dtmf" + sdpEvents.length() + "\r\n";
            account.onMessage(TransportManager.SipMessage.parse("INVITE" + head + "CSeq: 1 INVITE\r\nContact: <sip:bob@127.0.0.1>\r\n"
                    + "Content-Length: " + offer.length() + "\r\n\r\n" + offer), "127.0.0.1", rtp.getLocalPort());
            assertTrue(account.acceptCall(-1, -1, 0, -2, -2));
            account.onMessage(TransportManager.SipMessage.parse("ACK" + head + "CSeq: 1 ACK\r\n\r\n"), "127.0.0.1", rtp.getLocalPort());
            assertTrue(account.dtmf(-1, "7"));
            java.util.Set<Integer> types = new java.util.TreeSet<Integer>();
            byte[] buf = new byte[2048];
            boolean tone = false;
            for (int i = 0; i < 25; i++) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                rtp.receive(p);
                if (p.getLength() < 12 || (buf[0] & 0xC0) != 0x80) {
                    continue;
                }
                int pt = buf[1] & 0x7F;
                types.add(pt);
                tone |= pt == 0 && (buf[12] & 0xFF) != 0xFF;
                if (pt != 0) {
                    assertEquals(7, buf[12]);
                }
            }
            account.hangup(-1, "done");
            return types + (tone ? "tone" : "");
        } finally {
            rtp.close();
        }
    }

    @Test
    public void dtmfFollowsTheRemoteSdp() throws Exception {
        account.audio = new AudioSession(account);
        account.transportManager = new TransportManager(account);
        account.transportManager.start();
        try {
            // telephone events with the peer's payload number; without them, in-band tones
            assertEquals("[0, 96]", dtmfPayloadTypes(" 96\r\na=rtpmap:96 telephone-event/8000"));
            assertEquals("[0]tone", dtmfPayloadTypes(""));
        } finally {
            account.transportManager.stop();
        }
    }

    @Test
    public void streamTransportFramesMessagesByContentLength() {
        settings.transport = 1;
        account.audio = new AudioSession(account);
        TransportManager tm = new TransportManager(account);
        account.transportManager = tm;
        TlsClientThread tls = new TlsClientThread(tm);
        String m1 = "MESSAGE sip:alice@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/TCP 127.0.0.1:5099;branch=z9hG4bK1\r\nFrom: <sip:bob@127.0.0.1>;tag=1\r\n"
                + "To: <sip:alice@127.0.0.1>\r\nCall-ID: c1\r\nCSeq: 1 MESSAGE\r\nContent-Length: 5\r\n\r\nhello";
        String m2 = "MESSAGE sip:alice@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/TCP 127.0.0.1:5099;branch=z9hG4bK2\r\nf: <sip:bob@127.0.0.1>;tag=2\r\n"
                + "t: <sip:alice@127.0.0.1>\r\ni: c2\r\nCSeq: 2 MESSAGE\r\nl: 3\r\n\r\nbye";
        byte[] all = (m1 + m2).getBytes(StandardCharsets.UTF_8);
        int cut = m1.length() - 2;
        byte[] first = java.util.Arrays.copyOf(all, cut);
        byte[] rest = java.util.Arrays.copyOfRange(all, cut, all.length);
        tls.processReceived(first, first.length);
        assertEquals("", account.notifications());
        tls.processReceived(rest, rest.length);
        assertEquals("CHAT,-1,sip:bob@127.0.0.1,hello\nCHAT,-1,sip:bob@127.0.0.1,bye\n", account.notifications());
    }
}
