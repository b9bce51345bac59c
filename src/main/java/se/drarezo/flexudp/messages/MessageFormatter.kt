/*
 * Turns a received tag tree into message objects. getMessages checks whether the root is a group:
 * if not, it parses the root alone, and otherwise it parses each child tag in turn.
 * readDataFromTags maps the low byte of a tag id to a message class and wraps any failure in
 * MessageParsingException. TagID holds the numeric id of each message type and is also used by the
 * message classes to report their own type.
 */
package se.drarezo.flexudp.messages

import android.util.Log

import se.drarezo.flexudp.base.Tag

class MessageFormatter {
    private val logTag = "MessageFormatter"

    /**
     * Ids run from 0x80 upward, so each has its top bit set and is negative when stored as a Byte.
     */
    object TagID {
        private val groupTagId = 0x80
        private val alarmTagId = 0x81
        private val locationTagId = 0x82
        private val textMessageTagId = 0x83
        private val optionTagId = 0x84
        private val displayClearTagId = 0x85
        private val displayAddTagId = 0x86
        private val displayDelTagId = 0x87
        private val displayStatTagId = 0x88
        private val userTagId = 0x89
        private val sensorTagId = 0x8A
        private val configTagId = 0x8B
        private val functionsTagId = 0x8C
        private val shortcutTagId = 0x8D
        private val serversTagId = 0x8E
        private val infoTagId = 0x8F
        private val noticeTagId = 0x90
        private val rpcCallTagId = 0x91
        private val rpcReplyTagId = 0x92
        private val reconnectTagId = 0x93
        private val smsRelayTagId = 0x94
        private val notifyTagId = 0x95
        private val installTagId = 0x96
        private val sendLogTagId = 0x97
        private val confirmLoginTagId = 0x98
        private val routeTagId = 0xF0

        val GROUP: Int
            get() = groupTagId

        val ALARM: Int
            get() = alarmTagId

        val TEXTMESSAGE: Int
            get() = textMessageTagId

        val DISPLAYCLEAR: Int
            get() = displayClearTagId

        val DISPLAYADD: Int
            get() = displayAddTagId

        val DISPLAYDEL: Int
            get() = displayDelTagId

        val DISPLAYSTAT: Int
            get() = displayStatTagId

        val CONFIG: Int
            get() = configTagId

        val OPTION: Int
            get() = optionTagId

        val USER: Int
            get() = userTagId

        val FUNCTIONS: Int
            get() = functionsTagId

        val RPC_CALL: Int
            get() = rpcCallTagId

        val RPC_REPLY: Int
            get() = rpcReplyTagId

        val RECONNECT: Int
            get() = reconnectTagId

        val SMSRELAY: Int
            get() = smsRelayTagId

        val NOTIFY: Int
            get() = notifyTagId

        val INSTALL: Int
            get() = installTagId

        val SENDLOG: Int
            get() = sendLogTagId

        val CONFIRMLOGIN: Int
            get() = confirmLoginTagId

        val ROUTE: Int
            get() = routeTagId

        val LOCATION: Int
            get() = locationTagId

        val INFO: Int
            get() = infoTagId

        val SHORTCUT: Int
            get() = shortcutTagId

        val SENSOR: Int
            get() = sensorTagId

        val SERVERS: Int
            get() = serversTagId

        val NOTICE: Int
            get() = noticeTagId
    }

    /**
     * The result is lazy: no tag is parsed, and no MessageParsingException is thrown, until the
     * sequence is iterated. Callers must therefore wrap the iteration, not just this call.
     */
    @Throws(MessageParsingException::class)
    fun getMessages(tags: Tag): Sequence<FlexMessage> {
        return sequence<FlexMessage> {
            // The comparison is on bytes, so GROUP 0x80 is taken as -128 to match tagId.
            if (tags.tagId != TagID.GROUP.toByte()) {
                // just return single object
                val msg = this@MessageFormatter.readDataFromTags(tags.tagId.toInt(), tags)
                // Ids with no matching message class come back null and are dropped.
                if (msg != null)
                    yield(msg)
            } else {
                // return array of objects
                (tags.data as Array<*>).forEach {
                    val msg = this@MessageFormatter.readDataFromTags((it as Tag).tagId.toInt(), it)
                    if (msg != null)
                        yield(msg)
                }
            }
        }
    }

    @Throws(MessageParsingException::class)
    fun readDataFromTags(id: Int, tags: Tag): FlexMessage? {
        // Masking undoes sign extension: byte 0x98 is -104 as an Int, and -104 and 0xFF gives 152
        // (0x98), which matches CONFIRMLOGIN.
        val msgType = id and 0xFF

        return try {
            // GROUP, ROUTE, LOCATION, INFO, SHORTCUT, SENSOR, SERVERS and NOTICE have no branch
            // and fall to null.
            when (msgType) {
                TagID.ALARM -> AlarmMessage(tags)
                TagID.TEXTMESSAGE -> TextMessage(tags, this)
                TagID.DISPLAYADD -> DisplayAddMessage(tags, this)
                TagID.DISPLAYCLEAR -> DisplayClearMessage(tags)
                TagID.DISPLAYDEL -> DisplayDelMessage(tags)
                TagID.DISPLAYSTAT -> DisplayStatMessage(tags)
                TagID.CONFIG -> ConfigMessage(tags, this)
                TagID.OPTION -> OptionMessage(tags, this)
                TagID.USER -> UserMessage(tags, this)
                TagID.FUNCTIONS -> FunctionMessage(tags)
                TagID.RPC_CALL -> RpcCallMessage(tags)
                TagID.RPC_REPLY -> RpcReplyMessage(tags, this)
                TagID.RECONNECT -> ReconnectMessage(tags)
                TagID.SMSRELAY -> SmsRelayMessage(tags, this)
                TagID.NOTIFY -> NotifyMessage(tags)
                TagID.INSTALL -> InstallMessage(tags)
                TagID.SENDLOG -> SendLogMessage(tags)
                TagID.CONFIRMLOGIN -> LoginConfirmationMessage(tags)
                else -> null
            }
        } catch (e: Exception) {
            // Any exception from a message constructor, such as a failed cast of a missing field,
            // is logged with the type in hex and rethrown wrapped.
            val errorMsg = String.format("Error when trying to parse message type %x", msgType)
            Log.e(logTag, errorMsg)
            throw MessageParsingException(msgType, e)
        }
    }
}
