package se.drarezo.pager.tags

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.util.Base64
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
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
import se.drarezo.pager.R
import se.drarezo.pager.awaitPrinted
import se.drarezo.pager.awaitRpc
import se.drarezo.pager.clientId
import se.drarezo.pager.client.RpcClient
import se.drarezo.pager.debug.DebugActivity
import se.drarezo.pager.reply
import se.drarezo.pager.ui.impl.ScheduleVisitActivity
import se.drarezo.utils.logging.NullBxoLog
import se.drarezo.utils.scheduler.MockSchedulerService

/**
 * NFC tags with the app online to the alarm-server stand-in.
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
            host.run(300)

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

    @Test
    fun anNdefTagWithoutMessagesIsReportedByItsId() {
        startOnline().use { host ->
            host.app.startActivity(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setClass(host.app, TagViewer::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(NfcAdapter.EXTRA_ID, presence))
            val scan = host.awaitRpc("AT_TAG_SCANNED")
            assertEquals("1:0A0B0C0D", JSONObject(scan.params).getString("tagId"))
            host.reply(scan, "{}")
            assertTrue(host.viewerDone())
        }
    }

    private fun secTagMessage(username: String, secret: ByteArray) = NdefMessage(arrayOf(
        NdefRecord.createMime("application/x-pager", "$username\t${Base64.encodeToString(secret, Base64.DEFAULT)}".toByteArray()),
        NdefRecord.createApplicationRecord("se.drarezo.pager.zafe")))

    private fun secret(message: NdefMessage?) = SecTagCommunicator().tryGetSecTagData(message!!)!!.secret

    /** Scans a secure tag and goes through its rewrite and the password up to role selection. */
    private fun AppHost.secureLoginUpToRoles(): SecTagLoginPromptActivity {
        val oldSecret = ByteArray(16) { it.toByte() }
        val secTag = NdefTag(byteArrayOf(0x04, 0x7F, 0x10, 0x20), secTagMessage("anna", oldSecret))
        app.startActivity(Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setClass(app, TagViewer::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(NfcAdapter.EXTRA_ID, secTag.tag.id)
            .putExtra(NfcAdapter.EXTRA_TAG, secTag.tag).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(secTag.message)))

        val use = awaitRpc("SEC_USE_TAG")
        val useParams = JSONObject(use.params)
        assertEquals("anna", useParams.getString("user"))
        assertEquals("047F1020", useParams.getString("serial"))
        assertArrayEquals(oldSecret, Base64.decode(useParams.getString("oldSecret"), Base64.DEFAULT))
        val newSecret = Base64.decode(useParams.getString("newSecret"), Base64.DEFAULT)
        reply(awaitRpc("AT_TAG_SCANNED"), "{}")
        reply(use, """{"error":0}""")
        // The tag holds the new secret before the server is asked to confirm it
        val confirm = awaitRpc("SEC_CONFIRM_TAG")
        assertArrayEquals(newSecret, secret(secTag.message))
        assertArrayEquals(newSecret, Base64.decode(JSONObject(confirm.params).getString("secret"), Base64.DEFAULT))
        reply(confirm, """{"error":0}""")
        run(300)

        val prompt = activity(SecTagLoginPromptActivity::class.java)
        prompt.findViewById<EditText>(R.id.editTextPassword).setText("pw")
        prompt.findViewById<Button>(R.id.buttonOk).performClick()
        val login = awaitRpc("SEC_LOGIN")
        assertEquals("pw", JSONObject(login.params).getString("password"))
        assertArrayEquals(newSecret, Base64.decode(JSONObject(login.params).getString("secret"), Base64.DEFAULT))
        reply(login, """{"error":0,"title":"Nurse","availableRoles":[{"id":"r1","name":"Ward 5","users":2},{"id":"r2","name":"Ward 6"}],"activeRoles":["r2"]}""")
        run(300)

        val roles = prompt.supportFragmentManager.fragments.filterIsInstance<SecTagRoleSelectionFragment>().single()
        roles.requireView().findViewById<Button>(R.id.buttonOk).performClick()
        return prompt
    }

    @Test
    fun secureTagLogsInAfterTheTagIsRewrittenAndRolesAreChosen() {
        startOnline().use { host ->
            val prompt = host.secureLoginUpToRoles()
            val setRoles = host.awaitRpc("SEC_SET_ROLES")
            assertEquals("[\"r2\"]", JSONObject(setRoles.params).getJSONArray("roles").toString())
            host.reply(setRoles, """{"error":0}""")
            assertTrue(host.waitFor({ prompt.isFinishing }, 5000))
        }
    }

    @Test
    fun rolesTheServerDoesNotTakeShowAnError() {
        startOnline().use { host ->
            val prompt = host.secureLoginUpToRoles()
            host.awaitRpc("SEC_SET_ROLES")
            // No answer: the call fails after 10 s
            ShadowSystemClock.advanceBy(Duration.ofSeconds(11))
            assertTrue(host.waitFor({ prompt.model.message.value == "Failed to set roles" }, 5000))
            assertFalse(prompt.isFinishing)
        }
    }

    @Test
    fun enrolmentWizardWritesATagForTheChosenUserAndAddsItOnTheServer() {
        startOnline().use { host ->
            host.activity(Pager::class.java).onGlobalOptionSelected(
                Intent().putExtra("menuCommand", "showmodule").putExtra("showmoduleData", "sectags"))
            host.reply(host.awaitRpc("SEC_GET_USERS"), """{"error":0,"users":[{"name":"anna"},{"name":"bert"}]}""")
            host.run(300)
            val wizard = host.activity(SecTagActivity::class.java)
            wizard.findViewById<RecyclerView>(R.id.userList).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            host.run(300)

            val blank = NdefTag(byteArrayOf(0x04, 0x55, 0x66, 0x77), null, ndef = true)
            shadowOf(host.app.getSystemService(NfcManager::class.java).defaultAdapter).dispatchTagDiscovered(blank.tag)
            val add = JSONObject(host.awaitRpc("SEC_ADD_TAG").also { host.reply(it, """{"error":0}""") }.params)
            assertEquals("bert", add.getString("user"))
            assertEquals("04556677", add.getString("serial"))
            assertArrayEquals(Base64.decode(add.getString("secret"), Base64.DEFAULT), secret(blank.message))
            assertEquals("bert", SecTagCommunicator().tryGetSecTagData(blank.message!!)!!.username)
            assertTrue(host.waitFor({ wizard.isFinished }, 5000))
        }
    }

    @Test
    fun tagDatabaseTakesOnlyNewerVersionsIsRetriedAndKeptForTheNextStart() {
        startOnline().use { host ->
            host.send("notify ActionTags 4")
            host.reply(host.awaitRpc("AT_GET_DATABASE"), """{"error":0,"version":4,"tags":[""" +
                """{"id":"1:0A0B0C0D","actionType":"PRESENCE","action":{"fieldIdValue":"Ward 5"}},""" +
                """{"id":"1:01020304","actionType":"SOUND","action":{}}]}""")
            val database = TagDatabaseDisplayActivity().also { host.app.component().inject(it) }.tagDatabase
            assertTrue(host.waitFor({ database.getDiagnosticsDatabaseVersion() == 4 }, 5000))
            // An action the app does not know is left out
            assertEquals(1, database.getAll().size)

            host.send("notify ActionTags 4")
            host.run(1000)
            assertTrue(host.lines.none { "method=AT_GET_DATABASE" in it })

            host.send("notify ActionTags 6")
            host.reply(host.awaitRpc("AT_GET_DATABASE"), """{"error":3}""")
            // Tried again one to two minutes later
            host.run(300)
            ShadowSystemClock.advanceBy(Duration.ofSeconds(121))
            host.reply(host.awaitRpc("AT_GET_DATABASE"), """{"error":0,"version":6,"tags":[""" +
                """{"id":"1:0A0B0C0D","actionType":"PRESENCE","action":{"fieldIdValue":"Ward 6"}},""" +
                """{"id":"0:77","actionType":"CHECKIN","action":{"targetId":"P-20","targetHeader":"Room 20"}}]}""")
            assertTrue(host.waitFor({ database.getDiagnosticsDatabaseVersion() == 6 }, 5000))

            // An accessory tag is looked up under its alias
            host.discover(NfcAdapter.ACTION_NDEF_DISCOVERED, byteArrayOf(9, 8, 7, 6),
                NdefMessage(NdefRecord.createUri(Uri.parse("las://cf1/12345678?a=77"))))
            val scan = host.awaitRpc("AT_TAG_SCANNED")
            assertEquals("0:77", JSONObject(scan.params).getString("tagId"))
            host.reply(scan, "{}")
            assertTrue(host.viewerDone())
            assertEquals("p-20", host.activity(ScheduleVisitActivity::class.java).intent.getStringExtra("targetId"))

            val nextStart = TagDatabase(RpcClient(), NullBxoLog(), host.app, MockSchedulerService())
            nextStart.start()
            assertEquals("Ward 6", (nextStart.findTag("1:0A0B0C0D") as PresenceTagData).fieldIdValue)
        }
    }
}
