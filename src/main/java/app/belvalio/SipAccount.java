package app.belvalio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.lanmelio.jvoip.SipStack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The phone: a SIP user agent over UDP. It registers with the server (Digest authentication),
 * places and answers calls (INVITE/ACK/BYE/CANCEL with one PCMU audio stream in SDP), sends DTMF
 * and reports what happens as notification lines ("STATUS,line,state", "EVENT,...") that
 * SipStack.GetNotificationsSync returns. SipStack's API calls land here.
 */
public final class SipAccount {
    // Account data and state read and written by SipStack and CodecConfigurator.
    public String alt_host = "";
    public String alt_ip = "";
    public int alt_port = 0;
    public String altPassword = "";
    public AudioSession audio = null;
    public String authDomain = "";
    public String authName = "";
    public String authPassword = "";
    public String authUser = "";
    public String autoCall = "";
    public boolean capabilityRequest = false;
    public boolean compactHeaders = false;
    public String configName = "";
    public android.content.Context context = null;
    public long counterResetTime = 0L;
    public int[] counters = null;
    public boolean credentialsDirty = false;
    public int defaultLine = 0;
    public String destination = "";
    public String firstParam = "";
    public String fourthParam = "";
    public boolean hasDestination = false;
    public int initSource = 0;
    public int initState = 0;
    public String lastAuthUsername = "";
    public String lastCallTo = "";
    public String lastDisplayName = "";
    public String lastPassword = "";
    public String lastServerAddress = "";
    public String lastUsername = "";
    public java.util.Locale locale = null;
    public WebphoneMainThread maintThread = null;
    public boolean natKeepAlive = false;
    public String outboundProxy = "";
    public String password = "";
    public String pendingUser = "";
    public int phoneState = 0;
    public android.media.MediaPlayer player = null;
    public String primaryHost = "";
    public int primaryPort = 0;
    public String proxy_ip = "";
    public int proxy_port = 0;
    public String proxyAddress = "";
    public int registerMode = 0;
    public String secondaryHost = "";
    public int secondaryPort = 0;
    public String secondParam = "";
    public String server_host = "";
    public String server_ip = "";
    public int server_port = 0;
    public String serverAddress = "";
    public Settings2 settings = null;
    public int shutdownLevel = 0;
    public static int shutdownState = 0;
    public String sipProxy = "";
    public boolean soundBusy = false;
    public boolean soundCancelled = false;
    public int soundDelay = 0;
    public String soundFile = "";
    public boolean soundFlag = false;
    public int soundId = 0;
    public boolean soundLoop = false;
    public int soundPos = 0;
    public boolean soundStream = false;
    public String soundTag = "";
    public static int stopState = 0;
    public String thirdParam = "";
    public String tunnel_address = "";
    public String tunnel_host = "";
    public String tunnel_ip = "";
    public int tunnel_port = 0;
    public boolean useCompactHeaders = false;
    public String username = "";

    private static final Random RANDOM = new Random();
    private static final String ALLOW = "INVITE, ACK, CANCEL, BYE, OPTIONS, INFO, MESSAGE, NOTIFY, REFER";

    public SipStack stack = null;
    public TransportManager transportManager = null;
    public volatile boolean registered = false;
    public int regFailCode = 0;
    public String regFailText = "";
    public String displayName = "";
    public String callTo = "";
    public volatile boolean stopped = false;
    /** Lines for GetNotifications; see addNotification. */
    public final LinkedBlockingQueue<String> notificationQueue = new LinkedBlockingQueue<String>();
    /** Contacts by SIP address: remoteUri, notes = name, status = phone number, quality = speed dial, source = presence. */
    public final Map<String, CallStats> contactList = new LinkedHashMap<String, CallStats>();
    public CallStats lastCall = null;
    public String extraHeaders = "";
    public boolean resetRequested = false;

    private String regCallId = "";
    private String regFromTag = "";
    private int regCseq = 0;
    private int regAuthTries = 0;
    private int regExpires = 0;
    private long nextRegister = 0L;
    private final Map<String, Pending> pending = new LinkedHashMap<String, Pending>();
    private final List<String> subscriptions = new ArrayList<String>();

    /** A request or 2xx answer sent over UDP and repeated (T1 doubling, at most 4 s) until answered. */
    private static final class Pending {
        String key;
        String text;
        String host;
        int port;
        long next;
        long interval = 500;
        long deadline;
        DeviceInfo2 line;
        String method;
    }

    public SipAccount(Context context, SipStack stack) {
        this.context = context;
        this.stack = stack;
    }

    // ---- identity and configuration ------------------------------------------------------------

    public final void setServerAddress(String address, int reason) {
        serverAddress = address == null ? "" : address.trim();
        log(5, "EVENT,server address " + serverAddress + " (" + reason + ")");
    }

    public final String getServerAddress() {
        return serverAddress;
    }

    public final void setUsername(String name) {
        username = name == null ? "" : name.trim();
    }

    public final String getUsername() {
        return username;
    }

    public final void setAuthUsername(String name) {
        authName = name == null ? "" : name.trim();
    }

    public final String getAuthUsername() {
        return authName;
    }

    public final String getPassword() {
        return password;
    }

    public final void setDisplayName(String name) {
        displayName = name == null ? "" : name;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDestination(String to) {
        destination = to == null ? "" : to;
        callTo = destination;
    }

    public final String getCallTo() {
        return callTo;
    }

    /** The user's permission level on the server; this build has no server-side permissions. */
    public final int getPermission(int reason) {
        return 0;
    }

    public final void showError(String text) {
        log(1, "ERROR," + text);
    }

    public final void log(int level, String text) {
        if (settings != null) {
            settings.log(level, text, false);
        }
    }

    /** Reads the account's own settings after the log settings are loaded. */
    public final void applyConfig() {
        defaultLine = settings.getInt("defaultline", defaultLine);
        displayName = settings.getString("displayname", displayName);
    }

    public final void initLogFrame() {
        settings.logOutput = settings.getInt("logoutput", settings.logOutput);
    }

    public final void runPostInitUpdate() {
        log(5, "EVENT,post init update");
    }

    /** Only PCMU is available; true when the configured list allows it (an empty list does). */
    public final boolean setCodecList(String list) {
        String l = list == null ? "" : list.toLowerCase(Locale.ROOT);
        return l.trim().length() < 1 || l.contains("pcmu") || l.contains("g711") || l.contains("ulaw");
    }

    public final void setPreferredCodec(String codec) {
        if (codec != null && codec.length() > 0 && !setCodecList(codec)) {
            log(3, "WARNING,codec " + codec + " is not available, using PCMU");
        }
    }

    /** The licence switches only record the mode; the levels stay as configured. */
    public final void setRealLicense() {
        Settings2.licenseMode = 1;
        log(3, "EVENT,license mode real");
    }

    public final void setDemoLicense() {
        Settings2.licenseMode = 2;
        log(3, "EVENT,license mode demo");
    }

    public final String parameter(String name) {
        return settings.getString(name, "");
    }

    /** Stores the parameter; the log level takes effect at once, the rest at the next start. */
    public final boolean setParameter(String name, String value) {
        if (name == null || name.trim().length() < 1) {
            return false;
        }
        settings.setParameter(name.trim(), value);
        if (name.trim().equalsIgnoreCase("loglevel")) {
            settings.logLevel = Settings2.parseInt(value, settings.logLevel);
            settings.applyLogLevel();
        }
        return true;
    }

    /** name=value pairs separated by ';', ',' or line breaks. */
    public final boolean setParameters(String list) {
        boolean ok = false;
        for (String p : list.split("[;\\r\\n]")) {
            int i = p.indexOf('=');
            if (i > 0) {
                ok |= setParameter(p.substring(0, i).trim(), p.substring(i + 1).trim());
            }
        }
        return ok;
    }

    // ---- start and stop ------------------------------------------------------------------------

    public final boolean startStack() {
        return startPhone(false);
    }

    /**
     * Loads the configuration (CodecConfigurator), opens the SIP transport, starts the main loop
     * and registers when registration is configured.
     */
    public final boolean startPhone(boolean again) {
        if (settings == null) {
            settings = new Settings2(context);
            settings.attach(this);
        }
        if (transportManager != null && !stopped) {
            log(3, "WARNING,phone already started");
            return true;
        }
        stopped = false;
        registered = false;
        new CodecConfigurator(this, settings).initialize();
        audio = new AudioSession(this);
        try {
            transportManager = new TransportManager(this);
            transportManager.start();
        } catch (Throwable e) {
            settings.logError(1, "sip transport", e);
            settings.statusCode = -1;
            settings.setStatus("Transport failed");
            addNotification("STATUS,-1,Failed");
            return false;
        }
        audio.ready = true;
        initState = 5;
        addNotification("STATUS,-1,Ready");
        maintThread = new WebphoneMainThread(this);
        maintThread.setDaemon(true);
        maintThread.start();
        if (registerMode > 0) {
            register();
        }
        return true;
    }

    /** Hints that the app may stop soon: the settings are saved. */
    public final void mightStop() {
        log(4, "EVENT,might stop");
        saveSettings(0);
    }

    /**
     * Stops the phone: mode 0 unregisters and ends the calls first, 1 (shutdown) ends them without
     * waiting, 2 keeps the settings attached for a restart.
     */
    public final void stop(int mode) {
        if (stopped) {
            return;
        }
        log(3, "EVENT,stop " + mode);
        if (audio != null) {
            for (DeviceInfo2 l : new ArrayList<DeviceInfo2>(audio.lines)) {
                if (l.isActive()) {
                    hangup(l.lineIndex, "Stopped");
                }
            }
            audio.ready = false;
        }
        if (registered && mode != 1 && transportManager != null) {
            sendRegister(0);
            for (int i = 0; i < 20 && registered; i++) {
                Settings2.sleep(50L);
            }
        }
        stopped = true;
        registered = false;
        if (transportManager != null) {
            transportManager.stop();
        }
        synchronized (pending) {
            pending.clear();
        }
        initState = 0;
        addNotification("STATUS,-1,Stopped");
        addNotification("STOP");
    }

    public final boolean restart() {
        stop(2);
        if (maintThread != null && maintThread != Thread.currentThread()) {
            try {
                maintThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        transportManager = null;
        return startPhone(true);
    }

    /** Connectivity changed: the local address is checked again and the registration renewed. */
    public final void checkConnection() {
        if (settings == null || transportManager == null || stopped) {
            return;
        }
        settings.checkNetwork();
        if (registerMode > 0) {
            register();
        }
    }

    /** The main loop: retransmissions, registration refresh and media timeouts, until stop. */
    public final void runMainLoop() {
        while (!stopped) {
            try {
                long now = Settings2.now();
                List<Pending> due = new ArrayList<Pending>();
                synchronized (pending) {
                    for (Pending p : new ArrayList<Pending>(pending.values())) {
                        if (now >= p.deadline) {
                            pending.remove(p.key);
                            timeout(p);
                        } else if (now >= p.next) {
                            p.interval = Math.min(p.interval * 2, 4000);
                            p.next = now + p.interval;
                            due.add(p);
                        }
                    }
                }
                for (Pending p : due) {
                    transportManager.send(p.text, p.host, p.port);
                }
                if (registerMode > 0 && nextRegister > 0 && now >= nextRegister) {
                    nextRegister = 0;
                    register();
                }
                checkMediaTimeout(now);
                if (soundBusy) {
                    // the sound SipStack.PlaySound queued
                    playFile(soundFile, soundLoop);
                    soundBusy = false;
                }
            } catch (Throwable e) {
                settings.logError(3, "main loop", e);
            }
            Settings2.sleep(100L);
        }
    }

    private void checkMediaTimeout(long now) {
        if (audio == null || settings.mediaTimeout <= 0) {
            return;
        }
        for (DeviceInfo2 l : new ArrayList<DeviceInfo2>(audio.lines)) {
            if (l.stateCode == DeviceInfo2.SPEAKING && l.media != null) {
                long last = Math.max(l.media.device.lastReceived, l.connectTime);
                if (now - last > settings.mediaTimeout * 1000L) {
                    log(2, "WARNING,media timeout on line " + l.lineIndex);
                    hangup(l.lineIndex, "Media timeout");
                }
            }
        }
    }

    private void timeout(Pending p) {
        log(2, "WARNING,no answer to " + p.method);
        if (p.method.equals("REGISTER")) {
            registrationFailed(408, "Request Timeout");
        } else if (p.method.equals("INVITE") && p.line != null && p.line.stateCode < DeviceInfo2.SPEAKING) {
            finishLine(p.line, "408 Request Timeout", true);
        }
    }

    public final boolean waitFor(int timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end && !stopped && registerMode > 0 && !registered && regFailText.length() < 1) {
            Settings2.sleep(50L);
        }
        return registered || registerMode < 1;
    }

    public final boolean selfTest() {
        return transportManager != null && transportManager.socket != null && !transportManager.socket.isClosed();
    }

    public final String version() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    // ---- notifications -----------------------------------------------------------------------------

    public final void addNotification(String line) {
        notificationQueue.offer(line);
    }

    /** All pending notification lines, each ended by a line break; "" when there are none. */
    public final String notifications() {
        StringBuilder sb = new StringBuilder();
        String n;
        while ((n = notificationQueue.poll()) != null) {
            sb.append(n).append('\n');
        }
        return sb.toString();
    }

    /** Like notifications(), but waits up to a second for the first line. */
    public final String notificationsSync() {
        try {
            String first = notificationQueue.poll(1000, TimeUnit.MILLISECONDS);
            if (first == null) {
                return "";
            }
            return first + '\n' + notifications();
        } catch (InterruptedException e) {
            return notifications();
        }
    }

    private void setState(DeviceInfo2 l, int state) {
        l.stateCode = state;
        if (l.media != null) {
            l.media.state = state;
        }
        addNotification("STATUS," + l.lineIndex + "," + DeviceInfo2.stateName(state));
    }

    // ---- SIP messages ------------------------------------------------------------------------------

    private static String newId() {
        return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
    }

    private static String newBranch() {
        return "z9hG4bK" + newId();
    }

    /** The domain part of our address: the server address without a default port. */
    public final String domain() {
        String host = settings.getHost(serverAddress);
        int port = settings.getPort(serverAddress);
        return port == 5060 ? host : host + ":" + port;
    }

    /** Where requests go: the outbound proxy when one is set, else the server. */
    private String nextHop() {
        return outboundProxy.length() > 0 ? outboundProxy : serverAddress;
    }

    /** The local address the server sees: the one the system would route to it from. */
    public final String localIp() {
        if (settings.localIp.length() > 0) {
            return settings.localIp;
        }
        try {
            java.net.DatagramSocket s = new java.net.DatagramSocket();
            try {
                s.connect(java.net.InetAddress.getByName(settings.getHost(nextHop())), settings.getPort(nextHop()));
                return s.getLocalAddress().getHostAddress();
            } finally {
                s.close();
            }
        } catch (Throwable e) {
            return settings.getLocalAddress();
        }
    }

    private String localHostPort() {
        return localIp() + ":" + transportManager.localPort();
    }

    private String aor() {
        return "sip:" + username + "@" + domain();
    }

    private String fromHeader(String tag) {
        String d = displayName.length() > 0 ? "\"" + displayName + "\" " : "";
        return d + "<" + aor() + ">;tag=" + tag;
    }

    private String contactHeader() {
        return "<sip:" + username + "@" + localHostPort() + ">";
    }

    /** The request URI for a number or address: "sip:number@domain" unless it has a domain. */
    public final String targetUri(String number) {
        String n = number.trim();
        if (n.startsWith("sip:") || n.startsWith("sips:")) {
            return n;
        }
        if (settings.techPrefix.length() > 0 && n.indexOf('@') < 0) {
            n = settings.techPrefix + n;
        }
        return n.indexOf('@') > 0 ? "sip:" + n : "sip:" + n + "@" + domain();
    }

    private String requestText(String method, String ruri, String branch, String from, String to, String callId, int cseq, String headers, String contentType, String body) {
        StringBuilder m = new StringBuilder();
        m.append(method).append(' ').append(ruri).append(" SIP/2.0\r\n");
        m.append("Via: SIP/2.0/UDP ").append(localHostPort()).append(";branch=").append(branch).append(";rport\r\n");
        m.append("Max-Forwards: 70\r\n");
        m.append("From: ").append(from).append("\r\n");
        m.append("To: ").append(to).append("\r\n");
        m.append("Call-ID: ").append(callId).append("\r\n");
        m.append("CSeq: ").append(cseq).append(' ').append(method).append("\r\n");
        if (!method.equals("ACK") && !method.equals("CANCEL")) {
            m.append("Contact: ").append(contactHeader()).append("\r\n");
        }
        m.append("User-Agent: ").append(Settings2.userAgent.length() > 0 ? Settings2.userAgent : "SIPStack").append("\r\n");
        if (headers != null && headers.length() > 0) {
            m.append(headers);
        }
        if (extraHeaders.length() > 0 && !method.equals("ACK") && !method.equals("CANCEL")) {
            m.append(extraHeaders);
        }
        if (body != null && body.length() > 0) {
            m.append("Content-Type: ").append(contentType).append("\r\n");
        }
        byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        m.append("Content-Length: ").append(b.length).append("\r\n\r\n");
        if (body != null) {
            m.append(body);
        }
        return m.toString();
    }

    private void sendTracked(String key, String method, String text, DeviceInfo2 line) {
        String hop = nextHop();
        Pending p = new Pending();
        p.key = key;
        p.method = method;
        p.text = text;
        p.host = settings.getHost(hop);
        p.port = settings.getPort(hop);
        p.line = line;
        p.next = Settings2.now() + p.interval;
        p.deadline = Settings2.now() + 32000;
        synchronized (pending) {
            pending.put(key, p);
        }
        transportManager.send(text, p.host, p.port);
    }

    private void answered(String key) {
        synchronized (pending) {
            pending.remove(key);
        }
    }

    private static String tagOf(String header) {
        String t = Settings2.authParam(header.replace(';', ','), "tag");
        return t;
    }

    private static String uriOf(String header) {
        int a = header.indexOf('<');
        int b = header.indexOf('>');
        if (a >= 0 && b > a) {
            return header.substring(a + 1, b);
        }
        int s = header.indexOf(';');
        return (s < 0 ? header : header.substring(0, s)).trim();
    }

    private static String displayOf(String header) {
        int a = header.indexOf('<');
        return a > 0 ? header.substring(0, a).trim().replace("\"", "") : "";
    }

    // ---- registration ------------------------------------------------------------------------------

    public final boolean register() {
        if (registerMode < 1 && settings.registerMode < 1) {
            registerMode = 1;
        }
        int expires = (int) (settings.registerInterval > 0 ? settings.registerInterval : 3600);
        return sendRegister(expires);
    }

    private synchronized boolean sendRegister(int expires) {
        return sendRegister(expires, null);
    }

    private synchronized boolean sendRegister(int expires, String authorization) {
        if (transportManager == null || stopped) {
            log(1, "ERROR,Not initialized");
            return false;
        }
        if (serverAddress.length() < 1 || username.length() < 1) {
            log(1, "ERROR,no server address or username to register with");
            return false;
        }
        if (regCallId.length() < 1) {
            regCallId = newId() + "@" + localIp();
            regFromTag = newId();
        }
        if (authorization == null) {
            regAuthTries = 0;
            regFailText = "";
        }
        regExpires = expires;
        regCseq++;
        String uri = "sip:" + domain();
        String headers = "Expires: " + expires + "\r\nAllow: " + ALLOW + "\r\n" + (authorization == null ? "" : authorization);
        String text = requestText("REGISTER", uri, newBranch(), fromHeader(regFromTag), "<" + aor() + ">", regCallId, regCseq, headers, null, null);
        answered("REGISTER");
        sendTracked("REGISTER", "REGISTER", text, null);
        if (expires > 0) {
            addNotification("STATUS,-1,Registering");
        }
        return true;
    }

    private void onRegisterResponse(TransportManager.SipMessage m) {
        if (m.status < 200) {
            return;
        }
        answered("REGISTER");
        if ((m.status == 401 || m.status == 407) && regAuthTries < 2) {
            regAuthTries++;
            String auth = authorization(m, "REGISTER", "sip:" + domain());
            if (auth != null) {
                sendRegister(regExpires, auth);
                return;
            }
        }
        if (m.status >= 200 && m.status < 300) {
            if (regExpires == 0) {
                registered = false;
                transportManager.registered = false;
                addNotification("STATUS,-1,Unregistered");
                return;
            }
            int expires = Settings2.parseInt(Settings2.authParam(m.header("contact").replace(';', ','), "expires"), -1);
            if (expires < 0) {
                expires = Settings2.parseInt(m.header("expires"), regExpires);
            }
            registered = true;
            transportManager.registered = true;
            settings.lastRegisterTime = Settings2.now();
            regFailCode = 0;
            regFailText = "";
            nextRegister = Settings2.now() + Math.max(10, expires * 8 / 10) * 1000L;
            addNotification("STATUS,-1,Registered");
            return;
        }
        registrationFailed(m.status, m.reason);
    }

    private void registrationFailed(int code, String reason) {
        registered = false;
        if (transportManager != null) {
            transportManager.registered = false;
        }
        regFailCode = code;
        regFailText = reason;
        nextRegister = stopped ? 0 : Settings2.now() + 30000;
        addNotification("STATUS,-1,Register failed");
        log(1, "ERROR,Register failed: " + code + " " + reason);
    }

    /** The Authorization (or Proxy-Authorization) header answering the challenge in m, or null. */
    private String authorization(TransportManager.SipMessage m, String method, String uri) {
        boolean proxy = m.status == 407;
        String challenge = m.header(proxy ? "proxy-authenticate" : "www-authenticate");
        if (!challenge.toLowerCase(Locale.ROOT).startsWith("digest")) {
            log(2, "WARNING,unsupported authentication " + challenge);
            return null;
        }
        String user = authName.length() > 0 ? authName : username;
        String value = Settings2.digestAuthorization(challenge, user, password, method, uri);
        if (settings.md5Hash.length() > 0 && password.length() < 1) {
            value = Settings2.digestAuthorizationHa1(challenge, user, settings.md5Hash, method, uri);
        }
        return (proxy ? "Proxy-Authorization: " : "Authorization: ") + value + "\r\n";
    }

    public final boolean isRegistered() {
        return registered;
    }

    public final boolean registerEx(String strategy) {
        return register();
    }

    public final boolean unregister(int line) {
        if (!registered) {
            return false;
        }
        registerMode = 0;
        nextRegister = 0;
        return sendRegister(0);
    }

    public final boolean registerAccount(String user, String pass, String domain, String proxy, String altDomain, boolean secure) {
        username = user;
        password = pass;
        authName = user;
        serverAddress = domain;
        outboundProxy = proxy == null ? "" : proxy;
        if (secure && Settings2.licenseLevel < 40) {
            log(3, "WARNING, TLS is not available with this license");
        }
        regCallId = "";
        registerMode = 1;
        return register();
    }

    /** 2 registered with these credentials, 1 registering, 0 not (or other credentials). */
    public final int accountRegState(String user, String pass, String domain, String proxy, boolean secure, boolean keep) {
        boolean same = user.equals(username) && settings.getHost(domain).equalsIgnoreCase(settings.getHost(serverAddress));
        if (!same) {
            return 0;
        }
        return registered ? 2 : registerMode > 0 ? 1 : 0;
    }

    public final String accountRegStateText(String user, String pass, String domain, String proxy, boolean secure, boolean keep) {
        int s = accountRegState(user, pass, domain, proxy, secure, keep);
        return s == 2 ? "Registered" : s == 1 ? (regFailText.length() > 0 ? "Register failed: " + regFailText : "Registering") : "Not registered";
    }

    // ---- calls -------------------------------------------------------------------------------------------

    /** The SDP offer or answer: one PCMU audio stream plus telephone events. */
    private String sdp(DeviceInfo2 l) {
        String ip = localIp();
        String dir = l.onHold ? "sendonly" : "sendrecv";
        return "v=0\r\no=- " + l.startTime + " " + l.cseq + " IN IP4 " + ip + "\r\ns=" + (settings.sdpSessionName.length() > 0 ? settings.sdpSessionName : "call")
                + "\r\nc=IN IP4 " + ip + "\r\nt=0 0\r\nm=audio " + l.media.localPort() + " RTP/AVP 0 " + NetworkChannel.DTMF_PAYLOAD
                + "\r\na=rtpmap:0 PCMU/8000\r\na=rtpmap:" + NetworkChannel.DTMF_PAYLOAD + " telephone-event/8000\r\na=fmtp:" + NetworkChannel.DTMF_PAYLOAD
                + " 0-15\r\na=ptime:20\r\na=" + dir + "\r\n";
    }

    /** Starts the line's media towards the audio address in the remote SDP. */
    private void startMedia(DeviceInfo2 l, String remoteSdp) {
        if (l.media == null || remoteSdp == null || remoteSdp.length() < 1) {
            return;
        }
        String host = "";
        int port = 0;
        int events = -1;
        for (String s : remoteSdp.split("\r?\n")) {
            if (s.startsWith("c=IN IP4 ") || s.startsWith("c=IN IP6 ")) {
                host = s.substring(9).trim();
            } else if (s.startsWith("m=audio ")) {
                port = Settings2.parseInt(s.substring(8).split(" ")[0], 0);
            } else if (s.matches("(?i)a=rtpmap:\\d+ telephone-event/.*")) {
                events = Settings2.parseInt(s.substring(9, s.indexOf(' ')), -1);
            }
        }
        // DTMF events go with the peer's payload number; a peer without them gets in-band tones
        l.media.channel.dtmfPayload = events;
        l.remoteSdp = remoteSdp;
        if (port > 0 && host.length() > 0) {
            l.media.start(host, port);
        }
    }

    private int rtpPort() {
        return settings.rtpPort > 0 ? settings.rtpPort : 0;
    }

    private DeviceInfo2 line(int line) {
        if (audio == null) {
            return null;
        }
        if ((line < 1) && (line != -2) && (defaultLine > 0)) {
            line = defaultLine;
        }
        return audio.findLine(line, false);
    }

    public final boolean dial(int line, String number) {
        return dialCall(line, number, -1, 2, 2);
    }

    public final boolean dialCallEx(int line, String number, int device) {
        return dialCall(line, number, device, 2, 2);
    }

    /** Places a call: a new line, its media session and the INVITE. */
    public final boolean dialCall(int line, String number, int device, int a, int b) {
        if (transportManager == null || audio == null || stopped) {
            log(1, "ERROR,Not initialized");
            return false;
        }
        if (number == null || number.trim().length() < 1 || number.trim().indexOf(' ') >= 0) {
            log(1, "ERROR,Invalid number");
            return false;
        }
        if (isBlocked(number)) {
            log(1, "ERROR,Number is blacklisted");
            return false;
        }
        DeviceInfo2 l;
        synchronized (audio) {
            l = new DeviceInfo2(this, line >= 1 ? line : audio.nextFreeLine());
            DeviceInfo2 old = audio.findLine(l.lineIndex, false);
            if (old != null && old.isActive()) {
                log(1, "ERROR,Line " + l.lineIndex + " is busy");
                return false;
            }
            audio.lines.remove(old);
            audio.lines.add(l);
        }
        try {
            l.media = new CallSession(settings, l, rtpPort());
        } catch (Throwable e) {
            settings.logError(1, "rtp socket", e);
            return false;
        }
        l.callId = newId() + "@" + localIp();
        l.localTag = newId();
        l.remoteUri = targetUri(number);
        l.target = l.remoteUri;
        l.localUser = username;
        l.localDisplay = displayName;
        l.localSdp = sdp(l);
        settings.inCall = true;
        setState(l, DeviceInfo2.CALLING);
        sendInvite(l, null);
        return true;
    }

    private void sendInvite(DeviceInfo2 l, String authorization) {
        l.inviteBranch = newBranch();
        String to = "<" + l.remoteUri + ">" + (l.remoteTag.length() > 0 ? ";tag=" + l.remoteTag : "");
        String headers = "Allow: " + ALLOW + "\r\n" + (settings.sip_uui.length() > 0 ? "User-to-User: " + settings.sip_uui + "\r\n" : "") + (authorization == null ? "" : authorization);
        String text = requestText("INVITE", l.target, l.inviteBranch, fromHeader(l.localTag), to, l.callId, l.cseq, headers, "application/sdp", l.localSdp);
        l.invite = TransportManager.SipMessage.parse(text);
        settings.lastInvite = text;
        sendTracked("INVITE:" + l.callId, "INVITE", text, l);
    }

    /** ACK for a final answer: a new transaction for 2xx, the INVITE's branch otherwise. */
    private void sendAck(DeviceInfo2 l, TransportManager.SipMessage response) {
        boolean ok = response.status < 300;
        String text = requestText("ACK", ok ? l.target : l.remoteUri, ok ? newBranch() : l.inviteBranch, fromHeader(l.localTag), response.header("to"), l.callId, response.cseqNumber(), null, null, null);
        String hop = nextHop();
        transportManager.send(text, settings.getHost(hop), settings.getPort(hop));
    }

    private void onInviteResponse(DeviceInfo2 l, TransportManager.SipMessage m) {
        answered("INVITE:" + l.callId);
        answered("INVITE:" + l.callId + ":" + m.cseqNumber());
        if (m.status < 200) {
            if ((m.status == 180 || m.status == 183) && l.stateCode == DeviceInfo2.CALLING) {
                setState(l, DeviceInfo2.RINGING);
            }
            if (m.status == 183 && m.body.length() > 0) {
                startMedia(l, m.body);
            }
            return;
        }
        if (m.status < 300) {
            sendAckFor2xx(l, m);
            return;
        }
        sendAck(l, m);
        if ((m.status == 401 || m.status == 407) && l.authTries < 2 && l.stateCode < DeviceInfo2.SPEAKING) {
            l.authTries++;
            l.cseq++;
            String auth = authorization(m, "INVITE", l.target);
            if (auth != null) {
                sendInvite(l, auth);
                return;
            }
        }
        if (l.stateCode >= DeviceInfo2.SPEAKING) {
            return;
        }
        finishLine(l, m.status + " " + m.reason, true);
    }

    private void sendAckFor2xx(DeviceInfo2 l, TransportManager.SipMessage m) {
        if (l.remoteTag.length() < 1) {
            l.remoteTag = tagOf(m.header("to"));
        }
        String contact = m.header("contact");
        if (contact.length() > 0 && l.stateCode < DeviceInfo2.SPEAKING) {
            l.target = uriOf(contact);
        }
        sendAck(l, m);
        if (l.stateCode < DeviceInfo2.SPEAKING) {
            startMedia(l, m.body);
            l.connectTime = Settings2.now();
            setState(l, DeviceInfo2.SPEAKING);
        } else if (l.stateCode == DeviceInfo2.ON_HOLD || l.stateCode == DeviceInfo2.SPEAKING) {
            setState(l, l.onHold ? DeviceInfo2.ON_HOLD : DeviceInfo2.SPEAKING);
        }
    }

    /** Ends a line: media stopped, state Finished, the call recorded as the last call. */
    private void finishLine(DeviceInfo2 l, String reason, boolean failed) {
        if (l.stateCode >= DeviceInfo2.FINISHING) {
            return;
        }
        l.discReason = reason;
        if (l.media != null) {
            l.media.stop();
        }
        CallStats c = new CallStats(settings);
        c.callId = l.callId;
        c.direction = l.incoming ? "in" : "out";
        c.remoteUri = l.remoteUri;
        c.localUri = aor();
        c.codec = "PCMU";
        c.reason = reason;
        c.duration = l.callDuration();
        c.status = DeviceInfo2.stateName(l.stateCode);
        lastCall = c;
        setState(l, DeviceInfo2.FINISHED);
        settings.inCall = audio != null && audio.hasCall();
        // Reported once the line is finished, so a listener that hangs up a call still in
        // progress on an error finds none
        if (failed) {
            log(1, "ERROR,Call failed: " + reason);
        }
    }

    /** An in-dialog request (BYE, INFO, REFER, re-INVITE) to the remote target. */
    private void sendInDialog(DeviceInfo2 l, String method, String headers, String contentType, String body) {
        l.cseq++;
        String text = requestText(method, l.target, newBranch(), fromHeader(l.localTag), "<" + l.remoteUri + ">;tag=" + l.remoteTag, l.callId, l.cseq, headers, contentType, body);
        if (l.incoming) {
            text = requestText(method, l.target, newBranch(), "<" + aor() + ">;tag=" + l.localTag, l.invite.header("from"), l.callId, l.cseq, headers, contentType, body);
        }
        sendTracked(method + ":" + l.callId + ":" + l.cseq, method, text, l);
    }

    public final boolean hangup(int line, String reason) {
        DeviceInfo2 l = line(line);
        if (l == null || !l.isActive()) {
            log(1, "ERROR,No call in progress");
            return false;
        }
        if (l.stateCode == DeviceInfo2.INCOMING) {
            respond(l.invite, 486, "Busy Here", l.localTag, null, null);
        } else if (l.stateCode == DeviceInfo2.CALLING || l.stateCode == DeviceInfo2.RINGING || l.stateCode == DeviceInfo2.EARLY_MEDIA) {
            answered("INVITE:" + l.callId);
            String text = requestText("CANCEL", l.target, l.inviteBranch, fromHeader(l.localTag), "<" + l.remoteUri + ">", l.callId, l.cseq, null, null, null);
            sendTracked("CANCEL:" + l.callId, "CANCEL", text, l);
        } else {
            sendInDialog(l, "BYE", "Reason: SIP;text=\"" + reason + "\"\r\n", null, null);
        }
        finishLine(l, reason, false);
        return true;
    }

    public final boolean terminate(int line) {
        return hangup(line, "Terminated");
    }

    public final boolean acceptCall(int line, int a, int b, int c, int d) {
        DeviceInfo2 l = null;
        if (audio != null) {
            l = line < 1 ? ringingLine() : audio.findLine(line, false);
        }
        if (l == null || l.stateCode != DeviceInfo2.INCOMING) {
            log(1, "ERROR,No incoming call in progress");
            return false;
        }
        l.localSdp = sdp(l);
        startMedia(l, l.invite.body);
        setState(l, DeviceInfo2.CONNECTING);
        String text = responseText(l.invite, 200, "OK", l.localTag, "application/sdp", l.localSdp);
        Pending p = new Pending();
        p.key = "200:" + l.callId;
        p.method = "200";
        p.text = text;
        p.host = l.remoteHost;
        p.port = l.remotePort;
        p.line = l;
        p.next = Settings2.now() + p.interval;
        p.deadline = Settings2.now() + 32000;
        synchronized (pending) {
            pending.put(p.key, p);
        }
        transportManager.send(text, l.remoteHost, l.remotePort);
        return true;
    }

    private DeviceInfo2 ringingLine() {
        synchronized (audio) {
            for (DeviceInfo2 l : audio.lines) {
                if (l.stateCode == DeviceInfo2.INCOMING) {
                    return l;
                }
            }
        }
        return null;
    }

    public final boolean reject(int line) {
        return rejectEx(line, "Busy Here");
    }

    public final boolean rejectEx(int line, String reason) {
        DeviceInfo2 l = line < 1 && audio != null ? ringingLine() : line(line);
        if (l == null || l.stateCode != DeviceInfo2.INCOMING) {
            log(1, "ERROR,No incoming call in progress");
            return false;
        }
        respond(l.invite, reason.equals("Busy Here") ? 486 : 603, reason, l.localTag, null, null);
        finishLine(l, reason, false);
        return true;
    }

    /** Stops the local ringing; the caller keeps hearing ringback until the call ends. */
    public final boolean ignore(int line) {
        DeviceInfo2 l = line < 1 && audio != null ? ringingLine() : line(line);
        if (l == null) {
            return false;
        }
        settings.ringState = 0;
        l.discReason = "Ignored";
        return true;
    }

    /** Redirects a ringing call (302) to the destination. */
    public final boolean forward(int line, String destination) {
        DeviceInfo2 l = line < 1 && audio != null ? ringingLine() : line(line);
        if (l == null || l.stateCode != DeviceInfo2.INCOMING) {
            log(1, "ERROR,No incoming call in progress");
            return false;
        }
        respond(l.invite, 302, "Moved Temporarily", l.localTag, null, null, "Contact: <" + targetUri(destination) + ">\r\n");
        finishLine(l, "Forwarded", false);
        return true;
    }

    /** DTMF digits: RFC 2833 events in the media (in-band tones with dtmfMode 2), SIP INFO with dtmfMode 1. */
    public final boolean dtmf(int line, String digits) {
        DeviceInfo2 l = line(line);
        if (l == null || l.stateCode != DeviceInfo2.SPEAKING || l.media == null) {
            log(1, "ERROR,No call in progress");
            return false;
        }
        boolean any = false;
        for (char c : digits.toCharArray()) {
            String d = String.valueOf(c);
            if (NetworkChannel.eventCode(d) < 0) {
                log(3, "WARNING,invalid dtmf: " + d);
                continue;
            }
            any = true;
            if (settings.dtmfMode == 1) {
                sendInDialog(l, "INFO", null, "application/dtmf-relay", "Signal=" + d + "\r\nDuration=" + (settings.dtmfDuration > 0 ? settings.dtmfDuration : 160) + "\r\n");
            } else {
                l.media.channel.dtmfQueue.add(d);
            }
        }
        if (any) {
            log(4, "EVENT,dtmf " + digits);
        }
        return any;
    }

    public final boolean mute(int line, boolean mute, int device) {
        DeviceInfo2 l = line(line);
        if (l == null || l.media == null) {
            return false;
        }
        l.muted = mute;
        l.media.channel.muted = mute;
        return true;
    }

    public final int isMuted(int line, boolean any) {
        DeviceInfo2 l = line(line);
        return l == null ? -1 : l.muted ? 1 : 0;
    }

    /** Holds or resumes with a re-INVITE whose SDP is sendonly or sendrecv. */
    public final boolean hold(int line, boolean hold) {
        DeviceInfo2 l = line(line);
        if (l == null || (l.stateCode != DeviceInfo2.SPEAKING && l.stateCode != DeviceInfo2.ON_HOLD)) {
            log(1, "ERROR,No call in progress");
            return false;
        }
        l.onHold = hold;
        l.cseq++;
        l.localSdp = sdp(l);
        l.cseq--;
        sendInDialog(l, "INVITE", null, "application/sdp", l.localSdp);
        setState(l, hold ? DeviceInfo2.ON_HOLD : DeviceInfo2.SPEAKING);
        return true;
    }

    public final boolean holdChange(int line) {
        DeviceInfo2 l = line(line);
        return l != null && hold(line, !l.onHold);
    }

    public final int isOnHold(int line, boolean any) {
        DeviceInfo2 l = line(line);
        return l == null ? -1 : l.onHold ? 1 : 0;
    }

    /** Blind transfer with REFER. */
    public final boolean transfer(int line, String destination, int reason) {
        DeviceInfo2 l = line(line);
        if (l == null || l.stateCode < DeviceInfo2.SPEAKING || !l.isActive()) {
            log(1, "ERROR,No call in progress");
            return false;
        }
        sendInDialog(l, "REFER", "Refer-To: <" + targetUri(destination) + ">\r\nReferred-By: <" + aor() + ">\r\n", null, null);
        setState(l, DeviceInfo2.TRANSFER);
        return true;
    }

    /** Calls each listed number on its own line; the calls are joined by the local mix. */
    public final boolean conference(int line, String numbers, boolean noMusic, int type) {
        boolean any = false;
        for (String n : numbers.split("[,;]")) {
            if (n.trim().length() > 0) {
                any |= dial(-1, n.trim());
            }
        }
        if (!any && numbers.trim().length() > 0) {
            log(1, "ERROR,Conference failed");
        }
        return any;
    }

    public final boolean info(int line, String text) {
        DeviceInfo2 l = line(line);
        if (l == null || l.stateCode < DeviceInfo2.SPEAKING || !l.isActive()) {
            log(1, "ERROR,No call in progress");
            return false;
        }
        sendInDialog(l, "INFO", null, "text/plain", text);
        return true;
    }

    // ---- received messages -------------------------------------------------------------------------

    /** Every received SIP message comes here from the transport. */
    public final void onMessage(TransportManager.SipMessage m, String host, int port) {
        if (stopped) {
            return;
        }
        DeviceInfo2 l = audio == null ? null : audio.lineOfCall(m.header("call-id"));
        if (l != null) {
            l.lastMessage = m.startLine + "\r\n" + m.body;
        }
        if (!m.isRequest()) {
            String method = m.cseqMethod();
            if (method.equals("REGISTER") && m.header("call-id").equals(regCallId)) {
                onRegisterResponse(m);
            } else if (method.equals("INVITE") && l != null) {
                onInviteResponse(l, m);
            } else if (m.status >= 200) {
                answered(method + ":" + m.header("call-id") + ":" + m.cseqNumber());
                answered(method + ":" + m.header("call-id"));
                if (m.status >= 300) {
                    log(2, "WARNING," + method + " answered " + m.status + " " + m.reason);
                }
            }
            return;
        }
        String method = m.method;
        if (method.equals("INVITE")) {
            onInvite(l, m, host, port);
        } else if (method.equals("ACK")) {
            if (l != null) {
                answered("200:" + l.callId);
                if (l.stateCode == DeviceInfo2.CONNECTING) {
                    l.connectTime = Settings2.now();
                    setState(l, DeviceInfo2.SPEAKING);
                }
            }
        } else if (method.equals("BYE")) {
            respond(m, l == null ? 481 : 200, l == null ? "Call/Transaction Does Not Exist" : "OK", null, null, null);
            if (l != null) {
                finishLine(l, "Remote hangup", false);
            }
        } else if (method.equals("CANCEL")) {
            respond(m, l == null ? 481 : 200, l == null ? "Call/Transaction Does Not Exist" : "OK", null, null, null);
            if (l != null && l.stateCode == DeviceInfo2.INCOMING) {
                respond(l.invite, 487, "Request Terminated", l.localTag, null, null);
                finishLine(l, "Cancelled", false);
            }
        } else if (method.equals("OPTIONS")) {
            respond(m, 200, "OK", null, null, null, "Allow: " + ALLOW + "\r\nAccept: application/sdp\r\n");
        } else if (method.equals("MESSAGE")) {
            respond(m, 200, "OK", null, null, null);
            String from = uriOf(m.header("from"));
            if (!isBlocked(from)) {
                addNotification("CHAT," + (l == null ? -1 : l.lineIndex) + "," + from + "," + m.body.replace('\n', ' '));
            }
        } else if (method.equals("INFO")) {
            respond(m, 200, "OK", null, null, null);
            if (l != null && m.body.startsWith("Signal=")) {
                addNotification("DTMF," + l.lineIndex + "," + m.body.substring(7, 8));
            }
        } else if (method.equals("NOTIFY")) {
            respond(m, 200, "OK", null, null, null);
            addNotification("NOTIFY," + m.header("event") + "," + uriOf(m.header("from")) + "," + m.body.replace("\r", "").replace('\n', ' '));
        } else {
            respond(m, 501, "Not Implemented", null, null, null);
        }
    }

    private void onInvite(DeviceInfo2 l, TransportManager.SipMessage m, String host, int port) {
        if (l != null) {
            if (l.stateCode == DeviceInfo2.SPEAKING || l.stateCode == DeviceInfo2.ON_HOLD) {
                startMedia(l, m.body);
                respond(m, 200, "OK", l.localTag, "application/sdp", sdp(l));
            }
            return;
        }
        String from = uriOf(m.header("from"));
        boolean busy = audio == null || (audio.hasCall() && settings.rejectOnBusy);
        if (busy || isBlocked(from) || settings.enableDirectCalls < 0) {
            respond(m, busy ? 486 : 603, busy ? "Busy Here" : "Decline", newId(), null, null);
            return;
        }
        DeviceInfo2 n;
        synchronized (audio) {
            n = new DeviceInfo2(this, audio.nextFreeLine());
            audio.lines.remove(audio.findLine(n.lineIndex, false));
            audio.lines.add(n);
        }
        try {
            n.media = new CallSession(settings, n, rtpPort());
        } catch (Throwable e) {
            settings.logError(1, "rtp socket", e);
            respond(m, 500, "Server Internal Error", newId(), null, null);
            return;
        }
        n.incoming = true;
        n.invite = m;
        n.callId = m.header("call-id");
        n.localTag = newId();
        n.remoteTag = tagOf(m.header("from"));
        n.remoteUri = from;
        n.remoteDisplay = displayOf(m.header("from"));
        n.target = m.header("contact").length() > 0 ? uriOf(m.header("contact")) : from;
        n.remoteHost = host;
        n.remotePort = port;
        n.localUser = username;
        n.cseq = 0;
        respond(m, 180, "Ringing", n.localTag, null, null);
        setState(n, DeviceInfo2.INCOMING);
        settings.ringState = 1;
        if (settings.enableAutoAccept > 0) {
            acceptCall(n.lineIndex, -1, 0, -2, -2);
        }
    }

    private String responseText(TransportManager.SipMessage req, int code, String reason, String toTag, String contentType, String body, String... headers) {
        StringBuilder r = new StringBuilder("SIP/2.0 ").append(code).append(' ').append(reason).append("\r\n");
        for (String v : req.all("via")) {
            r.append("Via: ").append(v).append("\r\n");
        }
        r.append("From: ").append(req.header("from")).append("\r\n");
        String to = req.header("to");
        if (toTag != null && to.indexOf(";tag=") < 0 && code > 100) {
            to = to + ";tag=" + toTag;
        }
        r.append("To: ").append(to).append("\r\n");
        r.append("Call-ID: ").append(req.header("call-id")).append("\r\n");
        r.append("CSeq: ").append(req.header("cseq")).append("\r\n");
        if (code >= 200 && code < 300 && req.method.equals("INVITE")) {
            r.append("Contact: ").append(contactHeader()).append("\r\n");
        }
        for (String h : headers) {
            r.append(h);
        }
        byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (b.length > 0) {
            r.append("Content-Type: ").append(contentType).append("\r\n");
        }
        r.append("Content-Length: ").append(b.length).append("\r\n\r\n");
        if (body != null) {
            r.append(body);
        }
        return r.toString();
    }

    /** Answers a request at its Via address (received/rport when given). */
    private void respond(TransportManager.SipMessage req, int code, String reason, String toTag, String contentType, String body, String... headers) {
        String via = req.header("via");
        String sent = via.replaceFirst("^SIP/2.0/\\S+\\s+", "");
        int semi = sent.indexOf(';');
        String hostPort = semi < 0 ? sent : sent.substring(0, semi);
        String host = settings.getHost(hostPort.trim());
        int port = settings.getPort(hostPort.trim());
        String received = Settings2.authParam(via.replace(';', ','), "received");
        String rport = Settings2.authParam(via.replace(';', ','), "rport");
        if (received.length() > 0) {
            host = received;
        }
        if (Settings2.parseInt(rport, 0) > 0) {
            port = Settings2.parseInt(rport, port);
        }
        transportManager.send(responseText(req, code, reason, toTag, contentType, body, headers), host, port);
    }

    // ---- requests outside calls --------------------------------------------------------------------

    /** Sends an out-of-dialog request (MESSAGE, OPTIONS, SUBSCRIBE, ...) to a number or address. */
    private boolean sendRequest(String method, String destination, String headers, String contentType, String body) {
        if (transportManager == null || stopped) {
            log(1, "ERROR,Not initialized");
            return false;
        }
        if (destination == null || destination.trim().length() < 1) {
            log(1, "ERROR,Invalid destination");
            return false;
        }
        String uri = targetUri(destination);
        String callId = newId() + "@" + localIp();
        String text = requestText(method, uri, newBranch(), fromHeader(newId()), "<" + uri + ">", callId, 1, headers, contentType, body);
        sendTracked(method + ":" + callId + ":1", method, text, null);
        return true;
    }

    public final boolean sendChat(int line, String destination, String callId, String text, int part) {
        if (destination == null || destination.length() < 1) {
            DeviceInfo2 l = line(line);
            destination = l == null ? "" : l.remoteUri;
        }
        return sendRequest("MESSAGE", destination, null, "text/plain;charset=UTF-8", text);
    }

    public final boolean sendChatIsComposing(int line, String destination) {
        return sendRequest("MESSAGE", destination, null, "application/im-iscomposing+xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<isComposing xmlns=\"urn:ietf:params:xml:ns:im-iscomposing\"><state>active</state></isComposing>");
    }

    public final boolean sendSms(int line, String destination, String callId, String text, int part) {
        return sendRequest("MESSAGE", destination, null, "text/plain;charset=UTF-8", text);
    }

    public final boolean sendUssd(int line, String destination, String sequence) {
        return sendRequest("MESSAGE", destination, null, "application/vnd.3gpp.ussd+xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ussd-data><ussd-string>" + sequence + "</ussd-string></ussd-data>");
    }

    /**
     * Sends a SIP request: with a method and destination a request of that method with the
     * message as body; with neither, the message as a complete SIP message to the server (SendSIP
     * hands the complete message in the method's place, with no destination and no message).
     */
    public final boolean sendSipMessage(int line, String method, String destination, String message) {
        boolean raw = message == null || message.length() < 1;
        if ((raw || method == null || method.length() < 1) && (destination == null || destination.length() < 1)) {
            if (transportManager == null) {
                return false;
            }
            transportManager.send(raw ? method : message, settings.getHost(nextHop()), settings.getPort(nextHop()));
            return true;
        }
        return sendRequest(method.toUpperCase(Locale.ROOT), destination, null, "text/plain", message);
    }

    public final boolean capabilityRequest(String user, String capability) {
        return sendRequest("OPTIONS", user, "Accept: application/sdp\r\n", null, null);
    }

    public final boolean natKeepAlive(String user) {
        if (transportManager == null) {
            return false;
        }
        transportManager.send("\r\n\r\n", settings.getHost(nextHop()), settings.getPort(nextHop()));
        return true;
    }

    private boolean subscribe(String destination, String event, String accept, int expires) {
        String key = event + ":" + destination;
        synchronized (subscriptions) {
            subscriptions.remove(key);
            if (expires > 0) {
                subscriptions.add(key);
            }
        }
        return sendRequest("SUBSCRIBE", destination, "Event: " + event + "\r\nAccept: " + accept + "\r\nExpires: " + expires + "\r\n", null, null);
    }

    public final boolean checkBlf(String destination) {
        return subscribe(destination, "dialog", "application/dialog-info+xml", 3600);
    }

    public final boolean disableBlf(String destination) {
        return subscribe(destination, "dialog", "application/dialog-info+xml", 0);
    }

    public final boolean checkPresence(String sip) {
        return subscribe(sip, "presence", "application/pidf+xml", 3600);
    }

    public final boolean checkVoicemail(int line) {
        if (Settings2.licenseLevel < 30) {
            log(1, "ERROR,voicemail is not available with this license");
            return false;
        }
        return subscribe(settings.voicemailNum.length() > 0 ? settings.voicemailNum : username, "message-summary", "application/simple-message-summary", 3600);
    }

    /** Ends every subscription (SUBSCRIBE with Expires 0). */
    public final boolean unsubscribe() {
        List<String> all;
        synchronized (subscriptions) {
            all = new ArrayList<String>(subscriptions);
        }
        for (String s : all) {
            int i = s.indexOf(':');
            String event = s.substring(0, i);
            subscribe(s.substring(i + 1), event, event.equals("presence") ? "application/pidf+xml" : "application/dialog-info+xml", 0);
        }
        return !all.isEmpty();
    }

    public final String presenceStatus() {
        return settings.presenceStatus;
    }

    /** Publishes the presence status (PUBLISH, PIDF). */
    public final boolean setPresenceStatus(String status) {
        settings.presenceStatus = status;
        if (!registered) {
            return true;
        }
        return sendRequest("PUBLISH", username, "Event: presence\r\nExpires: 3600\r\n", "application/pidf+xml",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<presence xmlns=\"urn:ietf:params:xml:ns:pidf\" entity=\"" + aor() + "\"><tuple id=\"t1\"><status><basic>"
                        + (status.equalsIgnoreCase("offline") ? "closed" : "open") + "</basic></status><note>" + status + "</note></tuple></presence>");
    }

    // ---- lines ----------------------------------------------------------------------------------------

    public final boolean setLine(int line) {
        if (line < -2) {
            return false;
        }
        defaultLine = line;
        return true;
    }

    public final boolean setLineEx(String line) {
        return setLine(Settings2.parseInt(line, -3));
    }

    public final int currentLine() {
        DeviceInfo2 l = audio == null ? null : audio.activeLine();
        return l != null && l.isActive() ? l.lineIndex : defaultLine;
    }

    public final boolean hasValidLine() {
        DeviceInfo2 l = audio == null ? null : audio.activeLine();
        return l != null && l.isActive();
    }

    public final String callIdOf(int line) {
        DeviceInfo2 l = line(line);
        return l == null ? "" : l.callId;
    }

    public final int lineOfCallId(String callId) {
        DeviceInfo2 l = audio == null ? null : audio.lineOfCall(callId);
        return l == null ? -1 : l.lineIndex;
    }

    public final String callerId(int line, int what) {
        DeviceInfo2 l = line(line);
        if (l == null) {
            return "";
        }
        String user = l.remoteAor();
        int at = user.indexOf('@');
        return what == 1 && at > 0 ? user.substring(0, at) : l.remoteDisplay.length() > 0 ? l.remoteDisplay : user;
    }

    public final String incomingDisplay(int line) {
        DeviceInfo2 l = line < 1 && audio != null ? ringingLine() : line(line);
        return l == null ? "" : l.remoteDisplay.length() > 0 ? l.remoteDisplay : l.remoteAor();
    }

    public final int lineStatus(int line) {
        DeviceInfo2 l = line(line);
        return l == null ? -1 : l.stateCode;
    }

    public final String lineStatusText(int line) {
        DeviceInfo2 l = line(line);
        return l == null ? "" : DeviceInfo2.stateName(l.stateCode);
    }

    public final String statusText(int line, int flags) {
        DeviceInfo2 l = line(line);
        if (l == null) {
            return registered ? "Registered" : audio == null ? "Init" : "Ready";
        }
        return l.statusText(flags > 0);
    }

    public final String lineDetails(int line) {
        DeviceInfo2 l = line(line);
        return l == null ? "" : l.statusText(true) + "," + l.describe();
    }

    public final String lineParameter(int line, String name) {
        DeviceInfo2 l = line(line);
        String v = l == null ? null : l.parameters.get(name.toLowerCase(Locale.ROOT));
        return v == null ? "" : v;
    }

    public final boolean setLineParameter(int line, String name, String value, int status) {
        DeviceInfo2 l = line(line);
        if (l == null) {
            return false;
        }
        l.parameters.put(name.toLowerCase(Locale.ROOT), value);
        return true;
    }

    public final String getSdpField(int line, String field) {
        DeviceInfo2 l = line(line);
        if (l == null) {
            return "";
        }
        for (String s : l.remoteSdp.split("\r?\n")) {
            if (s.startsWith(field + "=")) {
                return s.substring(field.length() + 1);
            }
        }
        return "";
    }

    public final boolean setSdpField(int line, String name, int value) {
        return setLineParameter(line, "sdp_" + name, Integer.toString(value), 0);
    }

    public final String sipHeader(int line, String name) {
        DeviceInfo2 l = line(line);
        if (l == null) {
            return "";
        }
        TransportManager.SipMessage m = TransportManager.SipMessage.parse(l.lastMessage);
        return m == null ? "" : m.header(name);
    }

    /** Extra headers ("Name: value" separated by ';' or line breaks) for the requests sent. */
    public final boolean setSipHeader(int line, String list) {
        StringBuilder sb = new StringBuilder();
        for (String h : list.split("[;\\r\\n]")) {
            if (h.indexOf(':') > 0) {
                sb.append(h.trim()).append("\r\n");
            }
        }
        extraHeaders = sb.toString();
        return true;
    }

    public final String sipMessage(int line, int code, int clip) {
        DeviceInfo2 l = line(line);
        return l == null ? "" : l.lastMessage;
    }

    public final String lastRecSipMessage(String callId) {
        DeviceInfo2 l = audio == null ? null : audio.lineOfCall(callId);
        return l == null ? "" : l.lastMessage;
    }

    public final String discReasonText(String callId) {
        DeviceInfo2 l = audio == null ? null : audio.lineOfCall(callId);
        return l == null ? "" : l.discReason;
    }

    public final String lastCallDetails() {
        return lastCall == null ? "" : lastCall.toLine();
    }

    public final boolean setUui(int line, String uui, int device) {
        settings.sip_uui = uui == null ? "" : uui;
        return true;
    }

    public final boolean setRtpHeaderExtension(int line, int id, String value) {
        return setLineParameter(line, "rtpext_" + id, value, 0);
    }

    /** ED-137 push-to-talk needs the ed137 setting. */
    public final boolean ed137Ptt(int line, int ptt, int type, Object extra) {
        if (settings.ed137 < 1) {
            log(1, "ERROR,ED-137 is not enabled");
            return false;
        }
        return setLineParameter(line, "ptt", Integer.toString(ptt), 0);
    }

    /** 1 when signalling is on TLS; media is not encrypted. */
    public final int encryptionState() {
        return settings.transport == 2 ? 1 : 0;
    }

    public final boolean hasIncomingVideo() {
        DeviceInfo2 l = audio == null ? null : ringingLine();
        return l != null && l.invite != null && l.invite.body.indexOf("m=video") >= 0;
    }

    public final String vadInfo(int line) {
        DeviceInfo2 l = line(line);
        if (l == null || l.media == null) {
            return "";
        }
        VoiceActivityDetector v = l.media.channel.vad;
        return "VAD," + l.lineIndex + "," + v.getVadStatus() + "," + v.currentLevel;
    }

    public final String vadStatus(boolean details) {
        DeviceInfo2 l = audio == null ? null : audio.activeLine();
        return l == null ? "" : vadInfo(l.lineIndex);
    }

    public final String globalStatus() {
        if (audio == null) {
            return "Init";
        }
        DeviceInfo2 l = audio.activeLine();
        if (l != null && l.isActive()) {
            return DeviceInfo2.stateName(l.stateCode);
        }
        return registered ? "Registered" : regFailText.length() > 0 ? "Register failed" : "Ready";
    }

    public final String mySipUri(boolean auth) {
        return "sip:" + (auth && authName.length() > 0 ? authName : username) + "@" + domain();
    }

    // ---- credentials ------------------------------------------------------------------------------------

    /** Applies the credentials stored by SetCredentials and registers with them. */
    public final boolean applyCredentials() {
        if (authUser.length() < 1) {
            return false;
        }
        username = authUser;
        password = authPassword;
        authName = authDomain.length() > 0 ? authDomain : authUser;
        credentialsDirty = false;
        regCallId = "";
        return register();
    }

    public final boolean setCredentials(String user, String pass, String domain, String authname, String authuser) {
        username = user;
        password = pass;
        if (domain != null && domain.length() > 0) {
            serverAddress = domain;
        }
        authName = authuser != null && authuser.length() > 0 ? authuser : authname != null && authname.length() > 0 ? authname : user;
        credentialsDirty = false;
        regCallId = "";
        return registerMode < 1 || register();
    }

    public final boolean setCredentialsMd5(String user, String ha1, String domain, String authname) {
        settings.md5Hash = ha1;
        return setCredentials(user, "", domain, authname, "");
    }

    public final boolean clearCredentials() {
        if (registered) {
            unregister(0);
        }
        username = "";
        password = "";
        authName = "";
        settings.md5Hash = "";
        return true;
    }

    /** A new account needs a provisioning server, which this build does not have. */
    public final boolean newUser(String prefix) {
        log(1, "ERROR,new user needs a provisioning server");
        return false;
    }

    public final boolean numExists() {
        return username.length() > 0 && registered;
    }

    // ---- black and white lists, contacts ---------------------------------------------------------------

    private static String listAdd(String list, String numbers) {
        StringBuilder sb = new StringBuilder(list);
        for (String n : numbers.split(",")) {
            n = n.trim();
            if (n.length() > 0 && !("," + list + ",").contains("," + n + ",")) {
                sb.append(sb.length() > 0 ? "," : "").append(n);
            }
        }
        return sb.toString();
    }

    /** Blacklisted numbers are refused; with a whitelist, only listed numbers are let through. */
    public final boolean isBlocked(String uri) {
        String user = uri.replaceFirst("^sips?:", "");
        int at = user.indexOf('@');
        String number = at > 0 ? user.substring(0, at) : user;
        if (("," + settings.blacklist + ",").contains("," + number + ",")) {
            return true;
        }
        return settings.whitelist.length() > 0 && !("," + settings.whitelist + ",").contains("," + number + ",");
    }

    public final boolean addToBlacklist(String numbers) {
        settings.blacklist = listAdd(settings.blacklist, numbers);
        return true;
    }

    public final boolean addToWhitelist(String numbers) {
        settings.whitelist = listAdd(settings.whitelist, numbers);
        return true;
    }

    public final boolean setBlacklist(String numbers) {
        settings.blacklist = numbers.trim();
        return true;
    }

    public final boolean setWhitelist(String numbers) {
        settings.whitelist = numbers.trim();
        return true;
    }

    public final CallStats findContact(String sip) {
        synchronized (contactList) {
            return contactList.get(sip);
        }
    }

    private CallStats contact(String sip, boolean create) {
        synchronized (contactList) {
            CallStats c = contactList.get(sip);
            if (c == null && create) {
                c = new CallStats(settings);
                c.remoteUri = sip;
                c.source = "";
                contactList.put(sip, c);
            }
            return c;
        }
    }

    public final boolean addContact(String sip) {
        return sip.trim().length() > 0 && contact(sip.trim(), true) != null;
    }

    public final boolean deleteContact(String sip) {
        synchronized (contactList) {
            return contactList.remove(sip) != null;
        }
    }

    /** One contact as "sip,name,phone,speeddial,presence". */
    public final String getContact(String sip) {
        CallStats c = contact(sip, false);
        return c == null ? "" : c.remoteUri + "," + c.notes + "," + c.status + "," + c.quality + "," + c.source;
    }

    public final String contactName(String sip) {
        CallStats c = contact(sip, false);
        return c == null ? "" : c.notes;
    }

    public final String contactPhone(String sip) {
        CallStats c = contact(sip, false);
        return c == null ? "" : c.status;
    }

    public final String contactSpeedDial(String sip) {
        CallStats c = contact(sip, false);
        return c == null ? "" : c.quality;
    }

    public final String contactPresence(String sip) {
        CallStats c = contact(sip, false);
        return c == null ? "" : c.source;
    }

    /** "sip,presence" lines of the contacts whose name or address contains the group text. */
    public final String contactPresenceText(String group) {
        StringBuilder sb = new StringBuilder();
        synchronized (contactList) {
            for (CallStats c : contactList.values()) {
                if (group == null || group.length() < 1 || c.notes.contains(group) || c.remoteUri.contains(group)) {
                    sb.append(c.remoteUri).append(',').append(c.source).append('\n');
                }
            }
        }
        return sb.toString();
    }

    public final String contactSip(String phone) {
        synchronized (contactList) {
            for (CallStats c : contactList.values()) {
                if (c.status.equals(phone)) {
                    return c.remoteUri;
                }
            }
        }
        return "";
    }

    public final boolean setContact(String sip, String callId) {
        CallStats c = contact(sip, true);
        c.callId = callId;
        return true;
    }

    public final boolean setContactName(String sip, String name) {
        contact(sip, true).notes = name;
        return true;
    }

    public final boolean setContactPhone(String sip, String phone) {
        contact(sip, true).status = phone;
        return true;
    }

    public final boolean setContactSip(String phone, String sip) {
        contact(sip, true).status = phone;
        return true;
    }

    public final boolean setContactSpeedDial(String sip, String speedDial) {
        contact(sip, true).quality = speedDial;
        return true;
    }

    /** All contacts, one "sip,name,phone,speeddial,presence" line each. */
    public final String contacts() {
        StringBuilder sb = new StringBuilder();
        synchronized (contactList) {
            for (String sip : new ArrayList<String>(contactList.keySet())) {
                sb.append(getContact(sip)).append('\n');
            }
        }
        return sb.toString();
    }

    /** Replaces the contacts with "sip,name,phone,speeddial" lines. */
    public final boolean setContacts(String list) {
        synchronized (contactList) {
            contactList.clear();
        }
        return pushContactList(list);
    }

    /** Adds or updates contacts from "sip,name,phone,speeddial" lines. */
    public final boolean pushContactList(String csv) {
        boolean any = false;
        for (String line : csv.split("\r?\n")) {
            String[] f = line.split(",", -1);
            if (f[0].trim().length() < 1) {
                continue;
            }
            CallStats c = contact(f[0].trim(), true);
            if (f.length > 1) {
                c.notes = f[1].trim();
            }
            if (f.length > 2) {
                c.status = f[2].trim();
            }
            if (f.length > 3) {
                c.quality = f[3].trim();
            }
            any = true;
        }
        return any;
    }

    // ---- media, files and HTTP -------------------------------------------------------------------------

    private AudioManager audioManager() {
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private static int stream(int device) {
        return device == 2 ? AudioManager.STREAM_RING : AudioManager.STREAM_VOICE_CALL;
    }

    /** Volume 0-100 of the device type (0 microphone, 1 speaker, 2 ringer); -1 without audio. */
    public final int getVolume(int device, int line) {
        AudioManager am = audioManager();
        if (am == null) {
            return -1;
        }
        if (device == 0) {
            return am.isMicrophoneMute() ? 0 : 100;
        }
        int max = am.getStreamMaxVolume(stream(device));
        return max < 1 ? -1 : am.getStreamVolume(stream(device)) * 100 / max;
    }

    public final boolean setVolume(int device, int volume, int line) {
        AudioManager am = audioManager();
        if (am == null || volume < 0 || volume > 100) {
            return false;
        }
        if (device == 0) {
            am.setMicrophoneMute(volume == 0);
            return true;
        }
        am.setStreamVolume(stream(device), volume * am.getStreamMaxVolume(stream(device)) / 100, 0);
        return true;
    }

    public final boolean setSpeakerMode(boolean loud) {
        AudioManager am = audioManager();
        if (am != null) {
            am.setSpeakerphoneOn(loud);
        }
        settings.speakerVolume = loud ? 2 : 1;
        return true;
    }

    public final String getAudioDevice(int line) {
        return settings.audioDeviceOut;
    }

    /** Selects an audio device by name: type 0 input, 1 output, 2 ringer. */
    public final boolean setAudioDevice(int type, String name, int line) {
        if (type == 0) {
            settings.audioDeviceIn = name;
        } else if (type == 1) {
            settings.audioDeviceOut = name;
        } else if (type == 2) {
            settings.audioDeviceRing = name;
        } else {
            return false;
        }
        return true;
    }

    /** Plays a sound file (in the working directory unless the path is absolute). */
    public final boolean playFile(String name, boolean async) {
        try {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setDataSource(Settings2.absolutePath(name));
            player.prepare();
            player.start();
            return true;
        } catch (Throwable e) {
            settings.logError(3, "playfile " + name, e);
            player = null;
            return false;
        }
    }

    public final boolean streamSoundBuff(int device, int extra, byte[] data, int length) {
        String name = "stream_" + device + ".wav";
        try {
            java.io.FileOutputStream out = new java.io.FileOutputStream(Settings2.absolutePath(name));
            try {
                out.write(data, 0, length);
            } finally {
                out.close();
            }
        } catch (Throwable e) {
            settings.logError(3, "streamsound", e);
            return false;
        }
        return playFile(name, true);
    }

    public final boolean streamSoundStream(int device, int extra, InputStream in) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return streamSoundBuff(device, extra, b.toByteArray(), b.size());
        } catch (Throwable e) {
            settings.logError(3, "streamsound", e);
            return false;
        }
    }

    /** Voice recording needs a recording license. */
    public final boolean voiceRecord(int action, int line, String file, int device) {
        if (Settings2.recordingLicense < 1) {
            log(1, "ERROR,voice recording is not available with this license");
            return false;
        }
        settings.voiceRecording = action;
        settings.voiceRecFilenamePrefix = file;
        return true;
    }

    public final boolean record(int line) {
        return voiceRecord(1, line, "", -2);
    }

    private List<File> recFiles() {
        List<File> r = new ArrayList<File>();
        File[] all = new File(Settings2.absolutePath("")).listFiles();
        if (all != null) {
            for (File f : all) {
                if (f.getName().startsWith(settings.voiceRecFilenamePrefix.length() > 0 ? settings.voiceRecFilenamePrefix : "rec_")) {
                    r.add(f);
                }
            }
        }
        return r;
    }

    public final boolean clearRecFiles() {
        settings.lastRecFile = "";
        return true;
    }

    public final boolean deleteRecFiles() {
        boolean all = true;
        for (File f : recFiles()) {
            all &= f.delete();
        }
        settings.lastRecFile = "";
        return all;
    }

    /** Uploads the recordings to the voice recording HTTP address. */
    public final boolean uploadRecFiles() {
        if (settings.voiceRecHttpAddr.length() < 1) {
            log(2, "WARNING,no voice recording upload address");
            return false;
        }
        boolean ok = true;
        for (File f : recFiles()) {
            int[] status = new int[1];
            httpExchange("POST", settings.voiceRecHttpAddr, readBytes(f), status);
            ok &= status[0] >= 200 && status[0] < 300;
        }
        return ok;
    }

    private byte[] readBytes(File f) {
        try {
            java.io.FileInputStream in = new java.io.FileInputStream(f);
            try {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    b.write(buf, 0, n);
                }
                return b.toByteArray();
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            settings.logError(3, "read " + f, e);
            return new byte[0];
        }
    }

    public final String loadFile(String name) {
        return new String(readBytes(new File(Settings2.absolutePath(name))), StandardCharsets.UTF_8);
    }

    public final boolean saveFile(String name, String data) {
        return settings.writeFile(data, name, false) > 0;
    }

    public final boolean loadFileRemote(String url) {
        return httpReqAsync("GET", url);
    }

    public final String loadFileRemoteSync(String url) {
        return httpGet(url);
    }

    public final boolean saveFileRemote(String url, String data) {
        return httpPost(url, data);
    }

    public final String logPath() {
        return settings.logPath;
    }

    /** One HTTP request; the response body, or "" on failure. */
    private String http(String verb, String url, String data) {
        return httpExchange(verb, url, data == null ? null : data.getBytes(StandardCharsets.UTF_8), new int[1]);
    }

    /** One HTTP request with a raw body; the status goes to status[0] (-1 on failure). */
    private String httpExchange(String verb, String url, byte[] data, int[] status) {
        HttpURLConnection c = null;
        InputStream in = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(verb);
            c.setConnectTimeout(10000);
            c.setReadTimeout(20000);
            if (data != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(data);
            }
            in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    b.write(buf, 0, n);
                }
            }
            status[0] = c.getResponseCode();
            httpStatus = status[0];
            return b.toString("UTF-8");
        } catch (Throwable e) {
            status[0] = -1;
            httpStatus = -1;
            settings.logError(3, "http " + verb + " " + url, e);
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    // nothing more to read
                }
            }
            if (c != null) {
                c.disconnect();
            }
        }
    }

    public int httpStatus = 0;

    public final String httpGet(String url) {
        return http("GET", url, null);
    }

    public final boolean httpPost(String url, String data) {
        int[] status = new int[1];
        httpExchange("POST", url, data == null ? null : data.getBytes(StandardCharsets.UTF_8), status);
        return status[0] >= 200 && status[0] < 300;
    }

    public final String httpReq(String verb, String url) {
        return http(verb.toUpperCase(Locale.ROOT), url, null);
    }

    /** Runs the request in the background; the answer comes as an "HTTP,status,body" notification. */
    public final boolean httpReqAsync(final String verb, final String url) {
        new Thread(new Runnable() {
            public void run() {
                int[] status = new int[1];
                String body = httpExchange(verb.toUpperCase(Locale.ROOT), url, null, status);
                addNotification("HTTP," + status[0] + "," + body.replace('\n', ' '));
            }
        }, "HTTPreq").start();
        return true;
    }

    /** Keeps the HTTP (tunnel) connection alive; there is one only with transport 3 or above. */
    public final boolean httpKeepAlive() {
        return settings.transport >= 3 && natKeepAlive("");
    }

    // ---- settings and checks ----------------------------------------------------------------------------

    /** Keeps the run-time parameters in the saved settings. */
    public final void saveSettings(int reason) {
        if (settings.prefs == null) {
            return;
        }
        android.content.SharedPreferences.Editor e = settings.prefs.edit();
        synchronized (settings.params) {
            for (Map.Entry<String, String> p : settings.params.entrySet()) {
                e.putString(p.getKey(), p.getValue());
            }
        }
        e.apply();
    }

    /** Selector 1 clears the run-time parameters, 2 and above the saved ones too. */
    public final boolean deleteSettings(int selector) {
        settings.resetSettings(true, selector >= 2, selector);
        return true;
    }

    public final String configHash() {
        StringBuilder sb = new StringBuilder();
        synchronized (settings.params) {
            for (String k : new java.util.TreeSet<String>(settings.params.keySet())) {
                sb.append(k).append('=').append(settings.params.get(k)).append(';');
            }
        }
        return Settings2.md5Hex(sb.toString());
    }

    public final boolean addLog(int level, String message) {
        log(level, message);
        return true;
    }

    public final String profileStatusText(String profile) {
        return settings.profileStatusText;
    }

    public final boolean setSsid(String ssid) {
        settings.setParameter("currentssid", ssid == null ? "" : ssid);
        return true;
    }

    /** Without a rating server there is nothing to rate. */
    public final boolean needsRating() {
        return false;
    }

    public final String testEcho(String message) {
        return message;
    }

    /** 1 after the transport failed and the stack should be restarted (the request is then cleared). */
    public final int shouldReset() {
        if (resetRequested) {
            resetRequested = false;
            return 1;
        }
        return 0;
    }

    public final boolean shouldResetBeforeCall() {
        return shouldReset() > 0;
    }
}
