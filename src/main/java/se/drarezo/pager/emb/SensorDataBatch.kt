/*
 * A numbered batch of sensor records with its sampling interval, for upload.
 */
package se.drarezo.pager.emb

class SensorDataBatch (val id: Long, val data: Array<SensorDataItem>, val sampleInterval: Int) {
}
