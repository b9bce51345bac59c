package com.lanmelio.jvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Debian's sipp as the SIP tests run it: a scenario from src/test/resources/sipp on free loopback
 * ports, echoing RTP, in a working folder of its own; and the stack configured as AJVoIPSipStack
 * configures it.
 */
public final class Sipp implements AutoCloseable {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    /** sipp's SIP port. */
    public final int port;
    private final Process process;
    private final File dir;

    private Sipp(int port, Process process, File dir) {
        this.port = port;
        this.process = process;
        this.dir = dir;
    }

    /**
     * Starts sipp with the scenario on free ports (again when a port was taken in the meantime),
     * with the further arguments (a call count, a destination).
     */
    public static Sipp start(String scenario, String... args) throws Exception {
        File dir = Files.createTempDirectory("sipp").toFile();
        File sf = new File(Sipp.class.getResource("/sipp/" + scenario).toURI());
        for (int attempt = 0; ; attempt++) {
            int sipPort = freePorts();
            int mediaPort = freePorts();
            List<String> cmd = new ArrayList<String>(Arrays.asList("sipp", "-sf", sf.getPath(), "-i", "127.0.0.1", "-p",
                    Integer.toString(sipPort), "-mi", "127.0.0.1", "-mp", Integer.toString(mediaPort), "-rtp_echo", "-nostdin",
                    "-timeout", "60s", "-timeout_error", "-trace_screen", "-screen_file", "screen.log", "-trace_err"));
            cmd.addAll(Arrays.asList(args));
            Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
            while (p.isAlive() && !(bound(sipPort) && bound(mediaPort))) {
                Thread.sleep(20);
            }
            if (p.isAlive() || attempt >= 3) {
                return new Sipp(sipPort, p, dir);
            }
        }
    }

    /** A free loopback UDP port whose port two above is free too (sipp's RTP echo takes both). */
    public static int freePorts() {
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

    /** Waits for sipp to end after its scripted dialogs, which it checks (exit 0). */
    public void passed() throws Exception {
        assertTrue(process.waitFor(10, TimeUnit.SECONDS));
        File screen = new File(dir, "screen.log");
        String log = screen.exists() ? new String(Files.readAllBytes(screen.toPath()), StandardCharsets.UTF_8) : "";
        assertEquals(log, 0, process.exitValue());
    }

    @Override
    public void close() throws Exception {
        process.destroyForcibly().waitFor();
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }

    /** A stack configured and started as AJVoIPSipStack does (register 0 or 2), more name=value pairs after. */
    public static SipStack stack(int serverPort, int register, Object... more) {
        SipStack stack = new SipStack();
        stack.Init(RuntimeEnvironment.getApplication());
        stack.SetParameter("ssidcode", "YOUR_SSID_CODE");
        stack.SetParameter("serveraddress", "127.0.0.1:" + serverPort);
        stack.SetParameter("username", "alice");
        stack.SetParameter("password", "secret");
        stack.SetParameter("transport", 0);
        stack.SetParameter("mediatimeout", 30);
        stack.SetParameter("useragent", "ExampleApp/1.0 AJVoIP");
        stack.SetParameter("enabledirectcalls", 3);
        stack.SetParameter("register", register);
        for (int i = 0; i < more.length; i += 2) {
            stack.SetParameter((String) more[i], String.valueOf(more[i + 1]));
        }
        assertTrue(stack.Start());
        return stack;
    }
}
