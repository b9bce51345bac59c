/*
 * Holds fixed start and end dates as a block that is never a visit.
 */
package se.drarezo.pager.schedule

import java.util.Date

class ScheduledGap(private val startDate: Date, private val endDate: Date) : ScheduledBlock() {
    override val start: Date
        get() = this.startDate

    override val end: Date
        get() = this.endDate

    override val isVisit: Boolean
        get() = false
}
