package se.drarezo.pager.sip

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.lanmelio.jvoip.Sipp
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.drarezo.pager.R
import se.drarezo.pager.client.OnlineApp
import se.drarezo.pager.client.SynchronizedWakeLock
import se.drarezo.pager.ui.drawer.NavDrawerItem
import se.drarezo.ui.SwipeButton

/**
 * SIP callback calls, with the app online to the alarm-server stand-in and Debian's sipp on
 * loopback as registrar and callee (scenario sipp/uas.xml, RTP echoed): the server's sip_profile
 * makes the phone register, an RPC reply with command SIP opens the call screen, which shows the
 * call's states, sends DTMF and the ALARM RPC from its buttons (an icon or none) and hangs up on a
 * swipe; the server hears CALL_STARTED and CALL_ENDED. Without a profile the call fails on the screen alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SynchronizedWakeLock::class])
class SipCallJobTest {
    private lateinit var app: OnlineApp
    private var sipp: Sipp? = null

    @Before
    fun startOnline() {
        app = OnlineApp()
    }

    @After
    fun stop() {
        app.close()
        sipp?.close()
    }

    @Test
    fun callbackRegistersCallsSendsDtmfAndHangsUp() {
        val sipPort = Sipp.start("uas.xml").also { sipp = it }.port
        app.configure("flags=0 sip_profile=udp:alice:secret@127.0.0.1:$sipPort sip_options=1 option=Talk|rpc|CB_SIP")
        // the status bar's SIP icon shows the registration
        assertTrue("registered", app.host.waitFor({ app.pager.findViewById<View>(R.id.SipStatusRegistered).visibility == View.VISIBLE }, 15000))

        val call = callAndReply("""{"command":"SIP","host":"127.0.0.1","port":"$sipPort","user":"200","header":"Ward 5","alarmId":"A-9",""" +
            """"options":[{"name":"Door","icon":"","type":"Dtmf","action":"5"},{"name":"Help","icon":"\uE000","type":"Alarm","action":"HELP,A-9"}]}""")
        assertTrue(app.host.waitFor({ status(call) == "Connected" }, 10000))
        assertEquals("Ward 5", call.findViewById<TextView>(R.id.textViewCallee).text.toString())
        assertNotNull(app.received("alarm id=\"A-9\" type=\"CALL_STARTED\"", 10000))

        // sipp echoes the call's RTP, so the digit comes back to the phone
        call.findViewById<TextView>(R.id.customButton1).performClick()
        assertTrue("DTMF echoed", app.host.waitFor({ log().contains("DTMF,1,5") }, 10000))

        // the alarm button asks the server while its call is open
        val help = call.findViewById<TextView>(R.id.customButton2)
        help.performClick()
        assertTrue(!help.isEnabled)
        val alarm = app.received("rpc call id=")
        assertTrue(alarm, alarm!!.contains("method=ALARM") && alarm.endsWith("context=\"HELP,A-9\""))
        app.command("rpc reply ${alarm.substringAfter("id=").substringBefore(' ')} {}")
        assertTrue(help.isEnabled)

        swipe(call.findViewById(R.id.swipeButtonDisconnect))
        assertTrue(app.host.waitFor({ status(call) == "Call ended" }, 10000))
        assertNotNull(app.received("alarm id=\"A-9\" type=\"CALL_ENDED\"", 10000))
        assertTrue("screen closes", app.host.waitFor({ call.isDestroyed }, 5000))
    }

    @Test
    fun callWithoutSipProfileFailsOnTheScreenOnly() {
        app.configure("flags=0 option=Talk|rpc|CB_SIP")
        val call = callAndReply("""{"command":"SIP","host":"127.0.0.1","port":"9","user":"200","header":"Ward 5","alarmId":"A-9","options":[]}""")
        assertTrue(app.host.waitFor({ status(call).endsWith("SIP profile is not set") }, 10000))

        // a failed call has nothing to hang up: the swipe closes the screen and the server hears nothing
        swipe(call.findViewById(R.id.swipeButtonDisconnect))
        assertTrue(app.host.waitFor({ status(call) == "Call ended" }, 5000))
        assertTrue("screen closes", app.host.waitFor({ call.isDestroyed }, 5000))
        assertNull(app.received("alarm id=\"A-9\"", 1000))
    }

    /** The status line of the call screen. */
    private fun status(call: CallActivity) = call.findViewById<TextView>(R.id.textViewStatus).text.toString()

    /** The app's own log (as a log upload sends it). */
    private fun log() = File(app.host.app.getExternalFilesDir(null), "log.0").let { if (it.exists()) it.readText() else "" }

    /** Taps the drawer's RPC entry, answers the call with the reply and returns the call screen it opens. */
    private fun callAndReply(reply: String): CallActivity {
        val drawer = app.pager.findViewById<ListView>(R.id.drawer_list)
        drawer.performItemClick(null, (0 until drawer.adapter.count).single { (drawer.adapter.getItem(it) as NavDrawerItem).title == "Talk" }, 0)
        val rpc = app.received("rpc call id=")
        assertTrue(rpc, rpc!!.contains("method=CB_SIP"))
        app.command("rpc reply ${rpc.substringAfter("id=").substringBefore(' ')} $reply")
        assertTrue(app.host.waitFor({ app.host.activity(CallActivity::class.java) != null }, 5000))
        return app.host.activity(CallActivity::class.java)
    }

    /** The user drags the knob from the left end to the right end. */
    private fun swipe(button: SwipeButton) {
        if (button.width == 0) button.layout(0, 0, 500, 50)
        val time = SystemClock.uptimeMillis()
        button.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, 25f, 0))
        button.onTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, button.width.toFloat(), 25f, 0))
        button.onTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, button.width.toFloat(), 25f, 0))
    }
}
