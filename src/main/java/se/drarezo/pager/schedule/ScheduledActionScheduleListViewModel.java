/*
 * Wraps one ScheduledAction as a list row model whose view type tells ScheduledActionListAdapter
 * to draw it as an action card.
 */
package se.drarezo.pager.schedule;

public class ScheduledActionScheduleListViewModel implements IScheduleListViewModel {
	private ScheduledAction action;
	
	public ScheduledActionScheduleListViewModel(ScheduledAction action) {
		this.action = action;
	}
	
	public ScheduledAction getAction() {
		return action;
	}

	@Override
	public int getViewType() {
		return ScheduledActionListAdapter.VIEW_TYPE_ACTION;
	}

}
