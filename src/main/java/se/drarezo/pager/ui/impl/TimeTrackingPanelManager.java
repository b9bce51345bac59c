/*
 * Shows a panel with the text of the "ongoingActivities" shared preference and hides it when that
 * value is empty. It listens for preference changes only between onResume and onPause. On resume
 * it calls its own listener with a null key, so the panel reflects the stored value immediately
 * instead of waiting for the next change.
 */
package se.drarezo.pager.ui.impl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.drarezo.pager.R;
import se.drarezo.pager.ui.AbstractPausableComponent;

public class TimeTrackingPanelManager extends AbstractPausableComponent {

	private final LinearLayout panel;
	private final TextView ongoingText;
	private final SharedPreferences preferences;

	public TimeTrackingPanelManager(Activity activity) {
		this.panel = activity.findViewById(R.id.TimeTrackingPanel);
		this.ongoingText = activity.findViewById(R.id.textViewOngoingActivities);
		this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);

	}

	/**
	 * Kept in a field because SharedPreferences holds registered listeners only weakly; a listener
	 * created inline at registration could be collected and stop receiving changes.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, s) -> onPreferenceChanged(sharedPreferences, s);

	private void onPreferenceChanged(SharedPreferences sharedPreferences, String s) {
		// A null key is what onResume passes to force an update; other keys are ignored.
		if (s == null || "ongoingActivities".equals(s)) {
			updateText(sharedPreferences.getString("ongoingActivities", ""));
		}
	}

	private void updateText(String ongoingActivities) {
		// Both null and an empty string hide the panel, and the last shown text is left in the
		// TextView.
		if (ongoingActivities != null && ongoingActivities.length() > 0) {
			ongoingText.setText(ongoingActivities);
			panel.setVisibility(View.VISIBLE);
		}
		else {
			panel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
		super.onPause();
	}

	@Override
	public void onResume() {
		preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
		// Must follow registration so that a change arriving right after this read is not missed.
		preferenceListener.onSharedPreferenceChanged(preferences, null);
		super.onResume();
	}
}
