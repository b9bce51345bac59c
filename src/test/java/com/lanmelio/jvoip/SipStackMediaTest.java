package com.lanmelio.jvoip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.belvalio.WebVideoFragment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SipStack's media calls (sound files, volume, speaker, audio device, recording) and its video
 * call, with the stack set up as AJVoIPSipStack sets it up. The echo test calls sipp on loopback
 * (scenario sipp/uas.xml, -rtp_echo): a tone from the microphone shadow comes back and is played.
 * The video page is served by the test on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SipStackMediaTest {
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private final StringBuilder events = new StringBuilder();
    private Sipp sipp;
    private SipStack stack;
    private HttpServer http;

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        if (stack != null) {
            stack.Stop();
            until("STOP");
        }
        if (http != null) {
            http.stop(0);
        }
        if (sipp != null) {
            sipp.close();
        }
    }

    /** Init, SetParameter and Start as AJVoIPSipStack does (no registration), then the extra parameters. */
    private void start(int serverPort, Object... extra) {
        stack = Sipp.stack(serverPort, 0, extra);
        until("STATUS,-1,Ready");
    }

    /** The notifications up to the one containing until (at most 10 s). */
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

    private static File soundFile(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(f.toPath(), "RIFF".getBytes(StandardCharsets.US_ASCII));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return f;
    }

    @Test
    public void playsSoundsSetsVolumeAndSpeakerAndHearsTheEchoOfItsMicrophone() throws Exception {
        sipp = Sipp.start("uas.xml", "-m", "1");
        int sipPort = sipp.port;
        File ring = soundFile("ring.wav");
        File hold = soundFile("hold.wav");
        // the microphone hears a 1 kHz tone; what the call plays is summed up
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int n;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, n++) {
                    short s = (short) (8000 * Math.sin(2 * Math.PI * n / 8));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
        AtomicLong played = new AtomicLong();
        AtomicLong loud = new AtomicLong();
        ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> {
            for (int i = 0; i + 1 < pcm.length; i += 2) {
                played.incrementAndGet();
                if (Math.abs((short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8))) > 4000) {
                    loud.incrementAndGet();
                }
            }
        });
        start(sipPort);

        assertTrue(stack.PlayFile("ring.wav"));
        MediaPlayer player = stack.phone.player;
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(ring.getAbsolutePath()), shadowOf(player).getDataSource());
        // a queued sound is played by the stack's main loop
        assertTrue(stack.PlaySound(-1, "hold.wav", false, false, 0));
        long end = System.currentTimeMillis() + 5000;
        MediaPlayer next = player;
        while ((next == player || next == null || !next.isPlaying()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            next = stack.phone.player;
        }
        assertNotSame(player, next);
        assertTrue(next.isPlaying());
        assertEquals(DataSource.toDataSource(hold.getAbsolutePath()), shadowOf(next).getDataSource());

        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(stack.SetVolume(1, 60));
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * 60 / 100, am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        // read back to within one of the stream's steps
        assertTrue(Math.abs(60 - stack.GetVolume(1)) <= 100 / am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
        assertFalse(stack.SetVolume(1, 101));
        assertTrue(stack.SetSpeakerMode(true));
        assertTrue(am.isSpeakerphoneOn() && stack.IsLoudspeaker());
        assertTrue(stack.SetAudioDevice(1, "earpiece"));
        assertEquals("earpiece", stack.GetAudioDevice(-1));
        assertFalse(stack.SetAudioDevice(3, "none"));

        assertTrue(stack.Call(-1, "200"));
        until("STATUS,1,Speaking");
        end = System.currentTimeMillis() + 10000;
        while (loud.get() < 8000 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // sipp sent the tone back and the call played it: loud samples, not silence
        assertTrue(loud.get() + " of " + played.get(), loud.get() >= 8000);

        // what the basic licence does not have stays refused
        assertTrue(stack.RTPStat(-1).startsWith("ERROR: not available in the basic license"));
        assertFalse(stack.VoiceRecord(1, -1, "call"));
        until("EVENT,ERROR,voice recording is not available with this license");
        assertFalse(stack.Record(-1));
        assertFalse(stack.PlaySound(-1, "hold.wav", false, true, 0));
        until("EVENT,ERROR, streaming not available with this license");

        assertTrue(stack.Hangup());
        until("STATUS,1,Finished");
        sipp.passed();
    }

    @Test
    public void videoCallLoadsTheWebphonePageFromTheLoopbackServer() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<String>();
        http = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        http.createContext("/", exchange -> {
            got.add(exchange.getRequestURI().toString());
            byte[] page = "<html><body>webphone</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        http.start();
        String page = "http://127.0.0.1:" + http.getAddress().getPort() + "/webphone.html";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(View.generateViewId());
        activity.setContentView(frame);

        // the SIP server is private: without a local RTC server there is no video call
        start(5060);
        assertFalse(stack.VideoCall("1234", frame.getId(), activity));
        stack.Stop();
        until("STOP");

        start(5060, "localrtcserver", page);
        assertFalse(stack.VideoCall(" ", frame.getId(), activity));
        assertFalse(stack.VideoCall("1234", -1, activity));
        assertTrue(stack.VideoCall("1234", frame.getId(), activity));
        shadowOf(Looper.getMainLooper()).idle();
        WebVideoFragment video = stack.gdvideo;
        String url = shadowOf(video.webView).getLastLoadedUrl();
        assertEquals(page + "?callto=1234&serveraddress=127.0.0.1%3A5060&username=alice", url);
        // the WebView shadow loads nothing: the page is fetched as the WebView would fetch it
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
        assertEquals("[/webphone.html?callto=1234&serveraddress=127.0.0.1%3A5060&username=alice]", got.toString());

        // commands go to the page, the page's events to the notifications
        assertTrue(stack.Dtmf(-1, "5"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:webphone_api.dtmf(\"5\")", shadowOf(video.webView).getLastLoadedUrl());
        WebVideoFragment.JsInterface page2 = (WebVideoFragment.JsInterface) shadowOf(video.webView).getJavascriptInterface("AndroidWebphoneJsInterface");
        page2.jstoandroidEvents("STATUS,1,Speaking");
        until("STATUS,1,Speaking");
        // the page's hangup removes the fragment after 8 s, and the stack's calls go to SIP again
        page2.jstoandroidEvents("[HANGUP]_1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(activity.getSupportFragmentManager().findFragmentById(frame.getId()));
        assertNull(stack.gdvideo);
        assertFalse(stack.Dtmf(-1, "5"));
    }
}
