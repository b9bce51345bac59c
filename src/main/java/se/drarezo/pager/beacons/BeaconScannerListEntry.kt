/*
 * Scanner list row: fixed id and type, plus distance and last-seen time.
 */
package se.drarezo.pager.beacons

class BeaconScannerListEntry(val id: String, val beaconType: BeaconInfo.BeaconType, val name: String?)
{
    var distance: Double = 0.0
    var lastSeen: Long = 0
}
