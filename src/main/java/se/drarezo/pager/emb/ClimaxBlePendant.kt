/*
 * Talks to one Climax BLE pendant over GATT once the base class reports that its services were
 * discovered. Discovery schedules an LED write on the fff1 characteristic after 1 s and enables
 * indications on fff2 after 2 s, so the two GATT writes do not overlap. Each later change on fff2
 * is decoded from its first byte into a panic, emergency or battery alarm and sent through the
 * base class's sendPanicAlarm and sendAlarm. The companion helpers take the pendant explicitly to
 * reach its log, TAG and UUIDs.
 */
package se.drarezo.pager.emb

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.content.Context
import android.os.Handler
import android.util.Log
import java.util.UUID
import se.drarezo.pager.AlarmTypes
import se.drarezo.utils.bytesToHexString
import se.drarezo.utils.logging.IBxoLog

class ClimaxBlePendant(
    context: Context,
    device: BluetoothDevice,
    log: IBxoLog,
    alarmSender: PanicAlarmSender
) : BleAlarmDeviceBase(context, device, log, alarmSender) {

    override fun servicesDiscovered(gatt: BluetoothGatt) {
        // If the device has no fff0 service, getService returns null and the next line throws.
        val service = gatt.getService(SERVICE_UUID)
        val panicCharacteristic = service.getCharacteristic(CLIENT_CLIMAX_BRPD_INDICATIONS)

        if (panicCharacteristic != null) {
            // The 2000 ms delay puts this write after the LED write scheduled at 1000 ms.
            handler.postDelayed(
                {
                    enableNotifications(
                        gatt,
                        panicCharacteristic,
                        this
                    )
                },
                2000
            )
        }

        // Blink the LED
        handler.postDelayed({ blinkLed(service, this, gatt) }, 1000)
    }

    override fun characteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {

        // Changes on any other characteristic are ignored.
        if (characteristic.uuid == CLIENT_CLIMAX_BRPD_INDICATIONS) {

            log.log(
                Log.VERBOSE,
                TAG,
                "New event from Climax BLE Pendant: ${characteristic.value.bytesToHexString()}"
            )

            // Only the first byte is read, as bit flags. For example, 0x03 sends a panic alarm and
            // a battery alarm. 0x05 sends only the panic alarm, because click is in the else
            // branch. 0x04 sends an emergency alarm.
            val alarmValue = characteristic.value[0]

            // Check if the FLAG_PANIC flag is set in the alarm value
            if ((FLAG_PANIC and alarmValue.toInt()) != 0) {
                log.log(
                        Log.DEBUG,
                        TAG,
                        "PANIC alarm raised from Climax BLE Pendant."
                )
                sendPanicAlarm()
            } else if ((FLAG_CLICK and alarmValue.toInt()) != 0) {
                log.log(
                        Log.DEBUG,
                        TAG,
                        "EMERGENCY alarm raised from Climax BLE Pendant."
                )
                sendAlarm(AlarmTypes.emergency)
            }

            // Check if the FLAG_LOW_BATTERY flag is set in the alarm value
            if ((alarmValue.toInt() and FLAG_LOW_BATTERY) != 0) {
                log.log(
                    Log.DEBUG,
                    TAG,
                    "BATTERY_TRANSMITTER alarm raised from Climax BLE Pendant."
                )
                sendAlarm(AlarmTypes.battery)
            }
        }
    }

    /**
     * Nothing is set up on connect; all setup waits for servicesDiscovered.
     */
    override fun connected(gatt: BluetoothGatt) {
    }

    companion object {

        private fun enableNotifications(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            device: ClimaxBlePendant
        ) {
            // This only turns on local delivery of updates. The device starts sending them only
            // after the descriptor write below.
            gatt.setCharacteristicNotification(characteristic, true)

            // 0x2902 is the standard Client Characteristic Configuration descriptor. If the
            // characteristic lacks it, the next line throws on null.
            val descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))
            // Requests indications, which the client acknowledges, rather than plain
            // notifications.
            descriptor.value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            device.log.log(Log.VERBOSE,
                device.TAG,
                "Enabling notifications for ${characteristic.uuid}"
            )
            gatt.writeDescriptor(descriptor)
        }

        private fun blinkLed(service: BluetoothGattService, device: ClimaxBlePendant, gatt: BluetoothGatt) {

            // The LED characteristic is looked up on the same fff0 service. If it is missing,
            // nothing is written.
            val ledCharacteristic = service.getCharacteristic(UUID.fromString(device.CLIENT_CLIMAX_BRPD_CONFIG1))
            if (ledCharacteristic != null) {
                ledCharacteristic.value = byteArrayOf(18) // 00010010

                // Write the characteristic to the device
                gatt.writeCharacteristic(ledCharacteristic)
                device.log.log(
                    Log.VERBOSE,
                    device.TAG,
                    "Twinkle twinkle little ${ledCharacteristic.uuid}"
                )
            }
        }
    }

    // Data
    val SERVICE_UUID: UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb")
    /**
     * These are bit masks for bits 0, 1 and 2 of the first byte of an indication.
     */
    val FLAG_PANIC = 1
    val FLAG_LOW_BATTERY = 2
    val FLAG_CLICK = 4

    val CLIENT_CLIMAX_BRPD_CONFIG = "0000fff0-0000-1000-8000-00805f9b34fb"
    val CLIENT_CLIMAX_BRPD_CONFIG1 = "0000fff1-0000-1000-8000-00805f9b34fb"
    val CLIENT_CLIMAX_BRPD_INDICATIONS: UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb")

    /**
     * The handler runs the delayed GATT steps on the Looper of the thread that constructed the
     * pendant.
     */
    val handler = Handler()
}
