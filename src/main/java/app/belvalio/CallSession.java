package app.belvalio;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A call's media: one RTP socket, the sender (NetworkChannel) fed with 20 ms microphone frames,
 * and the receiver (AudioDevice) behind a play queue.
 */
public final class CallSession {
    /** Level statistics the voice activity detector keeps per call. */
    public static final class LevelStats {
        public long levelSum = 0;
        public int levelCount = 0;
        public int levelMax = 0;
        public boolean levelUpdated = false;
    }

    public Settings2 engine;
    public DeviceInfo2 line;
    /** The line's state code, kept in step with it. */
    public int state;
    public AudioDevice device;
    public NetworkChannel channel;
    public LevelStats levelStats = new LevelStats();
    public DatagramSocket socket;
    public AudioQueue playQueue;
    public volatile boolean running = false;
    private Thread receiver;
    private Thread sender;

    public CallSession(Settings2 engine, DeviceInfo2 line, int port) throws java.net.SocketException {
        this.engine = engine;
        this.line = line;
        this.state = line.stateCode;
        socket = new DatagramSocket(port);
        device = new AudioDevice(this);
        channel = new NetworkChannel(this);
    }

    public final int localPort() {
        return socket.getLocalPort();
    }

    /** Starts sending to the remote RTP address and receiving from it. */
    public final synchronized void start(String remoteHost, int remotePort) {
        channel.remoteHost = remoteHost;
        channel.remotePort = remotePort;
        if (running) {
            return;
        }
        running = true;
        playQueue = new AudioQueue(device, null, 0);
        playQueue.start();
        receiver = new Thread(new Runnable() {
            public void run() {
                receiveLoop();
            }
        }, "RTPrecv");
        receiver.start();
        sender = new Thread(new Runnable() {
            public void run() {
                channel.sendLoop();
            }
        }, "RTPsend");
        sender.start();
    }

    private void receiveLoop() {
        byte[] buf = new byte[2048];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                received(java.util.Arrays.copyOf(p.getData(), p.getLength()), p.getLength(), p.getAddress().getHostAddress(), p.getPort());
            } catch (Throwable e) {
                if (running) {
                    engine.logError(4, "rtp receive", e);
                }
            }
        }
    }

    /** Queues one received RTP packet for decoding and playing. */
    public final void received(byte[] data, int length, String host, int port) {
        device.lastReceived = Settings2.now();
        AudioData d = new AudioData();
        d.payload = data;
        d.length = length;
        d.rtp = true;
        d.address = host;
        d.port = port;
        if (playQueue != null) {
            playQueue.addData(d);
        }
    }

    public final synchronized void stop() {
        running = false;
        if (playQueue != null) {
            playQueue.shutdown();
        }
        socket.close();
        device.close();
        channel.close();
    }

    public final void send(byte[] packet, int length) throws java.io.IOException {
        socket.send(new DatagramPacket(packet, length, InetAddress.getByName(channel.remoteHost), channel.remotePort));
    }
}
