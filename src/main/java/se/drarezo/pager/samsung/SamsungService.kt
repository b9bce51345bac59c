/*
 * Runs only on Samsung devices, watching the Knox license code and the two key settings. A
 * non-blank code requests activation if the app is device admin, and a blank code undoes a
 * previously stored license. onLicenseActivatedSuccessfully finishes the setup, either directly
 * when the license is already active or later from KnoxLicenseReceiver. It sets the status bar
 * text, captures or releases the two hardware keys according to the shared flags, and installs the
 * Samsung telephony reinitializer.
 */
package se.drarezo.pager.samsung

import android.app.Application
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.core.content.edit
import com.samsung.android.knox.custom.CustomDeviceManager
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.pager.admin.AdminReceiver
import se.drarezo.pager.connectivity.multisim.TelephonyReinitializingService
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.logging.IBxoLog
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SamsungService @Inject constructor(
    private val knoxLicenseManager: KnoxLicenseManager,
    private val application: Application,
    private val bxoLog: IBxoLog,
    private val settingsMonitor: SettingsMonitor,
    private val telephonyReinitializingService: TelephonyReinitializingService,
): IStartable {
    override val priority = StartPriority.Normal
    private val logTag = "SamsungService"
    /**
     * These flags are shared between applyKnoxLicense, which reads them from prefs, and
     * onLicenseActivatedSuccessfully, which applies them. The default false releases the key.
     */
    var isEmergencyKeyUsed: Boolean = false
    var isPttKeyUsed: Boolean = false
    /**
     * Set by usePrefs in start and stays null on non-Samsung devices; stop passes it to release as
     * is.
     */
    var settingsMonitorHandle: Any? = null

    /**
     * Returns whether the app is device admin, not whether activation succeeded. An already active
     * license enables the features immediately here; otherwise the receiver does it after the
     * broadcast.
     */
    private fun activateIfDeviceAdmin(code: String): Boolean {
        val devicePolicyManager = application.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val compName = ComponentName(application, AdminReceiver::class.java)
        val active = devicePolicyManager.isAdminActive(compName)

        if (active) {
            bxoLog.log(Log.DEBUG, logTag, "App is device admin, will try activating knox license")
            if (knoxLicenseManager.activateLicense(code)) {
                onLicenseActivatedSuccessfully()
            }
        }

        return active
    }

    private fun applyKnoxLicense(knoxCode: String, prefs: SharedPreferences) {
        if (activateIfDeviceAdmin(knoxCode)) {
            // Remember the license and which hardware keys to capture; the
            // features are enabled once KnoxLicenseReceiver reports a
            // successful activation.
            prefs.edit {
                putString("knoxActivatedLicense", knoxCode)
            }
            isEmergencyKeyUsed = prefs.getBoolean("knoxEmergency", false)
            isPttKeyUsed = prefs.getBoolean("knoxPtt", false)
            bxoLog.log(Log.DEBUG, logTag, "Knox feature installation pending license activation.")
        } else {
            bxoLog.log(Log.INFO, logTag, "Knox license installation error.")
        }
    }

    private fun deactivateKnoxLicense(prefs: SharedPreferences) {
        // Only a stored non-blank license is deactivated, so after the first blank-code run,
        // further ones change nothing.
        val activatedLicense = prefs.getString("knoxActivatedLicense", "")
        if (!activatedLicense.isNullOrBlank()) {
            val cdm = CustomDeviceManager.getInstance()
            // Clears the status bar text and releases both keys before the asynchronous
            // deactivation request.
            cdm.systemManager.setStatusBarText("", 1, 14);
            setHardKeyCaptured(cdm, 1079, false);
            setHardKeyCaptured(cdm, 1015, false);
            knoxLicenseManager.deactivateLicense(activatedLicense);

            // Forget the activated license.
            prefs.edit {
                putString("knoxActivatedLicense", "")
            }
        }
    }

    /**
     * Public because KnoxLicenseReceiver calls it. Each key is explicitly captured or released, so
     * turning a flag off also takes effect on the next activation.
     */
    fun onLicenseActivatedSuccessfully() {
        val cdm = CustomDeviceManager.getInstance()
        cdm.systemManager.getMacAddress()
        cdm.systemManager.setStatusBarText("LAS", 1, 14)

        if (isEmergencyKeyUsed) {
            bxoLog.log(Log.VERBOSE, logTag, "Reprogramming hardware key 'EMERGENCY'.")
            setHardKeyCaptured(cdm, 1079, true)
        } else {
            bxoLog.log(Log.VERBOSE, logTag, "Not capturing hardware key 'EMERGENCY'.");
            setHardKeyCaptured(cdm, 1079, false);
        }
        if (isPttKeyUsed) {
            bxoLog.log(Log.VERBOSE, logTag, "Reprogramming hardware key 'PTT'.");
            setHardKeyCaptured(cdm, 1015, true);
        } else {
            bxoLog.log(Log.VERBOSE, logTag, "Not capturing hardware key 'PTT'.");
            setHardKeyCaptured(cdm, 1015, false);
        }

        // From here on, telephony reinitialization toggles mobile data through Knox; a new
        // instance replaces the old one on each call.
        telephonyReinitializingService.specializedReinitializingService =
            SamsungTelephonyReinitializingService(cdm)
        bxoLog.log(Log.DEBUG, logTag, "Knox feature installation completed.")
    }

    override fun start() {
        if (Build.MANUFACTURER == "samsung") {
            bxoLog.log(Log.DEBUG, logTag, "Samsung device detected.")
            // The callback receives the shared preferences and picks activation or deactivation
            // from the license code each time it runs.
            settingsMonitorHandle = settingsMonitor.usePrefs(arrayOf(
                    "knoxLicenseCode",
                    "knoxEmergency",
                    "knoxPtt"
            )) { prefs ->
                val knoxCode = prefs.getString("knoxLicenseCode", "");
                if (!knoxCode.isNullOrBlank()) {
                    bxoLog.log(Log.VERBOSE, logTag, "Knox enabled.")
                    applyKnoxLicense(knoxCode, prefs);
                } else {
                    bxoLog.log(Log.VERBOSE, logTag, "Knox disabled.")
                    deactivateKnoxLicense(prefs);
                }
            }
        }
    }

    /**
     * Releases the settings subscription; the handle is only non-null if start ran on a Samsung
     * device.
     */
    override fun stop() {
        settingsMonitor.release(settingsMonitorHandle)
    }

    private fun setHardKeyCaptured(cdm: CustomDeviceManager, key: Int, isCaptured: Boolean) {
        // Capturing passes 1 for both state arguments and releasing passes 0 for both; the key
        // code and the constant 3 are passed unchanged.
        cdm.systemManager.setHardKeyIntentState(if (isCaptured) 1 else 0, key, 3, if (isCaptured) 1 else 0)
    }
}
