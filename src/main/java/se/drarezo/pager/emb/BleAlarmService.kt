/*
 * Looks through the adapter's bonded Bluetooth devices once, ten seconds after start, and for each
 * bonded device whose name starts with "BRPD-" it builds a ClimaxBlePendant, keeps it in
 * bluetoothDevices and asks it to connect. start only posts the scan onto the handler. stop does
 * nothing, so it neither cancels a pending scan nor clears the list.
 */
package se.drarezo.pager.emb

import android.app.Application
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.os.Handler
import android.util.Log
import javax.inject.Inject
import se.drarezo.pager.IStartable
import se.drarezo.pager.StartPriority
import se.drarezo.utils.logging.IBxoLog

class BleAlarmService @Inject constructor(
    val bluetoothManager: BluetoothManager,
    val bxoLog: IBxoLog,
    val context: Application,
    val alarmSender: PanicAlarmSender
) : IStartable {

    override fun start() {
        // The scan runs later on the handler's thread, not inside start. Each call to start posts
        // another scan, and each scan adds a new pendant object for every matching device.
        handler.postDelayed({ checkPairedDevices(this) }, 10000)
    }

    override fun stop() {
    }

    /**
     * A Handler built with no Looper argument binds to the Looper of the constructing thread, so
     * that thread must already have one.
     */
    val handler = Handler()
    val bluetoothDevices = ArrayList<BleAlarmDeviceBase>()

    val TAG = "EMB-BleAlarm"

    override val priority: StartPriority
        get() = StartPriority.Low

    private fun checkPairedDevices(bleAlarmService: BleAlarmService) {
        bxoLog.log(Log.VERBOSE, TAG, "Checking for BLE Alarm Devices...")
        val bluetoothAdapter = bluetoothManager.adapter

        for (dev in bluetoothAdapter.bondedDevices) {
            val devName = dev.name
            bxoLog.log(Log.DEBUG, TAG, "Paired device: ${dev.address}")

            // The "BRPD-" name prefix is the only way a pendant is recognised. The name can be
            // null when the system has not resolved it yet.
            if (devName != null && devName.isNotEmpty() && devName.startsWith("BRPD-") && dev.bondState == BluetoothDevice.BOND_BONDED) {
                // This is our device! Or at least, most likely.
                val remoteDevice = bluetoothAdapter.getRemoteDevice(dev.address)
                val bleAlarmDevice = ClimaxBlePendant(
                    context,
                    remoteDevice,
                    bxoLog,
                    alarmSender
                )
                bluetoothDevices.add(bleAlarmDevice)
                bleAlarmDevice.connect()
                bxoLog.log(Log.DEBUG, TAG, "Pairing with BRPD found: ${dev.address}")
            }
        }

        bxoLog.log(Log.VERBOSE, TAG, "BLE check complete...")
    }
}
