/*
 * Holds one battery reading, with the level as a percentage.
 */
package se.drarezo.pager.client

class BatteryReport(val voltage: Int, val percent: Int, val temp: Int, val status: Int)
