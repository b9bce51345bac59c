/*
 * Carries a timestamped per-axis minimum and maximum pair with a still flag, tagged "noMotion".
 */
package se.drarezo.pager.emb

class NoMotionSensorDataItem(
    timeStamp: Long,
    public var minValues: FloatArray,
    public var maxValues: FloatArray,
    public var wasStill: Boolean
) : SensorDataItem(timeStamp, "noMotion")
