/*
 * Holds the login token awaiting confirmation, opens the prompt and notification for it, and
 * closes registered prompts when a request is superseded or cancelled. The listener list is also
 * the lock guarding pendingToken; nesting synchronized blocks on it works because Java monitors
 * are reentrant.
 */
package se.drarezo.pager.confirmlogin

import android.app.Application
import android.content.Intent
import java.util.ArrayList
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.client.NotificationBarHandler

@Singleton
class LoginConfirmationHandler @Inject constructor(
    private val context: Application,
    private val notificationBarHandler: NotificationBarHandler
) {
    private val tag = "ConfirmLogin"
    private val listeners = ArrayList<ILoginConfirmationCancellationListener>()
    private var pendingToken: String? = null

    /**
     * Any prompt still open is closed before the new token is stored, so only the newest request
     * stays on screen.
     */
    fun requestConfirmation(token: String) {
        synchronized (listeners) {
            notifyListenersOfCancel()
            pendingToken = token
        }
        val intent = Intent(context, ConfirmLoginActivity::class.java)
        // NEW_TASK lets an activity start from the Application context; NO_HISTORY keeps the
        // prompt off the back stack once left.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY
        intent.putExtra(
            "token",
            token
        )
        context.startActivity(intent)
        notificationBarHandler.createSecurityNotification(intent)
    }

    fun cancelRequest(token: String) {
        notificationBarHandler.clearSecurityNotification()
        synchronized (listeners) {
            // A cancel for a token other than the pending one still clears the notification but
            // leaves the prompt open.
            if (pendingToken == null || pendingToken != token) {
                return
            }
            notifyListenersOfCancel()
        }
    }

    private fun notifyListenersOfCancel() {
        synchronized(listeners) {
            listeners.forEach {
                it.onCancel()
            }
        }
    }

    fun addListener(listener: ILoginConfirmationCancellationListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ILoginConfirmationCancellationListener)
    {
        synchronized(listeners) {
            listeners.remove(listener)
        }
        notificationBarHandler.clearSecurityNotification()
    }
}
