/*
 * Sets the activity's support action bar title to the siteText extra of each update intent.
 */
package se.drarezo.pager.ui.impl

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import se.drarezo.pager.ui.AbstractUserInterfaceUpdatingReceiver

class SiteTextReceiver(activity: Activity) : AbstractUserInterfaceUpdatingReceiver(activity, "se.drarezo.pager.client.PagerService.UPDATE_GLOBAL_SETTINGS") {
    private val logTag = "SiteTextReceiver"

    val activity: Activity = activity

    override fun onUpdateUserInterface(intent: Intent) {
        val newSiteText = intent.getStringExtra("siteText")
        // The cast requires an AppCompatActivity; without an action bar nothing happens.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.setTitle(newSiteText)
    }
}
