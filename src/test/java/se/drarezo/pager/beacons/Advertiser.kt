package se.drarezo.pager.beacons

import android.Manifest
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.pm.PackageManager
import android.os.SystemClock
import org.altbeacon.beacon.service.BeaconService
import org.robolectric.Shadows.shadowOf
import se.drarezo.pager.AppHost

/**
 * The Bluetooth side of beacon tests: an LE adapter that is on, the scan permissions, AltBeacon's
 * scanning service ready to be bound, and iBeacon advertisements handed to the scan it runs.
 */
class Advertiser(private val host: AppHost) {
    private val bluetooth = host.app.getSystemService(BluetoothManager::class.java).adapter

    init {
        shadowOf(host.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(host.app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(bluetooth).setEnabled(true)
        host.bindWhenUsed(BeaconService::class.java)
    }

    /** Hands the advertisements of iBeacons (major, minor) to the BLE scan AltBeacon runs, over two scan cycles. */
    fun advertise(vararg beacons: Pair<Int, Int>) {
        host.waitFor({ shadowOf(bluetooth.bluetoothLeScanner).scanCallbacks.isNotEmpty() }, 10000)
        repeat(4) {
            shadowOf(bluetooth.bluetoothLeScanner).scanCallbacks.forEach { callback ->
                beacons.forEach { callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, iBeacon(it.first, it.second)) }
            }
            host.run(500)
        }
    }

    /** An iBeacon advertisement: flags, then Apple's manufacturer data with UUID, major, minor and power. */
    private fun iBeacon(major: Int, minor: Int): ScanResult {
        val bytes = byteArrayOf(2, 1, 6, 0x1A, 0xFF.toByte(), 0x4C, 0, 2, 0x15) + ByteArray(16) { it.toByte() } +
            byteArrayOf((major shr 8).toByte(), major.toByte(), (minor shr 8).toByte(), minor.toByte(), (-59).toByte())
        return ScanResult(bluetooth.getRemoteDevice("00:11:22:33:44:%02X".format(minor)), ScanRecord.parseFromBytes(bytes),
            -60, SystemClock.elapsedRealtimeNanos())
    }
}
