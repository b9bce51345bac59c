/*
 * Carries a log upload message: decoded tags expose url, while the built form packs only the log
 * text.
 */
package se.drarezo.flexudp.messages

import se.drarezo.flexudp.base.Tag

class SendLogMessage : FlexMessage {
    // Arguments
    private val urlTag: Byte = 1
    private val logDataTag: Byte = 2

    override val type: Int
        get() = MessageFormatter.TagID.SENDLOG

    override val tags: Tag

    val url: String?
        get() = extractTag(tags, urlTag, null) as String?

    constructor(tags: Tag) {
        this.tags = tags
    }

    /**
     * The text is stored under tag 2, not under the url tag.
     */
    constructor(logData: String) {
        this.tags = packFields(arrayOf(FieldContainer(logDataTag, logData)))
    }
}
