package se.drarezo.flexudp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import se.drarezo.flexudp.base.Packet;
import se.drarezo.flexudp.base.PacketInfo;
import se.drarezo.utils.MockSystemClock;

/** The send queue's resend times and window, which FlexUdpConnection sends by. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlexUdpSendQueueTest {
    private final MockSystemClock clock = new MockSystemClock();
    private final FlexUdpSendQueue queue = new FlexUdpSendQueue(clock);

    private PacketInfo packet(int send, int timesSent, long sentAt) {
        Packet packet = new Packet(29, 1, new byte[] { 1, 2 });
        packet.setSend(send);
        PacketInfo info = new PacketInfo(packet, null);
        info.setSent((short) timesSent);
        info.setTimeStamp(sentAt);
        queue.add(info);
        return info;
    }

    @Test
    public void packetIsResentAfterTheBackoffForItsSendCount() {
        long[] backoff = { 0, 100, 200, 400, 800, 1600, 2500, 2500 };
        for (int sent = 0; sent < backoff.length; sent++) {
            PacketInfo info = packet(sent + 1, sent, 10000);
            assertTrue(queue.getPacketsToSend(1, 10000 + backoff[sent] - 1).getPacketsToSend().isEmpty());
            assertEquals(List.of(info), queue.getPacketsToSend(1, 10000 + backoff[sent]).getPacketsToSend());
            // The connection's scheduler wakes up when the same backoff has passed
            clock.setTime(10000);
            assertEquals(Math.max(1, backoff[sent]), queue.getNextScheduledSending());
            queue.removeAll();
        }
    }

    @Test
    public void windowSendsTheOldestLeastSentPacketsAndReportsTheOnesToDrop() {
        PacketInfo first = packet(1, 0, 0);
        PacketInfo second = packet(2, 0, 0);
        PacketInfo third = packet(3, 0, 0);

        // Only the window's packets go out
        assertEquals(Arrays.asList(first, second), queue.getPacketsToSend(2, 0).getPacketsToSend());
        first.setSent((short) 1);
        second.setSent((short) 1);
        assertTrue(queue.getPacketsToSend(2, 50).getPacketsToSend().isEmpty());

        // An acknowledged packet leaves the queue and the window moves on; the unsent one goes first
        assertEquals(first, queue.removeBySequence(1));
        assertEquals(List.of(third), queue.getPacketsToSend(2, 150).getPacketsToSend());

        // After four sends a packet is reported for dropping
        second.setSent((short) 4);
        third.setSent((short) 4);
        FlexUdpSendQueue.SendWindow window = queue.getPacketsToSend(2, 10000);
        assertEquals(Arrays.asList(second, third), window.getPacketsToDrop());
    }
}
