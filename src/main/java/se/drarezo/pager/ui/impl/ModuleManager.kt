package se.drarezo.pager.ui.impl

import android.app.Activity
import android.content.Intent
import android.util.Log
import javax.inject.Inject
import se.drarezo.pager.accessories.AccessorySetupActivity
import se.drarezo.pager.beacons.BeaconScannerFragment
import se.drarezo.pager.beacons.WifiScannerFragment
import se.drarezo.pager.emb.ui.LoneWorkerFragment
import se.drarezo.pager.tags.SecTagActivity
import se.drarezo.utils.logging.IBxoLog

/**
 * Shows a module, named by a "showmodule" menu item or by the status panel: "loneworker" and the
 * installer's "beacons" and "wifi" scanners in the main view; "schedule", "accessories" and
 * "sectags" as screens of their own.
 */
class ModuleManager @Inject constructor(private val log: IBxoLog) {
    private val logTag = "ModuleManager"

    fun show(activity: Activity?, viewStateManager: ViewStateManager?, moduleName: String?) {
        when (moduleName) {
            "loneworker" -> viewStateManager?.switchFragments(LoneWorkerFragment.newInstance(), "LoneWorkerFragment")
            "beacons" -> viewStateManager?.switchFragments(BeaconScannerFragment(), "BeaconScannerFragment")
            "wifi" -> viewStateManager?.switchFragments(WifiScannerFragment(), "WifiScannerFragment")
            "schedule" -> activity?.startActivity(Intent(activity, ScheduleLoadingActivity::class.java))
            "accessories" -> activity?.startActivity(Intent(activity, AccessorySetupActivity::class.java))
            "sectags" -> activity?.startActivity(Intent(activity, SecTagActivity::class.java))
            else -> log.log(Log.INFO, logTag, "Unknown module: '$moduleName'")
        }
    }
}
