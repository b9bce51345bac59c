/*
 * Decodes a functions-type tag into three fields, each read once at construction.
 */
package se.drarezo.flexudp.messages

import se.drarezo.flexudp.base.Tag

class FunctionMessage(
        override val tags: Tag
) : FlexMessage() {
    /**
     * These are declared above the fields that read them because initializers run in order. If
     * they were moved below, they would still be 0 when read.
     */
    private val displayNameTag: Byte = 1
    private val functionIdTag: Byte = 2
    private val numberOfUsersTag: Byte = 3

    override val type: Int
        get() = MessageFormatter.TagID.FUNCTIONS

    val displayName: String = extractTag(tags, displayNameTag, null) as String
    val functionId: String = extractTag(tags, functionIdTag, null) as String
    val numberOfUsers: Int = extractTag(tags, numberOfUsersTag, 0) as Int
}
