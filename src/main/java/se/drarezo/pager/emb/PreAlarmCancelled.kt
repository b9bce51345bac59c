/*
 * Sensor data record marking a cancelled pre-alarm, flagged manual or not.
 */
package se.drarezo.pager.emb

class PreAlarmCancelled(timeStamp: Long, val isManual: Boolean): SensorDataItem(timeStamp, "cancel")
