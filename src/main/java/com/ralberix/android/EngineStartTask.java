/*
 * Builds the position tracker for a newly applied model on the engine's executor thread, then
 * replays the measurements that were queued while no tracker existed. The venue's tracker settings
 * are applied before the tracker is constructed. When the venue has a global transform, the
 * tracker's magnetic north is set from the local x axis bearing and the geomagnetic declination at
 * the venue origin.
 */
package com.ralberix.android;

import android.graphics.Matrix;
import android.hardware.GeomagneticField;

import com.ralberix.android.impl.NativeMeasurement;
import com.ralberix.android.impl.Tracker;
import com.ralberix.android.model.Model;

class EngineStartTask implements Runnable {
	final YooBeeEngine engine;
	final Model model;
	
	EngineStartTask(YooBeeEngine engine, Model model) {
		this.engine = engine;
		this.model = model;
	}

	@Override
	public void run() {
		if (model == null) return;
		Tracker.configure(null);
		for (String setting : model.getVenue().getSettings()) {
			Tracker.configure(setting);
		}
		Matrix globalTransform = model.getVenue().getGlobalTransform();	
		engine.tracker = new EngineTracker(this, model.getDefaultRssiModelJson(), globalTransform);
		if (globalTransform != null) {
			float[] origin = {0.f, 0.f};
			globalTransform.mapPoints(origin);
			GeomagneticField geoField = new GeomagneticField(
					origin[1], 
					origin[0], 
					0, 
					System.currentTimeMillis());
			double declination = geoField.getDeclination();
			double magneticNorth = engine.computeBearing(globalTransform, 0);
			// The x axis bearing is negated and the declination, given in degrees, is added in
			// radians; e.g. bearing 0.5 rad and declination 2° give -0.5 + 0.035 = -0.465 rad.
			double rad = -magneticNorth + declination / 180.f * Math.PI;
			new StringBuilder()
				.append("Setting magnetic north to ")
				.append(rad / Math.PI * 180)
				.append(" degrees (declination = ")
				.append(declination)
				.append(")");
			engine.tracker.setMagneticNorth(rad);
		}
		engine.nativeMeasurement = new NativeMeasurement(engine.tracker);
		// processMeasurement stops queueing once engine.tracker is set, so the list only holds
		// older measurements and can be cleared after the replay.
		for (Measurement m : engine.pendingMeasurements)
			engine.processMeasurement(m);
		engine.pendingMeasurements.clear();
	}
}
