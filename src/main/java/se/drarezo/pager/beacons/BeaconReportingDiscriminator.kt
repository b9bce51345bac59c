package se.drarezo.pager.beacons

import android.os.SystemClock

class BeaconReportingDiscriminator{

    var lastReportTime: Long = 0
    var lastReportedClosestBeaconId: String? = null

    /**
     * Callers must call this after each report, or shouldReport keeps returning true.
     */
    public fun hasReported(closestBeaconId: String) {
        lastReportedClosestBeaconId = closestBeaconId
        lastReportTime = SystemClock.elapsedRealtime()
    }

    /**
     * Returns true if last reported beacon is different from closestBeaconId or if time has come to repeat the report.
     */
    fun shouldReport(closestBeaconId: String, reportingInterval : Long): Boolean {
        // Identical beacon cannot be reported in reportingInterval.
        return lastReportedClosestBeaconId == null || lastReportedClosestBeaconId?.equals(closestBeaconId) == false || SystemClock.elapsedRealtime() > lastReportTime + reportingInterval
    }
}
