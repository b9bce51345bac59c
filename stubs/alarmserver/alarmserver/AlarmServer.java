/*
 * Alarm-server stand-in. The pager's alarm server (discovery, provisioning and the FlexUDP link on
 * UDP 50080) cannot be had, so this small program plays it on 127.0.0.1 for runs and tests. It is not
 * the real server: it knows only the clients it provisions in this run (or is given with -client),
 * prints each message it receives as one line, and sends a message for each command line it reads.
 * The protocol is spoken with the project's own flexudp classes; only the server's side, which the
 * client code lacks, is written here (sync replies, acks, polls answered, proxy registration replies,
 * the discovery key/value packets and file transfer serving).
 *
 * Start: mvn -B -q test-compile exec:java -Dexec.mainClass=alarmserver.AlarmServer
 *            -Dexec.classpathScope=test -Dexec.args="[PORT] [-script FILE] [-client ID:KEY] [-sid SERVERID]"
 * Type "help" for the commands.
 */
package alarmserver;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import se.drarezo.flexudp.FlexUdpPacketFormatter;
import se.drarezo.flexudp.FlexUdpSendQueue;
import se.drarezo.flexudp.MessageDeserializer;
import se.drarezo.flexudp.MessageSerializer;
import se.drarezo.flexudp.ProxyConstants;
import se.drarezo.flexudp.base.Message;
import se.drarezo.flexudp.base.Packet;
import se.drarezo.flexudp.base.PacketFormatter;
import se.drarezo.flexudp.base.PacketInfo;
import se.drarezo.flexudp.base.Tag;
import se.drarezo.flexudp.filetransfer.FileTransferConstants;
import se.drarezo.flexudp.messages.AlarmMessage;
import se.drarezo.flexudp.messages.ConfigMessage;
import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.flexudp.messages.LoginConfirmationMessage;
import se.drarezo.flexudp.messages.MessageFormatter;
import se.drarezo.flexudp.messages.NoticeMessage;
import se.drarezo.flexudp.messages.OptionMessage;
import se.drarezo.flexudp.messages.RouteMessage;
import se.drarezo.flexudp.messages.RpcCallMessage;
import se.drarezo.flexudp.messages.SendLogMessage;
import se.drarezo.flexudp.messages.SensorMessage;
import se.drarezo.flexudp.messages.SmsRelayMessage;
import se.drarezo.flexudp.messages.UserMessage;
import se.drarezo.utils.AndroidSystemClock;
import se.drarezo.utils.StringsKt;

public class AlarmServer {
    static final String ARGS_PROPERTY = "alarmserver.args";

    private static final MessageFormatter.TagID ID = MessageFormatter.TagID.INSTANCE;
    private static final int WINDOW = 16;
    private static final int BLOCK_SIZE = 1024;
    private static final int BLOCKS_PER_CHUNK = 64;
    private static final byte[] DISCOVERY_PREFIX = { -1, 0, 0, 0 };

    /** One provisioned pager and, once it has synced, its FlexUDP session. */
    private class Client {
        final int id;
        final byte[] key;
        InetAddress address;
        int port;
        int lasId;
        int syncSequence = -1;
        MessageSerializer serializer;
        MessageDeserializer deserializer;
        FlexUdpSendQueue queue;
        PacketInfo[] sync;

        Client(int id, byte[] key) {
            this.id = id;
            this.key = key;
        }
    }

    private final DatagramSocket socket;
    private final PrintStream out;
    private final SecureRandom random = new SecureRandom();
    private final byte[] serverGuid;
    private final String serverId;
    private final Map<Integer, Client> clients = new LinkedHashMap<>();
    private final Map<String, Client> provisioned = new HashMap<>();
    private final Map<String, String> rpcMethods = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final MessageFormatter formatter = new MessageFormatter();
    private final FlexUdpPacketFormatter packetFormatter = new FlexUdpPacketFormatter();
    private Client current;
    private Thread receiver;
    private int nextLasId = 1;
    private volatile boolean running = true;

    public AlarmServer(int port, String serverId, PrintStream out) throws IOException {
        this.out = out;
        this.socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        if (serverId == null) {
            byte[] guid = new byte[16];
            random.nextBytes(guid);
            serverId = Base64.getEncoder().encodeToString(guid);
        }
        this.serverId = serverId;
        this.serverGuid = Base64.getDecoder().decode(serverId);
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public String getServerId() {
        return serverId;
    }

    /** Lets a client provisioned earlier connect: its id and its Base64 key. */
    public synchronized void addClient(int clientId, String base64Key) {
        Client client = new Client(clientId, Base64.getDecoder().decode(base64Key));
        clients.put(clientId, client);
        current = client;
    }

    /** Starts receiving and the resend timer. */
    public void start() {
        receiver = new Thread(this::receiveLoop, "alarmserver-receive");
        receiver.setDaemon(true);
        receiver.start();
        Thread resender = new Thread(() -> {
            while (running) {
                for (Client client : clientList()) {
                    flush(client);
                }
                sleep(50);
            }
        }, "alarmserver-resend");
        resender.setDaemon(true);
        resender.start();
        out.println("alarm server on " + socket.getLocalAddress().getHostAddress() + ":" + getPort()
                + ", server id " + serverId);
    }

    public void stop() {
        running = false;
        socket.close();
        // The port is released only when the thread blocked in receive has left the socket, so a
        // server started again on it (a restart) waits for that
        try {
            if (receiver != null && receiver != Thread.currentThread()) receiver.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private synchronized List<Client> clientList() {
        return new ArrayList<>(clients.values());
    }

    // ---- receiving ----

    private void receiveLoop() {
        byte[] buffer = new byte[0x4000];
        DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
        while (running) {
            try {
                datagram.setLength(buffer.length);
                socket.receive(datagram);
                handle(Arrays.copyOf(datagram.getData(), datagram.getLength()), datagram.getAddress(), datagram.getPort());
            } catch (IOException e) {
                if (running) out.println("receive failed: " + e);
            } catch (Exception e) {
                out.println("packet from " + datagram.getAddress() + " not handled: " + e);
            }
        }
    }

    private void handle(byte[] data, InetAddress address, int port) throws Exception {
        if (data.length < 4) return;
        int b0 = data[0] & 0xFF;
        if (b0 == 0xFE) {
            // Sent through a proxy registration: FE, the 24-bit LAS id, then the packet itself.
            int lasId = new PacketFormatter(data, 1).readInt24();
            Client client = findByLasId(lasId);
            if (client == null) {
                out.println("packet with unknown las id " + lasId);
                return;
            }
            handleFromClient(client, Arrays.copyOfRange(data, 4, data.length), address, port);
        } else if (startsWith(data, DISCOVERY_PREFIX)) {
            handleDiscovery(data, address, port);
        } else if (startsWith(data, ProxyConstants.INSTANCE.getProxyRegistrationRequestSignature())) {
            handleProxyRegistration(data, address, port);
        } else if ((b0 & 0x80) == 0) {
            int deviceId = new PacketFormatter(data, 1).readInt24();
            Client client = findClient(deviceId);
            if (client == null) {
                out.println("packet from unknown client " + deviceId + " (give it with -client ID:KEY)");
                return;
            }
            handleFromClient(client, data, address, port);
        }
    }

    private void handleFromClient(Client client, byte[] data, InetAddress address, int port) {
        synchronized (this) {
            client.address = address;
            client.port = port;
        }
        if ((data[0] & 0xFF) == 0xFF && data[1] == 3) {
            handleFileTransfer(client, data);
            return;
        }
        Packet packet = new Packet();
        packet.readFromByteArray(data, 0);
        if (packet.isSyncPacket() && packet.getAck() == 0 && packet.getSend() != client.syncSequence) {
            openSession(client, packet.getSend());
        }
        if (client.deserializer == null) return;
        try {
            Iterator<Message> messages = client.deserializer.receive(data, data.length).iterator();
            while (messages.hasNext()) {
                out.println("client " + client.id + ": " + describe(messages.next().getTags()));
            }
        } catch (Exception e) {
            // Wrong key or checksum (AuthenticationFailedException), malformed tags, unknown content
            out.println("client " + client.id + ": packet rejected: " + e);
        }
    }

    /** A sync with no ack starts a new connection: fresh sequence numbers and queue. */
    private void openSession(Client client, int syncSequence) {
        synchronized (client) {
            client.syncSequence = syncSequence;
            client.serializer = new MessageSerializer(client.id, client.key);
            client.queue = new FlexUdpSendQueue(new AndroidSystemClock());
            MessageDeserializer deserializer = new MessageDeserializer(client.key, WINDOW);
            deserializer.setIsServer(true);
            client.sync = null;
            deserializer.setSendSyncHandler(ack -> {
                // The server's side of the sync: expect the client's next packet, answer with a sync
                // that acknowledges the client's. The answer is not queued. A repeated sync (the
                // answer came late) gets the same answer again: a new one would take the next
                // sequence number, and the client, connected by the first, would then wait for a
                // packet that never comes.
                List<PacketInfo> sync;
                synchronized (client) {
                    if (client.sync == null) {
                        deserializer.updateExpectedSequence(ack);
                        client.serializer.addSync(client.queue, ack);
                        client.sync = client.queue.removeByType((byte) 31);
                    }
                    sync = Arrays.asList(client.sync);
                }
                for (PacketInfo info : sync) send(client, info.getPacket());
                return Unit.INSTANCE;
            });
            deserializer.setSendAckHandler(sequence -> {
                Packet ack = new Packet(Packet.PacketTypes.Control, client.id, null);
                ack.setAck(sequence & 0xFFFF);
                send(client, ack);
                return Unit.INSTANCE;
            });
            deserializer.setPacketAcknowledgedHandler(sequence -> {
                PacketInfo info;
                synchronized (client) {
                    info = client.queue.removeBySequence(sequence);
                }
                if (info != null) info.invokeTrackingCallback(true);
                return Unit.INSTANCE;
            });
            // Each poll of the client is answered, which keeps it online
            deserializer.setPingListener(() -> {
                send(client, new Packet(Packet.PacketTypes.KeepAlive, client.id, null));
                return Unit.INSTANCE;
            });
            client.deserializer = deserializer;
        }
        synchronized (this) {
            current = client;
        }
        out.println("client " + client.id + " connected from " + client.address.getHostAddress() + ":" + client.port);
    }

    private synchronized Client findClient(int id) {
        return clients.get(id);
    }

    private synchronized Client findByLasId(int lasId) {
        for (Client client : clients.values()) {
            if (client.lasId == lasId) return client;
        }
        return null;
    }

    // ---- discovery and provisioning (the key/value packets of DiscoveryClient) ----

    private void handleDiscovery(byte[] data, InetAddress address, int port) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String line : new String(data, 4, data.length - 4, StandardCharsets.UTF_8).split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) map.put(line.substring(0, colon), line.substring(colon + 1));
        }
        String from = address.getHostAddress() + ":" + port;
        if (!"DiscoveryRequest".equals(map.get("Type"))) {
            out.println("discovery packet from " + from + ": " + map);
            return;
        }
        String code = map.get("VerificationCode");
        if (code == null || code.isEmpty()) {
            code = String.format("%06d", random.nextInt(1000000));
            out.println("discovery request from " + from + ", verification code " + code + " issued");
            sendKeyValues(address, port, "Type", "DiscoveryResponse", "VerificationCode", code);
            return;
        }
        out.println("verification code " + code + " from " + from);
        Client client;
        synchronized (this) {
            client = provisioned.get(code);
            if (client == null) {
                byte[] key = new byte[16];
                random.nextBytes(key);
                int id;
                do {
                    id = 1 + random.nextInt(0xFFFFFE);
                } while (clients.containsKey(id));
                client = new Client(id, key);
                clients.put(id, client);
                provisioned.put(code, client);
            }
            current = client;
        }
        String key = Base64.getEncoder().encodeToString(client.key);
        String servers = socket.getLocalAddress().getHostAddress() + ":" + getPort() + ":{ServerId}";
        out.println("provisioned client " + client.id + " key " + key + " (restart with -client " + client.id
                + ":" + key + " -sid " + serverId + ")");
        sendKeyValues(address, port, "Type", "ProvisioningRequest", "VerificationCode", code,
                "CID", Integer.toHexString(client.id), "KEY", key, "SID", serverId, "Servers", servers);
    }

    private void sendKeyValues(InetAddress address, int port, String... keyValues) throws IOException {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (i > 0) text.append('\n');
            text.append(keyValues[i]).append(':').append(keyValues[i + 1]);
        }
        byte[] content = text.toString().getBytes(StandardCharsets.UTF_8);
        byte[] packet = Arrays.copyOf(DISCOVERY_PREFIX, 4 + content.length);
        System.arraycopy(content, 0, packet, 4, content.length);
        socket.send(new DatagramPacket(packet, packet.length, address, port));
    }

    // ---- proxy registration (what FlexUdpPacketFormatter.formatRegistrationPacket sends) ----

    private void handleProxyRegistration(byte[] data, InetAddress address, int port) throws IOException {
        PacketFormatter request = new PacketFormatter(data, 4);
        byte[] guid = request.readByteArray(16);
        int clientId = request.readInt32();
        request.readInt16();
        String version = request.readString(request.readInt16());
        Client client = findClient(clientId);
        int errorCode = client != null && Arrays.equals(guid, serverGuid) ? 0 : 1;
        int lasId = 0;
        if (errorCode == 0) {
            synchronized (this) {
                if (client.lasId == 0) client.lasId = nextLasId++;
                lasId = client.lasId;
            }
        }
        out.println("proxy registration of client " + clientId + " (" + version + ")"
                + (errorCode == 0 ? ": las id " + lasId : ": refused, unknown client or server id"));
        byte[] response = new byte[4 + 16 + 4 + 4 + 4 + 2];
        PacketFormatter reply = new PacketFormatter(response, 0);
        reply.writeByte((byte) 0xFF);
        reply.writeInt24(0x010001);
        reply.writeByteArray(guid);
        reply.writeInt32(clientId);
        reply.writeInt32(lasId);
        reply.writeInt32(0);
        reply.writeByte((byte) errorCode);
        reply.writeByte((byte) 0);
        socket.send(new DatagramPacket(response, response.length, address, port));
    }

    // ---- file transfer (what FlexUdpFileTransferClient asks for) ----

    private void handleFileTransfer(Client client, byte[] data) {
        PacketFormatter request = new PacketFormatter(data, 3);
        byte type = request.readByte();
        byte[] hash = request.readByteArray(request.readInt16());
        String hex = StringsKt.bytesToHexString(hash);
        byte[] content;
        synchronized (this) {
            content = files.get(hex);
        }
        if (content == null) {
            out.println("client " + client.id + " asks for unknown file hash:" + hex);
            return;
        }
        if (type == FileTransferConstants.INSTANCE.getFileInfoRequestSignature()[3]) {
            out.println("client " + client.id + " downloads hash:" + hex + " (" + content.length + " bytes)");
            PacketFormatter info = fileTransferPacket(FileTransferConstants.INSTANCE.getFileInfoResponseSignature(), hash, 12);
            info.writeInt32(content.length);
            info.writeInt32(BLOCK_SIZE);
            info.writeInt32(BLOCKS_PER_CHUNK);
            sendRaw(client, info.getBuffer());
        } else if (type == FileTransferConstants.INSTANCE.getFileBlockStatusSignature()[3]) {
            int chunk = request.readInt32();
            int blocks = request.readInt32();
            byte[] map = request.readByteArray((blocks + 7) / 8);
            for (int block = 0; block < blocks; block++) {
                if ((map[block / 8] & (1 << (block % 8))) != 0) continue;
                int offset = (chunk * BLOCKS_PER_CHUNK + block) * BLOCK_SIZE;
                if (offset >= content.length) break;
                byte[] part = Arrays.copyOfRange(content, offset, Math.min(content.length, offset + BLOCK_SIZE));
                PacketFormatter packet = fileTransferPacket(FileTransferConstants.INSTANCE.getFileBlockSignature(), hash, 8 + part.length);
                packet.writeInt32(chunk);
                packet.writeInt16((short) block);
                packet.writeInt16((short) part.length);
                packet.writeByteArray(part);
                sendRaw(client, packet.getBuffer());
            }
        }
    }

    private static PacketFormatter fileTransferPacket(byte[] signature, byte[] hash, int rest) {
        PacketFormatter packet = new PacketFormatter(new byte[signature.length + 2 + hash.length + rest], 0);
        packet.writeByteArray(signature);
        packet.writeInt16((short) hash.length);
        packet.writeByteArray(hash);
        return packet;
    }

    // ---- sending ----

    private void send(Client client, Packet packet) {
        sendRaw(client, packetFormatter.formatPacket(0, packet));
    }

    private void sendRaw(Client client, byte[] bytes) {
        try {
            socket.send(new DatagramPacket(bytes, bytes.length, client.address, client.port));
        } catch (IOException e) {
            if (running) out.println("send to client " + client.id + " failed: " + e);
        }
    }

    /** Sends what the queue says is due, as FlexUdpConnection does on the client. */
    private void flush(Client client) {
        List<PacketInfo> toSend;
        List<PacketInfo> dropped;
        synchronized (client) {
            if (client.queue == null) return;
            long now = SystemClock.elapsedRealtime();
            FlexUdpSendQueue.SendWindow window = client.queue.getPacketsToSend(WINDOW, now);
            dropped = window.getPacketsToDrop();
            client.queue.remove(dropped);
            toSend = window.getPacketsToSend();
            for (PacketInfo info : toSend) {
                info.setSent((short) (info.getSent() + 1));
                info.setTimeStamp(now);
            }
        }
        for (PacketInfo info : dropped) {
            out.println("client " + client.id + ": packet " + info.getPacket().getSend() + " not acknowledged, dropped");
            info.invokeTrackingCallback(false);
        }
        for (PacketInfo info : toSend) send(client, info.getPacket());
    }

    private void sendMessage(Client client, Tag tags, String what) {
        synchronized (client) {
            if (client.serializer == null) {
                out.println("client " + client.id + " has not connected");
                return;
            }
            client.serializer.packetizeMessage(client.queue, new Message(tags, Message.MessageTypes.Data), delivered ->
                    out.println("client " + client.id + ": " + what + (delivered ? " delivered" : " NOT delivered")));
        }
        flush(client);
    }

    // ---- what was received, one line each ----

    private String describe(Tag tag) {
        int type = tag.getTagId() & 0xFF;
        try {
            if (type == ID.getGROUP()) {
                Tag[] children = tag.getAllTags();
                if (children == null || children.length == 0) return "secure ping";
                StringBuilder line = new StringBuilder();
                for (Tag child : children) {
                    if (line.length() > 0) line.append(" | ");
                    line.append(describe(child));
                }
                return line.toString();
            }
            if (type == ID.getROUTE()) {
                StringBuilder line = new StringBuilder("routed to " + tag.findTagValue(RouteMessage.TAG_TO_CLIENT_ID, "?") + ":");
                Tag inner = tag.findTag(RouteMessage.TAG_CLIENT_MESSAGE);
                if (inner != null && inner.getAllTags() != null) {
                    for (Tag child : inner.getAllTags()) line.append(' ').append(describe(child));
                }
                return line.toString();
            }
            if (type == ID.getNOTICE()) {
                NoticeMessage notice = new NoticeMessage(tag);
                return "notice severity=" + notice.getSeverity() + " summary=" + quote(notice.getSummary())
                        + " detail=" + quote(notice.getDetail());
            }
            if (type == ID.getSENSOR()) {
                SensorMessage sensor = new SensorMessage(tag);
                return "sensor " + sensor.getSensorId() + "=" + sensor.getSensorValue();
            }
            if (type == ID.getCONFIG()) {
                return "config reply" + fields(tag, configTagNames());
            }
            FlexMessage message = formatter.readDataFromTags(type, tag);
            if (message instanceof AlarmMessage) {
                AlarmMessage alarm = (AlarmMessage) message;
                return "alarm id=" + quote(alarm.getId()) + " type=" + quote(alarm.getAlarmType()) + " item=" + alarm.getItem();
            }
            if (message instanceof UserMessage) {
                UserMessage user = (UserMessage) message;
                if (user.getUser() != null) {
                    return user.getUser().isEmpty() && "".equals(user.getPassword()) ? "user logout"
                            : "user login user=" + quote(user.getUser()) + " password=" + quote(user.getPassword());
                }
                List<String> roles = new ArrayList<>();
                for (Tag role : tag.findTags((byte) 2)) roles.add((String) role.getData());
                return "user roles " + String.join(",", roles);
            }
            if (message instanceof RpcCallMessage) {
                RpcCallMessage call = (RpcCallMessage) message;
                synchronized (this) {
                    rpcMethods.put(call.getCallId(), call.getMethod());
                }
                return "rpc call id=" + call.getCallId() + " method=" + call.getMethod() + " serverClientId="
                        + call.getServerClientId() + " context=" + quote(call.getServerContext());
            }
            if (message instanceof SmsRelayMessage) {
                SmsRelayMessage sms = (SmsRelayMessage) message;
                return "sms relay status=0x" + Integer.toHexString(sms.getStatus()) + " flags=0x" + Integer.toHexString(sms.getFlags())
                        + " terminal=" + quote(sms.getRemoteTerminal()) + " id=" + sms.getMessageId() + " text=" + quote(sms.getMessage());
            }
            if (message instanceof LoginConfirmationMessage) {
                LoginConfirmationMessage confirmation = (LoginConfirmationMessage) message;
                return "login confirmation token=" + quote(confirmation.getToken()) + " confirmed=" + confirmation.isLoginConfirmed();
            }
            if (message instanceof SendLogMessage) {
                String log = (String) tag.findTagValue((byte) 2, "");
                return "send log " + log.length() + " chars: " + quote(log.length() > 200 ? log.substring(0, 200) + "..." : log);
            }
        } catch (Exception e) {
            return String.format("type 0x%02x not readable (%s)%s", type, e, fields(tag, null));
        }
        return String.format("type 0x%02x%s", type, fields(tag, null));
    }

    private static String fields(Tag tag, Map<Integer, String> names) {
        StringBuilder line = new StringBuilder();
        Tag[] children = tag.getAllTags();
        if (children == null) return "";
        for (Tag child : children) {
            String name = names != null ? names.get((int) child.getTagId()) : null;
            line.append(' ').append(name != null ? name : String.valueOf(child.getTagId() & 0xFF)).append('=');
            line.append(child.getData() instanceof String ? quote((String) child.getData()) : String.valueOf(child.getData()));
        }
        return line.toString();
    }

    private static String quote(String text) {
        return text == null ? "null" : '"' + text.replace("\\", "\\\\").replace("\n", "\\n").replace("\"", "\\\"") + '"';
    }

    /** ConfigMessage's TAG_ constants by id, lower case without the prefix: 5 = "sitetext". */
    private static Map<Integer, String> configTagNames() {
        Map<Integer, String> names = new HashMap<>();
        for (Field field : ConfigMessage.class.getFields()) {
            if (field.getName().startsWith("TAG_") && field.getType() == byte.class) {
                try {
                    names.put((int) field.getByte(null), field.getName().substring(4).toLowerCase());
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        return names;
    }

    // ---- commands ----

    private static final String HELP = String.join("\n",
            "commands (to the client that last connected or was provisioned; \"client ID\" picks another):",
            "  display add ID [left=T] [right=T] [top=T] [bottom=T] [fg=RGB] [bg=RGB] [sound=S] [vibrate=N]",
            "              [priority=N] [icon=S] [client=N] [option=TEXT|KIND|ARG]...",
            "  display delete ID [sound=S] [vibrate=N] [client=N]   display clear [client=N]   display status TEXT",
            "  text TEXT [from=S] [flags=N] [id=N] [timeout=N] [option=TEXT|KIND|ARG]...",
            "  config write NAME=VALUE... (NAME: a ConfigMessage TAG_ name, e.g. sitetext, polltime, flags, servers; option=...)",
            "  config read [server_client_id=N]",
            "  rpc reply CALLID JSON            reconnect [DELAY] [change]        notify NAME [VERSION]",
            "  install URL                      sendlog [URL]                     confirmlogin TOKEN | confirmlogin cancel TOKEN",
            "  sms TERMINAL TEXT [flags=N] [id=N] [status=N] [server_client_id=N]",
            "  serve PATH (a file the client may fetch as hash:HEX)   clients   client ID   wait [SECONDS]   sleep SECONDS   quit",
            "  option KIND: callback, info, url, module, app (ARG text), alarm (ARG ID,TYPE), rpc (ARG METHOD[,CONTEXT]),",
            "               login (ARG user), logout (no ARG), roles (ARG ID:NAME,..., * before an active one)",
            "  values: numbers may be hex (0x..); quote text with spaces: text \"Fire in ward 5\" from=Desk");

    /** Reads commands until the end of input or "quit"; returns false after "quit". */
    public boolean run(Reader input) throws IOException {
        BufferedReader reader = new BufferedReader(input);
        String line;
        while (running && (line = reader.readLine()) != null) {
            if (!execute(line)) return false;
        }
        return true;
    }

    /** Runs one command line; returns false for "quit". */
    public boolean execute(String line) {
        // An rpc reply's JSON is taken as it stands, quotes and all
        List<String> words = line.trim().startsWith("rpc ") ? Arrays.asList(line.trim().split("\\s+", 4)) : split(line.trim());
        if (words.isEmpty() || words.get(0).startsWith("#")) return true;
        try {
            return command(words);
        } catch (IndexOutOfBoundsException e) {
            out.println("error: an argument is missing (\"help\" lists the commands)");
            return true;
        } catch (Exception e) {
            out.println("error: " + e.getMessage() + " (\"help\" lists the commands)");
            return true;
        }
    }

    private boolean command(List<String> words) throws Exception {
        String verb = words.get(0);
        switch (verb) {
            case "quit":
                return false;
            case "help":
                out.println(HELP);
                return true;
            case "sleep":
                Thread.sleep((long) (Double.parseDouble(words.get(1)) * 1000));
                return true;
            case "wait":
                waitOnline(words.size() > 1 ? Double.parseDouble(words.get(1)) : 60);
                return true;
            case "clients":
                for (Client client : clientList()) {
                    out.println("client " + client.id + (client.deserializer != null ? " connected" : " provisioned")
                            + (client == current ? " (current)" : ""));
                }
                return true;
            case "client":
                Client chosen = findClient(Integer.decode(words.get(1)));
                if (chosen == null) throw new IllegalArgumentException("no client " + words.get(1));
                synchronized (this) {
                    current = chosen;
                }
                return true;
            case "serve":
                byte[] content = Files.readAllBytes(new File(words.get(1)).toPath());
                String hex = StringsKt.bytesToHexString(MessageDigest.getInstance("SHA-1").digest(content));
                synchronized (this) {
                    files.put(hex, content);
                }
                out.println("serving " + words.get(1) + " as hash:" + hex);
                return true;
        }
        Client client;
        synchronized (this) {
            client = current;
        }
        if (client == null) throw new IllegalStateException("no client yet");
        Map<String, List<String>> named = new HashMap<>();
        List<String> plain = new ArrayList<>();
        for (String word : words.subList(1, words.size())) {
            int equals = word.indexOf('=');
            if (word.startsWith(QUOTED) || verb.equals("rpc")) {
                plain.add(word.replace(QUOTED, ""));
            } else if (equals > 0) {
                named.computeIfAbsent(word.substring(0, equals).toLowerCase(), k -> new ArrayList<>()).add(word.substring(equals + 1));
            } else {
                plain.add(word);
            }
        }
        Tag tags = build(verb, plain, named);
        sendMessage(client, tags, verb + (plain.isEmpty() ? "" : " " + plain.get(0)));
        return true;
    }

    private Tag build(String verb, List<String> plain, Map<String, List<String>> named) {
        List<Tag> fields = new ArrayList<>();
        int type;
        switch (verb) {
            case "display": {
                String what = plain.get(0);
                if (what.equals("add")) {
                    type = ID.getDISPLAYADD();
                    add(fields, 1, Integer.decode(plain.get(1)));
                    add(fields, 4, one(named, "left"));
                    add(fields, 5, one(named, "right"));
                    add(fields, 6, one(named, "top"));
                    add(fields, 7, one(named, "bottom"));
                    add(fields, 3, number(named, "fg"));
                    add(fields, 2, number(named, "bg"));
                    add(fields, 8, one(named, "sound"));
                    Integer vibrate = number(named, "vibrate");
                    add(fields, 9, vibrate == null ? null : (Byte) vibrate.byteValue());
                    Integer priority = number(named, "priority");
                    add(fields, 10, priority == null ? null : (Short) priority.shortValue());
                    add(fields, 11, number(named, "client"));
                    add(fields, 15, one(named, "icon"));
                    addOptions(fields, named);
                } else if (what.equals("delete")) {
                    type = ID.getDISPLAYDEL();
                    add(fields, 1, Integer.decode(plain.get(1)));
                    add(fields, 8, one(named, "sound"));
                    Integer vibrate = number(named, "vibrate");
                    add(fields, 9, vibrate == null ? null : (Byte) vibrate.byteValue());
                    add(fields, 11, number(named, "client"));
                } else if (what.equals("clear")) {
                    type = ID.getDISPLAYCLEAR();
                    add(fields, 11, number(named, "client"));
                } else if (what.equals("status")) {
                    type = ID.getDISPLAYSTAT();
                    add(fields, 1, plain.get(1));
                    add(fields, 11, number(named, "client"));
                } else {
                    throw new IllegalArgumentException("display add, delete, clear or status");
                }
                break;
            }
            case "text":
                type = ID.getTEXTMESSAGE();
                add(fields, 1, plain.get(0));
                add(fields, 2, one(named, "from"));
                add(fields, 3, number(named, "flags"));
                add(fields, 4, number(named, "id"));
                add(fields, 5, number(named, "timeout"));
                addOptions(fields, named);
                break;
            case "config": {
                type = ID.getCONFIG();
                boolean read = plain.get(0).equals("read");
                if (!read && !plain.get(0).equals("write")) throw new IllegalArgumentException("config write or config read");
                add(fields, ConfigMessage.TAG_READ, read);
                for (Map.Entry<String, List<String>> entry : named.entrySet()) {
                    if (entry.getKey().equals("option") || entry.getKey().equals("read")) continue;
                    add(fields, configTag(entry.getKey()), configValue(entry.getKey(), entry.getValue().get(0)));
                }
                addOptions(fields, named);
                break;
            }
            case "rpc": {
                if (!plain.get(0).equals("reply")) throw new IllegalArgumentException("rpc reply CALLID JSON");
                type = ID.getRPC_REPLY();
                String callId = plain.get(1);
                String method;
                synchronized (this) {
                    method = rpcMethods.get(callId);
                }
                add(fields, 2, method);
                add(fields, 3, callId);
                add(fields, 4, String.join(" ", plain.subList(2, plain.size())));
                break;
            }
            case "reconnect":
                type = ID.getRECONNECT();
                if (!plain.isEmpty() && !plain.get(0).equals("change")) add(fields, 1, (Byte) Byte.decode(plain.get(0)));
                add(fields, 2, plain.contains("change"));
                break;
            case "notify":
                type = ID.getNOTIFY();
                add(fields, 1, plain.get(0));
                if (plain.size() > 1) add(fields, 2, Integer.decode(plain.get(1)));
                break;
            case "install":
                type = ID.getINSTALL();
                add(fields, 1, plain.get(0));
                break;
            case "sendlog":
                type = ID.getSENDLOG();
                if (!plain.isEmpty()) add(fields, 1, plain.get(0));
                break;
            case "confirmlogin": {
                type = ID.getCONFIRMLOGIN();
                boolean cancel = plain.get(0).equals("cancel");
                add(fields, 1, plain.get(cancel ? 1 : 0));
                add(fields, 3, !cancel);
                break;
            }
            case "sms":
                type = ID.getSMSRELAY();
                add(fields, 1, number(named, "status"));
                add(fields, 2, number(named, "flags"));
                add(fields, 3, plain.get(1));
                add(fields, 4, plain.get(0));
                add(fields, 5, number(named, "id"));
                add(fields, 6, number(named, "server_client_id"));
                break;
            default:
                throw new IllegalArgumentException("unknown command " + verb);
        }
        return new Tag((byte) type, fields.toArray(new Tag[0]));
    }

    /** option=TEXT|KIND|ARG: a menu entry (OptionMessage) with one action. */
    private void addOptions(List<Tag> fields, Map<String, List<String>> named) {
        List<String> options = named.get("option");
        if (options == null) return;
        for (String option : options) {
            String[] parts = option.split("\\|", 3);
            if (parts.length < 3) throw new IllegalArgumentException("option=TEXT|KIND|ARG");
            List<Tag> entry = new ArrayList<>();
            add(entry, OptionMessage.TAG_TEXT, parts[0]);
            String[] arg = parts[2].split(",", 2);
            switch (parts[1]) {
                case "callback": add(entry, OptionMessage.TAG_CALLBACK, parts[2]); break;
                case "info": add(entry, OptionMessage.TAG_INFOTEXT, parts[2]); break;
                case "url": add(entry, OptionMessage.TAG_WEB, parts[2]); break;
                case "module": add(entry, OptionMessage.TAG_MODULE, parts[2]); break;
                case "app": add(entry, OptionMessage.TAG_APP, parts[2]); break;
                case "alarm":
                    entry.add(new Tag((byte) ID.getALARM(), new Tag[] {
                            new Tag(AlarmMessage.TAG_ID, arg[0]), new Tag(AlarmMessage.TAG_TYPE, arg.length > 1 ? arg[1] : "") }));
                    break;
                case "rpc":
                    entry.add(new RpcCallMessage(0, arg[0], arg.length > 1 ? arg[1] : "", "").getTags());
                    break;
                case "login":
                    entry.add(new Tag((byte) ID.getUSER(), new Tag[] { new Tag((byte) 1, parts[2]) }));
                    break;
                case "logout":
                    entry.add(new Tag((byte) ID.getUSER(), new Tag[0]));
                    break;
                case "roles": {
                    // ID:NAME,... the roles to choose from; a leading * marks one that is active
                    List<Tag> user = new ArrayList<>();
                    for (String role : parts[2].split(",")) {
                        boolean active = role.startsWith("*");
                        String[] idName = role.substring(active ? 1 : 0).split(":", 2);
                        if (active) user.add(new Tag((byte) 4, idName[0]));
                        user.add(new Tag((byte) ID.getFUNCTIONS(), new Tag[] {
                                new Tag((byte) 1, idName[1]), new Tag((byte) 2, idName[0]) }));
                    }
                    entry.add(new Tag((byte) ID.getUSER(), user.toArray(new Tag[0])));
                    break;
                }
                default:
                    throw new IllegalArgumentException("option kind " + parts[1]);
            }
            fields.add(new Tag((byte) ID.getOPTION(), entry.toArray(new Tag[0])));
        }
    }

    private static byte configTag(String name) {
        try {
            return ConfigMessage.class.getField("TAG_" + name.toUpperCase()).getByte(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no config setting " + name + "; known: " + configTagNames().values());
        }
    }

    /** The value in the type ConfigMessage's getter casts to. */
    private static Object configValue(String name, String value) {
        switch (name) {
            case "product": case "version": case "smsserver": case "sitetext": case "servers": case "hardware_id":
            case "device_model": case "os_version": case "servers_ext": case "video_server": case "sip_profile":
            case "ralberix_server": case "ralberix_token": case "knox_license": case "licensee":
                return value;
            case "fontsize": case "fontsize_dp": case "sip_transport": case "sim_test_interval": case "sim_test_duration":
            case "sim_low_threshold": case "sim_normal_threshold":
                return (byte) (int) Integer.decode(value);
            default:
                return Integer.decode(value);
        }
    }

    private static void add(List<Tag> fields, int id, Object value) {
        if (value != null) fields.add(new Tag((byte) id, value));
    }

    private static String one(Map<String, List<String>> named, String name) {
        List<String> values = named.get(name);
        return values == null ? null : values.get(0);
    }

    private static Integer number(Map<String, List<String>> named, String name) {
        String value = one(named, name);
        return value == null ? null : (Integer) (int) Long.decode(value).longValue();
    }

    private static final String QUOTED = "\u0001";

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                // A word that starts quoted is text, never NAME=VALUE
                if (!any) word.append(QUOTED);
                quoted = !quoted;
                any = true;
            } else if (c == '\\' && quoted && i + 1 < line.length()) {
                char next = line.charAt(++i);
                word.append(next == 'n' ? '\n' : next);
            } else if (Character.isWhitespace(c) && !quoted) {
                if (any) words.add(word.toString());
                word.setLength(0);
                any = false;
            } else {
                word.append(c);
                any = true;
            }
        }
        if (any) words.add(word.toString());
        return words;
    }

    private void waitOnline(double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            synchronized (this) {
                if (current != null && current.deserializer != null) return;
            }
            Thread.sleep(100);
        }
        out.println("no client connected within " + seconds + " s");
    }

    private static boolean startsWith(byte[] data, byte[] prefix) {
        if (data.length < prefix.length) return false;
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) return false;
        }
        return true;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    // ---- start ----

    /** Serves until "quit" or the end of input: the script first (if given), then stdin. */
    static void serve(String[] args, PrintStream out) throws Exception {
        int port = 50080;
        String script = null;
        String serverId = null;
        List<String> givenClients = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "-script": script = args[++i]; break;
                case "-client": givenClients.add(args[++i]); break;
                case "-sid": serverId = args[++i]; break;
                case "": break;
                default: port = Integer.parseInt(args[i]);
            }
        }
        AlarmServer server = new AlarmServer(port, serverId, out);
        for (String client : givenClients) {
            String[] parts = client.split(":", 2);
            server.addClient(Integer.decode(parts[0]), parts[1]);
        }
        server.start();
        try {
            boolean goOn = true;
            if (script != null) {
                try (Reader reader = new FileReader(script)) {
                    goOn = server.run(reader);
                }
            }
            if (goOn) server.run(new InputStreamReader(System.in));
        } finally {
            server.stop();
        }
    }

    public static void main(String[] args) throws Exception {
        try {
            SystemClock.elapsedRealtime();
        } catch (UnsatisfiedLinkError e) {
            // A plain JVM: the flexudp classes need Android's runtime, so Robolectric hosts the server.
            AlarmServerHost.main(args);
            return;
        }
        serve(args, System.out);
    }
}
