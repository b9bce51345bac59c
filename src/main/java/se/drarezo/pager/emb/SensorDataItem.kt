/*
 * Base record for every sensor data item: timestamp and type label.
 */
package se.drarezo.pager.emb

open class SensorDataItem(val timeStamp: Long, val type: String) {}
