package se.drarezo.pager.client

import android.app.NotificationManager
import android.content.Intent
import android.os.Vibrator
import android.widget.ListView
import android.widget.TextView
import android.widget.ViewFlipper
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import se.drarezo.pager.R
import se.drarezo.pager.models.DisplayItemModel

/**
 * The stand-in's display commands build the alarm list on the main screen, ring and
 * vibrate through EventNotifier, and show as notifications; the user mutes them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SynchronizedWakeLock::class])
class ServerAlarmListTest {
    private lateinit var app: OnlineApp
    private val players = ArrayList<ShadowMediaPlayer>()

    @Before
    fun startOnline() {
        // Every sound plays for a second
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> synchronized(players) { players.add(shadow) } }
        app = OnlineApp()
    }

    @After
    fun stop() {
        app.close()
    }

    private fun items(): List<DisplayItemModel> {
        val adapter = app.pager.findViewById<ListView>(R.id.ActiveAlarmsList)?.adapter ?: return emptyList()
        return (0 until adapter.count).map { adapter.getItem(it) as DisplayItemModel }
    }

    @Test
    fun displayCommandsBuildTheAlarmList() {
        app.configure("flags=0")
        app.command("display add 7 top=\"Fire ward 5\" priority=20 vibrate=2")
        app.expect(2000L) { shadowOf(app.host.app.getSystemService(Vibrator::class.java)).milliseconds }
        app.command("display add 8 top=\"Cardiac arrest\" bottom=\"Room 12\" priority=90")
        app.command("display add 9 top=\"Door open\" priority=20")
        app.expect(listOf("Cardiac arrest", "Fire ward 5", "Door open")) { items().map { it.top } }
        val row = app.pager.findViewById<ListView>(R.id.ActiveAlarmsList).adapter.getView(0, null, app.pager.findViewById(R.id.ActiveAlarmsList))
        assertEquals("Room 12", row.findViewById<TextView>(R.id.textViewBottom).text.toString())

        app.command("display status \"Night shift\"")
        app.expect("Night shift") { (app.pager.findViewById<ViewFlipper>(R.id.StatusViewFlipper).getChildAt(0) as TextView?)?.text.toString() }

        app.command("display delete 8")
        app.expect(listOf("Fire ward 5", "Door open")) { items().map { it.top } }
        app.command("display clear")
        app.expect(0) { items().size }
    }

    @Test
    fun hashSoundIsFetchedFromTheServerAndPlayed() {
        val sound = File.createTempFile("chime", ".wav").apply { writeBytes(ByteArray(3000) { it.toByte() }) }
        app.host.send("serve ${sound.path}")
        val hash = app.printed("serving ")!!.substringAfter("hash:")
        app.command("display add 3 top=Chime sound=hash:$hash,9,1,10")

        assertNotNull(app.printed("client ${app.clientId} downloads hash:$hash (3000 bytes)"))
        val cached = File(app.host.app.externalCacheDir, hash)
        assertTrue(app.host.waitFor({ synchronized(players) { players.isNotEmpty() } }, 5000))
        assertArrayEquals(sound.readBytes(), cached.readBytes())
    }

    @Test
    fun httpSoundIsDownloadedAndPlayed() {
        val bytes = ByteArray(3000) { it.toByte() }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/chime.wav") { exchange ->
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/chime.wav"
            app.command("display add 4 top=Chime sound=$url,9,1,10")

            assertTrue(app.host.waitFor({ synchronized(players) { players.isNotEmpty() } }, 5000))
            assertArrayEquals(bytes, File(app.host.app.externalCacheDir, Integer.toHexString(url.hashCode())).readBytes())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun alarmsNotifyAndMuteStopsTheSound() {
        // enableNotifications (0x80000), popup (0x20)
        app.configure("flags=0x80020")
        // A long sound, still playing when muted
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600000, 0) }
        app.command("display add 5 top=Intruder priority=50 sound=internal,9,-1,10")
        val notifications = shadowOf(app.host.app.getSystemService(NotificationManager::class.java))
        // With the alarm list in front, the notification does not pop up over it
        app.expect(1) { notifications.activeNotifications.count { it.tag == "5@-1" } }
        val posted = notifications.activeNotifications.single { it.tag == "5@-1" }
        assertEquals("se.drarezo.pager.notifications.ALARM", posted.notification.channelId)
        assertTrue(app.host.waitFor({ synchronized(players) { players.any { it.state == ShadowMediaPlayer.State.STARTED } } }, 5000))

        app.pager.onAlarmMenuItemClicked(Intent().putExtra("menuCommand", "MUTE"))
        assertTrue(app.host.waitFor({ synchronized(players) { players.none { it.state == ShadowMediaPlayer.State.STARTED } } }, 5000))

        app.command("display delete 5")
        app.expect(0) { notifications.activeNotifications.count { it.tag == "5@-1" } }
    }

    @Test
    fun alarmPopsUpWhenTheListIsNotInFront() {
        app.configure("flags=0x80020")
        // Another module takes the main view
        app.pager.onGlobalOptionSelected(Intent().putExtra("menuCommand", "showmodule").putExtra("showmoduleData", "loneworker"))
        app.host.run(300)
        app.command("display add 6 top=Intruder priority=50")
        val notifications = shadowOf(app.host.app.getSystemService(NotificationManager::class.java))
        app.expect(1) { notifications.activeNotifications.count { it.tag == "6@-1" } }
        val posted = notifications.activeNotifications.single { it.tag == "6@-1" }
        assertEquals("se.drarezo.pager.notifications.POPUP_ALARM", posted.notification.channelId)
        assertNotNull(posted.notification.fullScreenIntent)
    }
}
