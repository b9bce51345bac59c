/*
 * Holds one detected beacon's id and type, plus distance, last-seen time and optional sensor
 * readings.
 */
package se.drarezo.pager.beacons

class BeaconInfo(
    val id: String,
    val beaconType: BeaconType,
) {
    enum class BeaconType {
        Eddystone,
        IBeacon,
        WiFi,
        Other,
    }

    var distance: Double = 0.0
    var lastSeen: Long = 0
    var temperature: Double? = null
    var batteryVoltage: Double? = null
}
