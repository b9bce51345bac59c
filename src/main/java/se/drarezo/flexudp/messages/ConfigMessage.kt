package se.drarezo.flexudp.messages

import se.drarezo.flexudp.base.Tag

/**
 * The config message carries settings used to configure
 * different aspects of the client software.
 */
class ConfigMessage : FlexMessage {
    /**
     * Holds the raw tag set; the getters read from it on each access, so a missing tag yields the
     * getter's default every time.
     */
    override var tags: Tag? = null
        private set

    /**
     * Value of the read tag (TAG_READ)
     */
    var read: Boolean = false

    /**
     * Filled from the received stream; stays null for messages built with the outgoing
     * constructor.
     */
    var options: Array<OptionMessage>? = null

    /**
     * The audio channel test setting
     */
    val audioChannel: Int
        get() = extractTag(tags, TAG_AUDIO_CHANNEL, 0) as Int

    /**
     * Get the BLE scan time in milliseconds. It is extracted from the message or a default value of 1 second is used
     */
    val bleScanTime: Int
        get() = extractTag(tags, TAG_BLE_SCAN_TIME, 1000) as Int

    /**
     * Get the BLE sleep time in milliseconds. It is extracted from the message or a default value of 4 seconds is used
     */
    val bleSleepTime: Int
        get() {
            return extractTag(tags, TAG_BLE_SLEEP_TIME, 4000) as Int
        }

    /**
     * The server used for Ralberix
     */
    val ralberixServer: String
        get() {
            // Empty string, not null, when the tag is missing; the same holds for the other String
            // getters except siteText.
            return extractTag(tags, TAG_RALBERIX_SERVER, "") as String
        }

    /**
     * The token to be used for Ralberix
     */
    val ralberixToken: String
        get() {
            return extractTag(tags, TAG_RALBERIX_TOKEN, "") as String
        }

    /**
     * Defaults to -1 when absent. Since -1 has every bit set, masking it with any FLAG_ constant
     * reads as enabled, so absence should be checked before testing bits.
     */
    val flags: Int
        get() = extractTag(tags, TAG_FLAGS, -1) as Int

    /**
     * Declared nullable, yet the non-null cast means it returns 0 rather than null when the tag is
     * missing.
     */
    val fontSize: Byte?
        get() {
            // The default is 0 as a Byte, not an Int, so the as Byte cast also succeeds when the
            // tag is absent. Each getter's default must match the type its cast expects.
            return extractTag(tags, TAG_FONTSIZE, 0.toByte()) as Byte
        }

    val fontSizeDp: Byte?
        get() {
            return extractTag(tags, TAG_FONTSIZE_DP, 0.toByte()) as Byte
        }

    /**
     * The inactivity timeout
     */
    val inactivityTimer: Int
        get() = extractTag(tags, TAG_INACTIVITY_TIMER, 0) as Int

    /**
     * Flags to enable Knox-features
     */
    val knoxFlags: Int
        get() {
            return extractTag(tags, TAG_KNOX_FLAGS, 0) as Int
        }

    /**
     * The Licensee Knox should use
     */
    val lasLicensee: String
        get() = extractTag(tags, TAG_LICENSEE, "") as String

    /**
     * Interval between location reports
     */
    val locationReportInterval: Int
        get() = extractTag(tags, TAG_LOCATION_REPORTING, 60) as Int

    /**
     * The maximum size of a UDP-packet this device can accept
     */
    val maxPacketSize: Int
        get() = extractTag(tags, TAG_MAX_PACKET_SIZE, 1024) as Int

    /**
     * The user's preferred monitoring (alerts) method
     */
    val monitoring: Int
        get() = extractTag(tags, TAG_MONITORING, -1) as Int

    /**
     * Get the poll value.
     * @return The poll time.
     */
    val poll: Int
        get() = extractTag(tags, TAG_POLLTIME, -1) as Int

    /**
     * Time before the alarm at which the device enters Pre Alarm notification mode
     */
    val preAlarmTime: Int
        get() {
            return extractTag(tags, TAG_PRE_ALARM_TIME, 30) as Int
        }

    /**
     * The Samsung KNOX License Key.
     */
    val samsungKnoxLicense: String
        get() = extractTag(tags, TAG_KNOX_LICENSE, "") as String

    /**
     * The number the server's SMS come from
     */
    val smsServer: String
        get() = extractTag(tags, TAG_SMSSERVER, "") as String

    /**
     * The ClientId the server has allocated this device
     */
    val serverClientId: Int
        get() = extractTag(tags, TAG_SERVER_CLIENT_ID, -1) as Int

    val servers: String
        get() = extractTag(tags, TAG_SERVERS, "") as String

    /**
     * Additional server addresses
     */
    val serversExt: String
        get() = extractTag(tags, TAG_SERVERS_EXT, "") as String

    /**
     * Byte-typed, so values are limited to -128..127. Defaults are 100 here and 90 for the normal
     * threshold.
     */
    val simLowThreshold: Byte
        get() = extractTag(tags, TAG_SIM_LOW_THRESHOLD, 100.toByte()) as Byte

    /**
     * The SIM normal threshold
     */
    val simNormalThreshold: Byte
        get() = extractTag(tags, TAG_SIM_NORMAL_THRESHOLD, 90.toByte()) as Byte

    /**
     * The duration of the SIM test
     */
    val simTestDuration: Byte
        get() = extractTag(tags, TAG_SIM_TEST_DURATION, 30.toByte()) as Byte

    /**
     * The interval between SIM tests
     */
    val simTestInterval: Byte
        get() = extractTag(tags, TAG_SIM_TEST_INTERVAL, 5.toByte()) as Byte

    /**
     * SIP Flags
     */
    val sipOptions: Int
        get() {
            return extractTag(tags, TAG_SIP_OPTIONS, 0) as Int
        }

    /**
     * Information about the SIP account used for SIP-enabled devices
     */
    val sipProfile: String
        get() = extractTag(tags, TAG_SIP_PROFILE, "") as String

    /**
     * What SIP Transport channel to use
     */
    val sipTransport: Byte
        get() {
            return extractTag(tags, TAG_SIP_TRANSPORT, 0.toByte()) as Byte
        }

    /**
     * Falls back to "Pager" rather than an empty string when no site text was sent.
     */
    val siteText: String
        get() = extractTag(tags, TAG_SITETEXT, "Pager") as String

    /**
     * The defaults of 1 here and 1024 for maxPacketSize match the FlexUdpConfiguration defaults;
     * that class ignores values below 1 for both.
     */
    val transmitWindowSize: Int
        get() {
            return extractTag(tags, TAG_TRANSMIT_WINDOW_SIZE, 1) as Int
        }

    /**
     * Fixed to CONFIG; it does not depend on the tags.
     */
    override val type: Int
        get() = MessageFormatter.TagID.CONFIG

    val videoServer: String
        get() {
            return extractTag(tags, TAG_VIDEO_SERVER, "") as String
        }

    /**
     * Construct a ConfigMessage from a FLEX binary stream received from a FLEX server
     * @param tags The tags extracted from the FlexUdpMessage this ConfigMessage is meant to interpret
     * @param formatter MessageFormatter the FlexUdpMessage that contained this ConfigMessage was created from
     * @throws MessageParsingException
     */
    @Throws(MessageParsingException::class)
    internal constructor(tags: Tag, formatter: MessageFormatter) : super() {
        this.tags = tags
        // Unlike the other settings, read is copied out at construction and can be changed
        // afterwards without touching tags.
        read = extractTag(tags, TAG_READ, false) as Boolean
        // Gathers nested OPTION entries, using the formatter to decode them; an empty array is
        // passed as the default.
        options = extractArray(tags, MessageFormatter.TagID.OPTION.toByte(), formatter, arrayOf<OptionMessage>())
    }

    /**
     * Construct a ConfigMessage from the given values.
     *
     * @param product The product code
     * @param version The application version
     * @param poll The poll value
     * @param currentSiteText The site text
     * @param hardwareId The hardware ID
     * @param deviceModel The device model
     * @param osVersion The operating system version
     */
    internal constructor(product: String, version: String, poll: Int, currentSiteText: String, hardwareId: String, deviceModel: String, osVersion: String) : super() {
        // Builds an outgoing message with only these seven tags. Getters for any other tag, such
        // as flags or servers, return their defaults on such a message. poll is packed as Int,
        // matching the Int cast in its getter.
        this.tags = packFields(
                arrayOf(
                FieldContainer(TAG_PRODUCT, product),
                FieldContainer(TAG_VERSION, version),
                FieldContainer(TAG_POLLTIME, poll),
                FieldContainer(TAG_SITETEXT, currentSiteText),
                FieldContainer(TAG_HARDWARE_ID, hardwareId),
                FieldContainer(TAG_DEVICE_MODEL, deviceModel),
                FieldContainer(TAG_OS_VERSION, osVersion)))
    }

    /**
     * Tag numbers are single-byte identifiers in the binary stream, 0 to 36 here, and must stay
     * unique and unchanged. FLAG_ values are distinct bits within the Int returned by flags,
     * combined with or and tested with and; they are listed out of numeric order.
     */
    companion object {
        /**
         * OnScreen Alarm
         */
        const val FLAG_ONSCREEN_ALARM = 0x0001

        /**
         * PowerKey Alarm
         */
        const val FLAG_POWERKEY_ALARM = 0x0002

        /**
         * Popup
         */
        const val FLAG_POPUP = 0x0020

        /**
         * Fullscreen mode
         */
        const val FLAG_FULLSCREEN = 0x0010

        /**
         * Autostart
         */
        const val FLAG_AUTOSTART = 0x0008

        /**
         * Disable keypad
         */
        const val FLAG_DISABLE_KEYPAD = 0x0040

        /**
         * Disable keyguard
         */
        const val FLAG_DISABLE_KEYGUARD = 0x0080

        /**
         * Acquire a WiFi lock
         */
        const val FLAG_WIFI_LOCK = 0x0100

        /**
         * Phone should act as SMS relay
         */
        const val FLAG_SMS_RELAY = 0x0200

        /**
         * Show debug modes and menus
         */
        const val FLAG_DEBUG_MODE = 0x0400

        /**
         * Enable NFC "login" checks
         */
        const val FLAG_NFC_CHECK = 0x0800

        /**
         * Enable Bluetooth Scanning for "login" purposes
         */
        const val FLAG_BLE_SCANNER = 0x1000

        /**
         * Enable BLE check
         */
        const val FLAG_ENABLE_BLE_CHECK = 0x4000

        /**
         * Enable Wi-Fi Fallback
         */
        const val FLAG_WIFI_FALLBACK = 0x2000

        /**
         * Enable Silent Charging
         */
        const val FLAG_SILENT_CHARGING = 0x8000

        /**
         * Mute during a call
         */
        const val FLAG_MUTE_DURING_CALL = 0x40000
        const val FLAG_WIFI_ROAM_ASSIST = 0x10000
        const val FLAG_AUTO_ALARM = 0x20000

        /**
         * Enable/disable notifications
         */
        const val FLAG_USE_NOTIFICATIONS = 0x80000
        const val FLAG_ENABLE_TILT_ALARM = 0x100000

        /**
         * Enable free fall alarm
         */
        const val FLAG_ENABLE_FREE_FALL_ALARM = 0x200000

        /**
         * Enable/disable no motion alarm ("man down" alarm)
         */
        const val FLAG_ENABLE_NO_MOTION_ALARM = 0x400000

        /**
         * Enable/disable timer alarm related options
         */
        const val FLAG_ENABLE_TIMER_ALARM = 0x800000
        const val FLAG_ENABLE_GEOLOCATION = 0x1000000
        const val FLAG_ENABLE_MULTI_SIM_FAIL_OVER = 0x2000000

        /**
         * Enable/disable sms fallback
         */
        const val FLAG_ENABLE_SMS_FALLBACK = 0x4000000
        const val FLAG_ENABLE_AUTO_LOGOUT_ON_CHARGE = 0x8000000
        /**
         * Bit 30 is the highest flag bit, so no flag uses the Int sign bit. Bit 28 (0x10000000) is
         * not assigned here.
         */
        const val FLAG_IS_LOGGED_IN = 0x40000000
        const val FLAG_IS_LOGIN_ENABLED = 0x20000000

        /**
         * The tag used to mark a message as read.
         */
        const val TAG_READ: Byte = 0

        /**
         * Tag for a message containing the product
         */
        const val TAG_PRODUCT: Byte = 1

        /**
         * Tag for a message containing the application version
         */
        const val TAG_VERSION: Byte = 2

        /**
         * Tag for a message containing the application Poll interval
         */
        const val TAG_POLLTIME: Byte = 3

        /**
         * Tag for a message containing the SMS server
         */
        const val TAG_SMSSERVER: Byte = 4

        /**
         * Tag for a message containing the user site text
         */
        const val TAG_SITETEXT: Byte = 5

        /**
         * Tag for a message containing the client id assigned by server
         */
        const val TAG_SERVER_CLIENT_ID: Byte = 6

        /**
         * Tag for a message containing device flags
         */
        const val TAG_FLAGS: Byte = 7

        /**
         * Tag for a message containing server addresses
         */
        const val TAG_SERVERS: Byte = 8

        /**
         * Tag for the font size to be used
         */
        const val TAG_FONTSIZE: Byte = 9

        /**
         * The user's preferred monitoring (alerts) method
         */
        const val TAG_MONITORING: Byte = 10

        /**
         * Tag for the font size to be used, specified in density independent pixels
         */
        const val TAG_FONTSIZE_DP: Byte = 11

        /**
         * Tag for a message containing the hardware id
         */
        const val TAG_HARDWARE_ID: Byte = 12

        /**
         * Tag for a message containing the device model
         */
        const val TAG_DEVICE_MODEL: Byte = 13

        /**
         * Tag for a message containing the Android OS version
         */
        const val TAG_OS_VERSION: Byte = 14

        /**
         * Additional server addresses
         */
        const val TAG_SERVERS_EXT: Byte = 15

        /**
         * Video server record
         */
        const val TAG_VIDEO_SERVER: Byte = 16

        /**
         * Inactivity timer
         */
        const val TAG_INACTIVITY_TIMER: Byte = 17

        /**
         * BLE scan time
         */
        const val TAG_BLE_SCAN_TIME: Byte = 18

        /**
         * BLE sleep time
         */
        const val TAG_BLE_SLEEP_TIME: Byte = 19

        /**
         * Location reporting interval
         */
        const val TAG_LOCATION_REPORTING: Byte = 20

        /**
         * Maximum UDP packet size
         */
        const val TAG_MAX_PACKET_SIZE: Byte = 21

        /**
         * Transmit window size
         */
        const val TAG_TRANSMIT_WINDOW_SIZE: Byte = 22

        /**
         * Audio channel test setting
         */
        const val TAG_AUDIO_CHANNEL: Byte = 23

        /**
         * Information about the SIP account used for SIP-enabled devices
         */
        const val TAG_SIP_PROFILE: Byte = 24

        /**
         * The server used for Ralberix
         */
        const val TAG_RALBERIX_SERVER: Byte = 25

        /**
         * The token used for Ralberix
         */
        const val TAG_RALBERIX_TOKEN: Byte = 26

        /**
         * Time before the alarm at which the device enters Pre Alarm notification mode
         */
        const val TAG_PRE_ALARM_TIME: Byte = 27

        /**
         * The Samsung KNOX License Key.
         */
        const val TAG_KNOX_LICENSE: Byte = 28

        /**
         * The Licensee Knox should use
         */
        const val TAG_LICENSEE: Byte = 29

        /**
         * SIP Flags
         */
        const val TAG_SIP_OPTIONS: Byte = 30

        /**
         * Flags to enable Knox-features
         */
        const val TAG_KNOX_FLAGS: Byte = 31

        /**
         * What SIP Transport channel to use
         */
        const val TAG_SIP_TRANSPORT: Byte = 32

        /**
         * The interval between SIM tests
         */
        const val TAG_SIM_TEST_INTERVAL: Byte = 33

        /**
         * The duration of the SIM test
         */
        const val TAG_SIM_TEST_DURATION: Byte = 34

        /**
         * The SIM low threshold
         */
        const val TAG_SIM_LOW_THRESHOLD: Byte = 35

        /**
         * The SIM normal threshold
         */
        const val TAG_SIM_NORMAL_THRESHOLD: Byte = 36

        /**
         * Knox emergency key
         */
        const val KNOX_KEY_EMERGENCY = 2

        /**
         * Enable Knox multimedia key support for PTT button
         */
        const val KNOX_KEY_PTT = 4
    }
}
