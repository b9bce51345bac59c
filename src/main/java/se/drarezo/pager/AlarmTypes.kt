/*
 * Holds the fixed alarm type strings, from emergency and panic through tilt, free fall and no
 * motion. Each public property returns a private constant, and the strings are upper case with
 * underscores.
 */
package se.drarezo.pager

object AlarmTypes {
    val emergency: String get() { return emergencyType }
    val panic: String get() { return panicType }
    val panic2: String get() { return panic2Type }
    val alarm: String get() { return alarmType }
    /**
     * The string for this type is BATTERY_TRANSMITTER, not BATTERY.
     */
    val battery: String get() { return batteryType }
    val tilt: String get() { return tiltType }
    val timer: String get() { return timerType }
    val freeFall: String get() { return freeFallType }
    val noMotion: String get() { return noMotionType }

    private const val emergencyType: String =      "EMERGENCY"
    private const val panicType: String =          "PANIC"
    private const val panic2Type: String =         "PANIC_2"
    private const val tiltType: String =           "TILT"
    private const val alarmType: String =          "ALARM"
    private const val batteryType: String =        "BATTERY_TRANSMITTER"
    private const val freeFallType: String =       "FREEFALL"
    private const val timerType: String =          "TIMER"
    private const val noMotionType: String =       "NO_MOTION"
}
