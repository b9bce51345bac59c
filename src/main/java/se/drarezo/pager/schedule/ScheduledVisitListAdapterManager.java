/*
 * Keeps a visit list adapter in step with a ScheduleStore. create registers this object as a store
 * listener, builds an ActionSchedule from the store's actions and wraps its visit list in a new
 * adapter. Each later data change rebuilds the schedule and refills that same list on the UI
 * thread before notifying the adapter. destroy drops the adapter and unregisters, after which
 * changes are ignored. Every public method except updateTime is synchronized on this object.
 */
package se.drarezo.pager.schedule;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class ScheduledVisitListAdapterManager implements DataChangeListener {
	private List<ScheduledBlock> visits;
	private ScheduleStore store;
	private Context context;
	private ScheduledVisitListAdapter adapter;
	private Activity activity;
	private ActionSchedule schedule;
	private ScheduleViewCurrentTime currentTime = new ScheduleViewCurrentTime(); 
	
	public ScheduledVisitListAdapterManager(Context context, ScheduleStore store) {
		// Keeps only the application context. The rows themselves are built from the list view's
		// own context in the adapter.
		this.context = context.getApplicationContext();
		this.store = store;
	}

	private ActionSchedule buildSchedule() {
		ActionSchedule.Builder actionScheduleBuilder = new ActionSchedule.Builder();
		for (ScheduledAction action : store.getActions()) {
			actionScheduleBuilder.addAction(action);
		}
		
		return actionScheduleBuilder.build();
	}
	
	public synchronized ScheduledVisitListAdapter create(Activity activity) {
		this.activity = activity;
		store.addListener(this);
		
		schedule = buildSchedule(); 
		visits = schedule.getVisits();
		adapter = new ScheduledVisitListAdapter(context, 0, visits, currentTime);
		
		return adapter;
	}
	
	public synchronized void destroy() {
		adapter = null;
		store.removeListener(this);
	}

	public synchronized ActionSchedule getSchedule() {
		return schedule;
	}

	@Override
	public synchronized void onDataChanged() {
		if (adapter == null) {
			Log.w("ScheduledVisitManager", "Adapter is null");
			return;
		}
		
		// The field is updated so getSchedule() returns the schedule that is displayed.
		schedule = buildSchedule();
		final List<ScheduledBlock> tempVisits = schedule.getVisits();
		
		// The list and the adapter are captured in locals so the posted task works on the pair
		// that is current now, even if create or destroy runs before it executes.
		final List<ScheduledBlock> currentVisits = visits;
		
		final ScheduledVisitListAdapter currentAdapter = adapter;
		// This method may run off the UI thread, so the list refill and the adapter notification are posted to it.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The adapter's own list is refilled in place because the adapter keeps a
				// reference to that list rather than taking a new one.
				currentVisits.clear();
				for (ScheduledBlock visit : tempVisits) {
					currentVisits.add(visit);
				}
				currentAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Refreshes the time object shared with every row. Nothing is redrawn here.
	 */
	public void updateTime() {
		currentTime.update();
	}

}
