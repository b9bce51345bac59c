/*
 * Pairs a sensor id with a value, either wrapped around received tags or packed for sending. The
 * getters decode on each access.
 */
package se.drarezo.flexudp.messages

import se.drarezo.flexudp.base.Tag

class SensorMessage : FlexMessage {
    // Tags
    private val sensorIdTag: Byte = 1
    private val sensorValueTag: Byte = 2

    override val type: Int
        get() = MessageFormatter.TagID.SENSOR

    override val tags: Tag?

    val sensorId: String?
        get() = extractTag(tags, sensorIdTag, null) as String?

    val sensorValue: Any?
        get() = extractTag(tags, sensorValueTag, null)

    constructor(tags: Tag) {
        this.tags = tags
    }

    /**
     * The value is stored as an Int here, but sensorValue returns Any?, so readers must cast it.
     */
    constructor(sensorId: String, sensorValue: Int) {
        this.tags = packFields(arrayOf(
                FieldContainer(sensorIdTag, sensorId),
                FieldContainer(sensorValueTag, sensorValue)
        ))
    }
}
