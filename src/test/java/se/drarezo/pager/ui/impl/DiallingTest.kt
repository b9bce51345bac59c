package se.drarezo.pager.ui.impl

import android.Manifest
import android.content.Intent
import android.view.KeyEvent
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.R

/**
 * GSM dialling, with the app online to the alarm-server stand-in: the call key opens the
 * dialler while the server locks the keypad, a dialled call goes to the phone's dialler and is
 * reported as CALL_STARTED, and the screen after the call reports CALL_ENDED and redials.
 */
@RunWith(RobolectricTestRunner::class)
class DiallingTest {
    private lateinit var host: AppHost
    private lateinit var pager: Pager
    private var clientId = 0

    @Before
    fun startOnline() {
        host = AppHost.start()
        host.presetRegistration()
        clientId = host.prefs().getInt("clientId", 0)
        shadowOf(host.app).grantPermissions(Manifest.permission.CALL_PHONE)
        pager = host.launch(Pager::class.java)
        assertNotNull(host.awaitLine("client $clientId connected", 20000))
    }

    @After
    fun stop() = host.close()

    private fun dialled(): Intent? = host.outsideIntents.lastOrNull { it.action == Intent.ACTION_CALL }

    @Test
    fun callKeyOpensTheDiallerWhichCallsAndReportsTheCall() {
        host.send("config write flags=0x40 servers=127.0.0.1:${host.port()}:{ServerId}")
        host.waitFor({ host.prefs().getBoolean("lockKeypad", false) }, 10000)
        host.run(300)

        pager.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CALL))
        pager.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CALL))
        host.waitFor({ host.activity(DiallerActivity::class.java) != null }, 5000)
        val dialler = host.activity(DiallerActivity::class.java)!!
        for (key in intArrayOf(R.id.buttonDial1, R.id.buttonDial1, R.id.buttonDial2, R.id.buttonDialHash)) {
            dialler.findViewById<android.view.View>(key).performClick()
        }
        assertEquals("112#", dialler.findViewById<TextView>(R.id.textViewDialNumber).text.toString())
        dialler.findViewById<android.view.View>(R.id.buttonDial).performClick()

        assertNotNull(host.awaitLine("client $clientId: alarm id=\"112#\" type=\"CALL_STARTED\"", 10000))
        assertEquals("112#", dialled()!!.data!!.schemeSpecificPart)

        // The call screen closes: the screen below it reports the end of the call and redials.
        assertNotNull(host.awaitLine("client $clientId: alarm id=\"112#\" type=\"CALL_ENDED\"", 10000))
        val ended = host.activity(CallEndedActivity::class.java)!!
        assertEquals("112#", ended.findViewById<TextView>(R.id.textViewDialNumber).text.toString())
        ended.findViewById<android.view.View>(R.id.buttonDial).performClick()
        host.waitFor({ host.activity(DiallerActivity::class.java) !== dialler }, 5000)
        val redial = host.activity(DiallerActivity::class.java)!!
        assertEquals("112#", redial.findViewById<TextView>(R.id.textViewDialNumber).text.toString())
    }
}
