/*
 * Starts Knox license activation or deactivation with a given key through the Knox enterprise
 * license manager, logging progress and turning any exception into a warning log. Only an already
 * active license makes activateLicense return true. Otherwise the request runs asynchronously and
 * its outcome arrives later as a broadcast, so false means either pending or failed.
 */
package se.drarezo.pager.samsung

import android.app.Application
import android.util.Log
import com.samsung.android.knox.license.ActivationInfo
import com.samsung.android.knox.license.KnoxEnterpriseLicenseManager
import se.drarezo.utils.logging.IBxoLog
import javax.inject.Inject

class KnoxLicenseManager @Inject constructor(
    private val context: Application,
    private val bxoLog: IBxoLog
) {

    private val logTag = "KnoxLicenseManager"

    /**
     * Reads the current activation state first, so calling again while a license is active reports
     * success without sending a new request. A null activation info counts as not active.
     */
    fun activateLicense(key: String): Boolean {
        return try {
            val licenseActivationInfo = getEnterpriseLicenseManager().licenseActivationInfo
            if (licenseActivationInfo?.state == ActivationInfo.State.ACTIVE) {
                bxoLog.log(
                    Log.DEBUG,
                    logTag,
                    "Knox license ${licenseActivationInfo.maskedLicenseKey} is already active"
                )
                return true
            }

            getEnterpriseLicenseManager().activateLicense(key)
            bxoLog.log(Log.DEBUG, logTag, "Knox license activation in progress");
            return false
        } catch (e: Exception) {
            bxoLog.log(Log.WARN, logTag, "Failed to activate Knox license");
            return false
        }
    }

    fun deactivateLicense(key: String) {
        try {
            getEnterpriseLicenseManager().deActivateLicense(key)
            bxoLog.log(Log.DEBUG, logTag, "Knox license deactivation in progress");
        } catch (e: Exception) {
            bxoLog.log(Log.WARN, logTag, "Failed to deactivate Knox license");
        }
    }

    private fun getEnterpriseLicenseManager(): KnoxEnterpriseLicenseManager {
        return KnoxEnterpriseLicenseManager.getInstance(context)
    }
}
