package se.drarezo.pager.video

import java.io.ByteArrayInputStream
import java.io.InputStream
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * MJPEG frame parsing: each part's body between its headers and the next boundary is one frame,
 * whatever the read sizes, even when the body holds a partial boundary or a blank line.
 */
class MultipartStreamReaderTest {
    @Test
    fun splitsTheStreamIntoFramesAcrossReads() {
        val first = "\u00FF\u00D8 a\r\n--fram\r\n\r\nz \u00FF\u00D9"
        val second = "\u00FF\u00D8 b \u00FF\u00D9"
        val stream = ("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: ${first.length}\r\n\r\n$first\r\n" +
            "--frame\r\nContent-Type: image/jpeg\r\n\r\n$second\r\n--frame--\r\n").toByteArray(Charsets.ISO_8859_1)
        // Three bytes a read, as a slow network hands them on
        val slow = object : InputStream() {
            val input = ByteArrayInputStream(stream)
            override fun read() = input.read()
            override fun read(b: ByteArray, off: Int, len: Int) = input.read(b, off, minOf(len, 3))
        }
        val frames = ArrayList<String>()
        val reader = MultipartStreamReader(slow, "multipart/x-mixed-replace; boundary=\"frame\"") { data, offset, length ->
            frames.add(String(data, offset, length, Charsets.ISO_8859_1))
        }

        try {
            while (true) reader.read()
        } catch (e: Exception) {
            assertEquals("Stream ended", e.message)
        }
        assertEquals(listOf(first, second), frames)
    }
}
