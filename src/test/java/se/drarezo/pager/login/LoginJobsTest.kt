package se.drarezo.pager.login

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.webkit.CookieManager
import android.widget.Button
import android.widget.EditText
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.R
import se.drarezo.pager.awaitPrinted
import se.drarezo.pager.awaitRpc
import se.drarezo.pager.clientId
import se.drarezo.pager.reply
import se.drarezo.pager.schedule.actionJson
import se.drarezo.pager.schedule.planningReply
import se.drarezo.pager.schedule.resetScheduleDatabase
import se.drarezo.pager.ui.impl.ScheduleActivity

/**
 * Login, roles, logout and automatic logout, with the app online to the alarm-server
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {
    private fun startOnline(): AppHost {
        resetScheduleDatabase()
        val host = AppHost.start()
        host.presetRegistration()
        host.launch(Pager::class.java)
        assertNotNull(host.awaitLine("client ${host.clientId} connected", 20000))
        return host
    }

    /** The server's settings; the server list stays the stand-in. */
    private fun AppHost.configWrite(settings: String) {
        send("config write servers=127.0.0.1:${port()}:{ServerId} $settings")
        run(300)
    }

    private fun Pager.fragmentView(tag: String) = supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    @Test
    fun loginChoosesRolesAndLogoutClearsTheSchedule() {
        startOnline().use { host ->
            val pager = host.activity(Pager::class.java)
            val cookies = CookieManager.getInstance()
            cookies.setCookie("https://records.example/", "session=1")

            host.configWrite("flags=0x20000000")
            pager.fragmentView("login").findViewById<EditText>(R.id.editTextUser).setText(" anna ")
            pager.fragmentView("login").findViewById<EditText>(R.id.editTextPassword).setText("pw")
            pager.fragmentView("login").findViewById<Button>(R.id.buttonOk).performClick()
            val login = host.awaitRpc("SEC_LOGIN")
            assertEquals("anna", JSONObject(login.params).getString("user"))
            assertEquals("pw", JSONObject(login.params).getString("password"))
            host.reply(login, """{"error":0,"availableRoles":[{"id":"r1","name":"Ward 5"},{"id":"r2","name":"Ward 6","users":3}],"activeRoles":["r1"]}""")
            host.run(300)
            pager.fragmentView("roleselection").findViewById<Button>(R.id.buttonOk).performClick()
            host.awaitPrinted("user roles r1")

            // The server takes the login: web sessions of the one before are gone
            host.configWrite("flags=0x60000000")
            assertTrue(host.waitFor({ cookies.getCookie("https://records.example/") == null }, 5000))

            host.send("notify Planning 2")
            host.reply(host.awaitRpc("PL_GET_ACTIONS"), planningReply(2, "anna", actionJson(7, "P-17", 36000000, "anna", 70)))
            val scheduleStore = ScheduleActivity().also { host.app.component().inject(it) }.scheduleStore
            assertTrue(host.waitFor({ scheduleStore.getActions().size == 1 }, 5000))

            pager.onGlobalOptionSelected(Intent().putExtra("menuCommand", "LOGOUT"))
            host.run(300)
            pager.fragmentView("logout").findViewById<Button>(R.id.buttonLogOff).performClick()
            host.awaitPrinted("user logout")
            host.configWrite("flags=0x20000000")
            assertTrue(host.waitFor({ scheduleStore.getActions().isEmpty() }, 5000))
            assertNotNull(pager.supportFragmentManager.findFragmentByTag("login"))
        }
    }

    @Test
    fun inactivityAndChargingLogOut() {
        startOnline().use { host ->
            // The inactivity timer is reset at most every 5 s of uptime, which a device is long past
            ShadowSystemClock.advanceBy(Duration.ofSeconds(6))
            host.configWrite("flags=0x48000000 inactivity_timer=30")
            ShadowSystemClock.advanceBy(Duration.ofSeconds(31))
            host.awaitPrinted("user logout")
            host.awaitPrinted("notice severity=25 summary=\"User was logged out due to inactivity.\"")

            host.app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC))
            host.run(300)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19))
            host.run(300)
            assertNull(host.lines.firstOrNull { "user logout" in it })
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            host.awaitPrinted("user logout")
        }
    }
}
