/*
 * Writes sensor readings as CSV files, one per stream, in a new folder named by the current time
 * on external storage. All file work runs on one single-thread executor: setupTask opens files and
 * writes headers, each log call queues one row, and closeTask closes everything. Because that
 * executor runs tasks in submission order, rows always follow setup and precede closing, and the
 * channel fields are touched by only one thread. start must be called first; log methods drop
 * samples while the executor is null. Rows begin with seconds since the first logged sensor
 * timestamp.
 */
package com.ralberix.android.impl;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class SensorLogger {

	/**
	 * Null until start. After stop's task calls shutdownNow, further execute calls are rejected
	 * with RejectedExecutionException, so log methods must not follow stop.
	 */
	private ExecutorService executor;
	/**
	 * Boxed so null marks that no sample has arrived yet; the first sample on any non-azimuth
	 * stream fixes the shared origin.
	 */
	private Long baseTimestamp = null;
	/**
	 * Wall-clock milliseconds taken when the origin is set; it is read only by logAzimuth and
	 * stays 0 until another stream logs.
	 */
	private long baseMillis = 0;
	/**
	 * Every opened stream and channel is kept so closeTask can close them all; the per-sensor
	 * fields may still be null when opening failed.
	 */
	private final List<FileOutputStream> streams = new ArrayList<FileOutputStream>();
	private final List<FileChannel> channels = new ArrayList<FileChannel>();
	private FileChannel gyroChannel;
	private FileChannel accelChannel;
	private FileChannel gravityChannel;
	private FileChannel stepsChannel;
	private FileChannel azimuthAccelChannel;
	private FileChannel azimuthGyroChannel;
	private FileChannel magnetoChannel;
	private FileChannel stepsSensorChannel;

	public SensorLogger() {

	}

	private void setBase(long timestamp) {
		baseTimestamp = timestamp;
		baseMillis = System.currentTimeMillis();
	}

	/**
	 * A null channel, left by a failed open, makes every row for that stream drop silently. Write
	 * errors are logged rather than thrown, so the executor keeps running later tasks.
	 */
	private static void writeText(
			FileChannel channel, StringBuilder output) {
		if (channel == null) {
			return;
		}
		try {
			channel.write(ByteBuffer.wrap(output.toString().getBytes(Charset.forName("US-ASCII"))));
		} catch (UnsupportedCharsetException ex) {
			Log.wtf("SensorLogger", "US-ASCII does not exist?", ex);
		} catch (IOException ex) {
			Log.e("SensorLogger", "Can't write headers?");
		}
	}

	private static void writeIntSample(FileChannel channel,
			long timestamp, int step) {
		StringBuilder output = new StringBuilder(64);
		appendTimestamp(output, timestamp);
		output.append(",").append(step).append("\n");
		writeText(channel, output);
	}

	/**
	 * Example: timestamp 1500000000 with point {1, 2, 3} writes "1.5,1.0,2.0,3.0".
	 */
	private static void writeFloats(FileChannel channel,
			long timestamp, float... point) {
		StringBuilder output = new StringBuilder(64);
		appendTimestamp(output, timestamp);
		for (float v : point) {
			output.append(",");
			output.append(v);
		}
		output.append("\n");
		writeText(channel, output);
	}

	/**
	 * Both arrays go into one row, matching the six-value headers when each array holds three
	 * values.
	 */
	private static void writeFloatPairs(FileChannel channel,
			long timestamp, float[] pair1, float[] pair2) {
		StringBuilder output = new StringBuilder(64);
		appendTimestamp(output, timestamp);
		for (float v : pair1) {
			output.append(",");
			output.append(v);
		}
		for (float v : pair2) {
			output.append(",");
			output.append(v);
		}
		output.append("\n");
		writeText(channel, output);
	}

	/**
	 * Values are joined with commas, with no trailing comma.
	 */
	private static void writeHeader(FileChannel channel, String... values) {
		StringBuilder output = new StringBuilder(32);
		for (int i = 0; i < values.length; ++i) {
			if (i != 0) {
				output.append(',');
			}
			output.append(values[i]);
		}
		output.append("\n");
		SensorLogger.writeText(channel, output);
	}

	private final Runnable setupTask = new Runnable() {

		private String dateDir;

		private FileChannel createChannel(String sensorName) {
			File file = new File(Environment.getExternalStorageDirectory(),
					"iLoc/" + dateDir + "/" + sensorName + ".csv");
			new StringBuilder().append("Opening file: ").append(file.getAbsolutePath()).append(" for writing");
			try {
				// If the file already exists, createNewFile returns false, and FileOutputStream
				// then truncates it.
				file.createNewFile();
				FileOutputStream stream = new FileOutputStream(file);
				streams.add(stream);

				FileChannel channel = stream.getChannel();
				channels.add(channel);
				return channel;
			} catch (FileNotFoundException ex) {
				Log.wtf("SensorLogger", "File not found exception?!", ex);
			} catch (IOException ex) {
				Log.e("SensorLogger", "Couldn't create file", ex);
			}
			// Returning null leaves that stream's channel null, so writeText drops its rows.
			return null;
		}

		@Override
		public void run() {
			TimeZone tz = TimeZone.getTimeZone("Europe/Brussels");
			Calendar dt = new GregorianCalendar(tz);
			// The folder name has one-second resolution, so two starts within the same second
			// reuse a folder and truncate its files.
			dateDir = new SimpleDateFormat("yyyy-MM-dd_HHmmss", new Locale("en", "BE")).format(dt.getTime());

			// The mkdirs result is ignored; a failure shows up only as createChannel errors.
			new File(Environment.getExternalStorageDirectory(), "iLoc/" + dateDir).mkdirs();
			gyroChannel = createChannel("gyro");
			writeHeader(gyroChannel, "timestamp", "x", "y", "z");

			accelChannel = createChannel("accel");
			writeHeader(accelChannel, "timestamp", "x", "y", "z", "fx", "fy", "fz");

			gravityChannel = createChannel("gravity");
			writeHeader(gravityChannel, "timestamp", "x", "y", "z");

			stepsChannel = createChannel("steps");
			writeHeader(stepsChannel, "timestamp", "count");

			stepsSensorChannel = createChannel("stepsSensor");
			writeHeader(stepsSensorChannel, "timestamp", "count");

			azimuthAccelChannel = createChannel("azimuth_a");
			writeHeader(azimuthAccelChannel, "timestamp", "azimuth", "orientation");

			azimuthGyroChannel = createChannel("azimuth_g");
			writeHeader(azimuthGyroChannel, "timestamp", "azimuth", "orientation");

			magnetoChannel = createChannel("magneto");
			writeHeader(magnetoChannel, "timestamp", "x", "y", "z", "fx", "fy", "fz");
		}

	};

	/**
	 * Each call creates a new executor and queues a new setup, so every start writes a fresh
	 * folder.
	 */
	public void start() {
		executor = Executors.newSingleThreadExecutor();
		executor.execute(setupTask);
	}

	/**
	 * The timestamp is treated as milliseconds: it is offset by baseMillis and multiplied by
	 * 1000000 so appendTimestamp yields seconds. It never sets the origin. The int orientation is
	 * widened to float.
	 */
	public void logAzimuth(final long timestamp, final float azimuth, final int orientation, final boolean gyro) {
		if (executor == null) {
			return;
		}
		executor.execute(new Runnable() {

			@Override
			public void run() {
				FileChannel channel;
				if(gyro)
					channel = azimuthGyroChannel;
				else
					channel = azimuthAccelChannel;
				writeFloats(channel, (timestamp - baseMillis) * 1000000L,
						azimuth, orientation);
			}

		});
	}

	public void logSteps(final long timestamp, final int step) {
		if (executor == null) {
			return;
		}

		executor.execute(new Runnable() {

			@Override
			public void run() {
				// This check runs only on the executor thread, so whichever stream's task runs
				// first sets the origin for all streams.
				if (baseTimestamp == null) {
					setBase(timestamp);
				}

				writeIntSample(stepsChannel, timestamp - baseTimestamp, step);
			}

		});
	}

	public void logGyro(final long timestamp, final float[] point) {
		if (executor == null) {
			return;
		}

		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (baseTimestamp == null) {
					setBase(timestamp);
				}

				writeFloats(gyroChannel, timestamp - baseTimestamp, point);
			}

		});
	}

	public void logAccel(final long timestamp, final float[] accelerometer,
			final float[] linearAccel) {
		if (executor == null) {
			return;
		}

		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (baseTimestamp == null) {
					setBase(timestamp);
				}

				writeFloatPairs(accelChannel, timestamp - baseTimestamp,
					accelerometer, linearAccel);
			}

		});
	}

	public void logStepsSensor(final long timestamp, final int step) {
		if (executor == null) {
			return;
		}

		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (baseTimestamp == null) {
					setBase(timestamp);
				}

				writeIntSample(stepsSensorChannel, timestamp - baseTimestamp, step);
			}

		});
	}

	public void logGravity(final long timestamp, final float[] point) {
		if (executor == null) {
			return;
		}

		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (baseTimestamp == null) {
					setBase(timestamp);
				}

				writeFloats(gravityChannel, timestamp - baseTimestamp, point);
			}

		});
	}

	public void logMagneto(final long timestamp, final float[] magnetometer,
			final float[] filtered) {
		if (executor == null) {
			return;
		}

		executor.execute(new Runnable() {

			@Override
			public void run() {
				if (baseTimestamp == null) {
					setBase(timestamp);
				}

				writeFloatPairs(magnetoChannel, timestamp - baseTimestamp,
					magnetometer, filtered);
			}

		});
	}

	/**
	 * Channels close first, then streams. An IOException stops the current loop and skips the
	 * clears, but the executor is still shut down, discarding any task queued after this one.
	 */
	private final Runnable closeTask = new Runnable() {

		@Override
		public void run() {
			try {
				for (FileChannel ch : channels) {
					ch.close();
				}
				channels.clear();

				for (FileOutputStream stream : streams) {
					stream.close();
				}
				streams.clear();
			} catch (IOException ex) {
				Log.e("SensorLogger", "Failed to close a file.", ex);
			}

			executor.shutdownNow();
		}

	};

	private static void appendTimestamp(StringBuilder output, long timestamp) {
		// Nanoseconds to seconds, e.g. 2500000000 becomes 2.5.
		double asSeconds = timestamp / 1000000000d;
		output.append(asSeconds);
	}

	/**
	 * Queued behind pending writes, so they finish before the files close; this needs start first,
	 * because executor is otherwise null.
	 */
	void stop() {
		executor.execute(closeTask);
	}

}
