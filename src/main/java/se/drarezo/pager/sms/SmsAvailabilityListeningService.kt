/*
 * Tells the status reporting service whether the default SMS subscription is in service while the
 * smsRelayEnabled preference is on. Start subscribes to that preference, and on Android N and
 * later each change either attaches a service-state listener to a TelephonyManager scoped to the
 * default SMS subscription or detaches it. The listener turns every service-state callback into
 * true or false for smsAvailabilityChanged. The scoped manager and the cached subscription id are
 * shared state that detachListener clears, and stop releases the preference subscription before
 * detaching.
 */
package se.drarezo.pager.sms

import android.app.Application
import android.content.SharedPreferences
import android.os.Build
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.SmsManager
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import javax.inject.Inject
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog

class SmsAvailabilityListeningService @Inject constructor(
    private val context: Application,
    private val log: IBxoLog,
    private val settingsMonitor: SettingsMonitor,
    private val smsStatusReportingService: SmsStatusReportingService,
    private val telephonyManager: TelephonyManager
) : IStartable {

    /**
     * Opaque handle returned by usePrefs and handed back to release in stop.
     */
    private var prefsHandle: Any? = null

    private var activeTelephonyManager: TelephonyManager? = null
    /**
     * Minus one means no subscription id is cached, which is also the value detachListener
     * restores.
     */
    private var defaultSubscriptionId = -1

    private val phoneStateListener = object : PhoneStateListener() {
        @Deprecated("Deprecated in Java")
        override fun onServiceStateChanged(serviceState: ServiceState?) {
            // A null state and every state other than in service are reported as unavailable.
            if (serviceState?.state == ServiceState.STATE_IN_SERVICE) {
                log.log(2, logTag, "Subscription used for SMS is in service.")
                smsStatusReportingService.smsAvailabilityChanged(true)
            } else {
                log.log(2, logTag, "Subscription used for SMS is out of service (state: ${serviceState?.state}).")
                smsStatusReportingService.smsAvailabilityChanged(false)
            }
        }
    }

    override fun start() {
        prefsHandle = settingsMonitor.usePrefs(arrayOf("smsRelayEnabled")) { prefs ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                onPrefsChanged(prefs)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun onPrefsChanged(prefs: SharedPreferences) {
        if (prefs.getBoolean("smsRelayEnabled", false)) {
            val subscriptionId = SmsManager.getDefaultSmsSubscriptionId()

            // The listener is re-attached only when the default SMS subscription id differs from
            // the cached one.
            if (defaultSubscriptionId != subscriptionId) {
                defaultSubscriptionId = subscriptionId
                log.log(3, logTag, "Default SMS subscription is now: $subscriptionId")
                // Removing the previous registration first keeps at most one scoped manager
                // delivering callbacks.
                detachListener()

                // Minus one is SubscriptionManager.INVALID_SUBSCRIPTION_ID, so nothing is attached
                // when no default SMS subscription exists.
                if (subscriptionId != -1) {
                    val telephonyManagerForSubscription = telephonyManager.createForSubscriptionId(subscriptionId)
                    telephonyManagerForSubscription.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE)
                    activeTelephonyManager = telephonyManagerForSubscription
                }
            }
        } else {
            detachListener()
        }
    }

    private fun detachListener() {
        // Returns at once when nothing is attached, so stop and repeated disable events can call
        // it safely in any order.
        val activeTelephonyManager = activeTelephonyManager ?: return

        activeTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        this.activeTelephonyManager = null
        defaultSubscriptionId = -1
    }

    override fun stop() {
        settingsMonitor.release(prefsHandle)
        detachListener()
    }

    override val priority = StartPriority.Low

    private val logTag = "SmsAvailabilityListener"
}
