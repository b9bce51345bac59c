/*
 * Sends the pager's events to Firebase Analytics. Each instance method logs one named event,
 * carrying an attempt count, tag scan details, a flag or nothing at all. The companion functions
 * set user properties, which Firebase attaches to events logged after them. They take only a
 * Context, so they can be called without an injected instance. Boolean flags go out as the strings
 * "1" and "0".
 */
package se.drarezo.pager.analytics

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventReportingService @Inject constructor(context: Application) {

    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun reportSipInitializationFault(attempt: Int) {
        val bundle = Bundle()
        bundle.putInt("attempt", attempt)
        analytics.logEvent("bxo_sip_init_fail", bundle)
    }

    fun reportSipInitializationSuccess(attempt: Int) {
        val bundle = Bundle()
        bundle.putInt("attempt", attempt)
        analytics.logEvent("bxo_sip_init_success", bundle)
    }

    /**
     * Either argument may be null, and it is stored in the bundle as given.
     */
    fun reportTagScanned(actionType: String?, scanMethod: String?) {
        val bundle = Bundle()
        bundle.putString("action_type", actionType)
        bundle.putString("scan_method", scanMethod)
        analytics.logEvent("bxo_tag_scanned", bundle)
    }

    /**
     * Login uses Firebase's predefined LOGIN event name, while logout uses the plain string
     * "logout".
     */
    fun reportUserLogin(viaTag: Boolean) {
        val bundle = Bundle()
        bundle.putString("via_tag", if (viaTag) "1" else "0")
        analytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle)
    }

    fun reportUserLogout(automatic: Boolean) {
        val bundle = Bundle()
        bundle.putString("automatic", if (automatic) "1" else "0")
        analytics.logEvent("logout", bundle)
    }

    /**
     * The three call events carry no parameters, only their names.
     */
    fun reportCallEnded() {
        analytics.logEvent("bxo_callback_ended", null)
    }

    fun reportCallFailed() {
        analytics.logEvent("bxo_callback_failed", null)
    }

    fun reportCallStarted() {
        analytics.logEvent("bxo_callback_started", null)
    }

    companion object {

        /**
         * User properties are strings, so the numeric id is stored in decimal form, for example 42
         * becomes "42".
         */
        fun setClientId(context: Context, lasClientId: Int) {
            val analytics = FirebaseAnalytics.getInstance(context)
            analytics.setUserProperty("client_id", lasClientId.toString())
        }

        fun setLicensee(context: Context, lasLicensee: String) {
            val analytics = FirebaseAnalytics.getInstance(context)
            analytics.setUserProperty("licensee", lasLicensee)
        }

        fun setServerId(context: Context, lasServerId: String) {
            val analytics = FirebaseAnalytics.getInstance(context)
            analytics.setUserProperty("server_id", lasServerId)
        }
    }
}
