/*
 * Reinitializes telephony on Samsung devices by turning mobile data off and back on through Knox,
 * suspending 100 ms in between. Retry and cleanup do nothing.
 */
package se.drarezo.pager.samsung

import com.samsung.android.knox.custom.CustomDeviceManager
import kotlinx.coroutines.delay
import se.drarezo.pager.connectivity.multisim.TelephonyReinitializingService

class SamsungTelephonyReinitializingService(
    val cdm: CustomDeviceManager
): TelephonyReinitializingService.ISpecializedReinitializingService
{
    override suspend fun triggerReinitialization() {
        cdm.settingsManager.setMobileDataState(false)
        delay(100)
        cdm.settingsManager.setMobileDataState(true)
    }

    override suspend fun retryReinitialization() {

    }

    override fun cleanup() {

    }
}
