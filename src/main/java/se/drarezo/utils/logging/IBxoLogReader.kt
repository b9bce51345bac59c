package se.drarezo.utils.logging

import java.io.File

/**
 * BxoLog calls read once per existing log file, newest first, between begin and finish.
 */
interface IBxoLogReader {
    fun begin()
    fun read(f: File)
    fun finish()
}
