package se.drarezo.pager.schedule;

/**
 * One row of a schedule list. The view type (1 separator, 2 action) picks the row layout.
 */
public interface IScheduleListViewModel {
	int getViewType();
}
