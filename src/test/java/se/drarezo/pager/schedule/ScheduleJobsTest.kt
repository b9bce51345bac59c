package se.drarezo.pager.schedule

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.Spinner
import com.android.internal.view.menu.ContextMenuBuilder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.drarezo.pager.AppHost
import se.drarezo.pager.Pager
import se.drarezo.pager.R
import se.drarezo.pager.awaitRpc
import se.drarezo.pager.clientId
import se.drarezo.pager.reply
import se.drarezo.pager.ui.alarmview.AlarmListFragment
import se.drarezo.pager.ui.impl.ScheduleActivity
import se.drarezo.pager.ui.impl.ScheduleLoadingActivity
import se.drarezo.pager.ui.impl.ScheduleVisitActivity

/**
 * The visit schedule (J26) with the app online to the alarm-server stand-in.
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

    private fun AppHost.status(decidedId: Int) = ScheduleActivity().also { app.component().inject(it) }
        .scheduleStore.getActions().single { it.decidedId == decidedId }.status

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
            host.waitFor({ host.status(7) == ScheduledAction.STATUS_ASSIGNED }, 5000)

            visit.choose(7, 0)
            val begin = host.awaitRpc("PL_BEGIN_ACTION")
            assertEquals(71, JSONObject(begin.params).getInt("assignedId"))
            host.reply(begin, """{"error":0,"actionStartId":700}""")
            host.waitFor({ host.status(7) == ScheduledAction.STATUS_STARTED }, 5000)

            visit.choose(7, 0)
            val finish = host.awaitRpc("PL_FINISH_ACTION")
            assertEquals(700, JSONObject(finish.params).getInt("actionStartId"))
            host.reply(finish, """{"error":0}""")
            assertEquals(ScheduledAction.STATUS_FINISHED, host.status(7))
        }
    }
}
