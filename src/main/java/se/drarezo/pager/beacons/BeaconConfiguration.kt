/*
 * A plain holder pairing a beacon's id with its position text.
 */
package se.drarezo.pager.beacons

class BeaconConfiguration(val id: String, val position: String)
