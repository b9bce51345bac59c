package se.drarezo.pager.tags

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.awaitPrinted
import se.drarezo.pager.awaitRpc
import se.drarezo.pager.clientId
import se.drarezo.pager.debug.DebugActivity
import se.drarezo.pager.reply
import se.drarezo.pager.ui.impl.ScheduleVisitActivity

/**
 * NFC tags (J20, J21, J22) with the app online to the alarm-server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TagJobsTest {
    private val presence = byteArrayOf(0x0A, 0x0B, 0x0C, 0x0D)
    private val user = byteArrayOf(0x11, 0x22, 0x33, 0x44)
    private val checkIn = byteArrayOf(0x55, 0x66, 0x77, 0x78)

    private fun startOnline(): AppHost {
        val host = AppHost.start()
        shadowOf(host.app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        host.presetRegistration()
        host.launch(Pager::class.java)
        assertNotNull(host.awaitLine("client ${host.clientId} connected", 20000))
        return host
    }

    /** The NFC service hands a discovered tag to TagViewer, as its manifest filters ask. */
    private fun AppHost.discover(action: String, id: ByteArray, vararg messages: NdefMessage) {
        app.startActivity(Intent(action).setClass(app, TagViewer::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(NfcAdapter.EXTRA_ID, id).putExtra(NfcAdapter.EXTRA_TAG, NdefTag(id, messages.firstOrNull()).tag)
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, messages))
    }

    private fun AppHost.viewerDone() = waitFor({ activity(TagViewer::class.java)?.isFinishing ?: false }, 5000)

    @Test
    fun actionTagsAreDownloadedLookedUpReportedAndActedOn() {
        startOnline().use { host ->
            host.send("notify ActionTags 4")
            host.reply(host.awaitRpc("AT_GET_DATABASE"), """{"error":0,"version":4,"tags":[
                {"id":"1:0A0B0C0D","actionType":"PRESENCE","action":{"fieldIdValue":"Ward 5"}},
                {"id":"1:11223344","actionType":"USER","action":{"username":"anna","password":"secret"}},
                {"id":"1:55667778","actionType":"CHECKIN","action":{"targetId":"P-17","targetHeader":"Room 17"}},
                {"id":"1:99AABBCC","actionType":"ALARM","action":{"id":"A1","type":"FIRE"}}]}""".replace("\n", ""))
            host.run(500)
            val list = host.launch(TagDatabaseDisplayActivity::class.java)
            assertEquals(4, list.listAdapter.count)
            assertEquals("Presence: Ward 5 S/N:1:0A0B0C0D", list.listAdapter.getItem(0).toString())
            list.finish()

            // Scanned in reader mode while the pager is in front (which takes no tag in its first 2 s)
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
            val adapter = host.app.getSystemService(NfcManager::class.java).defaultAdapter
            shadowOf(adapter).dispatchTagDiscovered(NdefTag(presence).tag)
            val presenceScan = host.awaitRpc("AT_TAG_SCANNED")
            assertEquals("1:0A0B0C0D", JSONObject(presenceScan.params).getString("tagId"))
            assertTrue(JSONObject(presenceScan.params).getBoolean("performAction"))
            host.reply(presenceScan, "{}")
            assertTrue(host.viewerDone())

            host.discover(NfcAdapter.ACTION_TAG_DISCOVERED, user)
            host.awaitPrinted("user login user=\"anna\" password=\"secret\"")
            val userScan = host.awaitRpc("AT_TAG_SCANNED")
            assertFalse(JSONObject(userScan.params).getBoolean("performAction"))
            host.reply(userScan, "{}")
            assertTrue(host.viewerDone())

            host.discover(NfcAdapter.ACTION_TECH_DISCOVERED, checkIn)
            host.reply(host.awaitRpc("AT_TAG_SCANNED"), "{}")
            assertTrue(host.viewerDone())
            assertEquals("p-17", host.activity(ScheduleVisitActivity::class.java).intent.getStringExtra("targetId"))

            host.discover(NfcAdapter.ACTION_NDEF_DISCOVERED, byteArrayOf(1, 2, 3, 4),
                NdefMessage(NdefRecord.createUri(Uri.parse("bxo://debug"))))
            host.reply(host.awaitRpc("AT_TAG_SCANNED"), "{}")
            assertNotNull(host.activity(DebugActivity::class.java))
        }
    }
}
