/*
 * Shows the text extra of each text-message intent as a long snackbar on the main fragment
 * container, but only when the timeout extra is 0 or absent.
 */
package se.drarezo.pager.ui.impl

import android.app.Activity
import android.content.Intent
import com.google.android.material.snackbar.Snackbar
import se.drarezo.pager.R
import se.drarezo.pager.ui.AbstractUserInterfaceUpdatingReceiver

class TextMessageReceiver(activity: Activity) : AbstractUserInterfaceUpdatingReceiver(activity, "se.drarezo.pager.client.PagerService.SHOW_TEXT_MESSAGE") {
    private val activity: Activity = activity

    override fun onUpdateUserInterface(intent: Intent) {
        val text = intent.getStringExtra("text")
        val from = intent.getStringExtra("from")
        val timeout = intent.getIntExtra("timeout", 0)
        val flags = intent.getIntExtra("flags", 0)
        val id = intent.getIntExtra("id", 0)
        if (timeout == 0) {
            // The !! throws if the intent has no text extra.
            Snackbar.make(activity.findViewById(R.id.mainFragment), text!!, Snackbar.LENGTH_LONG).show()
        }
    }
}
