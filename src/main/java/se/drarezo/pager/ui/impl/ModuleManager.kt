package se.drarezo.pager.ui.impl

import android.app.Activity
import android.util.Log
import javax.inject.Inject
import se.drarezo.pager.emb.ui.LoneWorkerFragment
import se.drarezo.utils.logging.IBxoLog

/**
 * Shows a module, named by a "showmodule" menu item or by the status panel, in the main view.
 */
class ModuleManager @Inject constructor(private val log: IBxoLog) {
    private val logTag = "ModuleManager"

    fun show(activity: Activity?, viewStateManager: ViewStateManager?, moduleName: String?) {
        when (moduleName) {
            "loneworker" -> viewStateManager?.switchFragments(LoneWorkerFragment.newInstance(), "LoneWorkerFragment")
            else -> log.log(Log.INFO, logTag, "Unknown module: '$moduleName'")
        }
    }
}
