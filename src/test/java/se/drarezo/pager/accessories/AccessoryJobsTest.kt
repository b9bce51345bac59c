package se.drarezo.pager.accessories

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import com.ralberix.android.impl.YooBeeService
import positioning.HubServer
import positioning.VenueServer
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.R
import se.drarezo.pager.awaitRpc
import se.drarezo.pager.clientId
import se.drarezo.pager.reply
import se.drarezo.pager.tags.NdefTag

/**
 * Accessory programming: a Ralberix tracker's tag is looked up in the positioning web service
 * (its stand-in, HTTPS on 127.0.0.1:443, the host of the ralberixServer setting) and the accessory is
 * added on the alarm server (its stand-in).
 */
@RunWith(RobolectricTestRunner::class)
class AccessoryJobsTest {
    @Test
    fun aTrackerTagIsLookedUpAndTheAccessoryAdded() = addTrackerAccessory(recreate = false)

    /**
     * A rotation recreates the activity on the details page, which still shows the looked-up
     * accessory, and on the programming page, which still sends it.
     */
    @Test
    fun theWizardPagesKeepTheAccessoryWhenTheActivityIsRecreated() = addTrackerAccessory(recreate = true)

    private fun addTrackerAccessory(recreate: Boolean) {
        val dir = File("target/accessory-service")
        File(dir, "mobiles.json").also { dir.mkdirs() }.writeText("""[{"id":"mob-42","device-id":"aa:bb:cc:dd:ee:01"}]""")
        // The stand-in has the hub's key; the phone trusts it as the positioning tests' phones do
        val keys = File("target/hub-test")
        val tls = HubServer.serverContext(keys)
        System.setProperty("javax.net.ssl.trustStore", File(keys, "hub-trust.p12").path)
        System.setProperty("javax.net.ssl.trustStorePassword", HubServer.PASSWORD)
        VenueServer(443, "web-token", dir, System.out, tls).use { web ->
            AppHost.start().use { host ->
                shadowOf(host.app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
                // The same setting starts indoor positioning, which binds its service
                host.bindable(YooBeeService::class.java)
                host.presetRegistration()
                val pager = host.launch(Pager::class.java)
                assertNotNull(host.awaitLine("client ${host.clientId} connected", 20000))
                host.send("config write servers=127.0.0.1:${host.port()}:{ServerId} ralberix_server=127.0.0.1 ralberix_token=web-token")
                host.run(300)

                pager.onGlobalOptionSelected(Intent().putExtra("menuCommand", "showmodule").putExtra("showmoduleData", "accessories"))
                host.run(300)
                var setup = host.activity(AccessorySetupActivity::class.java)
                // The tracker's tag: the Ralberix URI and the tracker's Bluetooth address; read on
                // the NFC service's thread (a scan takes no tag in the reader's first 2 s)
                ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
                val tag = NdefTag(byteArrayOf(0x04, 0x21, 0x32, 0x43), NdefMessage(arrayOf(
                    NdefRecord.createUri(Uri.parse("ralberix://ralberix.com/tag")),
                    NdefRecord.createMime("application/vnd.ralberix.mac", byteArrayOf(0xAA.toByte(), 0xBB.toByte(), 0xCC.toByte(), 0xDD.toByte(), 0xEE.toByte(), 0x01)))))
                val adapter = shadowOf(host.app.getSystemService(NfcManager::class.java).defaultAdapter)
                Thread { adapter.dispatchTagDiscovered(tag.tag) }.start()

                val get = host.awaitRpc("AC_GET")
                assertEquals("8:mob-42", JSONObject(get.params).getString("id"))
                assertTrue(web.log.lines().any { it.startsWith("GET /2.0/infrastructure/mobiles/search?device-id=aa:bb:cc:dd:ee:01 ") && " -> 200 " in it })
                host.reply(get, """{"error":1}""")
                host.run(300)
                if (recreate) {
                    setup.recreate()
                    host.run(300)
                    setup = host.activity(AccessorySetupActivity::class.java)
                    assertEquals("8:mob-42", setup.findViewById<TextView>(R.id.wirelessCodeTextView).text.toString())
                }

                setup.findViewById<EditText>(R.id.alarmIdEditText).setText("Door 4")
                setup.findViewById<Button>(R.id.saveButton).performClick()
                if (recreate) {
                    // Recreated, the programming page sends the accessory again
                    host.awaitRpc("AC_ADD")
                    setup.recreate()
                    host.run(300)
                    setup = host.activity(AccessorySetupActivity::class.java)
                }
                val add = JSONObject(host.awaitRpc("AC_ADD").also { host.reply(it, """{"error":0}""") }.params)
                assertEquals("8:mob-42", add.getString("id"))
                assertEquals("Door 4", add.getString("alarmId"))
                assertEquals("EMERGENCY", add.getString("alarmType"))
                assertEquals("1:04213243", add.getString("tagId"))
                assertEquals("TypeAwareWirelessDevice", add.getString("deviceType"))
                assertTrue(host.waitFor({ setup.isFinishing }, 5000))
            }
        }
    }
}
