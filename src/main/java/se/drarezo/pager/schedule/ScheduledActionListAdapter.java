/*
 * List adapter for a mixed list of schedule rows. Action rows are drawn by ScheduledActionView and
 * separator rows are inflated TextViews. Each row's kind comes from its model's getViewType, and
 * the model is then cast to ScheduledActionScheduleListViewModel or SeparatorScheduleListViewModel
 * to match. The adapter reads the list it was given directly, so changes to that list show up
 * after the next data-set notification.
 */
package se.drarezo.pager.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import se.drarezo.pager.R;

public class ScheduledActionListAdapter extends ArrayAdapter<IScheduleListViewModel> {
	public static final int VIEW_TYPE_SEPARATOR = 1;
	public static final int VIEW_TYPE_ACTION = 2;
	
	private List<IScheduleListViewModel> items;
	private ScheduledActionStyle style;
	
	public ScheduledActionListAdapter(Context context, int textViewResourceId, List<IScheduleListViewModel> objects) {
		super(context, textViewResourceId, objects);
		
		items = objects;
		// One style is built here and shared by every action view this adapter creates.
		style = new ScheduledActionStyle(context);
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
	public IScheduleListViewModel getItem(int position) {
		// Positions at or past the end return null instead of throwing. Only the upper bound is
		// checked.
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
		if (position < getCount())
			return items.get(position).getViewType();
		else
			return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < getCount()) {
			IScheduleListViewModel model = items.get(position);
			if (model.getViewType() == VIEW_TYPE_ACTION) {
				// Action rows ignore convertView and always get a freshly built view.
				ScheduledActionView view = new ScheduledActionView(parent.getContext(), style);
				view.setDataModel(((ScheduledActionScheduleListViewModel) model).getAction());
				return view;
			} else if (model.getViewType() == VIEW_TYPE_SEPARATOR) {
				TextView view;
				
				// A recycled view is reused only if its class is exactly TextView. Any other view,
				// such as an action card, causes a new separator to be inflated.
				if (convertView == null || convertView.getClass() != TextView.class) { 
					view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.action_view_separator_list_item, parent, false);
				} else {
					view = (TextView) convertView;
				}
				
				SeparatorScheduleListViewModel separatorModel = (SeparatorScheduleListViewModel) model;
				view.setText(separatorModel.getTitleResourceId());
				// setTextSize(float) uses scaled pixels, so small separators are 12 sp and the
				// others 18 sp.
				view.setTextSize(separatorModel.getUseSmallFont() ? 12 : 18);
				return view;
			} else {
				// A model with any other view type gets a plain separator layout with no text set.
				return (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.action_view_separator_list_item, parent, false);
			}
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
