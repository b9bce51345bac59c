package se.drarezo.pager.samsung

import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import java.io.File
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
import org.robolectric.shadows.ShadowBuild
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.admin.AdminReceiver

/**
 * Device admin and Samsung Knox, with the app online to the alarm-server stand-in on a
 * Samsung phone where the pager is device owner: the Knox licence the server names is sent for
 * activation, the licence stand-in refuses it and what needs the licence stays off; clearing the
 * code deactivates it.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceAdminAndKnoxTest {
    private lateinit var host: AppHost

    @Before
    fun startOnline() {
        host = AppHost.start()
        host.presetRegistration()
        ShadowBuild.setManufacturer("samsung")
        val admin = ComponentName(host.app, AdminReceiver::class.java)
        val policy = shadowOf(host.app.getSystemService(DevicePolicyManager::class.java))
        policy.setActiveAdmin(admin)
        policy.setDeviceOwner(admin)
        host.app.sendBroadcast(Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin))
        host.launch(Pager::class.java)
        assertNotNull(host.awaitLine("client ${host.prefs().getInt("clientId", 0)} connected", 20000))
    }

    @After
    fun stop() = host.close()

    /** What the app has written to its log. */
    private fun log() = File(host.app.getExternalFilesDir(null), "log.0").readLines().joinToString("\n")

    private fun knoxResults(type: Int) = shadowOf(host.app).broadcastIntents.filter {
        it.action == "com.samsung.android.knox.intent.action.KNOX_LICENSE_STATUS" &&
            it.getIntExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_RESULT_TYPE", -1) == type
    }

    @Test
    fun knoxLicenceIsRefusedAndWhatNeedsItStaysOff() {
        assertTrue(log().contains("Device admin enabled."))
        assertTrue(log().contains("App is device owner"))

        host.send("config write knox_license=KNOX-TEST-1 knox_flags=6 servers=127.0.0.1:${host.port()}:{ServerId}")
        assertTrue(host.waitFor({ knoxResults(800).isNotEmpty() }, 30000))
        host.run(500)
        assertEquals(201, knoxResults(800)[0].getIntExtra("com.samsung.android.knox.intent.extra.KNOX_LICENSE_ERROR_CODE", 0))
        assertTrue(log().contains("Knox feature installation pending license activation."))
        assertFalse(log().contains("Knox feature installation completed."))

        host.send("config write knox_license=\"\" servers=127.0.0.1:${host.port()}:{ServerId}")
        assertTrue(host.waitFor({ knoxResults(802).isNotEmpty() && host.prefs().getString("knoxActivatedLicense", null) == "" }, 30000))
        assertFalse(log().contains("Knox feature installation completed."))
    }
}
