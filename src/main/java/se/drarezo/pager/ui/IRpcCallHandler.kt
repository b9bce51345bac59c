package se.drarezo.pager.ui

import android.content.Intent

/**
 * Handles intent from some RPC call
 */
interface IRpcCallHandler {
    /**
     * The activity is passed so the handler can act on it.
     */
    fun handleCall(activity: AbstractPagerActivity, intent: Intent)
}
