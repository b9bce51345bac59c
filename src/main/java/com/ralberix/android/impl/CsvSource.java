/*
 * Replays measurements from a CSV stream. The constructor reads the header line into a map from
 * column name to index. start() starts the consumer and schedules readTask every second, and each
 * run turns one line into a Measurement with tag heading, steps and up to 20 beacon readings
 * before handing it to the consumer. Reaching the end of the stream calls stop(), which stops the
 * consumer and shuts the scheduler down. A consumer must be set before start() or stop().
 */
package com.ralberix.android.impl;

import android.content.Context;

import com.ralberix.android.Measurement;
import com.ralberix.android.MeasurementConsumer;
import com.ralberix.android.MeasurementDataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends predefined measurements to consumer from a CSV file, one measurement per line, once per second.
 */
public class CsvSource implements MeasurementDataSource {
	private final Map<String, Integer> columnIndex = new HashMap<String, Integer>();
	private final BufferedReader reader;
	private MeasurementConsumer consumer;
	private ScheduledExecutorService scheduler;
	private int sequence = 0;

	public CsvSource(InputStream stream) {
		reader = new BufferedReader(new InputStreamReader(stream));
		try {
			String[] values = reader.readLine().split(",");
			for(int i=0; i < values.length; i++) {
				columnIndex.put(values[i], i);
			}
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Halves the negated angle in degrees and wraps negatives up by 180; for example, -π/2 gives
	 * 45 and π/2 gives -45 + 180 = 135. NaN yields 255. After the byte casts in readTask, values
	 * above 127 become negative, so 255 becomes -1.
	 */
	int headingToDegrees(final float headingRad) {
		if (Float.isNaN(headingRad)) {
			return 255;
		}
		double degrees = ((-headingRad)/Math.PI*180)/2;
		if(degrees < 0) {
			degrees += 180;
		}
		if(degrees > 180) {
			degrees -= 180;
		}
		return (int)Math.round(degrees);
	}

	@Override
	public void start(Context context) {
		consumer.start();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(readTask, 0, 1, TimeUnit.SECONDS);
	}

	@Override
	public void stop() {
		// The consumer is stopped even if start() never ran; isRunning turns false once the
		// scheduler is cleared.
		consumer.stop();
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler = null;
		}
	}

	@Override
	public boolean isRunning() {
		return scheduler != null;
	}

	/**
	 * Little-endian: 258 becomes {2, 1, 0, 0}.
	 */
	private byte[] intToBytes(int i) {
		return new byte[] { (byte) (i & 0xff), (byte) ((i >> 8) & 0xff), (byte) ((i >> 16) & 0xff), (byte) ((i >> 24) & 0xff) };
	}

	private Runnable readTask = new Runnable() {
		@Override
		public void run() {
			// An unchecked exception (such as a missing tag column) cancels all later
			// runs of the fixed-rate schedule. End of file stops the source.
			try {
				String line = reader.readLine();
				if (line == null) {
					stop();
					return;
				}
				String[] values = line.split(",");
				Measurement meas = new Measurement();
				meas.tagMeasurement = new Measurement.TagMeasurement();
				// Each optional field has its own try. A missing column unboxes a null index and
				// throws, and a non-numeric value fails to parse; either way the field keeps its
				// default.
				try {
					float obs_heading = Float.valueOf(values[columnIndex.get("obs_heading")]);
					if(!Float.isNaN(obs_heading) && !Float.isInfinite(obs_heading)) {
						meas.tagMeasurement.magnetoHeading = (byte)headingToDegrees(obs_heading);
					}
				}catch (Exception ex) {
					// no heading data
				}
				try {
					float obs_gyro_heading = Float.valueOf(values[columnIndex.get("obs_gyro_heading1")]);
					if(!Float.isNaN(obs_gyro_heading) && !Float.isInfinite(obs_gyro_heading)) {
						meas.tagMeasurement.gyroHeading = (byte)headingToDegrees(obs_gyro_heading);
					}
				}catch (Exception ex) {
					// no gyro heading data
				}
				try {
					float obs_steps = Float.valueOf(values[columnIndex.get("obs_steps")]);
					meas.tagMeasurement.steps = (byte)obs_steps;
				}catch (Exception ex) {
					// no step data
				}
				int tagId = Integer.valueOf(values[columnIndex.get("tag")]);
				meas.sequenceNumber = (byte)sequence;
				// At most 20 beacons per line; the first slot with rssi_f of -1, or the first
				// missing rssi column group, ends the list.
				for (int i=0; i < 20; i++) {
					if (!columnIndex.containsKey("rssi_"+i+"_f")) {
						break;
					}
					int rssi_f = Integer.valueOf(values[columnIndex.get("rssi_"+i+"_f")]);
					int rssi_a = Integer.valueOf(values[columnIndex.get("rssi_"+i+"_a")]);
					float rssi_P = Float.valueOf(values[columnIndex.get("rssi_"+i+"_P")]);
					if(rssi_f == -1) {
						break; // over and out, no more beacons
					}
					Measurement.BeaconMeasurement b = new Measurement.BeaconMeasurement();
					b.anchorMac = null;
					b.anchorUuid = null;
					b.anchorMajor = intToBytes(rssi_f);
					b.anchorMinor = intToBytes(rssi_a);
					// The float is truncated toward zero before the byte cast; for example, -67.8
					// becomes -67.
					b.rssi = (byte)rssi_P;
					b.count = 1;
					meas.beaconMeasurements.add(b);
				}
				consumer.consume(meas);
				// Counts 0 to 255 and wraps, so the byte cast in the next run yields each byte
				// value once per cycle.
				sequence = (sequence + 1) % 256;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void setMeasurementConsumer(MeasurementConsumer consumer) {
		this.consumer = consumer;
	}
}
