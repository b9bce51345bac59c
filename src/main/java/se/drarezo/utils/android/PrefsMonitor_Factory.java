/*
 * Dagger factory that builds PrefsMonitor from an application and a log; get pulls a value from
 * each provider and passes both to newInstance, so each call constructs a new PrefsMonitor, while
 * create and newInstance let callers build the factory or the object directly.
 */
package se.drarezo.utils.android;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.drarezo.utils.logging.IBxoLog;

public final class PrefsMonitor_Factory implements Factory<PrefsMonitor>
{
	private final Provider<Application> applicationProvider;
	private final Provider<IBxoLog> logProvider;

	public PrefsMonitor_Factory(
			Provider<Application> applicationProvider, Provider<IBxoLog> logProvider)
	{
		this.applicationProvider = applicationProvider;
		this.logProvider = logProvider;
	}

	@Override
	public PrefsMonitor get()
	{
		return newInstance(applicationProvider.get(), logProvider.get());
	}

	public static PrefsMonitor_Factory create(
			Provider<Application> applicationProvider, Provider<IBxoLog> logProvider)
	{
		return new PrefsMonitor_Factory(applicationProvider, logProvider);
	}

	public static PrefsMonitor newInstance(Application application, IBxoLog logProvider)
	{
		return new PrefsMonitor(application, logProvider);
	}
}
