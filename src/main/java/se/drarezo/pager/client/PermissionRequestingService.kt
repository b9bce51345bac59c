/*
 * Listens for the pager-visible broadcast and, from API 23 up, checks a fixed list of runtime
 * permissions on each one. If any are missing it raises a local alarm whose menu item requests
 * them; once all are granted it deletes that alarm. The status field remembers the last outcome,
 * so the alarm is deleted only on a change to all granted. start registers the receiver, and stop
 * unregisters it and clears the alarm.
 */
package se.drarezo.pager.client

import android.annotation.TargetApi
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import javax.inject.Inject
import javax.inject.Singleton
import se.drarezo.pager.IStartable
import se.drarezo.pager.R
import se.drarezo.pager.StartPriority
import se.drarezo.pager.models.MenuItemModel
import se.drarezo.utils.logging.IBxoLog

/**
 * Raises a local alarm for required permissions that are not granted, checked whenever the pager becomes visible.
 */
@Singleton
class PermissionRequestingService @Inject constructor(
    private val context: Application,
    private val bxoLog: IBxoLog,
    private val localAlarmManager: LocalAlarmManager
): IStartable {
    /**
     * Outcome of the last permission check. It is Unknown until the first check, so a first
     * all-granted result still deletes any alarm left behind.
     */
    enum class ReportStatus {
        AllGranted,
        SomeDenied,
        Unknown
    }

    private val TAG = "PermissionRequester"

    private val permissions = arrayOf(
        android.Manifest.permission.RECEIVE_SMS,
        android.Manifest.permission.SEND_SMS,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
        android.Manifest.permission.CALL_PHONE,
        android.Manifest.permission.USE_SIP,
        android.Manifest.permission.RECORD_AUDIO,
        android.Manifest.permission.READ_PHONE_STATE
    )

    private var status = ReportStatus.Unknown

    private val receiver = object: BroadcastReceiver() {
        override fun onReceive(arg0: Context, arg1: Intent) {
            // Below Android M, permissions are granted at install time, so there is nothing to
            // check at runtime.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
            checkPermissions()
        }
    }

    // Fixed id of the local alarm for missing permissions
    private val alarmId = 1073741830L

    @TargetApi(23)
    private fun checkPermissions() {
        val missingList = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missingList.add(permission)
            }
        }

        // Example: with only CALL_PHONE denied, missingList holds that one entry and the alarm is
        // raised for it alone.
        if(missingList.size == 0) {
            removeAlarm()
        } else {
            activateAlarm(missingList.toTypedArray())
        }
    }

    private fun removeAlarm() {
        // AllGranted means the alarm was already deleted, so repeated visible broadcasts skip both
        // the log and the delete.
        if (status == ReportStatus.AllGranted) return

        bxoLog.log(Log.DEBUG, TAG, "All requested permissions have been granted, removing local alarm.")
        localAlarmManager.deleteAlarm(alarmId)
        status = ReportStatus.AllGranted
    }

    /**
     * Unlike removeAlarm, this has no status guard, so the alarm is rebuilt and added again on
     * every check that finds missing permissions.
     */
    private fun activateAlarm(missingPermissions: Array<String>) {
        bxoLog.log(Log.INFO, TAG, "Some permissions have not been granted, activating local alarm.")

        val menu = MenuItemModel()
        menu.setText(context.getString(R.string.local_alarm_permissions_missing_menu))

        // The menu's intent carries the command name and the exact missing list, so whatever
        // handles the menu can request only those permissions.
        val intent = Intent()
        intent.putExtra("menuCommand", "requestpermissions")
        intent.putExtra("permissions", missingPermissions)
        menu.setIntent(intent)

        val alarm =
            localAlarmManager.createAlarm(alarmId).let{
                val title = context.getString(R.string.local_alarm_permissions_missing)
                val description = context.getString(R.string.local_alarm_permissions_missing_description)

                it.bottomDetailLayout(title, description).let { model ->
                    model.withIcon("\uE000").addMenu(menu)
                }
            }

        localAlarmManager.addAlarm(alarm)

        status = ReportStatus.SomeDenied
    }

    override fun stop() {
        // Unregistering first keeps a late broadcast from raising the alarm again after it is
        // removed.
        context.unregisterReceiver(receiver)
        removeAlarm()
    }

    override val priority = StartPriority.Normal

    override fun start() {
        context.registerReceiver(receiver, IntentFilter("se.drarezo.pager.ACTION_PAGER_VISIBLE"))
    }
}
