/*
 * Holds a remote procedure call request, either decoded from received tags or built for sending.
 * Both constructors fill the same fields, but only decoding sets clientTimeout.
 */
package se.drarezo.flexudp.messages

import se.drarezo.flexudp.base.Tag

class RpcCallMessage : FlexMessage {
    // Specific for this message
    val serverClientId: Int
    val method: String?
    val serverContext: String?
    val callId: String?
    var clientTimeout: Int = 0

    override val tags: Tag?
    override val type: Int
        get() = MessageFormatter.TagID.RPC_CALL

    override fun toString(): String {
        // Width 1 and precision 100 cut serverContext to its first 100 characters, so a
        // 250-character context prints only 100.
        return String.format("RpcCall.%s(%1.100s)", method, serverContext)
    }

    /**
     * The defaults passed are 0, null and empty strings, and only method is cast as nullable.
     */
    constructor(tags: Tag) {
        this.tags = tags
        this.serverClientId = extractTag(tags, TAG_SERVER_CLIENT_ID, 0) as Int
        this.method = extractTag(tags, TAG_METHOD, null) as String?
        this.callId = extractTag(tags, TAG_CALL_ID, "") as String
        this.serverContext = extractTag(tags, TAG_SERVER_CONTEXT, "") as String
        this.clientTimeout = extractTag(tags, TAG_CLIENT_TIMEOUT, 0) as Int
    }

    constructor(serverClientId: Int, method: String, serverContext: String, callId: String) {
        this.serverClientId = serverClientId
        this.method = method
        this.serverContext = serverContext
        this.callId = callId

        // The timeout is not packed, so clientTimeout stays 0 on this path.
        this.tags = packFields(arrayOf(
                FieldContainer(TAG_SERVER_CLIENT_ID, serverClientId),
                FieldContainer(TAG_METHOD, method),
                FieldContainer(TAG_SERVER_CONTEXT, serverContext),
                FieldContainer(TAG_CALL_ID, callId)
        ))
    }

    companion object {
        const val TAG_SERVER_CLIENT_ID: Byte = 1
        const val TAG_METHOD: Byte = 2
        const val TAG_CALL_ID: Byte = 3
        const val TAG_SERVER_CONTEXT: Byte = 4
        const val TAG_CLIENT_TIMEOUT: Byte = 5
    }
}
