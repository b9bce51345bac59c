package se.drarezo.pager.emb

/**
 * A "tilt" data item holding the lowest and highest pitch (degrees) of a frame and whether the
 * device was tilted during it.
 */
class TiltSensorDataItem(
    timeStamp: Long,
    public var minPitch: Int,
    public var maxPitch: Int,
    public var wasTilted: Boolean
) : SensorDataItem(timeStamp, "tilt")
