package com.lanmelio.jvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pager's SIP job through SipStack as AJVoIPSipStack drives it, against sipp on loopback
 * (scenario sipp/uas.xml): register with a Digest challenge, a call sipp refuses, a call sipp
 * answers and echoes the RTP of (audio and DTMF), hang up, register again on a connectivity
 * change, stop (unregister).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SipStackCallTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private final StringBuilder events = new StringBuilder();
    private Process sipp;
    private SipStack stack;
    private File dir;

    @After
    public void tearDown() throws Exception {
        if (sipp != null) {
            sipp.destroyForcibly().waitFor();
        }
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }

    /** A free loopback UDP port whose port two above is free too (sipp's RTP echo takes both). */
    private static int freePorts() {
        while (true) {
            try (DatagramSocket a = new DatagramSocket(0, LOOPBACK); DatagramSocket b = new DatagramSocket(a.getLocalPort() + 2, LOOPBACK)) {
                return a.getLocalPort();
            } catch (java.net.SocketException e) {
                // taken: another pair
            }
        }
    }

    private static boolean bound(int port) {
        try (DatagramSocket s = new DatagramSocket(port, LOOPBACK)) {
            return false;
        } catch (java.net.SocketException e) {
            return true;
        }
    }

    /** Starts sipp on free ports (again when a port was taken in the meantime); its SIP port. */
    private int startSipp() throws Exception {
        dir = Files.createTempDirectory("sipp").toFile();
        File scenario = new File(getClass().getResource("/sipp/uas.xml").toURI());
        for (int attempt = 0; ; attempt++) {
            int sipPort = freePorts();
            int mediaPort = freePorts();
            sipp = new ProcessBuilder("sipp", "-sf", scenario.getPath(), "-i", "127.0.0.1", "-p", Integer.toString(sipPort),
                    "-mi", "127.0.0.1", "-mp", Integer.toString(mediaPort), "-rtp_echo", "-m", "3", "-nostdin",
                    "-timeout", "60s", "-timeout_error", "-trace_screen", "-screen_file", "screen.log", "-trace_err")
                    .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
            while (sipp.isAlive() && !(bound(sipPort) && bound(mediaPort))) {
                Thread.sleep(20);
            }
            if (sipp.isAlive() || attempt >= 3) {
                return sipPort;
            }
        }
    }

    /** The notifications up to the one containing until (at most 10 s); the next call starts after them. */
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

    @Test
    public void registersCallsSendsDtmfAndHangsUpAgainstSipp() throws Exception {
        int sipPort = startSipp();

        stack = new SipStack();
        stack.Init(RuntimeEnvironment.getApplication());
        stack.SetParameter("ssidcode", "YOUR_SSID_CODE");
        stack.SetParameter("serveraddress", "127.0.0.1:" + sipPort);
        stack.SetParameter("username", "alice");
        stack.SetParameter("password", "secret");
        stack.SetParameter("transport", 0);
        stack.SetParameter("mediatimeout", 30);
        stack.SetParameter("useragent", "ExampleApp/1.0 AJVoIP");
        stack.SetParameter("enabledirectcalls", 3);
        stack.SetParameter("register", 2);
        assertTrue(stack.Start());
        until("STATUS,-1,Registered");
        assertEquals(2, stack.IsRegisteredEx());

        assertTrue(stack.Call(-1, "busy"));
        String seen = until("STATUS,1,Finished");
        assertTrue(seen, seen.contains("STATUS,1,Calling") && seen.contains("EVENT,ERROR,Call failed: 486 Busy Here"));
        assertFalse(stack.HasCallInProgress());

        assertTrue(stack.Call(-1, "200"));
        seen = until("STATUS,1,Speaking");
        assertTrue(seen, seen.contains("STATUS,1,Ringing"));
        assertTrue(stack.HasCallInProgress());
        assertTrue(stack.Dtmf(-2, "5"));
        // sipp echoes the call's RTP: the DTMF event comes back to the stack
        until("DTMF,1,5");
        String line = stack.GetLineDetails(-1);
        Matcher rtp = Pattern.compile("sent packets: (\\d+), received packets: (\\d+)").matcher(line);
        assertTrue(line, rtp.find() && Integer.parseInt(rtp.group(1)) > 0 && Integer.parseInt(rtp.group(2)) > 0);
        assertTrue(stack.Hangup());
        // the event's three end packets make one digit
        assertFalse(until("STATUS,1,Finished").contains("DTMF"));
        assertFalse(stack.HasCallInProgress());

        stack.CheckConnection();
        until("STATUS,-1,Registered");
        stack.MightStop();
        stack.Stop();
        seen = until("STOP");
        assertTrue(seen, seen.contains("STATUS,-1,Unregistered"));

        // sipp ends after the three dialogs (registration, refused call, call), each as scripted
        assertTrue(sipp.waitFor(10, TimeUnit.SECONDS));
        String screen = new String(Files.readAllBytes(new File(dir, "screen.log").toPath()), StandardCharsets.UTF_8);
        assertEquals(screen, 0, sipp.exitValue());
    }
}
