package se.drarezo.flexudp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import alarmserver.AlarmServer;
import se.drarezo.flexudp.configuration.FlexUdpConfiguration;
import se.drarezo.flexudp.messages.AlarmMessage;
import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.flexudp.messages.MessageFormatter;
import se.drarezo.flexudp.messages.TextMessage;
import se.drarezo.utils.logging.NullBxoLog;
import se.drarezo.utils.scheduler.MockSchedulerService;

/**
 * J3, the alarm-server link, against the alarm-server stand-in on loopback. The client is built as
 * pager/client/FlexClientProvider builds it (FlexClientBuilder.build with a FlexUdpConfiguration
 * from the provisioned clientId, clientKey and serverList, and a FlexUdpSocket); the pager itself
 * is not in the build yet, so the test makes those calls directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlexClientLinkTest {
    private final BlockingQueue<String> serverLines = new LinkedBlockingQueue<>();

    @Test
    public void clientRegistersDeliversAlarmAndReceivesText() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        byte[] keyBytes = new byte[16];
        new SecureRandom().nextBytes(keyBytes);
        String clientKey = Base64.getEncoder().encodeToString(keyBytes);
        int clientId = 0x4711;

        AlarmServer server = new AlarmServer(0, null, new PrintStream(lineSink(), true));
        server.addClient(clientId, clientKey);
        server.start();

        FlexUdpConfiguration configuration = new FlexUdpConfiguration();
        configuration.setEncryptionKey(clientKey);
        configuration.setClientId(clientId);
        configuration.setPollInterval(60);
        configuration.setMaxPacketSize(1024);
        configuration.setTransmitWindowSize(1);
        // serverList "127.0.0.1:<port>:{ServerId}" as ServerListBuilder fills it in
        configuration.setServers(new String[] { "127.0.0.1:" + server.getPort() + ":" + server.getServerId() });

        MockSchedulerService scheduler = new MockSchedulerService();
        FlexUdpSocket socket = new FlexUdpSocket((PowerManager) application.getSystemService(Context.POWER_SERVICE));
        socket.start();
        FlexClient client = new FlexClientBuilder(new NullBxoLog(), scheduler,
                (WifiManager) application.getSystemService(Context.WIFI_SERVICE), application).build(configuration, socket);
        BlockingQueue<FlexMessage> texts = new LinkedBlockingQueue<>();
        client.getMessageDispatcher().setFlexMessageCallback(MessageFormatter.TagID.INSTANCE.getTEXTMESSAGE(), texts::add);
        try {
            client.start();
            long deadline = System.currentTimeMillis() + 15000;
            while (!client.isOnline() && System.currentTimeMillis() < deadline) {
                scheduler.advanceClock(10);
            }
            assertTrue("client online", client.isOnline());
            // One registration is answered, and the client connects right after it
            awaitLine("proxy registration of client " + clientId + " (Pager): las id");
            assertTrue(serverLines.poll(5, TimeUnit.SECONDS).startsWith("client " + clientId + " connected"));

            BlockingQueue<Boolean> delivered = new LinkedBlockingQueue<>();
            client.sendMessage(new AlarmMessage("alarm-7", "PANIC", 3), delivered::add);
            awaitLine("client " + clientId + ": alarm id=\"alarm-7\" type=\"PANIC\" item=3");
            assertEquals(Boolean.TRUE, delivered.poll(5, TimeUnit.SECONDS));

            server.execute("text \"Fire in ward 5\" from=Desk flags=2");
            TextMessage text = (TextMessage) texts.poll(5, TimeUnit.SECONDS);
            assertEquals("Fire in ward 5", text.getText());
            assertEquals("Desk", text.getFrom());
            assertEquals(2, (int) text.getFlags());
            awaitLine("client " + clientId + ": text Fire in ward 5 delivered");
        } finally {
            client.stop();
            server.stop();
        }
    }

    private void awaitLine(String start) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        for (String line; (line = serverLines.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (line.startsWith(start)) return;
        }
        throw new AssertionError("the server did not print: " + start);
    }

    private OutputStream lineSink() {
        return new ByteArrayOutputStream() {
            @Override
            public synchronized void flush() {
                for (String line : toString().split("\n")) {
                    if (!line.isEmpty()) serverLines.add(line);
                }
                reset();
            }
        };
    }
}
