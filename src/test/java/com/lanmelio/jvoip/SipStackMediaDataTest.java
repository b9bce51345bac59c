package com.lanmelio.jvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SipStack's own calls for contacts and black/white lists, saved settings, HTTP requests and
 * notifications, with the stack set up as AJVoIPSipStack sets it up and a loopback peer (a UDP
 * socket as SIP server, an HTTP server) where a call needs one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SipStackMediaDataTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private final StringBuilder events = new StringBuilder();
    private SipStack stack;
    private DatagramSocket peer;
    private HttpServer http;

    @After
    public void tearDown() {
        if (stack != null) {
            stack.Stop();
            until("STOP");
        }
        if (peer != null) {
            peer.close();
        }
        if (http != null) {
            http.stop(0);
        }
    }

    /** Init, SetParameter and Start as AJVoIPSipStack does, with the SIP server at a loopback port. */
    private void start(int serverPort, Object... extra) {
        stack = Sipp.stack(serverPort, 0, extra);
        until("STATUS,-1,Ready");
    }

    /** The notifications up to the one containing until (at most 10 s). */
    private String until(String until) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && events.indexOf(until) < 0) {
            events.append(stack.GetNotificationsSync());
        }
        String seen = events.toString();
        events.setLength(0);
        assertTrue(seen, seen.contains(until));
        return seen;
    }

    /** The next SIP message the peer receives whose text starts with start (at most 5 s). */
    private String receive(String start) throws Exception {
        byte[] buf = new byte[4096];
        peer.setSoTimeout(5000);
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            peer.receive(p);
            String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
            if (text.startsWith(start)) {
                return text;
            }
        }
    }

    @Test
    public void contactsAreKeptAndTheListsDecideWhichCallsPass() throws Exception {
        peer = new DatagramSocket(0, LOOPBACK);
        start(peer.getLocalPort());

        assertTrue(stack.SetContacts("sip:anna@pbx,Anna,100,1\nsip:bob@pbx,Bob,200,2"));
        assertTrue(stack.PushContactlist("sip:carl@pbx,Carl,300,3"));
        assertTrue(stack.SetContactStatus("sip:bob@pbx", "online"));
        assertEquals("sip:bob@pbx", stack.GetContactSIP("200"));
        assertTrue(stack.DelContact("sip:anna@pbx"));
        assertEquals("sip:bob@pbx,Bob,200,2,online\nsip:carl@pbx,Carl,300,3,\n", stack.GetContacts());
        // a contact that is gone takes no status
        assertFalse(stack.SetContactStatus("sip:anna@pbx", "online"));

        assertTrue(stack.SetBlacklist("666"));
        assertTrue(stack.AddToBlacklist("667,666"));
        assertEquals("666,667", stack.GetBlacklist());
        assertFalse(stack.Call(-1, "667"));
        until("EVENT,ERROR,Number is blacklisted");

        // a blacklisted caller is declined
        String invite = "INVITE sip:alice@127.0.0.1 SIP/2.0\r\n"
                + "Via: SIP/2.0/UDP 127.0.0.1:" + peer.getLocalPort() + ";branch=z9hG4bKblocked1\r\n"
                + "From: <sip:666@127.0.0.1>;tag=b1\r\nTo: <sip:alice@127.0.0.1>\r\nCall-ID: blocked-1\r\n"
                + "CSeq: 1 INVITE\r\nContact: <sip:666@127.0.0.1:" + peer.getLocalPort() + ">\r\nContent-Length: 0\r\n\r\n";
        byte[] b = invite.getBytes(StandardCharsets.UTF_8);
        peer.send(new DatagramPacket(b, b.length, LOOPBACK, stack.phone.transportManager.socket.getLocalPort()));
        assertTrue(receive("SIP/2.0 ").startsWith("SIP/2.0 603"));
        assertFalse(stack.HasCallInProgress());

        // with a whitelist only the numbers on it are called
        assertTrue(stack.SetWhitelist("100"));
        assertEquals("100", stack.GetWhitelist());
        assertFalse(stack.Call(-1, "200"));
        assertTrue(stack.Call(-1, "100"));
        assertTrue(receive("INVITE ").startsWith("INVITE sip:100@127.0.0.1:" + peer.getLocalPort()));
        assertTrue(stack.Hangup());
        receive("CANCEL sip:100@");
    }

    @Test
    public void savedSettingsAreLoadedAgainAtTheNextStart() throws Exception {
        start(5060, "audiodeviceout", "speakerphone");
        // not saved: gone after the restart
        restart();
        assertEquals("", stack.GetParameter("audiodeviceout"));

        stack.SetParameter("audiodeviceout", "speakerphone");
        stack.SaveSettings();
        restart();
        assertEquals("speakerphone", stack.GetParameter("audiodeviceout"));
        assertEquals("speakerphone", stack.GetAudioDevice(-1));
        // selector 1 clears only the run-time parameters, 2 the saved ones too
        stack.SetParameter("audiodeviceout", "earpiece");
        assertTrue(stack.DelSettings(1));
        assertEquals("speakerphone", stack.GetParameter("audiodeviceout"));
        assertTrue(stack.DelSettings(2));
        assertEquals("", stack.GetParameter("audiodeviceout"));

        // files are saved and loaded in the stack's working directory
        assertTrue(stack.SaveFileRaw("contacts.csv", "sip:bob@pbx,Bob"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "contacts.csv").isFile());
        assertEquals("sip:bob@pbx,Bob", stack.LoadFile("contacts.csv"));
    }

    private void restart() {
        stack.Stop();
        until("STOP");
        start(5060);
    }

    @Test
    public void httpCallsReachTheServerAndReportItsAnswer() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<String>();
        http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        http.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            got.add(request + " " + body.toString("ISO-8859-1"));
            byte[] answer = ("answer to " + request).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/missing") ? 404 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        File rec = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec_1.wav");
        Files.write(rec.toPath(), new byte[] {'R', 'I', 'F', 'F', (byte) 0x80, (byte) 0xFF, 0});
        start(5060, "voicerecupload", base + "/recordings");

        assertEquals("answer to GET /a?x=1", stack.HTTPGet(base + "/a?x=1"));
        assertTrue(stack.HTTPPost(base + "/b", "data=1"));
        assertEquals("answer to PUT /c", stack.HTTPReq("put", base + "/c"));
        assertTrue(stack.HTTPReqAsync("DELETE", base + "/d"));
        until("HTTP,200,answer to DELETE /d");
        assertTrue(stack.RecFiles_Upload());
        assertTrue(stack.RecFiles_Del());
        assertFalse(rec.exists());
        assertTrue(got.toString(), got.contains("GET /a?x=1 ") && got.contains("POST /b data=1") && got.contains("PUT /c ")
                && got.contains("DELETE /d ") && got.contains("POST /recordings RIFF\u0080\u00ff\u0000"));

        // refused and unreachable
        assertFalse(stack.HTTPPost(base + "/missing", "x"));
        http.stop(0);
        http = null;
        assertEquals("", stack.HTTPGet(base + "/a"));
    }

    @Test
    public void notificationsAndLogsAreHandedOutOnce() {
        start(5060, "logoutput", "1", "loglevel", "3");
        // nothing pending: the sync call gives up after its wait
        assertEquals("", stack.GetNotificationsSync());
        assertTrue(stack.AddLog(1, "ERROR,disk full"));
        assertEquals("EVENT,ERROR,disk full\n", stack.GetNotifications());
        assertEquals("", stack.GetNotifications());
        String logs = stack.GetLogs();
        assertTrue(logs, logs.contains("ERROR,disk full\n"));
        assertEquals("", stack.GetLogs());

        stack.Stop();
        assertTrue(until("STOP").contains("STATUS,-1,Stopped"));
        stack = null;
    }
}
