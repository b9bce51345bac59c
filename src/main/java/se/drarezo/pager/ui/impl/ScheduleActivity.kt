package se.drarezo.pager.ui.impl

import android.content.Intent
import android.os.Bundle
import android.view.View
import javax.inject.Inject
import se.drarezo.pager.PagerApplication
import se.drarezo.pager.databinding.ScheduleBinding
import se.drarezo.pager.schedule.ScheduleStore
import se.drarezo.pager.schedule.ScheduledAction
import se.drarezo.pager.schedule.ScheduledVisit
import se.drarezo.pager.schedule.ScheduledVisitListAdapterManager
import se.drarezo.pager.schedule.ScheduledVisitView
import se.drarezo.pager.ui.FullScreenModeConfiguringActivity

/**
 * Shows the day's visits from the schedule store; tapping a visit opens it.
 */
class ScheduleActivity : FullScreenModeConfiguringActivity() {
    @Inject
    lateinit var scheduleStore: ScheduleStore

    private lateinit var manager: ScheduledVisitListAdapterManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as PagerApplication).component().inject(this)
        val binding = ScheduleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        manager = ScheduledVisitListAdapterManager(this, scheduleStore)
        binding.listViewVisits.adapter = manager.create(this)
        binding.listViewVisits.divider = null
        binding.listViewVisits.setOnItemClickListener { _, view, _, _ -> openVisit(view) }
    }

    /**
     * Gaps and other blocks are not visits and open nothing.
     */
    private fun openVisit(view: View) {
        if (view !is ScheduledVisitView || !view.dataModel.isVisit) return
        val scheduledVisit = view.dataModel as ScheduledVisit
        val intent = Intent(this, ScheduleVisitActivity::class.java)
        intent.putExtra("start", scheduledVisit.start.time)
        intent.putExtra("end", scheduledVisit.end.time)
        intent.putExtra("targetId", (scheduledVisit.actions[0] as ScheduledAction).targetId)
        startActivity(intent)
    }

    override fun onDestroy() {
        manager.destroy()
        super.onDestroy()
    }
}
