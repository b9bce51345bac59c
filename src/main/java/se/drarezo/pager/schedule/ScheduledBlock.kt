/*
 * Defines a time span with abstract bounds that sorts by start, can test whether a timestamp falls
 * inside it, and gives a timestamp's relative position within it.
 */
package se.drarezo.pager.schedule

import java.util.Date

abstract class ScheduledBlock : Comparable<ScheduledBlock> {
    abstract val start: Date

    abstract val end: Date

    fun locationInBlock(timeInMilliseconds: Long): Float {
        // Start 1000 and end 3000 put time 2000 at 0.5, and times outside the span give values
        // below 0 or above 1.
        return (timeInMilliseconds - this.start.time).toFloat() / (this.end.time - this.start.time).toFloat()
    }

    override fun compareTo(another: ScheduledBlock): Int {
        return this.start.compareTo(another.start)
    }

    abstract val isVisit: Boolean

    fun isInsideBlock(timeInMilliseconds: Long): Boolean {
        // The range is half-open, so the end instant belongs to the next block.
        return timeInMilliseconds >= this.start.time && timeInMilliseconds < this.end.time
    }
}
