package se.drarezo.flexudp

import se.drarezo.flexudp.messages.FlexMessage

/** Implement this interface to receive dispatched FLEX messages.  */

interface FlexMessageCallback {

    /**
     * Handle a freshly deserialized FLEX message.
     *
     * @param message the message in question.
     */
    fun handleFlexMessage(message: FlexMessage)

}
