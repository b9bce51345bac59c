package se.drarezo.pager.connectivity.multisim

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.ServiceState
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import androidx.annotation.RequiresPermission
import androidx.core.content.ContextCompat
import javax.inject.Inject
import kotlinx.coroutines.delay
import se.drarezo.pager.assistant.PagerAssistantService
import se.drarezo.utils.logging.IBxoLog

@RequiresApi(Build.VERSION_CODES.Q)
class DataSimConfigurator @Inject constructor(
    val context: Application,
    val bxoLog: IBxoLog,
    val telephonyReinitializingService: TelephonyReinitializingService
){

    private val logTag = "SubscriptionSwitching"

    // Slots used for the primary and secondary SIM card.
    private val primarySlot = 0
    private val secondarySlot = 1

    /**
     * @returns whether the device supports multi-SIM.
     */
    fun isSupported(): Boolean {
        val telephonyManager =
            context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        val hasPermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_PHONE_STATE
        )
        // Without READ_PHONE_STATE the device is reported as unsupported, so isMultiSimSupported
        // is never called.
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            return false
        }
        val multiSimSupported = telephonyManager.isMultiSimSupported()

        // Only MULTISIM_ALLOWED counts. Any other result, such as hardware or carrier
        // restrictions, returns false.
        return multiSimSupported == TelephonyManager.MULTISIM_ALLOWED
    }

    /**
     * Gets the subscription ID for a given slot.
     *
     * @param slot the slot ID to get the subscription ID for
     * @return the subscription ID for the given slot
     */
    private fun getSubscriptionId(slot: Int): Int{
        val subscriptionManager =
            context.applicationContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
        // Takes the first subscription in the slot. A null result becomes INVALID_SUBSCRIPTION_ID
        // (-1), which switchToSlot rejects.
        return subscriptionManager.getSubscriptionIds(slot)?.first() ?: SubscriptionManager.INVALID_SUBSCRIPTION_ID
    }

    /**
     * Gets the service state for a subscription.
     *
     * @param subscriptionId the subscription ID to get the service state for
     * @return the service state for the given subscription ID
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    fun getServiceState(subscriptionId: Int): ServiceState? {
        // Get the app context
        val appCtx = context.applicationContext
        val masterTelephonyManager = appCtx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The manager is bound to this subscription, so serviceState describes that SIM rather
        // than the default one. The result may be null.
        val cloneTelephonyManager = masterTelephonyManager.createForSubscriptionId(subscriptionId)
        return cloneTelephonyManager.serviceState
    }
    /**
     * Gets the TelephonyManager for the primary SIM card.
     *
     * @return the TelephonyManager for the primary SIM card
     */
    fun getTelephonyManagerForPrimarySim(): TelephonyManager {
        val subId = getSubscriptionId(primarySlot)
        val mlTelephonyManager =
            context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val primarySimTelephonyManager = mlTelephonyManager.createForSubscriptionId(subId)
        return primarySimTelephonyManager
    }

    /**
     * Sequence: airplane mode on, data off, data slot set, data on, then airplane mode off after
     * about 3.7 s in total.
     */
    @RequiresPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
    suspend fun setDataSim(slot: Int, subscriptionId: Int) {
        // Ask the pager assistant service to turn on airplane mode
        val intent = Intent(context, PagerAssistantService::class.java).apply {
            action = PagerAssistantService.ACTION_SET_AIRPLANE_MODE
            putExtra("airplane_mode", true)
        }

        context.startService(intent)

        //Turn off mobile data and data always on
        val contentResolver =
            context.applicationContext.contentResolver
        Settings.Global.putInt(contentResolver, "mobile_data", 0)
        Settings.Global.putInt(contentResolver, "mobile_data_always_on", 0)

        delay(100)

        Settings.Global.putInt(contentResolver, "multi_sim_data_call_slot", slot)
        Settings.Global.putInt(contentResolver, "multi_sim_data_call", subscriptionId)

        delay(100)

        Settings.Global.putInt(contentResolver, "mobile_data", 1)
        Settings.Global.putInt(contentResolver, "mobile_data_always_on", 1)

        delay(3500)

        intent.apply {
            // Overwrites the existing extra, so the same intent now asks to turn airplane mode
            // off.
            putExtra("airplane_mode", false)
        }

        context.startService(intent)
    }

    /**
     * Switches the data SIM to the given slot and subscription ID.
     *
     * @param id the slot to switch to
     * @param subscriptionId the subscription ID to switch to
     * @return true if the SIM was switched, false otherwise
     */
    @RequiresPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
    suspend fun setDataSim2(id: Int, subscriptionId: Int): Boolean {
        val contentResolver = context.applicationContext.contentResolver

        // Both the slot and the subscription are written so that readers of either setting see the
        // same target.
        Settings.Global.putInt(contentResolver, "multi_sim_data_call_slot", id)

        Settings.Global.putInt(contentResolver, "multi_sim_data_call", subscriptionId)
        // Worst case is about 11 s: 1 s, then 5 s before verifying, then 5 s more if a retry is
        // needed.
        delay(1000)

        telephonyReinitializingService.triggerReinitialization()
        delay(5000)
        // Verify the switch
        val activeDataSim = getActiveDataSlot()
        if (activeDataSim == id) {
            bxoLog.log(android.util.Log.VERBOSE, logTag, "We are on the expected SIM card.")
            // cleanup runs on both the success path and the retry path.
            telephonyReinitializingService.cleanup()
            return true
        }

        bxoLog.log(
            android.util.Log.INFO,
            logTag,
            "We're not on the expected SIM card. Toggling airplane mode again."
        )

        // Only one retry is made. The final result reflects the slot that is actually active
        // afterwards.
        telephonyReinitializingService.retryReinitialization()
        delay(5000)
        telephonyReinitializingService.cleanup()

        return getActiveDataSlot() == id
    }

    /**
     * Switches to the primary SIM card if the device is not already on it.
     *
     * @return true if the device is now on the primary SIM, false otherwise
     */
    @RequiresPermission(
        allOf = [Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_SECURE_SETTINGS]
    )
    suspend fun switchToPrimary(): Boolean {
        if (isOnPrimarySim()) {
            return true
        }
        return switchToSlot(primarySlot)
    }

    /**
     * Switches to the secondary SIM card if the device is not already on it.
     * @return true if the device is now on secondary SIM
     */
    @RequiresPermission(
        allOf = [Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_SECURE_SETTINGS]
    )
    suspend fun switchToSecondary(): Boolean{
        val activeDataSim = getActiveDataSlot()
        if (activeDataSim == secondarySlot) {
            return true
        }
        return switchToSlot(secondarySlot)
    }

    /**
     * Switches to a specific SIM slot if possible.
     * @param slot The slot to switch to
     * @return true if switch was successful
     */
    @RequiresPermission(
        allOf = [Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_SECURE_SETTINGS]
    )
    suspend fun switchToSlot(slot: Int): Boolean {
        if (!isSupported()) {
            bxoLog.log(android.util.Log.INFO, logTag, "Multi-SIM is not supported on this device")
            return false
        }

        val subscriptionId = getSubscriptionId(slot)
        // INVALID_SUBSCRIPTION_ID is -1, so this catches an empty slot.
        if (subscriptionId < 0) {
            bxoLog.log(
                android.util.Log.INFO,
                logTag,
                "Could not get subscription ID for slot $slot. Unable to proceed with SIM switching."
            )
            return false
        }

        // Check if target SIM is in service
        val serviceState = getServiceState(subscriptionId)
        // A null service state also fails here, because null never equals STATE_IN_SERVICE.
        if (serviceState?.state != android.telephony.ServiceState.STATE_IN_SERVICE) {
            bxoLog.log(
                android.util.Log.DEBUG,
                logTag,
                "Can't switch to SIM slot $slot. Service state is ${serviceState?.state}"
            )
            return false
        }

        bxoLog.log(android.util.Log.VERBOSE, logTag, "Attempting to switch to SIM slot $slot, subscription $subscriptionId.")
        return setDataSim2(slot, subscriptionId)
    }

    /**
     * @return the slot id of the active data SIM, or -1 if unknown.
     */
    private fun getActiveDataSlot(): Int {
        // The class requires API 29, so this branch runs only on API 29. It returns the slot
        // stored in settings, or -1 if none has been written.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return Settings.Global.getInt(context.applicationContext.contentResolver,"multi_sim_data_call_slot", -1)
        }
        // Returns 0 and 1 to match primarySlot and secondarySlot. A data subscription in neither
        // slot gives -1.
        if (getSubscriptionId(primarySlot) == SubscriptionManager.getActiveDataSubscriptionId()) {
            return 0
        }
        else if (getSubscriptionId(secondarySlot) == SubscriptionManager.getActiveDataSubscriptionId()) {
            return 1
        }
        return -1
    }

    /**
     * @return whether we are currently on the primary SIM card.
     */
    fun isOnPrimarySim(): Boolean {
        val activeDataSim = getActiveDataSlot()
        return activeDataSim == primarySlot
    }
}
