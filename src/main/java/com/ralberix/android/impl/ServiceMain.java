/*
 * Turns phone sensors, BLE advertisements, wheel-tag GATT notifications and location fixes into
 * one Measurement per second for the MeasurementConsumer. Sensor and location callbacks write
 * shared fields. The BLE scan callback filters advertisements and submits ScanResultTask objects,
 * and GATT notifications submit NotificationTask objects. Both go to a single-thread scheduler
 * that also runs sendTask every second, so anchor bookkeeping and the periodic send run one after
 * another on that thread. sendTask computes headings, snapshots and resets counters, RSSI sums,
 * steps and wheel data, then hands the result to the consumer. The constructor starts everything
 * and stop() tears it down; with standstill detection on, the accelerometer listener posts
 * stopTask or startTask to the main thread to pause or resume scanning, scheduling and orientation
 * sensors.
 */
package com.ralberix.android.impl;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import androidx.core.content.ContextCompat;

import com.ralberix.android.GpsSource;
import com.ralberix.android.Measurement;
import com.ralberix.android.MeasurementConsumer;
import com.ralberix.android.webservice.AffiliationResponse;
import com.ralberix.android.webservice.Affiliations;
import com.ralberix.android.webservice.NetworkAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

final class ServiceMain {


	private final YooBeeService service;
	private final MeasurementConsumer consumer;

	/**
	 * Lets the accelerometer callback post stopTask and startTask to the main looper instead of
	 * running them inline.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final MotionDetector stillnessDetector = new MotionDetector();
	private final StepDetector stepCounter = new StepDetector();
	/**
	 * Steps since the last send. The accelerometer callback adds to it and sendTask reads and
	 * zeroes it in one getAndSet, so no steps are lost between the read and the reset.
	 */
	private final AtomicInteger stepCount = new AtomicInteger(0);


	/**
	 * Read once from the configuration in the constructor; later configuration changes do not
	 * switch stillness handling on or off.
	 */
	private final boolean standstillEnabled;

	private final Display display;


	/**
	 * Keyed by UUID, major and minor. Only ScanResultTask and sendTask touch it, and both run on
	 * the single scheduler thread. Entries are never removed; sendTask only resets their RSSI
	 * sums.
	 */
	private final Map<IBeaconId, AnchorData> anchors = new HashMap<>();
	/**
	 * Per-category advertisement and notification counts, reported and zeroed by sendTask while
	 * holding the ServiceMain monitor, the same lock countOther takes.
	 */
	private int bleBeaconCount = 0;
	private int bleWheelCount = 0;
	private int bleGyroCount = 0;
	private int bleOtherCount = 0;

	private BluetoothAdapter bluetoothAdapter;
	private BleWrapper bleWrapper;
	private SensorManager sensorManager;
	/**
	 * Stays null when SensorRegistrar.init throws; each register method then falls back to
	 * SensorManager.registerListener.
	 */
	private SensorRegistrar batchingSensorManager;

	private Sensor accelerometer;
	private Sensor gravitySensor;

	/**
	 * Non-null only when sensor logging is configured; besides logging, it changes how
	 * accelerometer samples are filtered and which extra sensors initSensors looks up.
	 */
	private SensorLogger sensorLogger;


	private Sensor magnetometer;

	private Sensor rotationVectorSensor;
	private Sensor gameRotationSensor;

	/**
	 * GATT state for one device, shared by both connection maps. connected turns true on
	 * STATE_CONNECTED, characteristicType is set by service discovery, and lastDataTime is stamped
	 * by each NotificationTask. lastDataTime stays null until the first notification, so
	 * sendTask's stall check skips devices that never sent data.
	 */
	static class DeviceConnection {
		DeviceConnection(BluetoothGatt gatt) {
			this.gatt = gatt;
			this.characteristicType = CharacteristicType.UNKNOWN;
			this.connected = false;
		}
		Long lastDataTime;
		BluetoothGatt gatt;
		CharacteristicType characteristicType;
		boolean connected;
	}

	/**
	 * Two views of the same DeviceConnection objects: scans look up by device, GATT callbacks by
	 * gatt. connectBle adds to both, and disconnects and stopBleScan remove from both.
	 */
	private Map<BluetoothDevice, DeviceConnection> connectionsByDevice = new ConcurrentHashMap<>();
	private Map<BluetoothGatt, DeviceConnection> connectionsByGatt = new ConcurrentHashMap<>();
	private Sensor stepSensor;
	private PowerManager powerManager;

	/**
	 * Stays UNKNOWN until onServicesDiscovered finds a wheel or gyro characteristic; notifications
	 * are ignored while it is UNKNOWN.
	 */
	private enum CharacteristicType {
		UNKNOWN,
		WHEEL, GYRO
	}

	/**
	 * Running RSSI sum and reading count for one beacon since the last send, plus its identity
	 * bytes and the time it was last heard.
	 */
	public static class AnchorData {
		public int rssiValueCount = 0;
		public int cumulativeRssi = 0;
		public byte[] mac;
		public byte[] uuid;
		public byte[] major;
		public byte[] minor;
		public BeaconType beaconType = null;
		public long lastSeen;
		/**
		 * Mean of the readings, rounded: -60 and -65 sum to -125 over 2, giving -62.5, which
		 * Math.round turns into -62.
		 */
		public int getRssi() {
			return (int)Math.round(cumulativeRssi / (double)rssiValueCount);
		}
		public void resetRssi() {
			this.rssiValueCount = 0;
			this.cumulativeRssi = 0;
		}
	}

	/**
	 * Chosen by beaconTypeOf from the advertised UUID; anything that does not match a known UUID
	 * is iBeacon.
	 */
	private enum BeaconType {
		iBeacon, YooBeeBeacon, YooBeeWheelTag, WifiAccessPoint
	}

	/**
	 * Posted when the device becomes still. Accelerometer, gravity, step and location listeners
	 * stay registered, so the stillness detector keeps getting samples and can post startTask
	 * again.
	 */
	private final Runnable stopTask = new Runnable() {
		@Override
		public void run() {
			unregisterMagnetoListener();
			unregisterRotationListener();
			unregisterGameRotationListener();
			stopBleScan();
			stopScheduler();
		}
	};

	/**
	 * Posted when motion resumes. It applies the same sensor conditions as registerSensors, then
	 * starts the scheduler before the scan so scan results have an executor to go to.
	 */
	private final Runnable startTask = new Runnable() {
		@Override
		public void run() {
			if (service.configuration.magnetoEnabled()) {
				registerMagnetoListener();
			}
			// && binds tighter than ||. The rotation vector is used when gyro is enabled but no
			// game rotation sensor exists, or when magneto and gyro are both enabled.
			if (gameRotationSensor == null && service.configuration.gyroEnabled() || (service.configuration.magnetoEnabled() && service.configuration.gyroEnabled())) {
				registerRotationListener();
			}
			if (service.configuration.gyroEnabled()) {
				registerGameRotationListener();
			}
			startScheduler();
			startBleScan();
		}
	};

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			findYooBeeUuid(gatt);
			final DeviceConnection connection = connectionsByGatt.get(gatt);
			switch (newState) {
				case BluetoothProfile.STATE_CONNECTED:
					connection.connected = true;
					gatt.discoverServices();
					break;
				case BluetoothProfile.STATE_DISCONNECTED:
					gatt.close();
					connectionsByDevice.remove(gatt.getDevice());
					connectionsByGatt.remove(gatt);
					break;
			}
		}

		// Returns the UUID of the first characteristic of the YooBee service, or "0" when the
		// service is absent or has no characteristics.
		public String findYooBeeUuid(BluetoothGatt gatt) {
			List<BluetoothGattService> services = gatt.getServices();
			for (BluetoothGattService service : services) {
				if (service.getUuid().equals(Constants.BLE_YOOBEE_SERVICE_UUID)) {
					List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
					for (BluetoothGattCharacteristic characteristic : characteristicList) {
						return String.valueOf(characteristic.getUuid());
					}
					break;
				}
			}
			return "0";
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			final DeviceConnection connection = connectionsByGatt.get(gatt);
			if (connection.characteristicType != CharacteristicType.UNKNOWN) {
				try {
					// The NotificationTask constructor stamps lastDataTime here on the callback
					// thread; the payload itself is parsed later on the scheduler thread.
					scheduler.submit(new NotificationTask(connection, characteristic.getValue()));
				} catch (RejectedExecutionException ex) {
					// After stopScheduler shuts the executor down, late callbacks are rejected.
					// That is expected, so it is only logged while the executor is still running.
					if (!scheduler.isShutdown()) {
						Log.e("YooBee", String.format("Rejected execution! %s", ex.getMessage()), ex);
					}
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Subscribes to the first characteristic of the YooBee service that is a wheel or gyro
			// characteristic. Only one characteristic per connection is subscribed, and the type
			// stays UNKNOWN if none matches.
			List<BluetoothGattService> services = gatt.getServices();

			DeviceConnection connection = connectionsByGatt.get(gatt);
			for (BluetoothGattService service : services) {
				if (service.getUuid().equals(Constants.BLE_YOOBEE_SERVICE_UUID)) {
					List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
					for (BluetoothGattCharacteristic characteristic : characteristicList) {
						if (characteristic.getUuid().equals(Constants.BLE_YOOBEE_CHAR_WHEEL_UUID)) {
							connection.characteristicType = CharacteristicType.WHEEL;
						} else if (characteristic.getUuid().equals(Constants.BLE_YOOBEE_CHAR_GYRO_UUID)) {
							connection.characteristicType = CharacteristicType.GYRO;
						} else {
							continue;
						}
						if (connection.characteristicType != CharacteristicType.UNKNOWN) {
							// Notifications need both the local flag and the CCCD descriptor write
							// on the remote device; without the write, onCharacteristicChanged
							// never fires.
							gatt.setCharacteristicNotification(characteristic, true);
							BluetoothGattDescriptor descriptor = characteristic.getDescriptor(Constants.BLE_DESCRIPTOR_CCCD_UUID);
							descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							gatt.writeDescriptor(descriptor);
							break;
						}
					}
					break;
				}
			}
		}
	};

	private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice bluetoothDevice, final int rssi, final byte[] scanRecord) {
			// Records longer than 34 bytes are checked for the YooBee service UUID in bytes 19 to
			// 34 before the iBeacon layout is tried.
			if (service.configuration.wheelEnabled() && scanRecord.length > 34) {
				final byte[] uuidBytes = Arrays.copyOfRange(scanRecord, 19, 35);
				// reverse the byte order of the advertised service UUID
				for (int i = 0; i < uuidBytes.length / 2; i++) {
					byte b = uuidBytes[i];
					uuidBytes[i] = uuidBytes[uuidBytes.length - 1 - i];
					uuidBytes[uuidBytes.length - 1 - i] = b;
				}
				// A wheel tag is connected over GATT and not parsed as a beacon, hence the early
				// return.
				if (Constants.UUIDfromBytes(uuidBytes).equals(Constants.BLE_YOOBEE_SERVICE_UUID)) {
					connectBle(bluetoothDevice);
					return;
				}
			}
			// iBeacon advertisements carry type 0x02 and length 0x15 here
			if (scanRecord.length < 30
					|| Utils.toUnsignedInt(scanRecord[7]) != 2
					|| Utils.toUnsignedInt(scanRecord[8]) != 21) {
				countOther();
				return;
			}
			// Readings stronger than -10 dBm are counted as other and not averaged into any
			// anchor.
			if (rssi > -10) {
				countOther();
				return;
			}

			try {
				scheduler.submit(new ScanResultTask(bluetoothDevice, rssi, scanRecord));
			} catch (RejectedExecutionException ex) {
				if (!scheduler.isShutdown()) {
					Log.e("YooBee", String.format("Rejected execution! %s", ex.getMessage()), ex);
				}
			}
		}


	};

	/**
	 * NaN means no heading could be computed; updateHeadings resets both to NaN before each
	 * computation.
	 */
	float gyroHeading = Float.NaN;
	float magnetoHeading = Float.NaN;
	/**
	 * Latest wheel-tag data from NotificationTask. Both stay null until a notification arrives and
	 * are cleared after each send, so a value is reported at most once.
	 */
	Integer wheelRotationCount = null;
	Integer[] wheelGyroHeadings = null;

	private ScheduledExecutorService scheduler;

	/**
	 * Set from each event's accuracy. Headings are only computed from a sensor while its flag is
	 * true.
	 */
	private boolean magnetoAccurate;
	private boolean gameRotationAccurate;
	private boolean rotationAccurate;

	private SocketChannel socketChannel;
	private float[] gravityValues = null;
	/**
	 * Tracks the last stillness state so stopTask or startTask is posted once per change, not on
	 * every sample.
	 */
	private boolean standingStill = false;
	private float[] magnetoValues;

	private float[] accelValues = null;
	/**
	 * Smooths accelerometer samples; the result feeds updateHeadings as the gravity vector.
	 */
	private FirFilter accelSmoother = new FirFilter(3);

	private WifiScanner wifiScanner;


	private final SensorEventListener gravityListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (sensorLogger != null) {
				sensorLogger.logGravity(event.timestamp, event.values.clone());
			}
			// The latest gravity sample.
			gravityValues = event.values;
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private final SensorEventListener accelListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Without logging, samples are only pushed and the smoothed value is computed once per
			// send in updateHeadings. With logging, each sample is filtered so the smoothed value
			// can be logged alongside the raw one.
			if (sensorLogger == null) {
				accelSmoother.push(event.values);
			} else {
				accelValues = accelSmoother.filter(event.values);
			}
			if (standstillEnabled) {
				// Leaving stillness zeroes the step count, so steps counted during the pause are
				// not sent with the next measurement.
				if (stillnessDetector.isStill(event.values, event.timestamp)) {
					if (!standingStill) {
						standingStill = true;
						mainHandler.post(stopTask);
					}
				} else {
					if (standingStill) {
						standingStill = false;
						stepCount.set(0);
						mainHandler.post(startTask);
					}
				}
			}
			// Steps are counted whether or not the device is still; the return value is the number
			// of new steps in this sample.
			int newSteps = stepCounter.update(event.values, event.timestamp);
			stepCount.addAndGet(newSteps);
			if (sensorLogger != null) {
				if (newSteps != 0) {
					sensorLogger.logSteps(event.timestamp, newSteps);
				}

				sensorLogger.logAccel(event.timestamp, event.values, accelValues);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private final SensorEventListener magnetoListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			magnetoValues = event.values.clone();
			// SENSOR_STATUS_ACCURACY_LOW and above count as usable; UNRELIABLE and NO_CONTACT do
			// not.
			magnetoAccurate = (event.accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_LOW);
			if (sensorLogger != null) {
				sensorLogger.logMagneto(event.timestamp, event.values, magnetoValues);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};


	private final SensorEventListener rotationListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			rotationValues = event.values.clone();
			rotationAccurate = (event.accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_LOW);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			// Accuracy changes also update the flag, so a sensor that becomes unreliable stops
			// feeding headings before its next event.
			rotationAccurate = (accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_LOW);
		}
	};

	private float[] rotationValues;


	private final SensorEventListener gameRotationListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			gameRotationValues = event.values.clone();
			gameRotationAccurate = (event.accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_LOW);
			if (sensorLogger != null) {
				sensorLogger.logGyro(event.timestamp, gameRotationValues);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			gameRotationAccurate = (accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_LOW);
		}
	};

	private float[] gameRotationValues;


	/**
	 * Only feeds the sensor log; the step count sent in measurements comes from the
	 * accelerometer-based counter.
	 */
	private final SensorEventListener stepListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (sensorLogger != null) {
				sensorLogger.logStepsSensor(event.timestamp, (int) event.values[0]);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Stores the newest satellite fix for sendTask to pick up.
	 */
	LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			lastLocation = location;
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	FusedLocationProviderClient fusedLocationClient = null;
	LocationCallback fusedLocationCallback = new LocationCallback() {
		@Override
		public void onLocationResult(LocationResult locationResult) {
			// A null result clears the stored location, so no fix is sent for that period.
			lastLocation = (locationResult != null ? locationResult.getLastLocation() : null);
		}
	};

	/**
	 * Consumed by sendTask and cleared after sending, so each fix is reported once.
	 */
	private Location lastLocation;
	/**
	 * Wraps 0 to 255 and is cast to a byte; 200 is sent as the bit pattern of byte -56.
	 */
	private int sequenceNumber = 0;
	/**
	 * Set when a scan starts and cleared when it stops; stillnessCheck only restarts a scan that
	 * is actually running.
	 */
	private Date scanStartTime = null;

	private final Runnable stillnessCheck = new Runnable() {
		@Override
		public void run() {
			// Restarts a scan that has been running for 25 minutes or more; the check repeats
			// every 5 minutes on the scheduler.
			if (scanStartTime != null) {
				float timeSinceScan = minutesSince(scanStartTime);
				if (timeSinceScan >= 25.0f) {
					stopBleScan();
					startBleScan();
				}
			}
		}

		private float minutesSince(Date start) {
			Date now = new Date();
			// Long division truncates to whole minutes: 24 minutes 59 seconds gives 24, so the
			// 25-minute threshold is not yet met.
			return (now.getTime() - start.getTime()) / 1000 / 60;
		}
	};

	private static String joinIntegers(Integer[] integers) {
		// null gives "N/A"; otherwise each value gets a leading space, so {1, 2} becomes " 1 2".
		if (integers == null) {
			return "N/A";
		}
		StringBuilder builder = new StringBuilder();
		for (Integer value : integers) {
			builder.append(' ').append(value);
		}
		return builder.toString();
	}

	/**
	 * Synchronized because the scan callback thread and the scheduler thread both increment it,
	 * and sendTask snapshots and resets the counters under the same monitor.
	 */
	private synchronized void countOther() {
		bleOtherCount++;
	}


	/**
	 * Runs every second on the scheduler thread and builds and sends one Measurement. The whole
	 * body is wrapped in a catch, because an exception escaping scheduleAtFixedRate would cancel
	 * all later runs.
	 */
	private final Runnable sendTask = new Runnable() {
		@Override
		public void run() {
			try {
				// Flushes the wrapped scanner before the anchors are read, so results it has
				// buffered can be included in this period.
				if (bleWrapper != null) {
					bleWrapper.flush();
				}
				long now = System.currentTimeMillis();
				Iterator<Map.Entry<IBeaconId, AnchorData>> iterator = anchors.entrySet().iterator();
				int anchorsCountCurrent = 0;
				int rssiCountCurrent = 0;
				while (iterator.hasNext()) {
					Map.Entry<IBeaconId, AnchorData> entry = iterator.next();
					AnchorData anchor = entry.getValue();
					// Counts beacon anchors heard in the last 10 seconds and their readings.
					if ((anchor.beaconType == BeaconType.iBeacon || anchor.beaconType == BeaconType.YooBeeBeacon) && anchor.lastSeen > now - (10 * 1000)) {
						rssiCountCurrent += anchor.rssiValueCount;
						anchorsCountCurrent++;
					}
				}

				// restart scanning when a connected device stopped sending data
				for (DeviceConnection connection : connectionsByDevice.values()) {
					if (connection.connected && connection.lastDataTime != null
							&& System.currentTimeMillis() - connection.lastDataTime > 2000) {
						stopBleScan();
						startBleScan();
						break;
					}
				}

				// Headings are also computed when logging, so the sensor log gets azimuths even
				// while the consumer is not ready.
				boolean sendMeasurement = consumer.isReady();
				if (sensorLogger != null || sendMeasurement) {
					updateHeadings();
				}
				if (!sendMeasurement) {
					// When the consumer is not ready, the RSSI sums and steps from this period are
					// dropped so they do not pile up into the next measurement.
					for (AnchorData data : anchors.values()) {
						data.cumulativeRssi = 0;
						data.rssiValueCount = 0;
					}
					stepCount.set(0);
					return;
				}

				int heading1 = headingToByte(magnetoHeading);
				int heading2 = headingToByte(gyroHeading);
				int stepCountNow = stepCount.getAndSet(0);
				Measurement measurement = new Measurement();
				// The counter snapshot and reset happen under the same lock as countOther, so no
				// increment falls between reading and zeroing.
				synchronized (ServiceMain.this) {
					measurement.bleBeaconCount = bleBeaconCount;
					measurement.bleGyroCount = bleGyroCount;
					measurement.bleOtherCount = bleOtherCount;
					measurement.bleWheelCount = bleWheelCount;
					bleBeaconCount = 0;
					bleGyroCount = 0;
					bleOtherCount = 0;
					bleWheelCount = 0;
				}

				measurement.tagMeasurement = new Measurement.TagMeasurement();
				if (!Float.isNaN(magnetoHeading)) {
					// Heading bytes are 0 to 180; values above 127 become negative signed bytes
					// but keep their bit pattern.
					measurement.tagMeasurement.magnetoHeading = (byte) heading1;
				}
				// Each wheel gyro byte v is sent as 180 - v in reverse order: payload 10, 20, 30
				// gives gyroHeadings 150, 160, 170.
				if (wheelGyroHeadings != null) {
					measurement.tagMeasurement.gyroHeadings = new byte[3];
					for (int i = 0; i < 3; i++) {
						int gyro = 180 - wheelGyroHeadings[i];
						measurement.tagMeasurement.gyroHeadings[2 - i] = (byte) gyro;
					}
				}
				if (!Float.isNaN(gyroHeading)) {
					measurement.tagMeasurement.gyroHeading = (byte) heading2;
				}
				// The step count is truncated to one byte, so more than 255 steps in one period
				// wraps.
				measurement.tagMeasurement.steps = (byte) stepCountNow;
				if (wheelRotationCount != null) {
					measurement.tagMeasurement.rotationCount = (byte) (int) wheelRotationCount;
				}
				measurement.sequenceNumber = (byte) sequenceNumber;
				if (lastLocation != null) {
					measurement.tagMeasurement.gpsLatitude = lastLocation.getLatitude();
					measurement.tagMeasurement.gpsLongitude = lastLocation.getLongitude();
					if (lastLocation.hasAccuracy()) {
						measurement.tagMeasurement.gpsAccuracy = lastLocation.getAccuracy();
					}
					if (lastLocation.hasSpeed()) {
						measurement.tagMeasurement.gpsSpeed = lastLocation.getSpeed();
					}
					lastLocation = null;
				}
				int anchorsCountMax = anchors.size();
				int anchorsSent = 0;


				iterator = anchors.entrySet().iterator();
				int i = 0;
				while (iterator.hasNext()) {
					Map.Entry<IBeaconId, AnchorData> entry = iterator.next();
					Measurement.BeaconMeasurement beaconMeasurement = new Measurement.BeaconMeasurement();
					// Entries with no readings this period and non-beacon types such as wheel tags
					// are skipped, so only beacons heard since the last send are reported.
					if (i > anchorsCountMax) {
						break;
					}
					AnchorData data = entry.getValue();
					if (data.rssiValueCount <= 0) {
						continue;
					}
					if (data.beaconType != BeaconType.iBeacon && data.beaconType != BeaconType.YooBeeBeacon) {
						continue;
					}
					beaconMeasurement.anchorMac = data.mac;
					beaconMeasurement.anchorUuid = data.uuid;
					beaconMeasurement.anchorMajor = data.major;
					beaconMeasurement.anchorMinor = data.minor;
					int cumulativeRssi = data.cumulativeRssi;
					int valueCount = data.rssiValueCount;
					if (valueCount == 0) {
						beaconMeasurement.rssi = 0;
						beaconMeasurement.count = 0;
					} else {
						anchorsSent++;
						// Mean RSSI is rounded the same way as AnchorData.getRssi, then the
						// entry's sums are zeroed.
						int meanRssi = (int) Math.round(cumulativeRssi / (double) valueCount);
						data.cumulativeRssi = 0;
						data.rssiValueCount = 0;
						beaconMeasurement.rssi = (byte) meanRssi;
						beaconMeasurement.count = valueCount;
					}
					i++;
					measurement.beaconMeasurements.add(beaconMeasurement);
				}
				consumer.consume(measurement);
				// After consuming, every anchor is reset, including wheel tags that were skipped
				// above.
				for (AnchorData anchorData : anchors.values()) {
					anchorData.resetRssi();
				}
				wheelRotationCount = null;
				wheelGyroHeadings = null;
				// Wheel data is cleared so a missing notification shows as absent next time and
				// not as a repeat.
				sequenceNumber = (sequenceNumber + 1) % 256;
			} catch (Exception ex) {
				Log.e("YooBee", "Unknown exception", ex);
			}
		}
	};


	public ServiceMain(YooBeeService service, MeasurementConsumer consumer) {
		this.service = service;
		this.consumer = consumer;
		// Order matters: Bluetooth and sensors are set up before the scheduler and scan start, and
		// the logger starts last.
		standstillEnabled = service.configuration.standstillDetectionEnabled();

		if (service.configuration.sensorLoggingEnabled()) {
			this.sensorLogger = new SensorLogger();
		}
		DisplayManager displayManager = (DisplayManager) service.getSystemService(Context.DISPLAY_SERVICE);
		this.display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
		this.powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
		initBluetooth();
		registerSensors();
		// The scan callbacks hand their results to the scheduler, so it must exist first.
		startScheduler();
		startBleScan();

		if (service.configuration.wifiEnabled()) {
			startWifiScanner(service);
		}
		if (sensorLogger != null) {
			sensorLogger.start();
		}

		// When affiliation info arrives with new UUIDs, the scan is restarted, because
		// startBleScan builds its filters from the UUIDs known at start time.
		if (NetworkAvailability.isInternetAvailable(service)) {
			Affiliations.cacheAffiliationInfo(service, new AffiliationResponse() {
				@Override
				public void onNewUuidsReceived(Set<String> uuidSet) {
					// Restart Bluetooth scan with fresh UUIDs
					stopBleScan();
					startBleScan();
				}
			}, service.configuration);
		}
	}

	private void stopStepListener() {
		// stepSensor is only looked up when logging is on, so otherwise there is nothing to
		// unregister.
		if (stepSensor != null) {
			sensorManager.unregisterListener(stepListener);
		}
	}

	private void startGpsSatellite(YooBeeService service) {
		LocationManager locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
		// Throws when neither fine nor coarse location permission is granted. Otherwise it
		// requests GPS fixes every 3 seconds with no minimum distance.
		if (ContextCompat.checkSelfPermission(service, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(service, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			throw new RuntimeException("Missing perissions for GPS");
		}
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000L, 0.0f, gpsListener);
	}

	/**
	 * Recomputes both headings from the latest sensor values. The game rotation vector is
	 * preferred over the rotation vector, and the magnetic heading needs an accurate magnetometer
	 * plus a smoothed gravity vector.
	 */
	private void updateHeadings() {
		if (sensorLogger == null) {
			// Without logging, the smoothed accelerometer value is computed here, once per send,
			// from the pushed samples.
			accelValues = accelSmoother.compute();
		}
		float[] gravityNow = accelValues;
		float[] rotationMatrix = new float[9];
		gyroHeading = Float.NaN;
		magnetoHeading = Float.NaN;
		if (gameRotationAccurate) {
			SensorManager.getRotationMatrixFromVector(rotationMatrix, gameRotationValues);
			gyroHeading = computeHeading(rotationMatrix, true);
		} else if (rotationAccurate) {
			SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationValues);
			gyroHeading = computeHeading(rotationMatrix, true);
		}

		if (magnetoAccurate && gravityNow != null) {
			final float[] rotation = new float[9];
			// getRotationMatrix returns false when the gravity and field vectors cannot give a
			// matrix, leaving magnetoHeading NaN. The second matrix receives inclination and is
			// discarded.
			if (SensorManager.getRotationMatrix(rotationMatrix, rotation, gravityNow, magnetoValues)) {
				magnetoHeading = computeHeading(rotationMatrix, false);
			}
		}
	}


	private void stopGpsSatellite() {
		LocationManager locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(gpsListener);
	}

	private void scheduleStillnessCheck() {
		// Only on Android N and above: first run after 25 minutes, then every 5 minutes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			scheduler.scheduleAtFixedRate(stillnessCheck, 25L,
					5L,
					TimeUnit.MINUTES);
		}
	}


	/**
	 * Reuses the client across restarts and requests high-accuracy fixes every 5 seconds,
	 * accepting them as often as every 999 ms. Throws when neither location permission is granted.
	 */
	private void startFusedLocation(YooBeeService service) {
		if (fusedLocationClient == null) {
			fusedLocationClient = LocationServices.getFusedLocationProviderClient(service);
		}
		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(5000L);
		locationRequest.setFastestInterval(999L);
		if (ContextCompat.checkSelfPermission(service, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(service, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			throw new RuntimeException("Missing perissions for GPS");
		}
		fusedLocationClient.requestLocationUpdates(locationRequest, fusedLocationCallback, null);
	}

	private void startScheduler() {
		// A new executor is only created when none exists or the old one was shut down, so
		// repeated startTask posts do not schedule sendTask twice. sendTask first runs
		// immediately.
		if (scheduler == null || scheduler.isShutdown()) {
			scheduler = Executors.newSingleThreadScheduledExecutor();
			scheduler.scheduleAtFixedRate(sendTask, 0, 1, TimeUnit.SECONDS);
			scheduleStillnessCheck();
		}
	}

	private void stopScheduler() {
		// shutdownNow cancels sendTask and stillnessCheck. Later submissions are rejected until
		// startScheduler creates a new executor.
		scheduler.shutdownNow();

		try {
			if (socketChannel != null) {
				socketChannel.close();
			}
		} catch (IOException e) {
			// ignored
		}
	}

	/**
	 * The wrapped scanner gets filters for the known iBeacon UUIDs plus, when wheels are enabled,
	 * the YooBee service UUID with the mask given. The legacy API scans unfiltered, and onLeScan
	 * sorts the records.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.M)
	private void startBleScan() {
		if (bluetoothAdapter == null) {
			return; // Bluetooth not present
		}
		if (bleWrapper != null) {
			List<ScanFilter> filters = BleWrapper.getScanFilters(BleWrapper.getIBeaconUUIDs(service));
			if (service.configuration.wheelEnabled()) {
				ScanFilter.Builder wheelFilter = new ScanFilter.Builder();
				wheelFilter.setServiceUuid(new ParcelUuid(Constants.BLE_YOOBEE_SERVICE_UUID), ParcelUuid.fromString("11111111-1111-1111-1111-111111111111"));
				filters.add(wheelFilter.build());
			}


			bleWrapper.startLeScan(leScanCallback, filters);
		} else {
			bluetoothAdapter.startLeScan(leScanCallback);
		}
		// Process BLE devices that are already bonded
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		// Bonded devices are connected on every start when wheels are enabled; connectBle ignores
		// devices that already have a tracked connection.
		for (BluetoothDevice bt : pairedDevices) {
			if (service.configuration.wheelEnabled()) {
				connectBle(bt);
			}
		}
		// Starts the 25-minute window that stillnessCheck measures.
		scanStartTime = new Date();
	}

	private void initBluetooth() {
		BluetoothManager bluetoothManager = (BluetoothManager) service.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			return; // Bluetooth not present
		}
		// Cancels any classic discovery in progress before scanning starts.
		bluetoothAdapter.cancelDiscovery();
		try {
			// Any Throwable from checking or building BleWrapper leaves it null, so start and stop
			// use the adapter's legacy LE scan calls.
			BleWrapper.checkAvailable();
			bleWrapper = new BleWrapper(bluetoothAdapter);
		} catch (Throwable e) {
			// fall back to the legacy scan API
		}
	}

	/**
	 * Stops the scan and also closes every GATT connection and clears both maps, so a stop always
	 * drops wheel connections too.
	 */
	private void stopBleScan() {
		if (bluetoothAdapter == null) {
			return; // Bluetooth not present
		}
		if (bleWrapper != null) {
			bleWrapper.stopLeScan();
		} else {
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
		bluetoothAdapter.cancelDiscovery();
		for (Map.Entry<BluetoothGatt, DeviceConnection> entry : connectionsByGatt.entrySet()) {
			entry.getKey().close();
		}
		connectionsByDevice.clear();
		connectionsByGatt.clear();
		scanStartTime = null;
	}


	private void registerSensors() {
		initSensors();
		// Accuracy flags start false, so no heading is computed until the first accurate event
		// arrives.
		magnetoAccurate = false;
		if (service.configuration.magnetoEnabled()) {
			registerMagnetoListener();
		}
		gameRotationAccurate = false;
		if (service.configuration.gyroEnabled()) {
			registerGameRotationListener();
		}
		rotationAccurate = false;
		if (gameRotationSensor == null && service.configuration.gyroEnabled() || (service.configuration.magnetoEnabled() && service.configuration.gyroEnabled())) {
			registerRotationListener();
		}
		registerAccelAndGravity();
		// Only one location source runs, chosen by configuration; any other value starts none.
		if (service.configuration.gpsSource() == GpsSource.GpsSatellite) {
			startGpsSatellite(service);
		} else if (service.configuration.gpsSource() == GpsSource.GoogleServices) {
			startFusedLocation(service);
		}
		registerStepListener();
	}

	private void initSensors() {
		// SensorRegistrar is optional. If its init throws, registration uses the standard
		// SensorManager calls.
		sensorManager = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
		try {
			SensorRegistrar.init();
			batchingSensorManager = new SensorRegistrar(sensorManager);
		} catch (Throwable e) {
			// ignore, use standard API
		}
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		gameRotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
		rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

		// The gravity and step detector sensors are only looked up when logging; otherwise
		// gravitySensor and stepSensor stay null.
		if (sensorLogger != null) {
			gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
			initStepCounter();
		}
	}

	/**
	 * The sampling periods are in microseconds: 20000 is 50 Hz here, and the rotation sensors
	 * below ask for 1000.
	 */
	private void registerMagnetoListener() {
		if (batchingSensorManager != null) {
			batchingSensorManager.register(magnetoListener, magnetometer, 20000,
					200000);
		} else {
			sensorManager.registerListener(magnetoListener, magnetometer, 20000);
		}
	}

	private void registerRotationListener() {
		if (batchingSensorManager != null) {
			batchingSensorManager.register(rotationListener, rotationVectorSensor, 1000,
					200000);
		} else {
			sensorManager.registerListener(rotationListener, rotationVectorSensor, 1000);
		}
	}

	private void registerGameRotationListener() {
		if (batchingSensorManager != null) {
			batchingSensorManager.register(gameRotationListener, gameRotationSensor, 1000,
					200000);
		} else {
			sensorManager.registerListener(gameRotationListener, gameRotationSensor, 1000);
		}
	}

	private void registerAccelAndGravity() {
		if (batchingSensorManager != null) {
			batchingSensorManager.register(accelListener, accelerometer, 20000,
					200000);
		} else {
			sensorManager.registerListener(accelListener, accelerometer, 20000);
		}
		if (batchingSensorManager != null) {
			batchingSensorManager.register(gravityListener, gravitySensor, 20000,
					200000);
		} else {
			sensorManager.registerListener(gravityListener, gravitySensor, 20000);
		}
	}


	private void stopAll() {
		// Unregisters every sensor listener and the configured location source. Scan, scheduler
		// and logger are stopped separately in stop().
		unregisterMagnetoListener();
		unregisterRotationListener();
		unregisterGameRotationListener();
		unregisterAccelAndGravity();
		stopStepListener();
		if (service.configuration.gpsSource() == GpsSource.GpsSatellite) {
			stopGpsSatellite();
		} else if (service.configuration.gpsSource() == GpsSource.GoogleServices) {
			stopFusedLocation();
		}
	}


	private BeaconType beaconTypeOf(final byte[] uuid) {
		// Compares all 16 UUID bytes; anything other than the two YooBee UUIDs is treated as a
		// plain iBeacon.
		if (Arrays.equals(uuid, Constants.YOOBEE_BEACON_UUID_ARRAY)) {
			return BeaconType.YooBeeBeacon;
		}
		if (Arrays.equals(uuid, Constants.YOOBEE_WHEEL_TAG_UUID_ARRAY)) {
			return BeaconType.YooBeeWheelTag;
		}
		return BeaconType.iBeacon;
	}


	private void unregisterAccelAndGravity() {
		sensorManager.unregisterListener(accelListener);
		sensorManager.unregisterListener(gravityListener);
	}


	/**
	 * An existing GATT for the same device is kept; a new one is only created when none is tracked.
	 */
	private void connectBle(BluetoothDevice device) {
		// Both maps get the new connection so GATT callbacks can find it by gatt and later scans
		// can find it by device. autoConnect false means the connection attempt is made directly.
		DeviceConnection connection = connectionsByDevice.get(device);
		if (connection != null) {
			return;
		}
		connection = new DeviceConnection(device.connectGatt(service, false, gattCallback));
		connectionsByDevice.put(device, connection);
		connectionsByGatt.put(connection.gatt, connection);
	}


	private void registerStepListener() {
		// Does nothing when stepSensor is null, which is the case whenever logging is off.
		if (stepSensor != null) {
			if (batchingSensorManager != null) {
				batchingSensorManager.register(stepListener, stepSensor, 20000, 200000);
			} else {
				sensorManager.registerListener(stepListener, stepSensor, 20000);
			}
		}
	}

	/**
	 * Returns degrees in [0, 360). When either R[6] or R[7] exceeds 0.7 in magnitude, the azimuth
	 * comes from the third column regardless of display rotation. Otherwise it uses the device
	 * axis matching the current display rotation. The number passed to logAzimuth records which of
	 * the five branches was taken.
	 */
	float computeHeading(float[] R, boolean roll) {
		float azimuth;
		if (Math.abs(R[6]) > 0.7 || Math.abs(R[7]) > 0.7) {
			azimuth = (float) Math.atan2(-R[2], -R[5]);
			if (sensorLogger != null) {
				sensorLogger.logAzimuth(System.currentTimeMillis(), azimuth, 0, roll);
			}
		} else {
			int rotation = display.getRotation();
			if (rotation == Surface.ROTATION_90) {
				azimuth = (float) Math.atan2(R[0], R[3]);
				if (sensorLogger != null) {
					sensorLogger.logAzimuth(System.currentTimeMillis(), azimuth, 1, roll);
				}
			} else if (rotation == Surface.ROTATION_270) {
				azimuth = (float) Math.atan2(-R[0], -R[3]);
				if (sensorLogger != null) {
					sensorLogger.logAzimuth(System.currentTimeMillis(), azimuth, 2, roll);
				}
			} else if (rotation == Surface.ROTATION_180) {
				azimuth = (float) Math.atan2(-R[1], -R[4]);
				if (sensorLogger != null) {
					sensorLogger.logAzimuth(System.currentTimeMillis(), azimuth, 3, roll);
				}
			} else {
				azimuth = (float) Math.atan2(R[1], R[4]);
				if (sensorLogger != null) {
					sensorLogger.logAzimuth(System.currentTimeMillis(), azimuth, 4, roll);
				}
			}
		}
		azimuth = (float) Math.toDegrees(azimuth); // from radians to degrees
		// atan2 gives (-180, 180] degrees, so negatives wrap: -90 becomes 270. The second check
		// handles a sum that rounds to exactly 360.
		if (azimuth < 0) {
			azimuth += 360.0f;
		}
		if (azimuth >= 360.0f) {
			azimuth -= 360.0f;
		}

		return azimuth;
	}

	int headingToByte(float heading) {
		// 255 marks a missing heading. Otherwise the heading is halved and subtracted from 180: 90
		// gives 135, 0 gives 180, and 359 gives 180 - 180 = 0.
		if (Float.isNaN(heading)) {
			return 255;
		}
		int h1 = 180 - Math.round(heading / 2.0f);
		return h1;
	}

	public void stop() {
		// The scheduler stops first so no sendTask runs while sensors and Bluetooth are being torn
		// down.
		stopScheduler();
		stopAll();
		stopBleScan();
		if (wifiScanner != null) {
			wifiScanner.stopScanning();
		}
		if (sensorLogger != null) {
			sensorLogger.stop();
		}
	}


	private void stopFusedLocation() {
		// Only reached when the source is GoogleServices, in which case startFusedLocation has
		// already created the client.
		fusedLocationClient.removeLocationUpdates(fusedLocationCallback);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initStepCounter() {
		stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
	}

	private void unregisterRotationListener() {
		sensorManager.unregisterListener(rotationListener);
	}

	private void unregisterMagnetoListener() {
		sensorManager.unregisterListener(magnetoListener);
	}

	private void unregisterGameRotationListener() {
		sensorManager.unregisterListener(gameRotationListener);
	}

	/**
	 * Parses one wheel-tag notification on the scheduler thread into the fields sendTask reads.
	 */
	private class NotificationTask implements Runnable {

		DeviceConnection connection;
		private byte[] payload;

		public NotificationTask(DeviceConnection connection, byte[] payload) {
			this.connection = connection;
			this.payload = payload;
			// Stamped on construction, on the GATT callback thread, so the stall check sees data
			// even before the task runs.
			connection.lastDataTime = System.currentTimeMillis();
		}

		@Override
		public void run() {
			// Short payloads are still counted but leave the previous value in place.
			switch (connection.characteristicType) {
				case WHEEL:
					bleWheelCount++;
					int len = payload.length;
					if (len < 1) {
						break;
					}
					// The first byte is read as a signed value, so 0xFF becomes -1.
					wheelRotationCount = (int) payload[0];
					break;
				case GYRO:
					bleGyroCount++;
					len = payload.length;
					if (len < 3) {
						break;
					}
					// A new array replaces the old one, so sendTask never sees a partly filled
					// set.
					wheelGyroHeadings = new Integer[3];
					wheelGyroHeadings[0] = (int) payload[0];
					wheelGyroHeadings[1] = (int) payload[1];
					wheelGyroHeadings[2] = (int) payload[2];
					break;
			}
		}
	}


	/**
	 * Parses one iBeacon-layout record on the scheduler thread and updates the matching anchor's
	 * RSSI sum and the category counters.
	 */
	private class ScanResultTask implements Runnable {
		private final BluetoothDevice device;
		private final int rssi;
		private final byte[] scanRecord;
		String deviceName = "";

		public ScanResultTask(BluetoothDevice device, int rssi, byte[] scanRecord) {
			this.device = device;
			this.rssi = rssi;
			this.scanRecord = scanRecord;
		}

		@Override
		public void run() {
			// Bytes 9 to 24 hold the UUID and 25 to 28 hold major and minor; onLeScan guarantees
			// at least 30 bytes.
			final byte[] uuidBytes = Arrays.copyOfRange(scanRecord, 9, 25);
			final BeaconType beaconType = beaconTypeOf(uuidBytes);
			byte[] major;
			byte[] minor;
			byte[] mac;

			IBeaconId key;
			// Wheel tags are keyed by the first four MAC bytes instead of the advertised major and
			// minor.
			if (beaconType == BeaconType.YooBeeWheelTag) {
				mac = Utils.macStringToByteArray(device.getAddress());
				major = Arrays.copyOfRange(mac, 0, 2);
				minor = Arrays.copyOfRange(mac, 2, 4);
				key = new IBeaconId(uuidBytes, major, minor);
			} else {
				major = Arrays.copyOfRange(scanRecord, 25, 27);
				minor = Arrays.copyOfRange(scanRecord, 27, 29);
				key = new IBeaconId(uuidBytes, major, minor);
			}
			AnchorData data = anchors.get(key);
			// When byte 46 is non-zero, bytes 46 to 49 are read as an ASCII name; copyOfRange pads
			// with zeros past the record's end.
			if (scanRecord.length > 46 && scanRecord[46] != 0) {
				deviceName = new String(Arrays.copyOfRange(scanRecord, 46, 50), Charset.forName("US-ASCII"));
			}

			if (data == null) {
				data = new AnchorData();
				data.uuid = uuidBytes;
				data.major = major;
				data.minor = minor;
				data.beaconType = beaconType;
				data.mac = Utils.macStringToByteArray(device.getAddress());
				data.cumulativeRssi = rssi;
				data.rssiValueCount = 1;
				data.lastSeen = System.currentTimeMillis();

				final int major2 = key.getMajor();
				final int minor2 = key.getMinor();

				anchors.put(key, data);
			} else {
				data.cumulativeRssi += rssi;
				data.rssiValueCount++;
				data.lastSeen = System.currentTimeMillis();
			}

			// YooBee beacons raise the beacon count and plain iBeacons the other count; wheel tags
			// raise neither.
			switch (data.beaconType) {
				case YooBeeBeacon:
					bleBeaconCount++;
					break;
				case iBeacon:
					countOther();
					break;
			}
		}
	}

	private void startWifiScanner(Service service) {
		// Kept in wifiScanner so stop() can call stopScanning on it.
		wifiScanner = new WifiScanner(service, new WifiScanner.ScanListener() {
			@Override
			public void onScanResult(String mac, String ssid, int rssi) {

			}
		});
	}

}
