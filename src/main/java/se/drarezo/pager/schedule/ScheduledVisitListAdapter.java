/*
 * List adapter that shows each ScheduledBlock as a ScheduledVisitView and reuses a recycled view
 * when one is passed in. Every row gets the same ScheduledVisitStyle and the
 * ScheduleViewCurrentTime object given by the caller. The adapter reads the list it was given
 * directly; its owner refills that list and then calls notifyDataSetChanged.
 */
package se.drarezo.pager.schedule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ScheduledVisitListAdapter extends ArrayAdapter<ScheduledBlock> {
	private List<ScheduledBlock> items;
	private ScheduledVisitStyle style;
	private ScheduleViewCurrentTime currentTime;
	
	public ScheduledVisitListAdapter(Context context, int textViewResourceId, List<ScheduledBlock> objects, ScheduleViewCurrentTime currentTime) {
		super(context, textViewResourceId, objects);
		
		this.items = objects;
		this.currentTime = currentTime;
		style = new ScheduledVisitStyle(context);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ScheduledBlock getItem(int position) {
		if (position < getCount())
			return items.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns -1 for every position, which is the value AdapterView uses for
		// ITEM_VIEW_TYPE_IGNORE.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < getCount()) {
			ScheduledBlock model = items.get(position);
			ScheduledVisitView view;
			
			if (convertView != null) {
				// Any recycled view is cast to ScheduledVisitView, the only kind of view this
				// adapter creates.
				view = (ScheduledVisitView) convertView;
			} else { 
				view = new ScheduledVisitView(parent.getContext(), style, currentTime);
			}
			
			// The model is set on new and reused views alike, so a recycled view shows the block
			// for its new position.
			view.setDataModel(model);
			
			return view;
		} else {
			return null;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

}
