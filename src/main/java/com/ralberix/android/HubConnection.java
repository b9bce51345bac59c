/*
 * Connects to a hub over plain TCP or TLS and sends a length-prefixed JSON preamble that describes
 * the device. After the hub replies with status 200, it streams encoded measurements, and each one
 * waits for a one-byte acknowledgment. Connecting, writing and reading are submitted to one
 * single-thread executor, so writes, replies and reconnects are handled one round-trip at a time,
 * in submission order. Status moves from Handshake to INITIATING, which sends the preamble, and
 * then to CONNECTED or NotAllowed; I/O failures set DISCONNECTED and resubmit the connect task.
 * setConfiguration must be called before start, because the connect task and the preamble read it.
 */
package com.ralberix.android;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class HubConnection implements MeasurementConsumer {
    /**
     * When the wearing mode set through setWearingMode equals this value, consume encodes
     * measurements with the flag set to true.
     */
    public static String HAMM_CART_WEARINGMODE = "HAMM cart";

    private YooBeeConfiguration configuration;
    private ScheduledExecutorService executor;
    private boolean started = false;
    private Socket socket;
    private ConnectionStatusListener statusListener;
    private String id = null;
    private long mobileId;
    /**
     * Holds measurement buffers that are written in CONNECTED state but not yet acknowledged.
     * readAck drops the oldest one for each ack, and resendRecent keeps only the newest five after
     * a handshake.
     */
    private List<ByteBuffer> pendingBuffers = new ArrayList<>();
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    /**
     * Any earlier socket is closed first, so a retry replaces the old connection instead of
     * leaking it.
     */
    private final Runnable connectTask = new Runnable() {
        public void run() {
            try {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
                }

                // Handshake is set before the socket opens, and writeBuffer does not start a
                // reconnect for failures that happen in this state.
                setStatus(ConnectionStatus.Handshake);
                if (configuration.useSSL()) {
                    if (! configuration.allowUntrustedSSLCerts()) {
                        socket = (SSLSocket) SSLSocketFactory.getDefault()
                                .createSocket(configuration.getHubHost(), configuration.getHubPort());
                    } else {
                        socket = (SSLSocket) ((TrustAllSocketFactory) TrustAllSocketFactory.create())
                                .createConnectedSocket(configuration.getHubHost(), configuration.getHubPort());
                    }
                    socket.setTcpNoDelay(true);

                    ((SSLSocket) socket).addHandshakeCompletedListener(new HandshakeCompletedListener() {
                        @Override
                        public void handshakeCompleted(HandshakeCompletedEvent handshakeCompletedEvent) {
                            setStatus(ConnectionStatus.INITIATING);
                        }
                    });
                    ((SSLSocket) socket).startHandshake();
                } else {
                    socket = new Socket(configuration.getHubHost(), configuration.getHubPort());
                    // Only plain sockets get a 10-second read timeout. A silent hub then makes
                    // readAck or readHandshakeReply throw, which leads to a reconnect.
                    socket.setSoTimeout(10000);
                    setStatus(ConnectionStatus.INITIATING);
                }
            } catch (IOException e) {
                // Open failures retry on the same executor after 3 seconds, while the key and
                // algorithm exceptions below are only printed and schedule no retry.
                int reopenDelay = 3;
                Log.e("HubConnection", String.format("Failed to open channel, retrying in %d seconds",
                        reopenDelay), e);
                executor.schedule(this, reopenDelay, TimeUnit.SECONDS);
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            }
        }
    };
    private Integer movementModelVersion = null;
    private String wearingMode = null;

    private void sendPreamble() {
        String p = createPreamble().toString();
        // The frame is a 4-byte big-endian length followed by the JSON bytes in the platform
        // charset. For example, a 120-byte preamble gives a 124-byte buffer that starts 00 00 00
        // 78.
        ByteBuffer buf = ByteBuffer.allocate(4 + p.getBytes().length);
        buf.putInt(p.getBytes().length);
        buf.put(p.getBytes());
        buf.flip();

        // The write requires INITIATING, so it is skipped if the status changed before the
        // executor runs it. It is never added to pendingBuffers.
        enqueueWrite(buf, ConnectionStatus.INITIATING);
    }

    private void setStatus(ConnectionStatus status) {
        // Setting the same status again does nothing, so it neither resends the preamble nor
        // notifies the listener twice.
        if (this.status != status) {
            this.status = status;

            // The preamble is only queued here; it runs on the executor after the current task
            // finishes.
            if (status == ConnectionStatus.INITIATING) {
                sendPreamble();
            }

            if (statusListener != null) {
                statusListener.connectionStatusChanged(status);
            }
        }
    }

    /**
     * Status 200 marks the connection ready and resends recent buffers, and 401 stops the
     * connection. Any other code leaves the status at INITIATING. mobile-id is stored before the
     * switch, so it is kept even on a 401.
     */
    private void handleResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int status = json.getInt("status");
            if (json.has("mobile-id")) {
                mobileId = json.getLong("mobile-id");
            }
            switch (status) {
                case 200:
                    setStatus(ConnectionStatus.CONNECTED);
                    resendRecent();
                    break;
                case 401:
                    setStatus(ConnectionStatus.NotAllowed);
                    // stop queues its shutdown task, which leaves NotAllowed in place instead of
                    // replacing it with DISCONNECTED.
                    stop();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparsable reply is handled like a dropped connection: the status becomes
            // DISCONNECTED and a fresh connect is submitted.
            setStatus(ConnectionStatus.DISCONNECTED);
            executor.submit(connectTask);
        }
    }

    private void readAck() throws IOException {
        try {
            byte[] buf = new byte[1];

            // Any single byte counts as an ack and its value is not checked; a return of -1 means
            // the stream has ended.
            if (socket.getInputStream().read(buf) < 0) {
                throw new IOException("Connection closed by hub");
            }

            // Acks are assumed to arrive in order, so each one removes the oldest pending buffer.
            if (!this.pendingBuffers.isEmpty()) {
                pendingBuffers.remove(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void writeBuffer(ByteBuffer buf, ConnectionStatus requiredState) {

        try {
            try {
                // If the status differs, the write is skipped silently. A measurement skipped this
                // way still stays in pendingBuffers, because enqueueWrite already added it.
                if (status == requiredState) {
                    // The whole backing array is written, whatever the buffer's position or limit.
                    socket.getOutputStream().write(buf.array());

                    // Each write blocks on its reply: the preamble waits for a framed response and
                    // a measurement waits for its ack byte.
                    if (status == ConnectionStatus.INITIATING) {
                        readHandshakeReply();
                    } else if (status == ConnectionStatus.CONNECTED) {
                        readAck();
                    }
                }
            } catch (IOException e) {
                // A reconnect is submitted only if the status is not already DISCONNECTED or
                // Handshake, so a failure during an ongoing connect does not queue a second
                // connect task.
                if (status != ConnectionStatus.DISCONNECTED &&
                        status != ConnectionStatus.Handshake) {
                    setStatus(ConnectionStatus.DISCONNECTED);
                    // writing failed, try reopen
                    Log.e("HubConnection", "Failed to write buffers, reopening connection", e);
                    executor.submit(connectTask);
                }
            }
        } catch (Exception e) {
            Log.e("HubConnection", "Unknown exception: ", e);
        }
    }

    private void readHandshakeReply() {
        // readFully blocks until all requested bytes arrive and throws if the stream ends first.
        // That applies to the 4-byte big-endian length and then to the body of that length.
        ByteBuffer bb = ByteBuffer.allocate(4);
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] bytes = new byte[4];
            in.readFully(bytes);
            bb.put(bytes);
            bb.flip();

            int length = bb.getInt();

            bytes = new byte[length];
            in.readFully(bytes);

            // The body is decoded with the platform default charset, the same one sendPreamble
            // uses to encode.
            handleResponse(new String(bytes));
        } catch (IOException e) {
            e.printStackTrace();
            setStatus(ConnectionStatus.DISCONNECTED);
            executor.submit(connectTask);
        }
    }

    /**
     * This runs on the executor thread, so it writes directly instead of going through
     * enqueueWrite. For example, with 8 pending buffers it starts at index 3: buffers 3 to 7 are
     * kept and resent, and buffers 0 to 2 are dropped.
     */
    private void resendRecent() {
        int sendRecentCount = 5;
        List<ByteBuffer> oldList = new ArrayList<>(pendingBuffers);
        pendingBuffers.clear();

        for (int i = Math.max(0, oldList.size() - sendRecentCount); i < oldList.size(); i++) {
            ByteBuffer buffer = oldList.get(i);
            pendingBuffers.add(buffer);
            // The status is checked on each pass because a failed write sets DISCONNECTED. After
            // that, the remaining buffers are only kept for the next handshake.
            if (this.status == ConnectionStatus.CONNECTED) {
                writeBuffer(buffer, ConnectionStatus.CONNECTED);
            }
        }
    }

    @Override
    public void consume(Measurement measurement) {
        // Measurements that arrive before the hub accepts the preamble are dropped, not queued.
        if (!isReady()) {
            return;
        }

        // The flag is true only when the wearing mode equals HAMM_CART_WEARINGMODE; a null wearing
        // mode gives false.
        enqueueWrite(measurement.encode(HAMM_CART_WEARINGMODE.equals(wearingMode)),
                ConnectionStatus.CONNECTED);
    }

    protected JSONObject createPreamble() {
        Map<String, Serializable> map = new HashMap<>();

        final BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
        final String mac = bta.getAddress();

        // If setId was never called, the id falls back to the Bluetooth address. Once assigned, it
        // stays the same across reconnects.
        if (id == null) {
            id = mac;
        }
        map.put("id", this.id);
        map.put("type", "phone");
        map.put("model", Build.DEVICE);
        map.put("os-type", "Android");
        map.put("sdk-version", Integer.toString(Build.VERSION.SDK_INT));
        map.put("os-version", Build.VERSION.RELEASE);
        map.put("radio", Build.getRadioVersion());
        map.put("build-number", Build.FINGERPRINT);
        map.put("serial-number", Build.SERIAL);
        map.put("bluetooth-mac", mac);
        map.put("oauth-token", configuration.getOAuthToken());
        map.put("protocol", "v1.3");

        // Optional fields are added only after their setters have been called.
        if (movementModelVersion != null) {
            map.put("movement-model-version", movementModelVersion);
        }

        if (wearingMode != null) {
            map.put("wearing-mode", wearingMode);
        }

        return new JSONObject(map);
    }

    @Override
    public void start() {
        // A repeated start does nothing. Each start creates a new executor, so the connection can
        // start again after stop.
        if (started) {
            return;
        }
        this.started = true;

        executor = Executors.newSingleThreadScheduledExecutor();
        executor.submit(connectTask);
    }

    @Override
    public void stop() {
        if (!started) {
            return;
        }
        started = false;

        // Shutdown runs as a task on the executor, so tasks queued before it finish first, and
        // shutdownNow then discards anything queued after it.
        if (!executor.isShutdown()) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    //status can be NotAllowed if onstop is called by not_allowed message (e.g. auth error)
                    if (status != ConnectionStatus.NotAllowed) {
                        setStatus(ConnectionStatus.DISCONNECTED);
                    }
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                        socket = null;
                    } catch (IOException e) {
                    }

                    executor.shutdownNow();
                }
            });
        }
    }

    private void enqueueWrite(ByteBuffer buf, ConnectionStatus requiredSocketStatus) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Only measurement buffers are tracked for acks and resends.
                if (requiredSocketStatus == ConnectionStatus.CONNECTED) {
                    // preamble should not pend
                    pendingBuffers.add(buf);
                }
                writeBuffer(buf, requiredSocketStatus);

            }
        });
    }

    @Override
    public Map<String, Long> getAllTypeIds() {
        // The connection has no per-type ids, so an empty map is returned.
        return new HashMap<>();
    }

    public ConnectionStatus getConnectionStatus() {
        return this.status;
    }

    @Override
    public long getMobileId() {
        // Stays 0 until a hub reply contains mobile-id.
        return this.mobileId;
    }

    @Override
    public boolean isReady() {
        return status == ConnectionStatus.CONNECTED;
    }

    @Override
    public void setConfiguration(YooBeeConfiguration config) {
        configuration = config;
    }

    public void setConnectionStatusListener(ConnectionStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMovementModelVersion(int movementModelVersion) {
        this.movementModelVersion = movementModelVersion;
    }

    public void setWearingMode(String wearingMode) {
        this.wearingMode = wearingMode;
    }
}
