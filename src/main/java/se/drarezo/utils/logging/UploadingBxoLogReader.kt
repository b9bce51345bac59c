package se.drarezo.utils.logging

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.min

/**
 * id is sent in the name field with a "PAGER-" prefix; each file is posted to site.
 */
class UploadingBxoLogReader(private val id: String, private val site: String = "https://logger.example/logger.php") : IBxoLogReader {
    var results = StringBuilder()

    fun getResultText(): String {
        return results.toString()
    }

    override fun begin() {}

    override fun read(f: File) {
        uploadFile(f)
    }

    // Posts the file as multipart form data; returns true when the upload did not succeed
    private fun uploadFile(f: File): Boolean {
        val responseString = StringBuilder()
        // "log.0" is uploaded as "log-0.txt".
        val fileName = f.name.replace('.', '-') + ".txt"
        var responseCode = 0
        try {
            val fileInputStream = FileInputStream(f)
            val url = URL(site)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false
            val boundary = "Zzz1337Mupp"
            val lineEnd = "\r\n"
            val twoHyphens = "--"
            connection.requestMethod = "POST"
            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=$boundary")
            val outputStream: DataOutputStream = DataOutputStream(connection.outputStream)
            // Each part opens with "--" + boundary + CRLF, and the body ends with "--" + boundary
            // + "--" + CRLF.
            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"ff_nm_Name\";$lineEnd")
            outputStream.writeBytes(lineEnd)
            outputStream.writeBytes("PAGER-$id$lineEnd")
            outputStream.writeBytes(twoHyphens + boundary + lineEnd)
            outputStream.writeBytes("Content-Disposition: form-data; name=\"ff_nm_File\"; filename=\"$fileName\"$lineEnd")
            outputStream.writeBytes("Content-Type: text/plain" + lineEnd)
            outputStream.writeBytes(lineEnd)
            // available() sets the chunk size, at most 1048576 bytes. An empty file gives a
            // zero-size buffer, read returns 0 and nothing is copied.
            var bytesAvailable = fileInputStream.available()
            var bufferSize = min(bytesAvailable, 1048576)
            val buffer = ByteArray(bufferSize)
            var bytesRead = fileInputStream.read(buffer, 0, bufferSize)
            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bufferSize)
                bytesAvailable = fileInputStream.available()
                bufferSize = min(bytesAvailable, 1048576)
                bytesRead = fileInputStream.read(buffer, 0, bufferSize)
            }
            outputStream.writeBytes(lineEnd)
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd)
            fileInputStream.close()
            outputStream.flush()
            outputStream.close()
            responseCode = connection.responseCode
            if (responseCode == 200) {
                val reader = InputStreamReader(connection.inputStream)
                val bufferedReader = BufferedReader(reader)
                var line: String?
                do {
                    line = bufferedReader.readLine()
                    if (line != null) {
                        responseString.append(line).append("\n")
                    }
                } while (line != null)
            }
        } catch (exception: Exception) {
            // ignore
        }
        // Each uploaded file adds one code line and then the response body. The code stays 0 when
        // an exception is thrown before the response code is read.
        results.append(responseCode)
        results.append("\n")
        results.append(responseString.toString())
        // read ignores this result, so a failed upload shows only in results.
        return responseCode != 200
    }

    override fun finish() {}
}
