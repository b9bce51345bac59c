/*
 * Describes a notification sound by filename, volume, repeat count and delay. parse builds one
 * from a comma-separated string and falls back to defaultSound on any error. Equality and hashing
 * both use all four fields.
 */
package se.drarezo.pager.notifier

import android.util.Log

class SoundSpec(val filename: String, val volume: Int, val repeat: Int, val delay: Int) {
    override fun equals(other: Any?): Boolean {
        return (this === other || other != null &&
                SoundSpec::class.java == other.javaClass
                && this.volume == (other as SoundSpec).volume && this.repeat == other.repeat && this.delay == other.delay && this.filename == other.filename)
    }
    override fun hashCode(): Int {
        // Combines the same four fields that equals compares, so equal specs hash equally.
        return (31 * (31 * (31 * filename.hashCode() + volume) + repeat) + delay)
    }
    override fun toString(): String {
        return "file=$filename, repeat=$repeat, delay=$delay"
    }
    companion object {
        val defaultSound: SoundSpec = SoundSpec("internal", 9, 1, 1000)
        fun parse(soundSpecString: String?): SoundSpec {
            return try {
                // Null or blank input returns the default without logging a warning.
                if (soundSpecString == null || soundSpecString.isBlank()) return defaultSound
                val ss = soundSpecString.split(",")
                when {
                    // Four parts are read as filename, volume, repeat and delay:
                    // "bell.mp3,5,3,2000" gives volume 5, repeat 3 and delay 2000.
                    ss.size == 4 -> {
                        SoundSpec(ss[0], ss[1].toInt(), ss[2].toInt(), ss[3].toInt())
                    }
                    ss.size != 3 -> {
                        throw Exception("Wrong number of parts")
                    }
                    else -> {
                        // Three parts are read in reverse as repeat, volume and filename, with
                        // delay fixed at 1000: "2,7,bell.mp3" gives repeat 2 and volume 7.
                        SoundSpec(ss[2], ss[1].toInt(), ss[0].toInt(), 1000)
                    }
                }
            } catch (e: Exception) {
                // Parts are not trimmed, so a value like " 5" fails toInt and also lands here.
                Log.w("SoundSpec", "Incorrect sound specification using defaults.", e)
                defaultSound
            }
        }
    }
}
