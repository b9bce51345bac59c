/*
 * Wraps a SensorManager to register a listener with both a sampling period and a maximum report
 * latency, the batching overload added in API 19, matching the KITKAT target. init does nothing.
 */
package com.ralberix.android.impl;

import android.annotation.TargetApi;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.KITKAT)
class SensorRegistrar {
	private final SensorManager sensorManager;

	public static void init() {
	}

	public SensorRegistrar(SensorManager sensorManager) {
		this.sensorManager = sensorManager;
	}
	
	public void register(SensorEventListener listener, Sensor sensor,
			int samplingPeriodUs, int maxReportLatencyUs) {
		sensorManager.registerListener(listener, sensor, samplingPeriodUs, maxReportLatencyUs);
	}

}
