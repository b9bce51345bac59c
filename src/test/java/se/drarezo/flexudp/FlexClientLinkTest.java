package se.drarezo.flexudp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.drarezo.flexudp.messages.AlarmMessage;
import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.flexudp.messages.MessageFormatter;
import se.drarezo.flexudp.messages.TextMessage;
import se.drarezo.pager.AppHost;
import se.drarezo.pager.client.FlexClientProvider;
import se.drarezo.pager.client.PagerService;

/**
 * The alarm-server link, against the alarm-server stand-in on loopback. The client is the one
 * pager/client/FlexClientProvider builds from the provisioned clientId, clientKey and serverList,
 * started on the app's own scheduler as PagerService starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class FlexClientLinkTest {
    @Test
    public void clientRegistersDeliversAlarmAndReceivesText() throws Exception {
        try (AppHost host = AppHost.start()) {
            host.presetRegistration();
            int clientId = host.prefs().getInt("clientId", 0);
            PagerService service = Robolectric.buildService(PagerService.class).get();
            host.app.component().inject(service);
            service.heartbeatService.initialize();
            FlexClientProvider provider = service.flexClientProvider;
            provider.start();
            FlexClient client = provider.getClient();
            BlockingQueue<FlexMessage> texts = new LinkedBlockingQueue<>();
            client.getMessageDispatcher().setFlexMessageCallback(MessageFormatter.TagID.INSTANCE.getTEXTMESSAGE(), texts::add);
            try {
                assertTrue("client online", host.waitFor(client::isOnline, 15000));
                // One registration is answered, and the client connects right after it
                assertNotNull(host.awaitLine("proxy registration of client " + clientId + " (Pager): las id", 5000));
                assertTrue(host.lines.poll(5, TimeUnit.SECONDS).startsWith("client " + clientId + " connected"));

                BlockingQueue<Boolean> delivered = new LinkedBlockingQueue<>();
                client.sendMessage(new AlarmMessage("alarm-7", "PANIC", 3), delivered::add);
                assertNotNull(host.awaitLine("client " + clientId + ": alarm id=\"alarm-7\" type=\"PANIC\" item=3", 5000));
                assertEquals(Boolean.TRUE, delivered.poll(5, TimeUnit.SECONDS));

                host.send("text \"Fire in ward 5\" from=Desk flags=2");
                TextMessage text = (TextMessage) texts.poll(15, TimeUnit.SECONDS);
                assertEquals("Fire in ward 5", text.getText());
                assertEquals("Desk", text.getFrom());
                assertEquals(2, (int) text.getFlags());
                assertNotNull(host.awaitLine("client " + clientId + ": text Fire in ward 5 delivered", 5000));
            } finally {
                provider.stop();
                service.heartbeatService.destroy();
            }
        }
    }
}
