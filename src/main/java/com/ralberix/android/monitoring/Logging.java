/*
 * Writes timestamped lines to yoobee/yoobee-monitoring-test.log in the external storage root. Each
 * named log method passes a fixed message to appendToLog. While disabled is true, appendToLog
 * returns before logFile is called, so no directory or file is created.
 */
package com.ralberix.android.monitoring;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * Util class for appending monitoring events to a single log file on external storage.
 * Logging is switched off by the disabled flag.
 */
public final class Logging {
    /**
     * Setting this to false makes each call create the folder and file if needed, then append one
     * line.
     */
    private static final Boolean disabled = true;

    private static File logFile(final Context context) {
        File externalStoragePublicDirectory = new File (Environment.getExternalStorageDirectory(), "yoobee");
        if(!externalStoragePublicDirectory.exists())
        {
            // If creating the directory or file fails, the FileWriter in appendToLog throws an
            // IOException, which is printed and swallowed.
            externalStoragePublicDirectory.mkdirs();
        }

        File file = new File(externalStoragePublicDirectory, "yoobee-monitoring-test.log");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    public static void appendToLog(final Context context, String message) {
        if (disabled)
            return;

        try {
            // The file is opened and closed on each call, so lines from separate calls accumulate
            // and none is overwritten.
            Writer out = new FileWriter(logFile(context), true);  // true means append to file
            out.write(formatLogLine(message));
            out.write("\n");
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String formatLogLine(String message) {
        // The prefix is day/month/year, a comma, 24-hour time, then a colon and a space before the
        // message.
        String timestamp = new SimpleDateFormat("dd/MM/yyyy, HH:mm:ss: ").format(new Date());

        return timestamp + message;
    }

    public static void logBleStateChange(Context context) {
        appendToLog(context, "(BLE state change)");
    }

    public static void logYooBeeDetected(Context context) {
        appendToLog(context, "==> YooBee territory detected");
    }

    public static void logYooBeeNoBle(Context context) {
        appendToLog(context, "(BLE disabled, not scanning)");
    }

    public static void logYooBeeScan(Context context) {
        appendToLog(context, "Scanning for YooBee beacons");
    }

    public static void logYooBeeScanRestart(Context context) {
        appendToLog(context, "Restart scanning for YooBee beacons");
    }

    public static void logYooBeeStart(Context context) {
        appendToLog(context, "Started monitoring");
    }

    public static void logYooBeeStop(Context context) {
        appendToLog(context, "Stopped monitoring");
    }

    public static void logYooBeeDelay(Context context, int minutes) {
        // For example, 15 gives "Will start monitoring in 15 minutes".
        appendToLog(context, "Will start monitoring in " + minutes + " minutes");
    }
}
