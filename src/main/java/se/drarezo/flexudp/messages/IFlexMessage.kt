package se.drarezo.flexudp.messages

import se.drarezo.flexudp.base.Tag

/**
 * What every message has, as properties, so that Kotlin messages can override them as
 * properties and Java messages as getters.
 */
interface IFlexMessage {
    val tags: Tag?
    val type: Int
}
