package se.drarezo.pager.video

import java.io.OutputStream
import java.nio.charset.Charset

class SequenceScanner {

    private var callback : ICallback? = null
    private val esSequence : ByteArray
    private var esSequenceIndex : Int = 0
    private val outputStream : OutputStream?

    interface ICallback {
        @Throws(Exception::class)
        fun onMatch(index: Int)
    }

    /**
     * Creates a scanner without a callback; one must be set with [setCallback] before a match.
     */
    constructor(sequence: String, charset: Charset) {
        esSequence = sequence.toByteArray(charset)
        outputStream = null
    }

    constructor(sequence: String, charset: Charset, callback : ICallback) {
        this.callback = callback
        esSequence = sequence.toByteArray(charset)
        outputStream = null
    }

    constructor(sequence: String, charset: Charset, captureStream: OutputStream, callback : ICallback) {
        this.callback = callback
        esSequence = sequence.toByteArray(charset)
        this.outputStream = captureStream
    }

    /**
     * Scans [data] from [start] up to the end index [len] (exclusive).
     */
    @Throws(Exception::class)
    fun scan(data : ByteArray, start : Int, len : Int) : Int {

        //For each unsigned byte in the elementary stream,
        var i : Int = start
        while (i < len) {

            // Check if the current byte matches the byte at the current index of the pattern that
            // we're looking for.  If so, then increase our current pattern byte index.
            if (data[i] == esSequence[esSequenceIndex]) {
                esSequenceIndex++

                // Once the pattern index matches the pattern length, we've successfully found the
                // sequence.
                if (esSequenceIndex == esSequence.size) {
                    // Reset our pattern index and increase the index we parsed to by 1.
                    esSequenceIndex = 0

                    // Execute our callback.
                    callback!!.onMatch(i++)

                    return i
                }
            } else {

                if (null != outputStream && esSequenceIndex > 0) {
                    (0 until esSequenceIndex).forEach { outputStream.write(esSequence[it].toInt()) }
                }

                // Reset our current pattern byte index.
                esSequenceIndex = 0

                // If the current byte matches the first byte in our pattern,
                if (data[i] == esSequence[esSequenceIndex]) {
                    // Increase our current pattern byte index.
                    esSequenceIndex++

                    // Check if I can only match one byte in the pattern.  If so, return i
                    if (esSequence.size == esSequenceIndex) {
                        return i
                    }
                } else {
                    outputStream?.write(data[i].toInt())
                }
            }

            i++
        }

        return len
    }

    fun setCallback(cb: ICallback) {
        this.callback = cb
    }
}
