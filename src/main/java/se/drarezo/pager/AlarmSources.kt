/*
 * Holds the fixed source labels for an alarm: a button, the power button, two hardware buttons, a
 * motion sensor, a Bluetooth device, a timer and an automatic alarm. Each public property only
 * returns a private constant, so callers can read the strings but cannot change them.
 */
package se.drarezo.pager

object AlarmSources {
    val button: String get() { return buttonSource }
    val powerButton:String get() { return powerButtonSource }
    val hardwareButton:String get() { return hardwareButtonSource }
    val motionSensor:String get() { return motionSensorSource }
    val bluetoothDevice:String get() { return bluetoothDeviceSource }
    val hardwareButton2:String get() { return hardwareButton2Source }
    val timer: String get() { return timerSource }
    val autoAlarm: String get() { return autoAlarmSource }

    private const val buttonSource: String = "Button"
    private const val powerButtonSource: String = "PowerButton"
    private const val hardwareButtonSource: String = "HardwareButton"
    private const val hardwareButton2Source: String = "HardwareButton2"
    private const val motionSensorSource: String = "MotionSensor"
    private const val bluetoothDeviceSource: String = "BluetoothDevice"
    private const val timerSource: String = "Timer"
    private const val autoAlarmSource: String = "AutoAlarm"
}
