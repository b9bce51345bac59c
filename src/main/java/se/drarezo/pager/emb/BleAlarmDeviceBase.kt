/*
 * Connects to a Bluetooth LE device over GATT, logs each connection, service discovery and
 * characteristic event, and forwards them to abstract hooks that a subclass implements. connect
 * hands the private callback object to connectGatt. On STATE_CONNECTED the callback starts service
 * discovery and then calls connected; a successful discovery logs every service and characteristic
 * before calling servicesDiscovered. Subclasses raise alarms either through sendAlarm, which
 * starts AlarmSendingService with an intent, or through sendPanicAlarm, which calls the
 * PanicAlarmSender directly and opens PanicAlarmActivity.
 */
package se.drarezo.pager.emb

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import se.drarezo.pager.AlarmSources
import se.drarezo.pager.client.AlarmSendingService
import se.drarezo.pager.emb.ui.PanicAlarmActivity
import se.drarezo.utils.logging.IBxoLog

/**
 * Base Class for handling low energy devices and sending alarms.
 */
abstract class BleAlarmDeviceBase (
        val context: Context,
        val device: BluetoothDevice,
        val log: IBxoLog,
        val alarmSender: PanicAlarmSender,
) {
    val TAG = "EMB-BleAlarmDevice"

    /**
     * Connect to the given device.
     */
    @TargetApi(23)
    fun connect() {
        // autoConnect is true, so the system keeps trying to connect whenever the device is in
        // range rather than making one direct attempt. TRANSPORT_LE forces LE on dual-mode devices
        // and requires API 23.
        device.connectGatt(context, true, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE)
    }

    /**
     * Triggered when the pointed device is connected to.
     */
    abstract fun connected(
            gatt: BluetoothGatt,
        )

    /**
     * Triggered when a device characteristic has changed.
     */
    abstract fun characteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
        )

    /**
     * Triggered when services of a device have been discovered.
     */
    abstract fun servicesDiscovered(
            gatt: BluetoothGatt,
        )

    /**
     * Methods triggered by various events of remote gatt servers.
     */
    private val bluetoothGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            if (gatt == null)
                return
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    log.log(2, TAG, "Connected to " + gatt.device.address)
                    // Service discovery is asynchronous and its result arrives in
                    // onServicesDiscovered. As a result, connected(gatt) runs first and cannot
                    // rely on gatt.services being filled yet.
                    gatt.discoverServices()
                    connected(gatt)
                }
                BluetoothProfile.STATE_CONNECTING -> {
                    log.log(2, TAG, "Connecting to " + gatt.device.address)
                }
                // A disconnect is only logged; no hook is called, so subclasses are not told about
                // it.
                BluetoothProfile.STATE_DISCONNECTED -> {
                    log.log(2, TAG, "Disconnected from " + gatt.device.address)
                }
                BluetoothProfile.STATE_DISCONNECTING -> {
                    log.log(2, TAG, "Disconnecting from " + gatt.device.address)
                }
            }

        }

        /**
         * Called when the services of the remote device have been discovered.
         */
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            if (gatt == null) return
            // On any status other than GATT_SUCCESS, servicesDiscovered is never called and only a
            // level-4 log line is written.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                log.log(2, TAG, "Services discovered on " + gatt.device.address)
                for (service in gatt.services) {
                    log.log(2, TAG, gatt.device.address + " has service " + service.uuid)
                    for (characteristic in service.characteristics) {
                        log.log(2, TAG, service.uuid.toString() + " has characteristic " + characteristic.uuid)
                    }
                }
                servicesDiscovered(gatt)
            }else
                log.log(4, TAG, "Failure discovering services on " + gatt.device.address)
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            log.log(2, TAG, "Characteristic changed")
            // The log line above is written even when the event is then dropped for a null
            // argument.
            if(characteristic == null)
                return
            if(gatt == null)
                return
            characteristicChanged(gatt, characteristic)
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            log.log(2, TAG, "onCharacteristicRead")
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            log.log(2, TAG, "onCharacteristicWrite")
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            log.log(2, TAG, "onDescriptorWrite")
        }

    }

    /**
     * Sends the alarm starting from the alarm sending service.
     */
    fun sendAlarm(alarmType: String) {
        // This path goes through AlarmSendingService with the alarm type passed in by the caller,
        // whereas sendPanicAlarm calls the sender directly. Both tag the alarm with
        // AlarmSources.bluetoothDevice.
        val startIntent = Intent("se.drarezo.pager.AlarmSendingService.ACTION_SEND_PANIC_ALARM", null, context, AlarmSendingService::class.java)
        startIntent.putExtra("handling", "startService")
        startIntent.putExtra("alarmSource", AlarmSources.bluetoothDevice)
        startIntent.putExtra("alarmType", alarmType)
        context.startService(startIntent)
    }

    /**
     * Sends the actual panic alarm via the panic alarm sender.
     * Also starts the panic alarm activity.
     */
    fun sendPanicAlarm() {
        alarmSender.sendAlarm(AlarmSources.bluetoothDevice)
        val startIntent = Intent(context, PanicAlarmActivity::class.java)
        // NEW_TASK is required because the context may not be an Activity. NO_HISTORY drops the
        // activity from the back stack once the user leaves it.
        startIntent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_NO_HISTORY
                or Intent.FLAG_ACTIVITY_NO_ANIMATION)
        context.startActivity(startIntent)
    }

}
