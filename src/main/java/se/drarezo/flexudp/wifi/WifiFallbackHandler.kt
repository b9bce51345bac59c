/*
 * Counts failed connections to decide when to switch Wi-Fi off and fall back to mobile data, and
 * when to bring Wi-Fi back. onFailedConnection raises failureCount for Wi-Fi failures and lowers
 * it for mobile failures, while onSuccessfulConnection sets it to one end or the other. Reaching
 * fallbackSteps disables Wi-Fi and schedules retryWiFiCallback, which re-enables Wi-Fi each hour
 * while fallbackMode holds.
 */
package se.drarezo.flexudp.wifi

import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.flexudp.NetworkContext
import se.drarezo.utils.scheduler.ISchedulerService

@Singleton
class WifiFallbackHandler
@Inject constructor(private val wifiEnabledStateSetter: WifiEnabledStateSetter,
                    private val schedulerService: ISchedulerService) {

    companion object {
        private const val logTag = "WiFiFallbackHandler"

        private const val fallbackSteps = 10
        private const val retryStartCount = 5
        private const val retryDelayMillis : Long = 3600000 // 1 h, in milliseconds

        val FALLBACK_STEPS get() = fallbackSteps
    }

    // Wi-Fi failures clamp this at fallbackSteps, and a mobile failure that brings it to 0 or
    // below resets it to 0.
    private var failureCount : Int = 0
    private var fallbackMode = false

    private val retryWiFiCallback = object : ISchedulerService.Callback {
        override fun schedulerCallback(): Long {
            return if (isInFallbackMode()) {
                // Starting from 5 rather than 0 means five more Wi-Fi failures (5 up to 10) trip
                // fallback again, not ten.
                failureCount = retryStartCount
                wifiEnabledStateSetter.setIsEnabled(true)
                retryDelayMillis
            } else {
                0
            }
        }

        override fun getTag(): String {
            return logTag
        }
    }

    fun onFailedConnection(networkContext: NetworkContext) {
        if (networkContext.isWiFi) {
            if (++failureCount >= fallbackSteps) {
                failureCount = fallbackSteps
                fallbackMode = true
                wifiEnabledStateSetter.setIsEnabled(false)
                schedulerService.schedule(retryWiFiCallback, retryDelayMillis)
            }
        } else {
            // On Mobile
            if (--failureCount <= 0) {
                // Example: after a mobile success sets the count to 10, ten mobile failures bring
                // it to 0, which leaves fallback and turns Wi-Fi back on.
                reset()
                wifiEnabledStateSetter.setIsEnabled(true)
            }
        }
    }

    fun onSuccessfulConnection(networkContext: NetworkContext) {
        if (networkContext.isWiFi) {
            failureCount = 0
        } else {
            // On mobile
            failureCount = fallbackSteps
        }
    }

    fun reset() {
        failureCount = 0
        fallbackMode = false
        schedulerService.unschedule(retryWiFiCallback)
    }


    // This method allows any listeners to know if we're in mobile fallback mode
    fun isInFallbackMode(): Boolean {
        return fallbackMode
    }
}
