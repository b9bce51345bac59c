package se.drarezo.flexudp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import se.drarezo.flexudp.base.Message;
import se.drarezo.flexudp.base.Packet;
import se.drarezo.flexudp.base.PacketFormatter;
import se.drarezo.flexudp.base.PacketInfo;
import se.drarezo.flexudp.base.Tag;
import se.drarezo.flexudp.messages.FlexMessage;
import se.drarezo.flexudp.messages.MessageFormatter;
import se.drarezo.flexudp.messages.OptionMessage;
import se.drarezo.flexudp.messages.TextMessage;
import se.drarezo.utils.SystemTime;
import se.drarezo.utils.MockSystemClock;
import se.drarezo.utils.XXTEA;
import se.drarezo.utils.scheduler.MockSchedulerService;

/**
 * The FlexUDP rules the client rests on, from a server's serializer to the client's deserializer:
 * messages come back equal, wrong keys and checksums are rejected, packets are delivered in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageRulesTest {
    private static final int CLIENT_ID = 0x123456;
    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private static final byte[] OTHER_KEY = "fedcba9876543210".getBytes();
    private static final int CLIENT_SYNC = 4321;

    private MessageSerializer server;
    private FlexUdpSendQueue queue;
    private MessageDeserializer client;
    private final List<Integer> acks = new ArrayList<>();

    @Before
    public void setUp() {
        server = new MessageSerializer(CLIENT_ID, KEY);
        queue = new FlexUdpSendQueue(SystemTime.INSTANCE.getClock());
        client = new MessageDeserializer(KEY, 8);
        client.setSendAckHandler(sequence -> {
            acks.add(sequence);
            return Unit.INSTANCE;
        });
    }

    /** The client expects the answer to its sync; the server's sync answers it. */
    private void connect() throws Exception {
        client.expectConnection(CLIENT_SYNC);
        server.addSync(queue, CLIENT_SYNC);
        assertTrue(receive(queued().get(0)).isEmpty());
    }

    private List<byte[]> queued() {
        List<byte[]> packets = new ArrayList<>();
        for (PacketInfo info : queue.removeAll()) {
            Packet packet = info.getPacket();
            byte[] bytes = new byte[packet.getSize()];
            packet.writeToByteArray(bytes, 0);
            packets.add(bytes);
        }
        return packets;
    }

    private List<Message> receive(byte[] packet) throws Exception {
        List<Message> messages = new ArrayList<>();
        Iterator<Message> received = client.receive(packet, packet.length).iterator();
        while (received.hasNext()) messages.add(received.next());
        return messages;
    }

    private static Tag text(String text) {
        return new Tag((byte) MessageFormatter.TagID.INSTANCE.getTEXTMESSAGE(), new Tag[] { new Tag((byte) 1, text) });
    }

    private static String textOf(Message message) throws Exception {
        Iterator<FlexMessage> messages = new MessageFormatter().getMessages(message.getTags()).iterator();
        return ((TextMessage) messages.next()).getText();
    }

    @Test
    public void messageSplitOverPacketsComesBackEqual() throws Exception {
        connect();
        String longText = "Fire alarm in ward 5, room 12. Evacuate the east wing and meet at the main entrance.";
        Tag tags = new Tag((byte) MessageFormatter.TagID.INSTANCE.getTEXTMESSAGE(), new Tag[] {
                new Tag((byte) 1, longText),
                new Tag((byte) 2, "Desk"),
                new Tag((byte) 3, 2),
                new Tag((byte) 4, 77),
                new Tag((byte) MessageFormatter.TagID.INSTANCE.getOPTION(), new Tag[] {
                        new Tag(OptionMessage.TAG_TEXT, "Acknowledge"), new Tag(OptionMessage.TAG_CALLBACK, "ack-77") }) });
        server.setMaxPacketSize(16);
        server.packetizeMessage(queue, new Message(tags, Message.MessageTypes.Data), null);
        List<byte[]> packets = queued();
        assertTrue(packets.size() > 4);

        List<Message> messages = new ArrayList<>();
        for (byte[] packet : packets) messages.addAll(receive(packet));

        assertEquals(1, messages.size());
        TextMessage text = (TextMessage) new MessageFormatter().getMessages(messages.get(0).getTags()).iterator().next();
        assertEquals(longText, text.getText());
        assertEquals("Desk", text.getFrom());
        assertEquals(2, (int) text.getFlags());
        assertEquals(77, (int) text.getId());
        assertEquals("Acknowledge", text.getOptions()[0].getText());
        assertEquals("ack-77", text.getOptions()[0].getActions().get(0).getValue());
        // Every packet is acknowledged, in order
        assertEquals(packets.size(), acks.size());
        for (int i = 1; i < acks.size(); i++) assertEquals(acks.get(i - 1) + 1, (int) acks.get(i));
    }

    @Test
    public void wrongKeyOrChecksumIsRejected() throws Exception {
        // A sync whose checksum does not match never connects the client
        client.expectConnection(CLIENT_SYNC);
        Packet badSync = new Packet(31, CLIENT_ID, encrypted(new Tag((byte) 0, 0), KEY, true));
        badSync.setSend(100);
        badSync.setAck(CLIENT_SYNC);
        assertRejected(bytes(badSync));
        assertEquals(1, client.getExpectedSequence());
        connect();

        // A message encrypted with another key is never delivered
        MessageSerializer stranger = new MessageSerializer(CLIENT_ID, OTHER_KEY);
        for (int i = 0; i < 20; i++) {
            // The setter stores the number after the given one, and packetizing takes the next
            stranger.setSendSequence(client.getExpectedSequence() - 2);
            stranger.packetizeMessage(queue, new Message(text("message " + i), Message.MessageTypes.Data), null);
            assertRejected(queued().get(0));
        }

        // Nor one with the right key and a wrong checksum
        Packet badData = new Packet(29, CLIENT_ID, encrypted(text("tampered"), KEY, true));
        badData.setSend(client.getExpectedSequence());
        assertRejected(bytes(badData));
        assertTrue(acks.isEmpty());

        // The same message with its checksum intact is delivered
        Packet goodData = new Packet(29, CLIENT_ID, encrypted(text("intact"), KEY, false));
        goodData.setSend(client.getExpectedSequence());
        assertEquals("intact", textOf(receive(bytes(goodData)).get(0)));
    }

    private void assertRejected(byte[] packet) {
        try {
            assertTrue(receive(packet).isEmpty());
        } catch (AuthenticationFailedException | InvalidDataException expected) {
            // Rejected
        } catch (Exception e) {
            fail("unexpected " + e);
        }
    }

    /** Message bytes as MessageSerializer makes them, optionally with the checksum spoilt. */
    private static byte[] encrypted(Tag tags, byte[] key, boolean spoilChecksum) {
        Message message = new Message(tags);
        message.getCalculatedChecksum().update(CLIENT_ID);
        byte[] bytes = new byte[message.getSize()];
        message.writeToByteArray(new PacketFormatter(bytes, 0));
        if (spoilChecksum) bytes[bytes.length - 1] ^= 1;
        XXTEA.encrypt(bytes, key);
        return bytes;
    }

    private static byte[] bytes(Packet packet) {
        byte[] bytes = new byte[packet.getSize()];
        packet.writeToByteArray(bytes, 0);
        return bytes;
    }

    @Test
    public void outOfOrderPacketsAreDeliveredInOrder() throws Exception {
        connect();
        String[] texts = { "one", "two", "three", "four", "five" };
        for (String text : texts) server.packetizeMessage(queue, new Message(text(text), Message.MessageTypes.Data), null);
        List<byte[]> packets = queued();

        // Two and three arrive first, two twice (resent while one was missing): nothing yet
        assertTrue(receive(packets.get(2)).isEmpty());
        assertTrue(receive(packets.get(1)).isEmpty());
        assertTrue(receive(packets.get(1)).isEmpty());
        List<String> delivered = new ArrayList<>();
        for (Message message : receive(packets.get(0))) delivered.add(textOf(message));
        assertEquals(Arrays.asList("one", "two", "three"), delivered);

        // Later gaps fill the same way
        assertTrue(receive(packets.get(4)).isEmpty());
        delivered.clear();
        for (Message message : receive(packets.get(3))) delivered.add(textOf(message));
        assertEquals(Arrays.asList("four", "five"), delivered);
        assertEquals(5, acks.size());
    }

    @Test
    public void sequenceNumbersWrapPastTheirMaximum() throws Exception {
        server.setSendSequence(65532);
        connect();
        List<String> delivered = new ArrayList<>();
        for (String text : new String[] { "before", "after" }) {
            server.packetizeMessage(queue, new Message(text(text), Message.MessageTypes.Data), null);
            byte[] packet = queued().get(0);
            assertFalse(new PacketFormatter(packet, 4).readInt16() == 0);
            for (Message message : receive(packet)) delivered.add(textOf(message));
        }
        assertEquals(Arrays.asList("before", "after"), delivered);
        assertArrayEquals(new Object[] { 65535, 1 }, acks.toArray());
    }

    @Test
    public void outOfOrderPacketsAreDeliveredInOrderAcrossTheWrap() throws Exception {
        server.setSendSequence(65531);
        connect();
        String[] texts = { "one", "two", "three", "four" };
        for (String text : texts) server.packetizeMessage(queue, new Message(text(text), Message.MessageTypes.Data), null);
        List<byte[]> packets = queued();

        // Sends 65534, 65535, 1, 2: the two after the wrap and the one before it arrive first
        assertTrue(receive(packets.get(2)).isEmpty());
        assertTrue(receive(packets.get(1)).isEmpty());
        List<String> delivered = new ArrayList<>();
        for (Message message : receive(packets.get(0))) delivered.add(textOf(message));
        for (Message message : receive(packets.get(3))) delivered.add(textOf(message));
        assertEquals(Arrays.asList(texts), delivered);
        assertEquals(4, acks.size());
    }

    @Test
    public void pollTimeoutIsReportedWhenNoPingArrives() {
        MockSystemClock clock = SystemTime.INSTANCE.mockClock();
        MockSchedulerService scheduler = new MockSchedulerService();
        try {
            PollHandler polls = new PollHandler(client, scheduler);
            List<Long> timeouts = new ArrayList<>();
            polls.setPollTimeoutHandler(() -> {
                timeouts.add(clock.getTime());
                return Unit.INSTANCE;
            });
            // Polls every 5 s, more often than the 10 s timeout
            polls.start(5);
            for (int i = 0; i < 30 && timeouts.isEmpty(); i++) {
                clock.setTime(clock.getTime() + 1000);
                scheduler.advanceClock(1000);
            }
            assertEquals(1, timeouts.size());
        } finally {
            scheduler.destroy();
            SystemTime.INSTANCE.reset();
        }
    }
}
