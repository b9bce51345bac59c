package com.lanmelio.jvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pager's SIP job through SipStack as AJVoIPSipStack drives it, against sipp on loopback
 * (scenario sipp/uas.xml): register with a Digest challenge, a call sipp refuses, a call sipp
 * answers and echoes the RTP of (audio and DTMF), hang up, register again on a connectivity
 * change, stop (unregister).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SipStackCallTest {
    private final StringBuilder events = new StringBuilder();
    private Sipp sipp;
    private SipStack stack;

    @After
    public void tearDown() throws Exception {
        if (sipp != null) {
            sipp.close();
        }
    }

    /** The notifications up to the one containing until (at most 10 s); the next call starts after them. */
    private String until(String until) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && events.indexOf(until) < 0) {
            events.append(stack.GetNotificationsSync());
        }
        String seen = events.toString();
        events.setLength(0);
        assertTrue(seen, seen.contains(until));
        return seen;
    }

    @Test
    public void registersCallsSendsDtmfAndHangsUpAgainstSipp() throws Exception {
        sipp = Sipp.start("uas.xml", "-m", "3");
        stack = Sipp.stack(sipp.port, 2);
        until("STATUS,-1,Registered");
        assertEquals(2, stack.IsRegisteredEx());

        assertTrue(stack.Call(-1, "busy"));
        // the line is finished before the failure is reported: SipHandler hangs up a call still in progress on an error
        String seen = until("EVENT,ERROR,Call failed: 486 Busy Here");
        assertTrue(seen, seen.matches("(?s).*STATUS,1,Calling.*STATUS,1,Finished.*EVENT,ERROR,Call failed.*"));
        assertFalse(stack.HasCallInProgress());

        assertTrue(stack.Call(-1, "200"));
        seen = until("STATUS,1,Speaking");
        assertTrue(seen, seen.contains("STATUS,1,Ringing"));
        assertTrue(stack.HasCallInProgress());
        assertTrue(stack.Dtmf(-2, "5"));
        // sipp echoes the call's RTP: the DTMF event comes back to the stack
        until("DTMF,1,5");
        String line = stack.GetLineDetails(-1);
        Matcher rtp = Pattern.compile("sent packets: (\\d+), received packets: (\\d+)").matcher(line);
        assertTrue(line, rtp.find() && Integer.parseInt(rtp.group(1)) > 0 && Integer.parseInt(rtp.group(2)) > 0);
        assertTrue(stack.Hangup());
        // the event's three end packets make one digit
        assertFalse(until("STATUS,1,Finished").contains("DTMF"));
        assertFalse(stack.HasCallInProgress());

        stack.CheckConnection();
        until("STATUS,-1,Registered");
        stack.MightStop();
        stack.Stop();
        seen = until("STOP");
        assertTrue(seen, seen.contains("STATUS,-1,Unregistered"));

        // sipp ends after the three dialogs (registration, refused call, call), each as scripted
        sipp.passed();
    }
}
