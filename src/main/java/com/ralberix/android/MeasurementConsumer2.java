/*
 * Engine-thread task for one incoming measurement. It drops the measurement when the engine is
 * stopped, paused or has no positioning for the venue. Otherwise it logs it if logging is on and
 * feeds it to processMeasurement, printing and swallowing any exception so one bad measurement is
 * only skipped.
 */
package com.ralberix.android;

import android.util.Log;

class MeasurementConsumer2 implements Runnable {

	final YooBeeEngine engine;
	final Measurement measurement;

	MeasurementConsumer2(YooBeeEngine engine, Measurement measurement) {
		this.engine = engine;
		this.measurement = measurement;
	}

	@Override
	public void run() {
		if (!engine.started || engine.pausedSince != null) {
			Log.w("YooBee", "engine is " + (engine.pausedSince != null ? "paused" : "stopped") + ", not consuming measurement");
			return;
		}
		if (engine.state == PositioningEngine.State.PositioningUnavailable) {
			Log.w("YooBee", "positioning unavailable, not consuming measurement");
			return;
		}
		if (engine.logChannel != null) {
			engine.logMeasurement(measurement);
		}
		try {
			engine.processMeasurement(measurement);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
