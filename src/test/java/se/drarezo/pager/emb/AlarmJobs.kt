package se.drarezo.pager.emb

import android.app.Activity
import android.app.NotificationManager
import android.widget.TextView
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.R

/**
 * The steps the alarm job tests share: the app started registered and online against the
 * alarm-server stand-in, the alarm the stand-in receives, and the system's part in showing a
 * full-screen notification.
 */
object AlarmJobs {
    /** Presets the registration and the given settings (true flags or ints), launches Pager and waits until it is online. */
    fun startOnline(host: AppHost, vararg settings: Pair<String, Any>): Pager {
        host.presetRegistration()
        val editor = host.prefs().edit()
        for ((key, value) in settings) {
            if (value is Int) editor.putInt(key, value) else editor.putBoolean(key, value as Boolean)
        }
        editor.commit()
        val pager = host.launch(Pager::class.java)
        assertNotNull(host.awaitLine("client " + host.prefs().getInt("clientId", 0) + " connected", 20000))
        return pager
    }

    /** Waits for the AL_PANIC_ALARM call at the stand-in; its call id and parameters, or null. */
    fun awaitAlarm(host: AppHost, millis: Long = 8000): Pair<String, JSONObject>? {
        val line = host.awaitLine("client " + host.prefs().getInt("clientId", 0) + ": rpc call", millis) ?: return null
        assertTrue(line, line.contains(" method=AL_PANIC_ALARM "))
        val callId = line.substringAfter(" id=").substringBefore(' ')
        return callId to JSONObject(JSONTokener(line.substringAfter(" context=")).nextValue() as String)
    }

    /** Asserts that the alarm of this type and source reached the stand-in, and returns its call id. */
    fun assertAlarm(host: AppHost, type: String, source: String): String {
        val received = awaitAlarm(host)
        assertNotNull("no alarm at the stand-in", received)
        val (callId, alarm) = received!!
        assertEquals(type, alarm.getString("alarmType"))
        assertEquals(source, alarm.getString("alarmSource"))
        return callId
    }

    /** The stand-in confirms the call, and the screen shows the delivery. */
    fun confirm(host: AppHost, callId: String, screen: Activity) {
        host.send("rpc reply $callId {}")
        assertTrue(host.waitFor({ stateText(screen) == "Alarm delivered" }, 5000))
    }

    fun stateText(screen: Activity): String =
        screen.findViewById<TextView>(R.id.textViewBelowAnimation).text.toString()

    /** What the system does with a full-screen notification while the phone is locked: it starts its activity. */
    fun showFullScreen(host: AppHost, notificationId: Int) {
        val notification = shadowOf(host.app.getSystemService(NotificationManager::class.java)).getNotification(notificationId)
        assertNotNull("no notification", notification)
        notification.fullScreenIntent.send()
        host.run(200)
    }
}
