package se.drarezo.utils.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import se.drarezo.utils.logging.IBxoLog;

/**
 * One instance per component, so every listener is registered on the same default preferences.
 */
@Singleton
public class PrefsMonitor
{
	public interface IPrefsUser
	{
		void onLoadPrefs(SharedPreferences prefs) throws Exception;
	}

	private final IBxoLog logger;
	private final SharedPreferences prefs;

	private final ArrayList<OnSharedPreferenceChangeListener> listeners =
		new ArrayList<>();

	@Inject
	public PrefsMonitor(Application application, IBxoLog logProvider)
	{
		this.logger = logProvider;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(application);
	}

	/**
	 * obj must be a value returned by usePrefs. Any other type fails the cast after the list
	 * removal.
	 */
	public void release(Object obj)
	{
		synchronized(listeners) {
			listeners.remove(obj);
		}
		prefs.unregisterOnSharedPreferenceChangeListener((OnSharedPreferenceChangeListener) obj);
	}

	/**
	 * Calls user once right away, then on each change of key, or of any key when key is null. Keep
	 * the returned object for release.
	 */
	public Object usePrefs(final String key, final IPrefsUser user)
	{
		/*
		 * The listener is kept in a list so that it stays strongly referenced.
		 */
		OnSharedPreferenceChangeListener listener = new OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences prefs, String itemKey)
			{
				// A null itemKey passes every monitor, which is how the initial manual call always
				// reaches the user.
				if (itemKey != null && !itemKey.equals(key)) {
					return;
				}
				try {
					if(key != null) {
						/*
						 * If a key is given, it is good to log what it is.
						 */
						if(logger.isEnabled(1)) {
							logger.log(1, "PrefsMonitor", key + " changed.");
						}
					}
					// PrefsMonitor.this is needed because the parameter prefs shadows the field.
					user.onLoadPrefs(PrefsMonitor.this.prefs);
				}
				catch (Exception e) {
					// Failures in the user are only logged at level 5 and never reach the caller.
					logger.log(5, "PrefsMonitor", e.toString());
				}
			}
		};
		prefs.registerOnSharedPreferenceChangeListener(listener);
		synchronized(listeners) {
			listeners.add(listener);
		}
		new StringBuilder().append("Registered prefs listener for ").append(key);
		/*
		 * Call ourselves "manually" with a null key parameter to initialize the
		 * monitored prefs for the first time.
		 */
		listener.onSharedPreferenceChanged(prefs, null);
		/*
		 * Return a reference to our "user" instance of OnSharedPreferenceChangeListener
		 * which will be the argument to release().
		 */
		return listener;
	}
}
