package se.drarezo.pager.admin

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import se.drarezo.pager.PagerApplication
import se.drarezo.utils.logging.IBxoLog
import javax.inject.Inject

/**
 * The device-admin component that DeviceAdminService and SamsungService check with
 * isAdminActive. The system creates it, so its log is injected on every callback.
 */
class AdminReceiver : DeviceAdminReceiver() {

    @Inject
    lateinit var log: IBxoLog

    private val logTag = "AdminReceiver"

    override fun onEnabled(context: Context, intent: Intent) {
        (context.applicationContext as PagerApplication).component().inject(this)
        log.log(Log.INFO, logTag, "Device admin enabled.")
    }

    override fun onDisabled(context: Context, intent: Intent) {
        (context.applicationContext as PagerApplication).component().inject(this)
        log.log(Log.INFO, logTag, "Device admin disabled.")
    }
}
