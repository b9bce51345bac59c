/*
 * Carries a login confirmation, either decoded from received tags or built from a token and a
 * confirmed flag. Its getters read the tags again on every access.
 */
package se.drarezo.flexudp.messages

import se.drarezo.flexudp.base.Tag

class LoginConfirmationMessage : FlexMessage {
    // Arguments
    private val tokenTag: Byte = 1
    private val confirmedTag: Byte = 2
    private val pendingTag: Byte = 3

    override val tags: Tag

    override val type: Int
        get() = MessageFormatter.TagID.CONFIRMLOGIN

    constructor(tags: Tag) {
        this.tags = tags
    }

    /**
     * pendingTag is not packed here; only the token and the confirmed flag are written.
     */
    constructor(token: String, isLoginConfirmed: Boolean) {
        tags = packFields(arrayOf(
                FieldContainer(tokenTag, token),
                FieldContainer(confirmedTag, isLoginConfirmed)
        ))
    }

    val token: String
        get() = extractTag(tags, tokenTag, null) as String

    val isLoginConfirmed: Boolean
        get() = extractTag(tags, confirmedTag, false) as Boolean

    val isPending: Boolean
        get() = extractTag(tags, pendingTag, false) as Boolean
}
