package se.drarezo.pager.debug

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.webkit.WebView
import android.widget.EditText
import java.security.Permission
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVoiceInteractionService
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.R
import se.drarezo.pager.assistant.PagerAssistantService

/**
 * The debug screen, with the app online to the alarm-server stand-in: a long press and a
 * quick tap on the status icon open it, its page shows the debug information, and the page's
 * script actions run.
 */
@RunWith(RobolectricTestRunner::class)
class DebugScreenTest {
    private lateinit var host: AppHost
    private lateinit var pager: Pager
    private val locationManager by lazy { host.app.getSystemService(LocationManager::class.java) }

    @Before
    fun startOnline() {
        host = AppHost.start()
        host.presetRegistration()
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_SECURE_SETTINGS)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(host.app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
            ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo())
        // The pager's assistant is the phone's voice assistant, which may switch airplane mode
        ShadowVoiceInteractionService.setActiveService(ComponentName(host.app, PagerAssistantService::class.java))
        host.bindable(PagerAssistantService::class.java).onReady()
        pager = host.launch(Pager::class.java)
        assertNotNull(host.awaitLine("client ${host.prefs().getInt("clientId", 0)} connected", 20000))
    }

    @After
    fun stop() = host.close()

    @Test
    fun statusIconGestureOpensThePageWhoseActionsRun() {
        host.send("config write flags=0x1000400 servers=127.0.0.1:${host.port()}:{ServerId}")
        assertTrue(host.waitFor({ host.prefs().getBoolean("enableDebugMode", false) }, 10000))
        host.run(300)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 59.33
            longitude = 18.06
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })

        val status = pager.findViewById<android.view.View>(R.id.StatusImageView)
        status.performLongClick()
        status.performClick()
        assertTrue(host.waitFor({ host.activity(DebugActivity::class.java) != null }, 5000))
        val web = host.activity(DebugActivity::class.java)!!.findViewById<WebView>(R.id.webView)
        val page = shadowOf(web).lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains("Server:") && page.contains("enableDebugMode = true") &&
            page.contains("<span id=\"geolocation\">") && page.contains("pagerDebug.setDataSim(1, 2, false)"))

        val api = shadowOf(web).getJavascriptInterface("pagerDebug") as DebugActions.DebugCommands
        assertTrue(api.getValue("geolocation").contains("59.33"))

        api.reassociateWifi()
        assertEquals("Reassociating Wifi", ShadowToast.getTextOfLatestToast())

        // The data SIM is set while airplane mode is on
        api.setDataSim(1, 2, false)
        assertTrue(host.waitFor({ airplaneMode() == true }, 5000))
        assertEquals(1, Settings.Global.getInt(host.app.contentResolver, "multi_sim_data_call_slot", -1))
        assertEquals(2, Settings.Global.getInt(host.app.contentResolver, "multi_sim_data_call", -1))
        assertTrue(host.waitFor({ airplaneMode() == false }, 5000))

        // Typing "reset" deletes the configuration and ends the process
        api.clearConfigAndExit()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (shadowOf(dialog).view as EditText).setText("reset")
        assertEquals(0, exitStatus {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        })
        assertFalse(host.prefs().contains("clientId"))
    }

    private fun airplaneMode(): Boolean? =
        shadowOf(host.service(PagerAssistantService::class.java) as android.service.voice.VoiceInteractionService)
            .lastSessionBundle?.getBoolean("airplane_mode")

    /** The status the action asks the process to end with (which Robolectric's process must not do). */
    @Suppress("DEPRECATION")
    private fun exitStatus(action: () -> Unit): Int? {
        var status: Int? = null
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}

            override fun checkExit(code: Int) {
                status = code
                throw SecurityException("exit $code")
            }
        })
        try {
            action()
        } catch (e: SecurityException) {
            // the process would end here
        } finally {
            System.setSecurityManager(null)
        }
        return status
    }
}
