/*
 * Gathers string constants that name settings, configuration values and status flags, grouped
 * under feature comments so other code shares one spelling of each key. Only the string values can
 * matter to code that matches them, and several differ from their constant names, such as
 * FONT_SIZE holding "textSize". Being static final String literals, the values are inlined into
 * every class that reads them, so changing one means recompiling those classes. No two constants
 * here hold the same value.
 */
package se.drarezo.pager;

public class Prefs {
    /**
     * The value is just "popup", without the enable wording the constant name carries.
     */
    public static final String ENABLE_POPUP = "popup";
    public static final String ENABLE_SILENT_CHARGING = "enableSilentCharging";

    public static final String ENABLE_POWER_KEY_ALARM = "enablePowerKeyAlarm";

    /**
     * Unlike the other values, this one starts with a capital letter. String comparison is
     * case-sensitive, so it must be spelled exactly this way.
     */
    public static final String PREF_REGISTRATION_COMPLETED = "RegistrationCompleted";

    public static final String CONFIG_INACTIVITY_TIMER = "inactivityTimer";

    public static final String CONFIG_SERVER_ADDRESSES = "serverList";
    public static final String CONFIG_SERVER_AUTODETECTED = "autoDetectedServer";
    public static final String CONFIG_SERVER_ID = "serverId";

    public static final String CONFIG_CLIENT_ID = "clientId";
    public static final String CONFIG_CLIENT_KEY = "clientKey";

    public static final String CONFIG_VIDEO_SERVER = "videoServer";

    public static final String CONFIG_RALBERIX_TOKEN = "ralberixToken";
    public static final String CONFIG_RALBERIX_SERVER = "ralberixServer";

    // SIP
    public static final String CONFIG_SIP_PROFILE = "sipProfile";
    public static final String CONFIG_SIP_TRANSPORT = "sipTransport";
    public static final String CONFIG_SIP_OPTIONS = "sipOptions";

    public static final String CONFIG_SIM_LOW_THRESHOLD = "simLowThreshold";
    public static final String CONFIG_SIM_NORMAL_THRESHOLD = "simNormalThreshold";
    public static final String CONFIG_SIM_TEST_INTERVAL = "simTestInterval";
    public static final String CONFIG_SIM_TEST_DURATION = "simTestDuration";

    /**
     * The modifier order differs from its neighbours, but Java treats final public static the same
     * as public static final.
     */
    final public static String CONFIG_LICENSEE = "licensee";

    // General
    public static final String STATUS_IS_LOGGED_IN = "isLoggedIn";
    public static final String TIMETRACKING_ONGOINGACTIVITIES = "ongoingActivities";
    public static final String ENABLE_BLE_SCANNER = "enableBleScanner";
    /**
     * The value reads "checkNfc" although the constant is named ENABLE_NFC_CHECK; any lookup
     * matches the value, not the name.
     */
    public static final String ENABLE_NFC_CHECK = "checkNfc";
    public static final String ENABLE_BLE_CHECK = "enableBleCheck";
    public static final String POLLING_INTERVAL = "pollInterval";
    public static final String LOCATION_REPORT_INTERVAL = "locationReportInterval";
    public static final String BUTTON_COUNTDOWN = "alarmButtonCountdown";
    public static final String HIDE_LOGO = "hideLogo";
    /**
     * The value "lockKeypad" reverses the word order of the constant name; the next key does the
     * same, with mixed-case "WiFi".
     */
    public static final String ENABLE_KEYPAD_LOCK = "lockKeypad";
    public static final String ENABLE_WIFI_LOCK = "lockWiFi";

    public static final String ENABLE_AUTO_LOGOUT_ON_CHARGE = "enableAutoLogoutOnCharge";

    // AutoStart
    public static final String ENABLE_AUTOSTART = "autostart";

    // NotificationManager
    public static final String ENABLE_NOTIFICATIONS = "enableNotifications";

    // Wifi
    public static final String ENABLE_MULTI_SIM_FAIL_OVER = "enableMultiSimFailover";
    public static final String ENABLE_WIFI_FALLBACK = "enableWifiFallback";
    public static final String ENABLE_WIFI_ROAM_ASSIST = "enableWifiRoamAssist";
    public static final String DISABLE_FLIGHT_MODE = "disableFlightMode";

    // Sms
    public static final String ENABLE_SMS_FALLBACK = "enableSmsFallback";

    // Geolocation
    public static final String ENABLE_GEOLOCATION = "enableGeolocation";

    // GSM
    public static final String ENABLE_MUTE_DURING_CALL = "enableMuteDuringCall";

    // Accessability
    public static final String FONT_SIZE = "textSize";

    // Alarm Button
    public static final String ENABLE_ALARM_BUTTON = "enableAlarmButton";
    public static final String ENABLE_AUTO_ALARM = "enableAutoAlarm";
    public static final String ENABLE_FULLSCREEN = "fullscreen";
    public static final String ENABLE_DEBUG_MODE = "enableDebugMode";
    public static final String DISABLE_KEYGUARD = "disableKeyGuard";

    // Protocol
    public static final String TRANSMIT_WINDOW_SIZE = "transmitWindowSize";
    public static final String MAX_PACKET_SIZE = "maxPacketSize";
    /**
     * The value ends in 2, which the constant name does not show, so code using AUDIO_STREAM
     * reaches "audioStream2", never "audioStream".
     */
    public static final String AUDIO_STREAM = "audioStream2";
    public static final String CONNECTIVITY_ALARM_TIMEOUT = "connectivityAlarmTimeOut";


    //  Timer alarm
    public static final String EMB_TIMER_ALARM_DUE = "timerAlarmDue";
    public static final String EMB_TIMER_ALARM_PERIOD = "timerAlarmPeriod";
    /**
     * Enabled and activated are separate keys, and the tilt, free-fall and no-motion groups below
     * repeat the same pair, so each of these alarm types has two independent flags.
     */
    public static final String EMB_TIMER_ALARM_ENABLED = "timerAlarmEnabled";
    public static final String EMB_TIMER_ALARM_ACTIVATED = "timerAlarmActivated";

    //  Tilt alarm
    public static final String EMB_TILT_ALARM_ENABLED = "tiltAlarmEnabled";
    public static final String EMB_TILT_ALARM_ACTIVATED = "tiltAlarmActivated";
    /**
     * Only the tilt group has a key beyond its enabled and activated pair.
     */
    public static final String EMB_TILT_ALARM_ORIENTATION = "tiltAlarmOrientation";

    //  Free fall alarm
    public static final String EMB_FREE_FALL_ALARM_ENABLED = "freeFallAlarmEnabled";
    public static final String EMB_FREE_FALL_ALARM_ACTIVATED = "freeFallAlarmActivated";

    //  No motion alarm
    public static final String EMB_NO_MOTION_ALARM_ENABLED = "noMotionAlarmEnabled";
    public static final String EMB_NO_MOTION_ALARM_ACTIVATED = "noMotionAlarmActivated";


    public static final String EMB_PREALARM_TIME = "preAlarmTime";

    public static final String SMSRELAY_ENABLED = "smsRelayEnabled";
    public static final String SMSRELAY_SERVER = "smsRelayServer";

    //  KNOX
    public static final String KNOX_ACTIVATED_LICENSE_CODE = "knoxActivatedLicense";
    public static final String KNOX_LICENSE_CODE = "knoxLicenseCode";
    public static final String KNOX_USE_PTT_KEY = "knoxPtt";
    public static final String KNOX_USE_EMERGENCY_KEY = "knoxEmergency";

    /**
     * By name this belongs with the sms relay keys above; its position in the class has no effect,
     * only its value does.
     */
    public static final String SMSRELAY_FORWARD_INCOMING = "smsRelayForwardIncoming";
    public static final String BLE_SCAN_TIME = "bleScanTime";
    /**
     * Pairs with BLE_SCAN_TIME as a separate key; neither string names a unit.
     */
    public static final String BLE_SLEEP_TIME = "bleSleepTime";
}
