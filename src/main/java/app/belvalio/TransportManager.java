package app.belvalio;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The SIP signalling transport: a UDP socket with its receive thread. Every received message, from
 * UDP or from a TLS/TCP transport thread, goes through processPacket to the phone.
 */
public final class TransportManager {
    /** A parsed SIP request or response. */
    public static final class SipMessage {
        public String startLine = "";
        public String method = "";
        public String uri = "";
        public int status = 0;
        public String reason = "";
        public final List<String[]> headers = new ArrayList<String[]>();
        public String body = "";

        public final boolean isRequest() {
            return status == 0;
        }

        /** The first value of a header (compact forms accepted), or "" when missing. */
        public final String header(String name) {
            String n = longName(name);
            for (String[] h : headers) {
                if (h[0].equals(n)) {
                    return h[1];
                }
            }
            return "";
        }

        public final List<String> all(String name) {
            String n = longName(name);
            List<String> r = new ArrayList<String>();
            for (String[] h : headers) {
                if (h[0].equals(n)) {
                    r.add(h[1]);
                }
            }
            return r;
        }

        public final String cseqMethod() {
            String c = header("cseq").trim();
            int i = c.indexOf(' ');
            return i < 0 ? "" : c.substring(i + 1).trim().toUpperCase(Locale.ROOT);
        }

        public final int cseqNumber() {
            String c = header("cseq").trim();
            int i = c.indexOf(' ');
            return Settings2.parseInt(i < 0 ? c : c.substring(0, i), 0);
        }

        /**
         * Parses one message: start line, headers (folded lines joined) and the body, cut at
         * Content-Length when it is given. Null when the text is not a SIP message.
         */
        public static SipMessage parse(String text) {
            int end = text.indexOf("\r\n\r\n");
            int sep = 4;
            if (end < 0) {
                end = text.indexOf("\n\n");
                sep = 2;
            }
            String head = end < 0 ? text : text.substring(0, end);
            String[] lines = head.split("\r?\n");
            if (lines.length < 1) {
                return null;
            }
            SipMessage m = new SipMessage();
            m.startLine = lines[0].trim();
            String[] p = m.startLine.split(" ", 3);
            if (p.length < 3) {
                return null;
            }
            if (p[0].startsWith("SIP/2.0")) {
                m.status = Settings2.parseInt(p[1], -1);
                m.reason = p[2];
                if (m.status < 100) {
                    return null;
                }
            } else if (p[2].equals("SIP/2.0")) {
                m.method = p[0].toUpperCase(Locale.ROOT);
                m.uri = p[1];
            } else {
                return null;
            }
            for (int i = 1; i < lines.length; i++) {
                String l = lines[i];
                if ((l.startsWith(" ") || l.startsWith("\t")) && !m.headers.isEmpty()) {
                    String[] last = m.headers.get(m.headers.size() - 1);
                    last[1] = last[1] + " " + l.trim();
                    continue;
                }
                int c = l.indexOf(':');
                if (c > 0) {
                    m.headers.add(new String[]{longName(l.substring(0, c).trim()), l.substring(c + 1).trim()});
                }
            }
            String body = end < 0 ? "" : text.substring(end + sep);
            int len = Settings2.parseInt(m.header("content-length"), -1);
            if (len >= 0 && len < body.length()) {
                body = body.substring(0, len);
            }
            m.body = body;
            return m;
        }

        public static String longName(String name) {
            String n = name.toLowerCase(Locale.ROOT);
            if (n.length() == 1) {
                switch (n.charAt(0)) {
                    case 'v': return "via";
                    case 'f': return "from";
                    case 't': return "to";
                    case 'i': return "call-id";
                    case 'm': return "contact";
                    case 'l': return "content-length";
                    case 'c': return "content-type";
                    case 'k': return "supported";
                    default: return n;
                }
            }
            return n;
        }
    }

    public Settings2 client;
    public SipAccount account;
    public boolean registered = false;
    public DatagramSocket socket = null;
    private Thread receiver = null;
    private volatile boolean running = false;

    public TransportManager(SipAccount account) {
        this.account = account;
        this.client = account.settings;
    }

    /** Binds the UDP socket (signalingPort, 0 for any) and starts receiving. */
    public final synchronized void start() throws java.io.IOException {
        if (running) {
            return;
        }
        String bind = client.bindIp.length() > 0 ? client.bindIp : null;
        socket = bind == null ? new DatagramSocket(client.signalingPort) : new DatagramSocket(client.signalingPort, InetAddress.getByName(bind));
        running = true;
        receiver = new Thread(new Runnable() {
            public void run() {
                receiveLoop();
            }
        }, "SIPrecv");
        receiver.setDaemon(true);
        receiver.start();
        client.log(3, "EVENT,sip udp listening on " + socket.getLocalPort(), false);
    }

    public final int localPort() {
        return socket == null ? 0 : socket.getLocalPort();
    }

    private void receiveLoop() {
        byte[] buf = new byte[65535];
        DatagramSocket s = socket;
        while (running && socket == s) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                processPacket(p.getAddress().getHostAddress(), p.getPort(), p.getData(), p.getLength(), s.getLocalPort(), 0, null, null, null);
            } catch (Throwable e) {
                if (running && socket == s) {
                    client.logError(3, "sip receive", e);
                    if (s.isClosed()) {
                        // the transport is gone: the API user is asked to restart the stack
                        account.resetRequested = true;
                        account.addNotification("SHOULDRESET");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Takes one received SIP message (transport 0 UDP, 2 stream transports). Keep-alive packets
     * (blank lines) are skipped. True when a message was parsed and handed to the phone.
     */
    public final boolean processPacket(String host, int port, byte[] data, int length, int localPort, int transport, Object extra1, Object extra2, TlsClientThread tls) {
        String text = new String(data, 0, length, StandardCharsets.UTF_8);
        if (text.trim().length() < 1) {
            return false;
        }
        SipMessage m = SipMessage.parse(text);
        if (m == null) {
            client.log(4, "WARNING,invalid sip message from " + client.formatAddress(host, port), false);
            return false;
        }
        if (client.logLevel >= 5) {
            client.log(5, "EVENT,sip recv from " + client.formatAddress(host, port) + "\n" + text, false);
        }
        client.lastReceiveTime = Settings2.now();
        account.onMessage(m, host, port);
        return true;
    }

    public final void send(String message, String host, int port) {
        try {
            byte[] b = message.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(b, b.length, InetAddress.getByName(host), port));
            if (client.logLevel >= 5) {
                client.log(5, "EVENT,sip send to " + client.formatAddress(host, port) + "\n" + message, false);
            }
        } catch (Throwable e) {
            client.logError(3, "sip send to " + host, e);
        }
    }

    /** Registers again (for example after a transport reconnect). */
    public final boolean sendRegister(int reason, Object extra, int line, String extraHeaders, String why) {
        client.log(5, "EVENT,reregister on " + why + " (" + reason + ")", false);
        return account.register();
    }

    public final synchronized void stop() {
        running = false;
        if (socket != null) {
            socket.close();
        }
    }
}
