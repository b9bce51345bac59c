package se.drarezo.pager.ui.menu

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.os.SystemClock
import android.view.View
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import se.drarezo.pager.R
import se.drarezo.pager.client.AlarmSendingService
import se.drarezo.pager.client.OnlineApp
import se.drarezo.pager.client.SynchronizedWakeLock
import se.drarezo.pager.emb.ui.LoneWorkerFragment
import se.drarezo.pager.login.LoginPromptFragment
import se.drarezo.pager.login.LogoutPromptFragment
import se.drarezo.pager.login.RoleSelectionFragment
import se.drarezo.pager.records.RecordEditorActivity
import se.drarezo.pager.sip.CallActivity
import se.drarezo.pager.video.VideoActivity
import se.drarezo.pager.schedule.ActionChange
import se.drarezo.pager.schedule.ScheduleDatabase
import se.drarezo.pager.ui.drawer.NavDrawerItem
import se.drarezo.pager.ui.htmlview.HtmlViewFragment
import se.drarezo.pager.ui.impl.Dialler
import se.drarezo.pager.ui.impl.DiallerActivity
import se.drarezo.pager.models.DisplayItemModel
import se.drarezo.pager.ui.alarmview.AlarmListFragment

/**
 * The user's taps on the menus the server sends (an alarm's options, the drawer).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SynchronizedWakeLock::class])
class MenuActionsTest {
    private lateinit var app: OnlineApp

    @Before
    fun startOnline() {
        app = OnlineApp()
        app.configure("flags=0")
    }

    @After
    fun stop() {
        app.close()
    }

    /** Taps the alarm's option with this text, as its popup menu hands it to the alarm list. */
    private fun tapAlarmOption(position: Int, text: String) {
        val list = app.pager.findViewById<ListView>(R.id.ActiveAlarmsList)
        val fragment = (app.pager as FragmentActivity).supportFragmentManager.findFragmentByTag("AlarmListFragment") as AlarmListFragment
        val menu = app.pager.pagerMenuBuilder.createPopupMenu(list.adapter.getItem(position) as DisplayItemModel, list).menu
        fragment.onMenuItemClick((0 until menu.size()).map { menu.getItem(it) }.single { it.title == text })
        app.host.run(300)
    }

    /** Taps the drawer entry with this text. */
    private fun tapDrawer(text: String) {
        val drawer = app.pager.findViewById<ListView>(R.id.drawer_list)
        val position = (0 until drawer.adapter.count).single { (drawer.adapter.getItem(it) as NavDrawerItem).title == text }
        drawer.performItemClick(null, position, 0)
        app.host.run(300)
    }

    private fun screen(): Fragment? = (app.pager as FragmentActivity).supportFragmentManager.findFragmentById(R.id.mainFragment)

    /** Taps the RPC entry, checks that the call reached the stand-in and answers it. */
    private fun callAndReply(entry: String, method: String, reply: String) {
        tapDrawer(entry)
        val call = app.received("rpc call id=")
        assertTrue(call, call!!.contains("method=$method"))
        app.command("rpc reply ${call.substringAfter("id=").substringBefore(' ')} $reply")
    }

    @Test
    fun alarmIsAnsweredFromItsMenu() {
        app.command("display add 4 top=Fire option=Accept|alarm|acc-4,ACCEPT")
        app.expect(1) { app.pager.findViewById<ListView>(R.id.ActiveAlarmsList).adapter.count }
        tapAlarmOption(0, "Accept")
        assertNotNull(app.received("alarm id=\"acc-4\" type=\"ACCEPT\" item=4"))
    }

    @Test
    fun rpcReplyOpensTheScreenItNames() {
        app.configure("flags=0 option=Report|rpc|PR_REPORT,ward5")
        callAndReply("Report", "PR_REPORT", """{"command":"INFO","html":"<html><body>Done</body></html>"}""")
        app.expect(true) { screen() is HtmlViewFragment }
    }

    @Test
    fun rpcReplyOpensTheRecordEditorOrCalls() {
        app.configure("flags=0 option=Records|rpc|OR_EDIT option=Callback|rpc|CB_GET")
        callAndReply("Records", "OR_EDIT", """{"command":"EDITRECORDS","isCreatingNewRecord":false,"classId":3,"records":[{"recordId":9,"fields":[]}]}""")
        app.expect(true) { app.host.activity(RecordEditorActivity::class.java) != null }
        app.host.activity(RecordEditorActivity::class.java).finish()
        app.host.run(300)

        shadowOf(app.host.app).grantPermissions(Manifest.permission.CALL_PHONE)
        callAndReply("Callback", "CB_GET", "DIAL:5551234")
        assertNotNull(app.received("alarm id=\"5551234\" type=\"CALL_STARTED\""))
        assertEquals("5551234", Dialler.getLastDialled())
    }

    @Test
    fun urlInfoAndDialOptionsShowTheirScreens() {
        app.command("display add 6 top=Visit option=Map|url|http://127.0.0.1:9/map option=\"Note|info|Bring keys\" option=Dial|callback|")
        app.expect(1) { app.pager.findViewById<ListView>(R.id.ActiveAlarmsList).adapter.count }
        tapAlarmOption(0, "Note")
        assertEquals("Bring keys", shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).message.toString())
        tapAlarmOption(0, "Map")
        assertTrue(screen() is HtmlViewFragment)
        tapDrawer(app.pager.getString(R.string.alarm_menu_item))
        assertTrue(screen() is AlarmListFragment)
        tapAlarmOption(0, "Dial")
        assertNotNull(app.host.activity(DiallerActivity::class.java))
    }

    @Test
    fun moduleAppAndLocalEntries() {
        app.configure("flags=0 option=Lone|module|loneworker option=Chat|app|com.example.nochat")
        tapDrawer("Lone")
        assertTrue(screen() is LoneWorkerFragment)

        tapDrawer("Chat")
        assertNotNull(app.received("notice severity=25 summary=\"Could not launch app\" detail=\"com.example.nochat"))

        tapDrawer(app.pager.getString(R.string.exit_menu_item))
        assertTrue(app.pager.isFinishing)
    }

    @Test
    fun loginLogoutAndRoleEntriesOpenTheirPrompts() {
        app.configure("flags=0 option=SignIn|login|nurse option=SignOut|logout| option=Roles|roles|r1:Ward,*r2:Triage")
        tapDrawer("SignIn")
        assertTrue(screen() is LoginPromptFragment)

        tapDrawer("Roles")
        assertTrue(screen() is RoleSelectionFragment)
        screen()!!.requireView().findViewById<View>(R.id.buttonOk).performClick()
        app.host.run(300)
        assertNotNull(app.received("user roles r2"))

        tapDrawer("SignOut")
        assertTrue(screen() is LogoutPromptFragment)
        screen()!!.requireView().findViewById<View>(R.id.buttonLogOff).performClick()
        assertNotNull(app.received("user logout"))
    }

    @Test
    fun planningEntryRecordsTheActionAsDone() {
        // A visit's "done" entry, as ScheduleStore makes it
        app.pager.onAlarmMenuItemClicked(Intent().putExtra("menuCommand", "PLANNING").putExtra("method", "DONE")
            .putExtra("actionId", 77L).putExtra("actionStartId", 0).putExtra("decidedId", 5).putExtra("assignedId", 6)
            .putExtra("scheduledTime", 1000L))
        val changes = ScheduleDatabase.getDatabase(app.host.app).getActionChangesForAction(5, 6)
        assertEquals(listOf(77L, 77L, 77L), changes.map { it.actionId })
        assertEquals(setOf(ActionChange.EVENTTYPE_ASSIGNED, ActionChange.EVENTTYPE_STARTED, ActionChange.EVENTTYPE_FINISHED),
            changes.map { it.eventType }.toSet())
    }

    @Test
    fun alarmAnswerExpiresWhileOffline() {
        app.loseServer()
        val results = ArrayList<Int>()
        val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                results.add(resultCode)
            }
        }
        app.host.app.startService(Intent(AlarmSendingService.ACTION_SEND_ALARM).setClass(app.host.app, AlarmSendingService::class.java)
            .putExtra("alarmId", "acc-4").putExtra("alarmType", "ACCEPT")
            .putExtra("expirationTime", SystemClock.elapsedRealtime() + 2000)
            .putExtra("resultReceiver", receiver))
        app.expect(listOf(AlarmSendingService.RESULT_FAIL)) { results }
    }

    @Test
    fun rpcReplyOpensTheVideoAndCallScreens() {
        app.configure("flags=0 video_server=http://127.0.0.1:9 option=Camera|rpc|VS_GET_VIDEO_STREAM option=Talk|rpc|CB_SIP")
        callAndReply("Camera", "VS_GET_VIDEO_STREAM", """{"command":"VIDEO","targetHeader":"Door","alarmId":"a1","cameras":[{"name":"Door","accessToken":"t","format":"mjpeg","url":"http://127.0.0.1:9/cam"}],"options":[]}""")
        app.expect(true) { app.host.activity(VideoActivity::class.java) != null }
        app.host.activity(VideoActivity::class.java).finish()
        app.host.run(300)
        callAndReply("Talk", "CB_SIP", """{"command":"SIP","host":"127.0.0.1","port":"9","user":"desk","header":"Desk","alarmId":"a1","options":[]}""")
        app.expect(true) { app.host.activity(CallActivity::class.java) != null }
    }
}
