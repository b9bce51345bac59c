/*
 * Supplies the dependency graph with the running Application, Android system-service handles and
 * the app's logging, scheduling and startup services. Every handle is read from the one
 * Application stored in the module and marked @Singleton, so a component keeps one instance of
 * each. Logging is built in order: first a configuration from the Application, then a logger from
 * both, and the scheduler receives that logger. Two services are also added to a shared set of
 * IStartable.
 */
package se.drarezo.pager;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import javax.inject.Singleton;

import se.drarezo.pager.admin.DeviceAdminService;
import se.drarezo.pager.client.AndroidSchedulerService;
import se.drarezo.pager.logging.BxoLogConfiguration;
import se.drarezo.pager.samsung.SamsungService;
import se.drarezo.utils.logging.BxoLog;
import se.drarezo.utils.logging.IBxoLog;
import se.drarezo.utils.logging.IBxoLogConfiguration;
import se.drarezo.utils.scheduler.ISchedulerService;

@Module
public class PagerApplicationModule {
	private final Application application;

	public PagerApplicationModule(Application application) {
		this.application = application;
	}

	@Singleton
	@Provides
	Application provideApplication() {
		return application;
	}

	/**
	 * Each getSystemService lookup casts the returned Object to its manager type; if the platform
	 * lacks the service, the result is null and the matching factory's null check throws.
	 */
	@Singleton
	@Provides
	AlarmManager provideAlarmManager() {
		return (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
	}

	@Singleton
	@Provides
	AudioManager provideAudioManager() {
		return (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
	}

	@Singleton
	@Provides
	BatteryManager provideBatteryManager() {
		return (BatteryManager) application.getSystemService(Context.BATTERY_SERVICE);
	}

	@Singleton
	@Provides
	BluetoothManager provideBluetoothManager() {
		return (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
	}

	@Singleton
	@Provides
	ConnectivityManager provideConnectivityManager() {
		return (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Singleton
	@Provides
	KeyguardManager provideKeyguardManager() {
		return (KeyguardManager) application.getSystemService(Context.KEYGUARD_SERVICE);
	}

	@Singleton
	@Provides
	LocationManager provideLocationManager() {
		return (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
	}

	@Singleton
	@Provides
	NfcManager provideNfcManager() {
		return (NfcManager) application.getSystemService(Context.NFC_SERVICE);
	}

	@Singleton
	@Provides
	NotificationManager provideNotificationManager() {
		return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Read through getPackageManager rather than a service name, since the package manager has its
	 * own Context method.
	 */
	@Singleton
	@Provides
	PackageManager providePackageManager() {
		return application.getPackageManager();
	}

	@Singleton
	@Provides
	PowerManager providePowerManager() {
		return (PowerManager) application.getSystemService(Context.POWER_SERVICE);
	}

	@Singleton
	@Provides
	SensorManager provideSensorManager() {
		return (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
	}

	@Singleton
	@Provides
	TelephonyManager provideTelephonyManager() {
		return (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Singleton
	@Provides
	Vibrator provideVibrator() {
		return (Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Singleton
	@Provides
	WifiManager provideWifiManager() {
		return (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Uses the app's default preferences file, so every injection site shares one key space.
	 */
	@Singleton
	@Provides
	SharedPreferences provideSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(application);
	}

	/**
	 * The Application parameter is the graph's binding, which provideApplication ties to the same
	 * object as the field.
	 */
	@Singleton
	@Provides
	IBxoLogConfiguration provideBxoLogConfiguration(Application application) {
		return new BxoLogConfiguration(application);
	}

	/**
	 * Takes the configuration built above, so that binding is resolved before the logger is
	 * created.
	 */
	@Singleton
	@Provides
	IBxoLog provideBxoLog(Application application, IBxoLogConfiguration configuration) {
		return new BxoLog(application, configuration);
	}

	/**
	 * Reads the alarm and power managers straight from the Application rather than taking them as
	 * parameters, so they do not go through the singleton providers above; only the logger comes
	 * from the graph.
	 */
	@Singleton
	@Provides
	ISchedulerService provideSchedulerService(IBxoLog bxoLog) {
		return new AndroidSchedulerService(application, (AlarmManager) application.getSystemService(Context.ALARM_SERVICE),
				(PowerManager) application.getSystemService(Context.POWER_SERVICE), bxoLog);
	}

	@Provides
	@IntoSet
	IStartable provideAdminService(DeviceAdminService deviceAdminService) {
		return deviceAdminService;
	}

	@Provides
	@IntoSet
	IStartable provideSamsungService(SamsungService samsungService) {
		return samsungService;
	}
}
