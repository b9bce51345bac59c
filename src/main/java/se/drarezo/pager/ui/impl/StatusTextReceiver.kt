/*
 * Rebuilds a ViewFlipper from each status update. Every ServerInfoModel in the serverInfoItems
 * extra becomes one TextView in the primary text color, and the flipper then cycles through them.
 */
package se.drarezo.pager.ui.impl

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import se.drarezo.pager.R
import se.drarezo.pager.models.ServerInfoModel
import se.drarezo.pager.ui.AbstractUserInterfaceUpdatingReceiver

class StatusTextReceiver(
    activity: Activity, private val statusViewFlipper: ViewFlipper
) : AbstractUserInterfaceUpdatingReceiver(activity, "se.drarezo.pager.client.PagerService.UPDATE_STATUS_TEXT") {
    val activity: Activity = activity

    override fun onUpdateUserInterface(intent: Intent) {
        val serverInfoItems = intent.getParcelableArrayExtra("serverInfoItems")
        val color = ContextCompat.getColor(activity, R.color.colorPrimaryText)
        // Old views are cleared first, so each update replaces the set instead of adding to it.
        statusViewFlipper.removeAllViews()
        // A missing array leaves the flipper empty, but flipping is still started.
        if (serverInfoItems != null) {
            for (item in serverInfoItems) {
                val textView = TextView(activity)
                // Each array element must be a ServerInfoModel, or the cast throws.
                textView.text = (item as ServerInfoModel).statusText
                textView.setTextColor(color)
                statusViewFlipper.addView(textView)
            }
        }
        statusViewFlipper.startFlipping()
    }
}
