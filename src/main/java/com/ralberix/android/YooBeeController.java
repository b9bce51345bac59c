/*
 * Starts, stops and configures the background beacon service, and hands it a measurement consumer,
 * client id, configuration and an optional keep-alive notification. A binding is opened at
 * construction without auto-create, so the connection callback fires only once the service exists.
 * startService sets running, starts the service and rebinds; the callback then pushes the current
 * settings and starts the service. stopService clears running, stops the consumer and the service,
 * and unbinds. Because the callback reads running, a connection that arrives while not running is
 * released at once instead of starting anything.
 */
package com.ralberix.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.ralberix.android.impl.YooBeeService;
import com.ralberix.android.monitoring.BleUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Controller class to facilitate beaconing.
 */
public final class YooBeeController implements MeasurementDataSource {
	/**
	 * Non-null only between a connection callback and the next unbind or disconnect; keep-alive
	 * changes reach the service directly only while it is set.
	 */
	private YooBeeService.Binder serviceBinder = null;
	private YooBeeConfiguration configuration = new SimpleYooBeeConfiguration();
	private MeasurementConsumer consumer = null;
	private boolean enabled = true;
	private boolean paused = false;
	private String clientId = null;
	private String hubHost = null;
	private final Context appContext;

	public static final String TRACKING_NOTIF_CHANNEL_ID = "yoobee-tracking";
	private Integer keepAliveNotificationId = null;
	/**
	 * Notification id used when setKeepAlive(true) builds the default notification.
	 */
	private static final Integer keepAliveId = 700833;
	private Notification keepAliveNotification = null;

	private final ServiceConnection serviceConnection = new ServiceConnection() { // connection to yoobee service
		public void onServiceConnected(ComponentName className, IBinder service) {
			serviceBinder = (YooBeeService.Binder)service;
			YooBeeService svc = serviceBinder.getService();
			// Settings are pushed before svc.start() so the service starts with the current
			// consumer, id and configuration, and foreground mode is entered first when a
			// keep-alive is set.
			if(running) {
				svc.setConsumer(consumer);
				svc.setId(clientId);
				svc.setConfiguration(configuration);
				if(keepAliveNotification != null) {
					svc.startForeground(keepAliveNotificationId, keepAliveNotification);
				}
				svc.start();
			}else{
				// Not started: the binding made by the constructor is released instead of kept.
				appContext.unbindService(serviceConnection);
				serviceBinder = null;
			}
		}
		public void onServiceDisconnected(ComponentName className) {
			serviceBinder.getService().stopForeground(true);
			serviceBinder = null;
	}};

	private void createNotificationChannel() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_LOW;
			NotificationChannel channel = new NotificationChannel(
					TRACKING_NOTIF_CHANNEL_ID,
					"Tracking notification",
					importance);
			channel.setDescription("Notification to keep tracking alive");
			channel.enableLights(false);
			channel.enableVibration(false);

			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = appContext.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	public YooBeeController(final Context appContext) {
		this.appContext = appContext.getApplicationContext();
		createNotificationChannel();
		Intent intent = new Intent();
		intent.setClass(this.appContext, YooBeeService.class);
		// Flags 0 omit BIND_AUTO_CREATE, so this binds only to a service that is already running
		// and does not create it.
		this.appContext.bindService(intent, serviceConnection, 0);
	}

	public YooBeeController(final Context appContext, final YooBeeConfiguration config, final MeasurementConsumer consumer) {
		this.appContext = appContext.getApplicationContext();
		createNotificationChannel();
		this.configuration = config;
		this.consumer = consumer;
		// consumer must be non-null here.
		consumer.setConfiguration(config);
		Intent intent = new Intent();
		intent.setClass(this.appContext, YooBeeService.class);
		this.appContext.bindService(intent, serviceConnection, 0);
	}

	public long getMobileId() {
		if(consumer != null) {
			return consumer.getMobileId();
		}
		// -1 signals that no consumer is set.
		return -1;
	}

	public Map<String, Long> getAllTypeIds() {
		if (consumer != null) {
			return consumer.getAllTypeIds();
		}
		return new HashMap<>();
	}

	private void checkConsumerConfigured() throws IllegalStateException { // consumer must not be null
		if (consumer == null) {
			throw new IllegalStateException("No fragment consumer has been configured. Did you specify hub host and port?");
		}
	}

	@Override
	public void setMeasurementConsumer(MeasurementConsumer consumer) {
		this.consumer = consumer;
		if (this.consumer != null && this.configuration != null) {
			this.consumer.setConfiguration(this.configuration);
		}
	}

	@Override
	public void start(Context context) {
		if (!BleUtils.checkBleSupport(context)) {
			return;
		}
		// Stopping first turns a repeated start into a restart. A missing consumer surfaces as a
		// RuntimeException; a device without BLE support returns silently.
		try {
			stopService();
			startService();
			consumer.start();
		} catch (IllegalStateException e) {
			throw new RuntimeException(e);
		}
	}

	public void startService() throws IllegalStateException {
		checkConsumerConfigured();
		running = true;

		Intent intent = new Intent();
		intent.setClass(this.appContext, YooBeeService.class);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && keepAliveNotification != null) {
			// for O+ with keep-alive the service is started as a foreground service
			appContext.startForegroundService(intent);
		}else{
			appContext.startService(intent);
		}
		// Dropping any current binding and binding again makes the callback run afresh now that
		// running is true, so the settings are pushed and the service is started.
		if (serviceBinder != null) {
			appContext.unbindService(serviceConnection);
		}
		appContext.bindService(intent, serviceConnection, 0);
	}

	public void stopKeepAlive() {
		if(serviceBinder != null) {
			serviceBinder.getService().stopForeground(true);
		}
		keepAliveNotificationId = null;
		keepAliveNotification = null;
	}

	/**
	 * Does nothing unless started. running is cleared first so a connection arriving later does
	 * not start the service. The consumer and the started service are stopped even if the service
	 * never bound.
	 */
	public void stopService() {
		if(!running) return;
		running = false;
		if(consumer != null) {
			consumer.stop();
		}
		Intent intent = new Intent();
		intent.setClass(this.appContext, YooBeeService.class);
		appContext.stopService(intent);
		if (serviceBinder == null) {
			return;
		}
		appContext.unbindService(serviceConnection);
		serviceBinder = null;
	}
	@Override
	public void stop() {
		stopService();
	}

	public void setConfiguration(YooBeeConfiguration config) {
		this.configuration = config;
		// Only the controller and the consumer are updated here; the bound service receives the
		// configuration on its next connection.
		if (consumer != null) {
			consumer.setConfiguration(config);
		}
	}

	public void setKeepAlive(Integer notificationId, Notification notification) {
		keepAliveNotificationId = notificationId;
		keepAliveNotification = notification;
		// While bound, the service enters the foreground now; otherwise the connection callback
		// does it on the next connect.
		if(serviceBinder != null) {
			serviceBinder.getService().startForeground(keepAliveNotificationId, keepAliveNotification);
		}
	}

	public boolean isKeepAlive() {
		return keepAliveNotificationId != null;
	}

	/**
	 * true uses a fixed notification id. false clears the keep-alive as stopKeepAlive does.
	 */
	public void setKeepAlive(boolean status) { // shows or hides a keep-alive notification
		if(status) {
			setKeepAlive(keepAliveId, new NotificationCompat.Builder(appContext, TRACKING_NOTIF_CHANNEL_ID)
							.setContentTitle("yooBee Demo")
							.setContentText("yooBee tracking enabled")
							.setSmallIcon(R.drawable.ic_launcher)
							.build());
		}else{
			stopKeepAlive();
		}
	}
	/**
	 * Set by startService, cleared by stopService and read by the connection callback to choose
	 * between starting the service and unbinding.
	 */
	private boolean running = false;
	@Override
	public boolean isRunning() {
		// True from startService until stopService, and also whenever a binding is held.
		return running || serviceBinder != null;
	}
}
