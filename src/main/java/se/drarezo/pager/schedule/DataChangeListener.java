package se.drarezo.pager.schedule;

/**
 * Told when the schedule's data has changed.
 */
public interface DataChangeListener {
	void onDataChanged();
}
