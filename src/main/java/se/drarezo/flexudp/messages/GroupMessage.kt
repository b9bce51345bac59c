/*
 * Wraps several child tags, or the tags of several messages, under one group tag that getMessages
 * later unpacks.
 */
package se.drarezo.flexudp.messages

import se.drarezo.flexudp.base.Tag

class GroupMessage : FlexMessage {
    override val tags: Tag?

    override val type: Int
        get() = MessageFormatter.TagID.GROUP

    constructor(tags: Array<Tag>) {
        // type is a getter, so it works before tags is assigned.
        this.tags = Tag(this.type.toByte(), tags)
    }

    constructor(messages: Array<FlexMessage>) {
        this.tags = Tag(this.type.toByte(), messages.map { it.tags }.toTypedArray())
    }
}
