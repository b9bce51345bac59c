package se.drarezo.pager.client

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Shadows.shadowOf
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager

/**
 * The app started registered, with its main screen in front, and online to the alarm-server
 * stand-in; commands to the stand-in wait until the app has the message.
 */
class OnlineApp {
    val host: AppHost = AppHost.start()
    val clientId: Int
    val pager: Pager
    /** What the stand-in printed, and how far received() has read it. */
    private val lines = ArrayList<String>()
    private var read = 0

    init {
        host.presetRegistration()
        // The server list and packet settings as the server's config writes them (servers;serversExt,
        // and the defaults of max packet size and transmit window), so that a config write does not
        // make the client reconnect: a message the app sends meanwhile can be lost
        host.prefs().edit().putString("serverList", "127.0.0.1:${host.port()}:{ServerId};")
            .putInt("maxPacketSize", 1024).putInt("transmitWindowSize", 1).commit()
        clientId = host.prefs().getInt("clientId", 0)
        pager = host.launch(Pager::class.java)
        assertNotNull("online", host.awaitLine("client $clientId connected", 20000))
    }

    /** Sends a stand-in command and runs the app until the message is delivered and handled. */
    fun command(command: String) {
        drain()
        val from = lines.size
        host.send(command)
        val delivered = find(from, 5000) { it.startsWith("client $clientId: ${command.substringBefore(' ')}") && it.endsWith(" delivered") }
        assertNotNull(command, delivered)
        host.run(300)
    }

    /** Runs the app until the value is as expected (the handlers run after the message is acknowledged). */
    fun <T> expect(expected: T, actual: () -> T) {
        host.waitFor({ actual() == expected }, 15000)
        assertEquals(expected, actual())
    }

    /** Moves the app's clock on by this many seconds, then lets it run for a moment. */
    fun advance(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        host.run(500)
    }

    /** Stops the stand-in and moves the clock on until the app has noticed (its next poll, 60 s, goes unanswered for 10 s). */
    fun loseServer() {
        host.server().stop()
        advance(61)
        advance(11)
    }

    /** A config write as the server sends it, with its own address in the server list. */
    fun configure(settings: String) = command("config write servers=127.0.0.1:${host.port()}:{ServerId} $settings")

    /** The next line the stand-in printed about this client that starts with the text. */
    fun received(start: String, millis: Long = 15000): String? = printed("client $clientId: $start", millis)

    /** The next line the stand-in printed that starts with the text. */
    fun printed(start: String, millis: Long = 15000): String? {
        val index = find(read, millis) { it.startsWith(start) } ?: return null
        read = index + 1
        return lines[index]
    }

    private fun find(from: Int, millis: Long, test: (String) -> Boolean): Int? {
        var found: Int? = null
        host.waitFor({
            drain()
            found = (from until lines.size).firstOrNull { test(lines[it]) }
            found != null
        }, millis)
        return found
    }

    private fun drain() {
        for (line in generateSequence { host.lines.poll() }) lines.add(line)
    }

    fun close() = host.close()
}
