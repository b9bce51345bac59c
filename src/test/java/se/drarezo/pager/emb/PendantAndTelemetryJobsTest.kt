package se.drarezo.pager.emb

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowSensor
import se.drarezo.pager.AppHost
import se.drarezo.pager.emb.AlarmJobs.assertAlarm
import se.drarezo.pager.emb.AlarmJobs.startOnline
import se.drarezo.pager.emb.AlarmJobs.stateText
import se.drarezo.pager.emb.ui.PanicAlarmActivity

/**
 * The BLE pendant's alarms at the alarm-server stand-in, and the motion telemetry at
 * the receiver its setting names, each from the app's start.
 */
@RunWith(RobolectricTestRunner::class)
class PendantAndTelemetryJobsTest {
    @Test
    fun bondedPendantIndicationsSendPanicEmergencyAndBattery() {
        AppHost.start().use { host ->
            val address = "00:11:22:33:44:55"
            val adapter = host.app.getSystemService(BluetoothManager::class.java).adapter
            val pendant = ShadowBluetoothDevice.newInstance(address)
            shadowOf(pendant).setName("BRPD-0042")
            shadowOf(pendant).setBondState(BluetoothDevice.BOND_BONDED)
            shadowOf(adapter).setBondedDevices(setOf(pendant))
            startOnline(host)
            // BleAlarmService looks for pendants ten seconds after the start
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            host.run(100)

            // The pendant's GATT server: the alarm service, its indications and its LED setting
            val gatt = shadowOf(adapter.getRemoteDevice(address)).bluetoothGatts.single()
            val service = BluetoothGattService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), 0)
            val indications = BluetoothGattCharacteristic(UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_INDICATE, 0)
            indications.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0))
            service.addCharacteristic(indications)
            service.addCharacteristic(BluetoothGattCharacteristic(UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0))
            shadowOf(gatt).addDiscoverableService(service)
            shadowOf(gatt).notifyConnection(address)
            host.run(2200)
            assertArrayEquals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, shadowOf(gatt).latestWrittenBytes)

            fun indicate(flags: Int) {
                indications.value = byteArrayOf(flags.toByte())
                shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, indications)
            }
            indicate(0x01)
            assertAlarm(host, "PANIC", "BluetoothDevice")
            host.run(100)
            assertEquals("Alarm sent", stateText(host.activity(PanicAlarmActivity::class.java)))

            indicate(0x04)
            host.send("rpc reply " + assertAlarm(host, "EMERGENCY", "BluetoothDevice") + " {}")
            indicate(0x02)
            host.send("rpc reply " + assertAlarm(host, "BATTERY_TRANSMITTER", "BluetoothDevice") + " {}")
        }
    }

    @Test
    fun motionDataBatchesReachTheReceiverTheSettingNames() {
        val posts = LinkedBlockingQueue<Pair<String, String>>()
        val receiver = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        receiver.createContext("/sensordata") { exchange ->
            posts.add(exchange.requestURI.path to exchange.requestBody.readBytes().decodeToString())
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        receiver.start()
        val remoteConfig = Firebase.remoteConfig
        remoteConfig.setDefaultsAsync(mapOf("emb_reporting_enabled" to true, "emb_sampling_interval" to 0,
            "emb_reporting_batch_size" to 10, "emb_reporting_url" to "http://127.0.0.1:${receiver.address.port}/sensordata"))
        try {
            AppHost.start().use { host ->
                val sensorManager = host.app.getSystemService(SensorManager::class.java)
                val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
                shadowOf(sensorManager).addSensor(accelerometer)
                startOnline(host, "noMotionAlarmEnabled" to true, "noMotionAlarmActivated" to true)

                // A phone lying still, sampled for the no-motion alarm
                repeat(12) {
                    shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(floatArrayOf(0f, 0.2f, 9.8f)).build(), accelerometer)
                    host.run(100)
                }
                val (path, body) = posts.poll(5, TimeUnit.SECONDS).also { assertNotNull("no upload", it) }!!
                val batch = JSONObject(body)
                assertEquals("/sensordata/-" + host.prefs().getInt("clientId", 0) + "-" + batch.getLong("id"), path)
                assertEquals(0, batch.getInt("sampleInterval"))
                val data = batch.getJSONArray("data")
                assertEquals(11, data.length())
                for (i in 0 until data.length()) assertEquals("noMotion", data.getJSONObject(i).getString("type"))
            }
        } finally {
            remoteConfig.setDefaultsAsync(mapOf("emb_reporting_enabled" to false, "emb_reporting_url" to ""))
            receiver.stop(0)
        }
    }
}
