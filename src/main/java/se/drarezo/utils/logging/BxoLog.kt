package se.drarezo.utils.logging

import android.app.Application
import android.util.Log
import java.io.File
import java.io.FileFilter
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import javax.inject.Inject

/**
 * Writes entries to numbered files in the app's external files dir; log.0 is the current file and
 * higher numbers are older.
 */
class BxoLog @Inject constructor(
    private val application: Application,
    private val configuration: IBxoLogConfiguration
) : IBxoLog {
    private var outputStream: FileOutputStream? = null
    private var entryCount = 0
    var sb = StringBuilder()

    inner class LogFileFilter : FileFilter {
        override fun accept(pathname: File): Boolean {
            return pathname.name.startsWith("log.")
        }
    }

    private fun getFileExtension(file: File): String {
        val name = file.name
        val dotIndex = name.indexOf('.')
        // For "log.12" this gives "12"; "log.1.bak" gives "1.bak", which rotateFiles cannot parse
        // and leaves in place.
        return if (dotIndex >= 0 && dotIndex < name.length) {
            name.substring(dotIndex + 1)
        } else {
            ""
        }
    }

    @Synchronized
    private fun closeStream() {
        outputStream?.let {
            try {
                it.close()
            } catch (_: IOException) {
                // ignore
            }
            outputStream = null
        }
    }

    private fun formatLine(severity: Int, message: String): String {
        // sb is shared, so this is only called from the synchronized writeEntry. Each line is the
        // entry index, epoch millis, severity and message, tab separated.
        sb.setLength(0)
        sb.append(entryCount)
        sb.append('\t')
        sb.append(System.currentTimeMillis())
        sb.append('\t')
        sb.append(severity)
        sb.append('\t')
        sb.append(message)
        sb.append('\n')
        return sb.toString()
    }

    /**
     * The file is opened, written and closed for every entry, so no handle stays open between
     * calls. entryCount advances even when the write fails.
     */
    @Synchronized
    private fun writeEntry(severity: Int, message: String) {
        try {
            val stream = openStream()
            // CRLF becomes a unit separator so each entry stays on one line
            stream.write(
                formatLine(
                    severity,
                    message.replace("\r\n", "\u001F").replace('\n', '\u001F')
                ).toByteArray()
            )
            stream.flush()
            closeStream()
        } catch (_: Exception) {
            // ignore
        }
        entryCount++
    }

    private fun openStream(): OutputStream {
        if (outputStream == null) {
            val dir = application.getExternalFilesDir(null)
            val logFile = File(dir, "log.0")
            // Size is checked only on open, which happens on every entry, so log.0 can exceed
            // maxFileSize by one entry before rotating.
            if (logFile.exists() && logFile.length() > configuration.maxFileSize) {
                rotateFiles(dir!!)
            }
            outputStream = FileOutputStream(logFile, true)
        }
        return outputStream!!
    }

    // Drops files beyond the limit, then shifts log.N to log.N+1
    private fun rotateFiles(directory: File) {
        for (file in directory.listFiles(LogFileFilter())) {
            val extension = getFileExtension(file)
            try {
                val index = Integer.parseInt(extension)
                // With maxFileCount 3, log.3 and above are deleted, then log.2 becomes log.3 and
                // log.0 becomes log.1. At most log.0 through log.maxFileCount remain.
                if (index >= configuration.maxFileCount) {
                    file.delete()
                }
            } catch (_: NumberFormatException) {
                // ignore
            }
        }
        // Runs downwards so each target name is free before its source is renamed onto it.
        for (i in configuration.maxFileCount downTo 1) {
            val source = File(directory, "log." + (i - 1))
            val target = File(directory, "log.$i")
            if (source.exists()) {
                source.renameTo(target)
            }
        }
    }

    @Synchronized
    override fun clear() {
        val dir = application.getExternalFilesDir(null)
        // Covers log.0 through log.maxFileCount, the same range rotation keeps. The entry written
        // afterwards recreates log.0.
        for (i in configuration.maxFileCount downTo 0) {
            val file = File(dir, "log.$i")
            if (file.exists()) {
                file.delete()
            }
        }
        writeEntry(IBxoLog.INFO, "Cleared logs")
    }

    override fun log(severity: Int, logcatTag: String, message: String) {
        if (severity < configuration.logLevel) {
            return
        }

        // Only WARN and above reach logcat. Every severity that passes the level check, including
        // unknown values, is written to file.
        when (severity) {
            IBxoLog.TRACE -> Unit
            IBxoLog.DEBUG -> Unit
            IBxoLog.INFO -> Unit
            IBxoLog.WARN -> Log.w(logcatTag, message)
            IBxoLog.ERROR -> Log.e(logcatTag, message)
            IBxoLog.FATAL -> Log.wtf(logcatTag, message)
        }

        writeEntry(severity, message)
    }

    @Synchronized
    override fun read(logReader: IBxoLogReader) {
        val dir = application.getExternalFilesDir(null)
        logReader.begin()
        // The reader gets the newest file first.
        for (i in 0..configuration.maxFileCount) {
            val logFile = File(dir, "log.$i")
            if (logFile.exists()) {
                logReader.read(logFile)
            }
        }
        logReader.finish()
    }

    override fun isEnabled(severity: Int): Boolean {
        return severity >= configuration.logLevel
    }
}
