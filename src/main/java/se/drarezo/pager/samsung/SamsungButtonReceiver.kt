/*
 * Declares a broadcast receiver that accepts any intent and does nothing with it.
 */
package se.drarezo.pager.samsung

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SamsungButtonReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
    }
}
