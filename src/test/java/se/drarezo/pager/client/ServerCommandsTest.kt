package se.drarezo.pager.client

import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import se.drarezo.pager.R
import se.drarezo.pager.confirmlogin.ConfirmLoginActivity
import se.drarezo.pager.ui.drawer.NavDrawerItem

/**
 * What the stand-in sends is shown, stored and answered by the app.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SynchronizedWakeLock::class])
class ServerCommandsTest {
    private lateinit var app: OnlineApp

    @Before
    fun startOnline() {
        app = OnlineApp()
    }

    @After
    fun stop() {
        app.close()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun textMessageShowsAndNotifies() {
        app.command("text \"Fire in ward 5\" from=Desk flags=1")
        app.expect(true) { texts(app.pager.window.decorView).contains("Fire in ward 5") }
        val notification = shadowOf(app.host.app.getSystemService(NotificationManager::class.java))
            .getNotification(R.string.message_notification_title)
        assertEquals("Fire in ward 5", shadowOf(notification).contentText.toString())
    }

    @Test
    fun configWriteIsFollowedAndConfigReadAnswered() {
        app.configure("sitetext=Ward5 flags=0x01 polltime=30 option=Doctor|info|Call")
        app.expect(true) { app.host.prefs().getBoolean("enableAlarmButton", false) }
        assertEquals(30, app.host.prefs().getInt("pollInterval", 0))
        app.expect("Ward5") { (app.pager as AppCompatActivity).supportActionBar!!.title }
        assertEquals(View.VISIBLE, app.pager.findViewById<View>(R.id.imageButtonAlarm).visibility)
        val drawer = app.pager.findViewById<ListView>(R.id.drawer_list).adapter
        assertTrue((0 until drawer.count).any { (drawer.getItem(it) as NavDrawerItem).title == "Doctor" })

        app.command("config read")
        val reply = app.received("routed to ")
        assertNotNull(reply)
        assertTrue(reply, reply!!.contains("product=\"Pager Android\"") && reply.contains("sitetext=\"Ward5\""))
    }

    @Test
    fun configFlagClearedTurnsItsFeatureOff() {
        app.configure("flags=0x01")
        app.configure("flags=0")
        app.expect(false) { app.host.prefs().getBoolean("enableAlarmButton", true) }
        assertEquals(View.GONE, app.pager.findViewById<View>(R.id.imageButtonAlarm).visibility)
    }

    @Test
    fun loginConfirmationIsAnswered() {
        app.command("confirmlogin tok-1")
        app.expect(true) { app.host.activity(ConfirmLoginActivity::class.java) != null }
        val screen = app.host.activity(ConfirmLoginActivity::class.java)
        screen.findViewById<View>(R.id.yesButton).performClick()
        // Android destroys the finished screen (cancelling its scope) only after the one below has
        // resumed; by then the answer's send on the IO dispatcher has begun
        Thread.sleep(300)
        assertNotNull(app.received("login confirmation token=\"tok-1\" confirmed=true"))
    }

    @Test
    fun installDownloadsTheAppAndOffersTheInstaller() {
        val apk = File.createTempFile("update", ".apk").apply { writeBytes(ByteArray(5000) { (it * 7).toByte() }) }
        app.host.send("serve ${apk.path}")
        val hash = app.printed("serving ")!!.substringAfter("hash:")
        app.command("install hash:$hash")
        assertNotNull(app.printed("client ${app.clientId} downloads hash:$hash"))
        app.expect(true) { app.pager.pagerStateProvider.pagerState.displayItemArray.any { it.id == LocalAlarmManager.LOCAL_ALARM_ID_APP_UPGRADE } }
        val installer = app.pager.pagerStateProvider.pagerState.displayItemArray
            .single { it.id == LocalAlarmManager.LOCAL_ALARM_ID_APP_UPGRADE }.options[0].intent
        assertEquals("content", installer.data!!.scheme)
        assertEquals("se.drarezo.pager.zafe.fileprovider", installer.data!!.authority)
    }

    @Test
    fun sendLogReturnsTheLog() {
        app.command("sendlog")
        val log = app.received("send log ")
        assertNotNull(log)
        assertFalse(log!!.startsWith("client ${app.clientId}: send log 0 chars"))
    }

    @Test
    fun sendLogWithAnAddressUploadsTheLogFiles() {
        val posted = LinkedBlockingQueue<String>()
        val logger = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        logger.createContext("/logger.php") { exchange ->
            posted.add(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            exchange.sendResponseHeaders(200, 0)
            exchange.close()
        }
        logger.start()
        try {
            app.command("sendlog http://127.0.0.1:${logger.address.port}/logger.php")
            assertTrue(app.host.waitFor({ posted.isNotEmpty() }, 10000))
            assertTrue(posted.peek().contains("PAGER-%06x".format(app.clientId)))
        } finally {
            logger.stop(0)
        }
    }

    @Test
    fun analyticsAndCrashReportsNameTheClient() {
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg == "User property client_id = ${app.clientId}" })
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").any { it.msg == "clientId = ${app.clientId}" })
    }
}
