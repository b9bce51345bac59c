/*
 * Shows the schedule store's visits in a list and keeps them current while the fragment is
 * resumed. onCreate injects scheduleStore, and onCreateView then builds a
 * ScheduledVisitListAdapterManager over it and attaches its adapter to the list. Between onResume
 * and onPause a self-reposting runnable updates the manager's time and invalidates the list on the
 * UI thread. A long press on a visit row adds a "Visa" menu item holding an intent for
 * ScheduleVisitActivity, which onContextItemSelected starts.
 */
package se.drarezo.pager.ui.scheduleview

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.Fragment
import java.text.SimpleDateFormat
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.R
import se.drarezo.pager.schedule.ScheduleStore
import se.drarezo.pager.schedule.ScheduledAction
import se.drarezo.pager.schedule.ScheduledVisit
import se.drarezo.pager.schedule.ScheduledVisitListAdapter
import se.drarezo.pager.schedule.ScheduledVisitListAdapterManager
import se.drarezo.pager.schedule.ScheduledVisitView
import se.drarezo.pager.ui.impl.ScheduleVisitActivity

class ScheduleFragment : Fragment() {

    private var manager: ScheduledVisitListAdapterManager? = null
    private var listView: ListView? = null
    private var adapter: ScheduledVisitListAdapter? = null

    @JvmField
    @Inject
    var scheduleStore: ScheduleStore? = null

    private val handler = Handler()
    /**
     * A date-only pattern, so two instants format to equal strings exactly when they fall on the
     * same calendar day in the default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")

    @SuppressLint("SimpleDateFormat")
    private val timeFormat = SimpleDateFormat("HH:mm")

    /**
     * Delay in milliseconds for postDelayed, so the list refreshes every 3 seconds.
     */
    private val refreshInterval = 3000

    private val invalidateRunnable = Runnable {
        // Invalidate the ListView to get recent updates to repaint
        listView!!.invalidate()
    }

    /**
     * Reposts itself after each run, so the cycle continues until onPause removes it; it needs
     * manager and the activity to be non-null when it runs.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            // Update clock with new time every now and then
            manager!!.updateTime()

            getActivity()!!.runOnUiThread(invalidateRunnable)
            handler.postDelayed(this, refreshInterval.toLong())

        }
    }

    private val tag = "Schedule"

    /**
     * Only items that carry an intent, such as the one built in onCreateContextMenu, are handled
     * here; the rest go to the superclass.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        val intent = item.intent
        if (intent != null) {
            startActivity(intent)
            return true
        }
        return super.onContextItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before onCreateView reads scheduleStore; a null context or an application
        // of another type makes the cast throw.
        super.onCreate(savedInstanceState)
        (context?.getApplicationContext() as PagerApplication).component().inject(this)
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // The cast holds because only listView is registered for context menus.
        val adapterMenuInfo = menuInfo as AdapterView.AdapterContextMenuInfo
        val targetView = adapterMenuInfo.targetView
        if (targetView is ScheduledVisitView) {
            val view = targetView
            val data = view.dataModel
            // Rows whose model is not a visit get no menu item.
            if (data.isVisit) {
                val scheduledVisit = data as ScheduledVisit
                val menuItem = menu.add("Visa")
                val intent = Intent(context, ScheduleVisitActivity::class.java)
                intent.putExtra("start", scheduledVisit.start.time)
                intent.putExtra("end", scheduledVisit.end.time)
                // The target id comes from the first action, so the visit needs at least one
                // action, and that action must be a ScheduledAction.
                intent.putExtra("targetId", (scheduledVisit.actions[0] as ScheduledAction).targetId)
                menuItem.intent = intent
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val fragmentLayout = inflater.inflate(R.layout.fragment_schedule, container, false)

        // A new manager is created for each view and destroyed in onDestroyView.
        manager = ScheduledVisitListAdapterManager(activity?.applicationContext, scheduleStore)
        adapter = manager!!.create(activity)

        listView = fragmentLayout.findViewById(R.id.listViewVisits)
        listView!!.adapter = adapter
        listView!!.divider = null

        // Long presses on rows now reach onCreateContextMenu.
        registerForContextMenu(listView!!)



        // Whether the schedule covers a single day; the result is not used further
        val context = scheduleStore!!.getScheduleContext()
        val sameDay = dateFormat.format(context.from) == dateFormat.format(context.to)

        return fragmentLayout
    }

    /**
     * The list is detached from the adapter before the manager is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listView!!.adapter = null
        adapter = null
        manager!!.destroy()
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(refreshRunnable)
    }

    /**
     * The first refresh comes one interval after resuming, not at once.
     */
    override fun onResume() {
        super.onResume()
        handler.postDelayed(refreshRunnable, refreshInterval.toLong())
    }
}
