package se.drarezo.utils.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import javax.inject.Inject;

public class IntentSender
{
	/**
	 * Starts a service with the given intent.
	 * @param intent The intent to send with the application's object overriding the embedded class
	 *     object.
	 * @param serviceClass The class to instantiate the service from.
	 */
	public void startService(Intent intent, Class<?> serviceClass)
	{
		// Overwrites any component already set on the caller's intent, which is changed in place.
		intent.setClass(context, serviceClass);
		context.startService(intent);
	}

	public Builder service(Class<?> serviceClass)
	{
		return new Builder(serviceClass);
	}

	/**
	 * Inner class, so every builder uses the sender's application context. Extras and the action
	 * accumulate on one intent until send.
	 */
	public class Builder
	{
		private Intent intent;

		public Builder(Class<?> serviceClass)
		{
			intent = new Intent(context, serviceClass);
		}

		public Builder putExtra(String path, String data)
		{
			intent.putExtra(path, data);
			return this;
		}

		public Builder putExtra(String path, int data)
		{
			intent.putExtra(path, data);
			return this;
		}

		public Builder putExtra(String path, Parcelable[] data)
		{
			intent.putExtra(path, data);
			return this;
		}

		public Builder setAction(String action)
		{
			intent.setAction(action);
			return this;
		}

		public void send()
		{
			context.startService(intent);
		}
	}

	// constructor

	private Context context;

	/**
	 * The Application context is kept, so the stored context lives as long as the process.
	 */
	@Inject
	public IntentSender(Application application)
	{
		this.context = application;
	}
}
