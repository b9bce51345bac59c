/*
 * Checks once at start whether the app holds device admin rights and then whether it is device
 * owner, logging each finding at debug level. Only for a device owner, and only on API levels
 * above M, does it read the WiFi MAC address and log it when one is returned. The stop method does
 * nothing.
 */
package se.drarezo.pager.admin

import android.app.Application
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.util.Log
import javax.inject.Inject
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.utils.logging.IBxoLog

class DeviceAdminService @Inject constructor(private val context: Application,
                                             private val bxoLog: IBxoLog):IStartable{

    private val tag = "AdminService"

    override fun start(){
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager

        val dar = ComponentName(context, AdminReceiver::class.java)

        if (dpm.isAdminActive(dar)){

            bxoLog.log (Log.DEBUG, tag, "App is device admin")

            if (dpm.isDeviceOwnerApp(context.packageName)){

                bxoLog.log (Log.DEBUG, tag, "App is device owner")
                // Being greater than M means API 24 or higher, the level at which
                // getWifiMacAddress exists.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M){
                    val macAddress = dpm.getWifiMacAddress(dar)
                    // The platform may return null when no address is available, and in that case
                    // nothing is logged.
                    if (macAddress != null) {
                        bxoLog.log(Log.DEBUG, tag, "Found WiFi MAC Address: " + macAddress)
                    }
                }
            }
        }

    }

    override val priority: StartPriority
        get() = StartPriority.Normal

    override fun stop() {
    }

}
