/*
 * Replays a recorded CSV trace as measurements. start runs replayTask at a fixed rate on a
 * single-thread scheduled executor, and each run turns one line into a Measurement for the
 * consumer. setMeasurementConsumer has to be called before start, since start calls the consumer
 * immediately. A new setSpeedFactor value applies from the next start.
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TraceSource implements MeasurementDataSource {
	private final BufferedReader reader;
	private ScheduledExecutorService executor;
	private MeasurementConsumer consumer;
	/**
	 * Wraps within 0..255 and is cast to byte, so values 128..255 arrive as negative bytes.
	 */
	private int sequenceNumber = 0;
    private Long intervalMillis = 1000L;
    private Runnable replayTask = new Runnable() {
		
		@Override
		public void run() {
            try {
                // End of input stops the source.
                String measurement = reader.readLine();
                if (measurement == null) {
                    stop();
                    return;
                }
                // Fields are steps, magneto heading, gyro heading, latitude, longitude and
                // accuracy, followed by triples of MAC, beacon id in toLogString form and RSSI; a
                // literal null leaves that field unset. A short line or malformed number throws an
                // unchecked exception that the catch does not cover, and the scheduled executor
                // then runs no further replays.
                String[] csvMeasurement = measurement.split(",");
                Measurement m = new Measurement();
                m.tagMeasurement = new Measurement.TagMeasurement();
                m.tagMeasurement.steps = Integer.valueOf(csvMeasurement[0]).byteValue();
                if(!csvMeasurement[1].equalsIgnoreCase("null")) {
                    m.tagMeasurement.magnetoHeading = Integer.valueOf(csvMeasurement[1]).byteValue();
                }
                if(!csvMeasurement[2].equalsIgnoreCase("null")) {
                    m.tagMeasurement.gyroHeading = Integer.valueOf(csvMeasurement[2]).byteValue();
                }
                if(!csvMeasurement[3].equalsIgnoreCase("null")) {
                    m.tagMeasurement.gpsLatitude =  Double.valueOf(csvMeasurement[3]);
                }
                if(!csvMeasurement[4].equalsIgnoreCase("null")) {
                    m.tagMeasurement.gpsLongitude = Double.valueOf(csvMeasurement[4]);
                }
                if(!csvMeasurement[5].equalsIgnoreCase("null")) {
                    m.tagMeasurement.gpsAccuracy = Float.valueOf(csvMeasurement[5]);
                }
                for(int i = 6; i < csvMeasurement.length; i += 3) {
                    Measurement.BeaconMeasurement bm = new Measurement.BeaconMeasurement();
                    bm.anchorMac = Utils.macStringToByteArray(csvMeasurement[i + 0]);
                    // An empty id field gives null and leaves the id bytes unset. The id's spaces
                    // survive because lines are split only on commas.
                    IBeaconId uuid = IBeaconId.fromLogString(csvMeasurement[i + 1]);
                    if (uuid != null) {
                        bm.anchorUuid = IBeaconId.asByteArray(uuid.getUUID());
                        // Casting to short and writing two big-endian bytes round-trips through
                        // IBeaconId's unsigned decode: 65535 becomes -1, stored as FF FF, and
                        // reads back as 65535.
                        bm.anchorMajor = IBeaconId.asByteArray((short) uuid.getMajor());
                        bm.anchorMinor = IBeaconId.asByteArray((short) uuid.getMinor());
                    }
                    bm.rssi = Byte.valueOf(csvMeasurement[i + 2]);
                    bm.count = 1;
                    m.beaconMeasurements.add(bm);
                }
                // Stamped before consume and advanced after it, so the first replayed line carries
                // 0.
                m.sequenceNumber = (byte) sequenceNumber;
                consumer.consume(m);
                sequenceNumber = (sequenceNumber + 1) % 256;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	public TraceSource(InputStream inputStream) {
		reader = new BufferedReader(new InputStreamReader(inputStream));
	}

	/**
	 * Sets the interval to 1000 / factor ms, with the factor capped at 1000: 2 gives 500 ms, 0.5
	 * gives 2000 ms and 5000 gives 1 ms. A factor of zero or less clears the interval, so start
	 * schedules nothing.
	 */
	public void setSpeedFactor(float speedFactor) {
        float usedSpeedFactor = speedFactor;
        if(usedSpeedFactor > 1000f) {
            usedSpeedFactor = 1000f;
        } else if(usedSpeedFactor <= 0) {
            intervalMillis = null;
            return;
        }
        intervalMillis = (long) (1000f / usedSpeedFactor);
	}

	@Override
	public void start(Context ctx) {
		consumer.start();
        executor = Executors.newSingleThreadScheduledExecutor();
        if(intervalMillis != null) {
            executor.scheduleAtFixedRate(replayTask, 0, intervalMillis, TimeUnit.MILLISECONDS);
        }
	}

	@Override
	public void stop() {
		// Also called from replayTask on the executor thread at end of input. shutdown cancels
		// later periodic runs, and clearing executor makes isRunning return false.
		consumer.stop();
        if(executor != null) {
		    executor.shutdown();
		    executor = null;
        }
	}

	@Override
	public void setMeasurementConsumer(MeasurementConsumer consumer) {
		this.consumer = consumer;
	}

	@Override
	public boolean isRunning() {
		return executor != null;
	}
}
