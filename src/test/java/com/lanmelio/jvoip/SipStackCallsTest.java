package com.lanmelio.jvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SipStack's own calls, driven as AJVoIPSipStack drives the stack (Init, SetParameter, Start,
 * GetNotificationsSync), against sipp on loopback with the scenarios in sipp/: registration and
 * its failure, calls both ways (hold, mute, DTMF, transfer, conference, line selection),
 * messaging, and presence and BLF subscriptions. Each sipp scenario checks what reaches it and
 * exits 0 only when every dialog went as scripted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SipStackCallsTest {
    private final StringBuilder events = new StringBuilder();
    private final List<Sipp> sipps = new ArrayList<Sipp>();
    private SipStack stack;

    @After
    public void tearDown() throws Exception {
        if (stack != null) {
            stack.Stop();
        }
        for (Sipp sipp : sipps) {
            sipp.close();
        }
    }

    /** Starts sipp with the scenario and the further arguments (a call count, a destination); its SIP port. */
    private int sipp(String scenario, String... args) throws Exception {
        Sipp sipp = Sipp.start(scenario, args);
        sipps.add(sipp);
        return sipp.port;
    }

    /** Waits for the n-th sipp started to end after its scripted dialogs, which it checks (exit 0). */
    private void sippPassed(int n) throws Exception {
        sipps.get(n).passed();
    }

    /** The stack as the pager configures and starts it; register 0 or 2, more name=value pairs after. */
    private void start(int sipPort, int register, Object... more) {
        events.setLength(0);
        stack = Sipp.stack(sipPort, register, more);
    }

    /** The notifications up to the line containing until (at most the given seconds); the next wait starts after it. */
    private String until(String until, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end && events.indexOf(until) < 0) {
            events.append(stack.GetNotificationsSync());
        }
        int at = events.indexOf(until);
        assertTrue(events.toString(), at >= 0);
        int next = events.indexOf("\n", at) + 1;
        String seen = events.substring(0, next > 0 ? next : events.length());
        events.delete(0, seen.length());
        return seen;
    }

    private String until(String until) {
        return until(until, 10);
    }

    private int sentPackets() {
        String line = stack.GetLineDetails(-1);
        Matcher m = Pattern.compile("sent packets: (\\d+)").matcher(line);
        assertTrue(line, m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void callsOutAndInHoldsMutesSendsDtmfTransfersConferencesAndSelectsLines() throws Exception {
        int callee = sipp("callee.xml", "-m", "4");
        start(callee, 0, "dtmfmode", 1);
        until("STATUS,-1,Ready");

        // a number with a space is refused before anything is sent
        assertFalse(stack.Call(-1, "b ob"));
        until("EVENT,ERROR,Invalid number");

        assertTrue(stack.Call(-1, "bob"));
        until("STATUS,1,Speaking");
        assertTrue(stack.Mute(-1, true));
        assertEquals(1, stack.IsMuted(-1));
        // no RTP leaves while muted (after the frame that may be on its way)
        Thread.sleep(100);
        int sent = sentPackets();
        Thread.sleep(300);
        assertEquals(sent, sentPackets());
        assertTrue(stack.Mute(-1, false));
        assertEquals(0, stack.IsMuted(-1));
        long end = System.currentTimeMillis() + 5000;
        while (sentPackets() == sent && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(sentPackets() > sent);

        // the state changes at once and again with sipp's answer to the re-INVITE
        assertTrue(stack.Hold(-1, true));
        until("STATUS,1,On hold");
        assertEquals(1, stack.IsOnHold(-1));
        until("STATUS,1,On hold");
        assertTrue(stack.Hold(-1, false));
        until("STATUS,1,Speaking");
        until("STATUS,1,Speaking");
        assertEquals(0, stack.IsOnHold(-1));
        assertTrue(stack.Dtmf(-1, "7"));
        assertTrue(stack.Transfer(-1, "carol"));
        until("STATUS,1,Transfer");
        assertTrue(stack.Hangup());
        until("STATUS,1,Finished");

        // a conference calls each number on its own line; SetLine picks the line the calls act on
        assertTrue(stack.Conf(-1, "dave,erin"));
        String seen = until("STATUS,2,Speaking");
        if (!seen.contains("STATUS,1,Speaking")) {
            until("STATUS,1,Speaking");
        }
        assertTrue(stack.SetLine(2));
        assertTrue(stack.Hangup());
        assertFalse(until("STATUS,2,Finished").contains("STATUS,1,Finished"));
        assertEquals("Speaking", stack.GetStatus(1));
        assertTrue(stack.SetLine(1));
        assertTrue(stack.Hangup());
        until("STATUS,1,Finished");
        // a call that only rings is cancelled by the hangup
        assertTrue(stack.Call(-1, "frank"));
        until("STATUS,1,Ringing");
        assertTrue(stack.Hangup());
        until("STATUS,1,Finished");
        sippPassed(0);

        // the server calls the stack (restarted with sipp as its server, as the pager reconfigures
        // it; sipp repeats the INVITE until the stack listens): the first call is accepted and
        // hung up, the second rejected
        stack.Stop();
        int port = Sipp.freePorts();
        int server = sipp("caller.xml", "-m", "2", "-l", "1", "127.0.0.1:" + port);
        start(server, 0, "signalingport", port);
        until("STATUS,1,Incoming");
        assertTrue(stack.Accept(-1));
        until("STATUS,1,Speaking");
        assertTrue(stack.HasCallInProgress());
        assertTrue(stack.Hangup());
        until("STATUS,1,Finished");
        until("STATUS,1,Incoming");
        assertTrue(stack.Reject(-1));
        until("STATUS,1,Finished");
        assertFalse(stack.HasCallInProgress());
        sippPassed(1);
    }

    @Test
    public void registersOnRequestUnregistersAndReportsAnUnreachableServer() throws Exception {
        int registrar = sipp("uas.xml", "-m", "1");
        start(registrar, 0);
        until("STATUS,-1,Ready");
        assertFalse(stack.IsRegistered());
        assertEquals(0, stack.IsRegisteredEx());

        // sipp (uas.xml) challenges each REGISTER and ends after the one with Expires 0
        assertTrue(stack.Register());
        until("STATUS,-1,Registered");
        assertTrue(stack.IsRegistered());
        assertTrue(stack.Registered());
        assertEquals(2, stack.IsRegisteredEx());
        assertTrue(stack.Unregister());
        until("STATUS,-1,Unregistered");
        assertFalse(stack.IsRegistered());
        assertEquals(0, stack.IsRegisteredEx());
        sippPassed(0);

        // nothing answers at this address: the REGISTER times out after 32 s (Robolectric's clock,
        // which stands still otherwise, is moved on at once)
        assertTrue(stack.Register("alice", "secret", "127.0.0.1:" + Sipp.freePorts(), false));
        until("STATUS,-1,Registering");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(33));
        until("STATUS,-1,Register failed");
        assertEquals(1, stack.IsRegisteredEx());
        assertEquals("Request Timeout (408)", stack.GetRegFailReason(true));
    }

    @Test
    public void sendsChatSmsRawSipAndInfoAndReportsAReceivedMessage() throws Exception {
        int peer = sipp("messages.xml", "-m", "4");
        start(peer, 0, "textmessaging", 3);
        until("STATUS,-1,Ready");

        // sipp checks each MESSAGE's address, type and text
        assertTrue(stack.SendChat(-1, "bob", "Hello bob"));
        assertTrue(stack.SendSMS(-1, "+46701234567", "Meeting at 10"));
        // SendSIP sends a complete message as it is, to the server
        String bob = "sip:bob@127.0.0.1:" + peer;
        assertTrue(stack.SendSIP("MESSAGE " + bob + " SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:" + stack.phone.transportManager.localPort()
                + ";branch=z9hG4bKraw\r\nFrom: <sip:alice@127.0.0.1>;tag=raw\r\nTo: <" + bob + ">\r\nCall-ID: raw@127.0.0.1\r\n"
                + "CSeq: 1 MESSAGE\r\nContent-Type: text/plain\r\nContent-Length: 9\r\n\r\nHello bob"));
        assertTrue(stack.Call(-1, "bob"));
        until("STATUS,1,Speaking");
        assertTrue(stack.Info(-1, "Ward 5"));
        // after the INFO sipp sends a MESSAGE in the call
        String seen = until("CHAT,1," + bob);
        assertTrue(seen, seen.contains(",Hi alice"));
        assertTrue(stack.Hangup());
        until("STATUS,1,Finished");
        sippPassed(0);
    }

    @Test
    public void subscribesToPresenceAndBlfReportsNotifiesAndUnsubscribes() throws Exception {
        int notifier = sipp("notifier.xml", "-m", "4");
        start(notifier, 0);
        until("STATUS,-1,Ready");

        assertTrue(stack.CheckPresence("bob"));
        String seen = until("NOTIFY,presence,sip:bob@127.0.0.1:" + notifier);
        assertTrue(seen, seen.contains("<basic>open</basic>"));
        assertTrue(stack.CheckBLF("carol"));
        seen = until("NOTIFY,dialog,sip:carol@127.0.0.1:" + notifier);
        assertTrue(seen, seen.contains("<state>confirmed</state>"));

        // voicemail needs a licence level this build does not have: refused, nothing sent
        assertFalse(stack.CheckVoicemail(-1));
        until("EVENT,ERROR,voicemail is not available");

        // DisableBLF ends the dialog subscription, Unsubscribe the one left (Expires 0 each)
        assertTrue(stack.DisableBLF("carol"));
        assertTrue(stack.Unsubscribe());
        sippPassed(0);
        assertFalse(stack.Unsubscribe());
    }
}
