/*
 * Passes a login confirmation message to LoginConfirmationHandler by its token. A pending message
 * starts a confirmation request, any other message cancels the request with that token, and both
 * cases are logged at level 3.
 */
package se.drarezo.pager.client.messages

import javax.inject.Inject

import se.drarezo.flexudp.messages.FlexMessage
import se.drarezo.flexudp.messages.LoginConfirmationMessage
import se.drarezo.pager.client.PagerStateProvider
import se.drarezo.pager.confirmlogin.LoginConfirmationHandler
import se.drarezo.utils.logging.IBxoLog

class LoginConfirmationFlexMessageHandler @Inject constructor(
    stateProvider: PagerStateProvider,
    private val confirmationHandler: LoginConfirmationHandler,
    private val log: IBxoLog
) : AbstractFlexMessageHandler(stateProvider) {

    private val logTag = "ConfirmLogin"

    override fun handleMessage(message: FlexMessage) {
        val pendingMessage = message as LoginConfirmationMessage
        if (pendingMessage.isPending) {
            log.log(3, logTag, "Received login confirmation request.")
            confirmationHandler.requestConfirmation(pendingMessage.token)
        } else {
            log.log(3, logTag, "Received login confirmation request cancellation.")
            // The cancellation carries the message's token, as the request does.
            confirmationHandler.cancelRequest(pendingMessage.token)
        }
    }
}
