/*
 * Sends the user's answer for a login token as a LoginConfirmationMessage; with no client or an
 * offline one, the answer is dropped without error.
 */
package se.drarezo.pager.confirmlogin

import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.flexudp.messages.LoginConfirmationMessage
import se.drarezo.pager.client.FlexClientProvider

@Singleton
class LoginConfirmationSender @Inject constructor(
    val clientProvider: FlexClientProvider
) {
    fun sendConfirmation(token: String, isConfirmed: Boolean) {
        val client = clientProvider.client;
        if (client != null && client.isOnline()) {
            client.sendMessage(LoginConfirmationMessage(token, isConfirmed), null)
        }
    }
}
