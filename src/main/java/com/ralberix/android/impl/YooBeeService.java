/*
 * Bound Android service that gives clients itself through its Binder. Clients set the consumer, id
 * and configuration, then call start, which creates one ServiceMain with the consumer held at that
 * moment. onDestroy stops that ServiceMain and drops it. START_STICKY asks the system to restart
 * the service after it is killed.
 */
package com.ralberix.android.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralberix.android.MeasurementConsumer;
import com.ralberix.android.YooBeeConfiguration;

public final class YooBeeService extends Service {

	public static final class Binder extends android.os.Binder {

		private final YooBeeService service;

		/**
		 * A private constructor means only the service's own field creates the binder.
		 */
		private Binder(final YooBeeService pService) {
			service = pService;
		}

		public YooBeeService getService() {
			return service;
		}

	}

	YooBeeConfiguration configuration;
	private String id = null;
	private MeasurementConsumer consumer;
	private Binder binder = new Binder(this);
	private ServiceMain serviceMain;

	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		stopServiceMain();
	}

	private void stopServiceMain() {
		if (serviceMain != null) {
			serviceMain.stop();
			serviceMain = null;
		}
	}

	/**
	 * Later calls do nothing while a ServiceMain exists, and a consumer set afterward is not
	 * passed to it.
	 */
	public void start() {
		if (serviceMain == null) {
			serviceMain = new ServiceMain(this, consumer);
		}
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setConsumer(MeasurementConsumer consumer) {
		this.consumer = consumer;
	}

	public void setConfiguration(YooBeeConfiguration configuration) {
		this.configuration = configuration;
	}

}
