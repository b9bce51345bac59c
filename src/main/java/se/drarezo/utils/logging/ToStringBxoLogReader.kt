package se.drarezo.utils.logging

import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

class ToStringBxoLogReader(val sizeLimit: Int) : IBxoLogReader {
    private val results = StringBuilder()

    fun getResults(): String {
        return results.toString()
    }

    override fun begin() {}

    override fun read(f: File) {
        var inputStream: FileInputStream? = null
        var reader: BufferedReader? = null
        try {
            inputStream = FileInputStream(f)
            reader = BufferedReader(InputStreamReader(inputStream))
            var line = reader.readLine()
            while (line != null) {
                results.append(line)
                results.append('\n')
                line = reader.readLine()
                // A line is dropped once it would push the total past sizeLimit. Each file's first
                // line is always appended, so the total can exceed the limit.
                if (line != null && results.length + line.length > sizeLimit) {
                    return
                }
            }
        } catch (e: IOException) {
            // Appended without a trailing newline, so the next file's text follows on the same
            // line.
            results.append("Could not open file: $f")
        } finally {
            try {
                reader?.close()
                inputStream?.close()
            } catch (e: IOException) {
                Log.e("BxoLogReader", e.toString())
            }
        }
    }

    override fun finish() {}
}
