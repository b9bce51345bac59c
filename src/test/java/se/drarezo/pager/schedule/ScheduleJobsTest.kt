package se.drarezo.pager.schedule

import android.app.AlarmManager
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.android.internal.view.menu.ContextMenuBuilder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowSystemClock
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.R
import se.drarezo.pager.awaitRpc
import se.drarezo.pager.clientId
import se.drarezo.pager.records.RecordBrowserActivity
import se.drarezo.pager.records.RecordEditorActivity
import se.drarezo.pager.records.RecordField
import se.drarezo.pager.reply
import se.drarezo.pager.ui.alarmview.AlarmListFragment
import se.drarezo.pager.ui.impl.ScheduleActivity
import se.drarezo.pager.ui.impl.ScheduleLoadingActivity
import se.drarezo.pager.ui.impl.ScheduleVisitActivity

/**
 * The visit schedule with the app online to the alarm-server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleJobsTest {
    private val now = System.currentTimeMillis()
    private val unassigned = actionJson(7, "P-17", now + 3600000)
    private val assignedDue = actionJson(8, "P-17", now - 600000, "anna", 80, reminderEnabled = true)

    private fun startOnline(): AppHost {
        resetScheduleDatabase()
        val host = AppHost.start()
        host.presetRegistration()
        host.launch(Pager::class.java)
        assertNotNull(host.awaitLine("client ${host.clientId} connected", 20000))
        return host
    }

    /** The row's long-press menu, and the item chosen from it, as Android runs them. */
    private fun ScheduleVisitActivity.choose(decidedId: Int, item: Int) {
        val list = findViewById<ListView>(R.id.listViewActions)
        val position = (0 until list.adapter.count).first {
            (list.adapter.getView(it, null, list) as? ScheduledActionView)?.dataModel?.decidedId == decidedId
        }
        val menu = ContextMenuBuilder(this)
        onCreateContextMenu(menu, list, AdapterView.AdapterContextMenuInfo(list.adapter.getView(position, null, list), position, 0))
        onContextItemSelected(menu.getItem(item))
    }

    private fun AppHost.action(decidedId: Int) = ScheduleActivity().also { app.component().inject(it) }
        .scheduleStore.getActions().singleOrNull { it.decidedId == decidedId }

    private fun AppHost.status(decidedId: Int) = action(decidedId)?.status

    @Test
    fun planningIsSyncedShownAndItsVisitsWorked() {
        startOnline().use { host ->
            host.send("notify Planning 3")
            host.reply(host.awaitRpc("PL_GET_ACTIONS"), planningReply(3, "anna", unassigned, assignedDue))
            val pagerState = AlarmListFragment().also { host.app.component().inject(it) }.pagerStateProvider.pagerState
            host.waitFor({ pagerState.displayItemArray.any { it.priority == 48 } }, 5000)
            assertEquals("Room 17", pagerState.displayItemArray.single { it.priority == 48 }.top)

            host.activity(Pager::class.java).onGlobalOptionSelected(
                Intent().putExtra("menuCommand", "showmodule").putExtra("showmoduleData", "schedule"))
            host.reply(host.awaitRpc("PL_GET_PARTS"), """{"parts":[{"id":1,"name":"Ward 5"},{"id":2,"name":"Ward 6"}]}""")
            host.run(300)
            val loading = host.activity(ScheduleLoadingActivity::class.java)
            loading.findViewById<Spinner>(R.id.spinnerParts).setSelection(1)
            loading.findViewById<Button>(R.id.buttonOk).performClick()
            val part = host.awaitRpc("PL_SET_PART")
            assertEquals(2, JSONObject(part.params).getInt("partId"))
            host.reply(part, """{"error":0}""")
            host.reply(host.awaitRpc("PL_GET_ACTIONS"), planningReply(4, "anna", unassigned, assignedDue))
            host.waitFor({ host.activity(ScheduleActivity::class.java) != null }, 5000)

            val visits = host.activity(ScheduleActivity::class.java).findViewById<ListView>(R.id.listViewVisits)
            val position = (0 until visits.adapter.count).first {
                (visits.adapter.getItem(it) as? ScheduledVisit)?.actions?.any { a -> a.decidedId == 7 } ?: false
            }
            visits.performItemClick(visits.adapter.getView(position, null, visits), position, 0)
            host.run(300)
            val visit = host.activity(ScheduleVisitActivity::class.java)
            assertEquals("P-17", visit.intent.getStringExtra("targetId"))

            visit.choose(7, 0)
            val assign = host.awaitRpc("PL_ASSIGN_ACTION")
            assertEquals(7, JSONObject(assign.params).getInt("decidedId"))
            assertEquals("anna", JSONObject(assign.params).getString("user"))
            host.reply(assign, """{"error":0,"assignedId":71}""")
            // The visit shows the assignment the server answered with
            host.waitFor({ host.action(7)?.assignedId == 71 }, 5000)
            host.run(200)

            visit.choose(7, 0)
            val begin = host.awaitRpc("PL_BEGIN_ACTION")
            assertEquals(71, JSONObject(begin.params).getInt("assignedId"))
            host.reply(begin, """{"error":0,"actionStartId":700}""")
            host.waitFor({ host.action(7)?.actionStartId == 700 }, 5000)
            host.run(200)
            assertEquals(ScheduledAction.STATUS_STARTED, host.status(7))

            visit.choose(7, 0)
            val finish = host.awaitRpc("PL_FINISH_ACTION")
            assertEquals(700, JSONObject(finish.params).getInt("actionStartId"))
            host.reply(finish, """{"error":0}""")
            assertEquals(ScheduledAction.STATUS_FINISHED, host.status(7))
        }
    }

    private fun AppHost.openVisit(vararg extras: Pair<String, String>): ScheduleVisitActivity {
        val intent = Intent(app, ScheduleVisitActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        extras.forEach { intent.putExtra(it.first, it.second) }
        app.startActivity(intent)
        run(300)
        return activity(ScheduleVisitActivity::class.java)
    }

    @Test
    fun visitRemindersAreDismissedAndRecordsBrowsedAndEdited() {
        startOnline().use { host ->
            host.send("notify Planning 3")
            host.reply(host.awaitRpc("PL_GET_ACTIONS"), planningReply(3, "anna", unassigned))
            host.run(300)
            val visit = host.openVisit("targetId" to "P-17", "alarmId" to "R-1")
            val reminders = host.awaitRpc("PL_GET_REMINDERS")
            assertEquals("R-1", JSONObject(reminders.params).getString("alarmId"))
            host.reply(reminders, """{"reminders":[{"actionName":"Medication","dueTime":$now,"targetId":"P-17","reminderId":5}]}""")
            host.run(300)
            val list = visit.findViewById<ListView>(R.id.listViewReminders)
            val menu = ContextMenuBuilder(visit)
            visit.onCreateContextMenu(menu, list, AdapterView.AdapterContextMenuInfo(list.adapter.getView(0, null, list), 0, 0))
            visit.onContextItemSelected(menu.getItem(0))
            val dismiss = host.awaitRpc("PL_DISMISS_REMINDER")
            assertEquals(5, JSONObject(dismiss.params).getInt("reminderId"))
            assertEquals("anna", JSONObject(dismiss.params).getString("user"))
            host.reply(dismiss, """{"error":0}""")
            assertEquals(0, list.adapter.count)

            visit.onOptionsItemSelected(RoboMenuItem(R.id.action_show_record_browser))
            val record = host.awaitRpc("OR_GET_RECORD")
            assertEquals("P-17", JSONObject(record.params).getString("recordId"))
            host.reply(record, """{"header":"Anna Svensson","fields":[{"header":"Allergies","values":["nuts","pollen"]}]}""")
            host.run(300)
            val browser = host.activity(RecordBrowserActivity::class.java)
            assertEquals("Anna Svensson", browser.supportActionBar!!.title)
            assertEquals("nuts pollen ", (browser.findViewById<ListView>(R.id.listViewRecordFields).adapter.getItem(0) as RecordField).value)

            // Back on the main screen, a server menu's RPC answers with the record to edit
            browser.finish()
            visit.finish()
            host.run(300)
            host.activity(Pager::class.java).onGlobalOptionSelected(Intent().putExtra("menuCommand", "RPC")
                .putExtra("serverClientId", 1).putExtra("method", "OR_EDIT").putExtra("serverContext", "P-17"))
            host.reply(host.awaitRpc("OR_EDIT"), """{"command":"EDITRECORDS","isCreatingNewRecord":false,"classId":3,"records":[{"recordId":12,"fields":[""" +
                """{"fieldId":1,"label":"Name","type":{"name":"String"},"isMultiValue":false,"isReadOnly":true,"values":["Anna"]},""" +
                """{"fieldId":2,"label":"Note","type":{"name":"String"},"isMultiValue":false,"isReadOnly":false,"values":["Calm"]}]}]}""")
            host.run(300)
            val editor = host.activity(RecordEditorActivity::class.java)
            editor.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_save, 0)
            val save = host.awaitRpc("OR_SAVE_RECORD")
            assertEquals("""{"isCreatingNewRecord":false,"classId":3,"records":[{"recordId":12,"fields":[{"fieldId":2,"type":"String","values":["Calm"]}]}]}""", save.params)
            host.reply(save, "{}")
            assertTrue(host.waitFor({ editor.isFinishing }, 5000))
        }
    }

    @Test
    fun timeTrackingPanelShowsOngoingActivities() {
        startOnline().use { host ->
            val panel = host.activity(Pager::class.java).findViewById<View>(R.id.TimeTrackingPanel)
            assertEquals(View.GONE, panel.visibility)
            val track = Intent(host.app, TimeTrackingIntentService::class.java).putExtra("command", "track")
                .putExtra("alarmId", "P-17").putExtra("alarmType", "CLEANING")
            host.app.startService(track)
            assertTrue(host.waitFor({ panel.visibility == View.VISIBLE }, 5000))
            assertEquals("CLEANING", host.activity(Pager::class.java).findViewById<TextView>(R.id.textViewOngoingActivities).text.toString())
            host.app.startService(track)
            assertTrue(host.waitFor({ panel.visibility == View.GONE }, 5000))
        }
    }

    private fun AppHost.syncAlarm() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.firstOrNull {
        shadowOf(it.operation).savedIntent.component?.className == ScheduleSynchronizationReceiver::class.java.name
    }

    @Test
    fun changesMadeWhileTheServerDoesNotAnswerOutliveNewPlanningAndAreSentLater() {
        startOnline().use { host ->
            host.send("notify Planning 3")
            host.reply(host.awaitRpc("PL_GET_ACTIONS"), planningReply(3, "anna", unassigned))
            host.run(300)
            val visit = host.openVisit("targetId" to "P-17")
            visit.choose(7, 0)
            host.awaitRpc("PL_ASSIGN_ACTION")
            // No answer: the call fails after 10 s and the change waits for the next try
            ShadowSystemClock.advanceBy(Duration.ofSeconds(11))
            assertTrue(host.waitFor({ host.syncAlarm() != null }, 5000))
            // The next try is a minute away, not at once
            assertTrue(host.syncAlarm()!!.triggerAtMs - System.currentTimeMillis() in 50000..60000)
            assertEquals(ScheduledAction.STATUS_ASSIGNED, host.status(7))

            // Newer planning that does not know of the change yet keeps it; older planning is not fetched
            host.send("notify Planning 5")
            host.reply(host.awaitRpc("PL_GET_ACTIONS"), planningReply(5, "anna", unassigned, assignedDue))
            assertTrue(host.waitFor({ host.status(8) == ScheduledAction.STATUS_ASSIGNED }, 5000))
            assertEquals(ScheduledAction.STATUS_ASSIGNED, host.status(7))
            host.send("notify Planning 4")
            host.run(1000)
            assertTrue(host.lines.none { "method=PL_GET_ACTIONS" in it })

            shadowOf(host.app.getSystemService(AlarmManager::class.java)).fireAlarm(host.syncAlarm()!!)
            val retry = host.awaitRpc("PL_ASSIGN_ACTION")
            assertEquals(7, JSONObject(retry.params).getInt("decidedId"))
            host.reply(retry, """{"error":0,"assignedId":71}""")
        }
    }

    @Test
    fun aReminderComesUpWhenItIsDue() {
        startOnline().use { host ->
            host.send("notify Planning 3")
            host.reply(host.awaitRpc("PL_GET_ACTIONS"), planningReply(3, "anna",
                actionJson(9, "P-18", System.currentTimeMillis() + 4000, "anna", 90, reminderEnabled = true)))
            val pagerState = AlarmListFragment().also { host.app.component().inject(it) }.pagerStateProvider.pagerState
            host.run(500)
            assertTrue(pagerState.displayItemArray.none { it.priority == 48 })
            assertTrue(host.waitFor({ pagerState.displayItemArray.any { it.priority == 48 } }, 10000))
        }
    }
}
