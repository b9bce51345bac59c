/*
 * Applies settings pushed by the server to the pager, or answers the server's request for this
 * device's own details. On a write, each setting is compared with its stored preference and staged
 * on one shared editor only when it differs, and every changed key is reported to the
 * SettingsMonitor. The editor is committed once at the end, and then monitor users, the UI and,
 * when needed, the inactivity timer service are told. On a read, a ConfigMessage describing the
 * app and the device is built and routed back to the client that asked.
 */
package se.drarezo.pager.client.messages

import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager

import javax.inject.Inject

import se.drarezo.flexudp.messages.ConfigMessage
import se.drarezo.flexudp.messages.FlexMessage
import se.drarezo.flexudp.messages.RouteMessage
import se.drarezo.pager.client.FlexClientProvider
import se.drarezo.pager.client.OptionsJsonWriter
import se.drarezo.pager.client.PagerSessionState
import se.drarezo.pager.client.PagerStateProvider
import se.drarezo.pager.client.SessionTimeoutIntentService
import se.drarezo.pager.client.UserInterfaceUpdater
import se.drarezo.pager.schedule.ScheduleClearingLogoutReceiver
import se.drarezo.pager.ui.htmlview.WebViewCookieClearingLoginReceiver
import se.drarezo.utils.android.HardwareIdGetter
import se.drarezo.utils.android.SettingsMonitor
import se.drarezo.utils.android.VersionGetter
import se.drarezo.utils.logging.IBxoLog

class ConfigFlexMessageHandler @Inject constructor(
    pagerStateProvider: PagerStateProvider,
    private val uiUpdater: UserInterfaceUpdater,
    private val flexClientProvider: FlexClientProvider,
    private val context: Application,
    private val log: IBxoLog,
    private val settingsMonitor: SettingsMonitor
) : AbstractFlexMessageHandler(pagerStateProvider) {

    private val logTag = "ConfigHandler"
    /**
     * Comparisons read from here, which holds the committed values. New values are only staged on
     * the editor passed to each helper until handleMessage commits it.
     */
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Asks SessionTimeoutIntentService to restart its inactivity countdown, through an explicit
     * intent that carries the reset action.
     */
    private fun resetInactivityTimer() {
        val intent = Intent(context, SessionTimeoutIntentService::class.java).apply {
            action = "se.drarezo.pager.client.ACTION_RESET_INACTIVITY_TIMER"
        }
        context.startService(intent)
    }

    /**
     * Stores whether any bit of mask is set in flags; for example, flags 0x21 with mask 0x20 gives
     * true. An absent key reads as false, so false is never written for a key that was never
     * stored. Returns true only when the stored value changes, and callers use that to trigger
     * side effects.
     */
    private fun applyFlagPreference(editor: SharedPreferences.Editor, preferenceName: String, flags: Int, mask: Int): Boolean {
        val newValue = (flags and mask) != 0
        if (preferences.getBoolean(preferenceName, false) != newValue) {
            editor.putBoolean(preferenceName, newValue)
            settingsMonitor.changedKey(preferenceName)
            return true
        }
        return false
    }

    /**
     * Same change-only rule for integers, with each change logged at level 1. An absent key reads
     * as -1, so a value of -1 for a key that was never stored is skipped.
     */
    private fun applyIntPreference(editor: SharedPreferences.Editor, preferenceName: String, value: Int): Boolean {
        if (preferences.getInt(preferenceName, -1) != value) {
            log.log(1, logTag, "Setting $preferenceName changed to $value")
            editor.putInt(preferenceName, value)
            settingsMonitor.changedKey(preferenceName)
            return true
        }
        return false
    }

    /**
     * String form of the same rule: the key is staged and reported to the monitor only when the
     * value differs from the stored string.
     */
    private fun applyStringPreference(editor: SharedPreferences.Editor, preferenceName: String, value: String?): Boolean {
        if (preferences.getString(preferenceName, "") != value) {
            log.log(1, logTag, "Setting $preferenceName changed to $value")
            editor.putString(preferenceName, value)
            settingsMonitor.changedKey(preferenceName)
            return true
        }
        return false
    }

    override fun handleMessage(message: FlexMessage) {
        val configMsg = message as ConfigMessage

        // A read value of false means the server is pushing settings; true means it asks for this
        // device's details.
        if (!configMsg.read) {
            log.log(2, logTag, "Write config command received")

            val options = OptionsJsonWriter.serializeOptionsFromConfigMessage(configMsg)
            if (options != null) {
                pagerState.menuItems = options
            } else {
                pagerState.menuItems = ""
            }

            pagerState.siteText = configMsg.siteText

            val editor = preferences.edit()
            // These two flags decide whether the inactivity timer service is reset after the
            // commit.
            var sessionStateChanged = false
            var changedInactivityTimer = false

            // Apply Flags
            val flags = configMsg.flags
            // A flags value of -1 skips this whole block, so no flag preference and no session
            // state is touched. Any other value sets every listed preference from its own bit.
            if (flags != -1) {
                log.log(1, logTag, "Setting flags: $flags")
                applyFlagPreference(editor, "enableAlarmButton", flags, 0x01)
                applyFlagPreference(editor, "enablePowerKeyAlarm", flags, 0x02)
                applyFlagPreference(editor, "popup", flags, 0x20)
                applyFlagPreference(editor, "fullscreen", flags, 0x10)
                applyFlagPreference(editor, "disableKeyGuard", flags, 0x80)
                applyFlagPreference(editor, "lockKeypad", flags, 0x40)
                applyFlagPreference(editor, "autostart", flags, 0x08)
                applyFlagPreference(editor, "lockWiFi", flags, 0x100)
                applyFlagPreference(editor, "smsRelayEnabled", flags, 0x200)
                applyFlagPreference(editor, "enableDebugMode", flags, 0x400)
                applyFlagPreference(editor, "checkNfc", flags, 0x800)
                applyFlagPreference(editor, "enableBleScanner", flags, 0x1000)
                applyFlagPreference(editor, "enableWifiFallback", flags, 0x2000)
                applyFlagPreference(editor, "enableWifiRoamAssist", flags, 0x10000)
                applyFlagPreference(editor, "enableSilentCharging", flags, 0x8000)
                applyFlagPreference(editor, "enableAutoAlarm", flags, 0x20000)
                applyFlagPreference(editor, "enableBleCheck", flags, 0x4000)
                applyFlagPreference(editor, "enableMuteDuringCall", flags, 0x40000)
                applyFlagPreference(editor, "enableNotifications", flags, 0x80000)
                applyFlagPreference(editor, "enableGeolocation", flags, 0x1000000)
                applyFlagPreference(editor, "enableMultiSimFailover", flags, 0x2000000)
                applyFlagPreference(editor, "enableSmsFallback", flags, 0x4000000)
                applyFlagPreference(editor, "enableAutoLogoutOnCharge", flags, 0x8000000)
                applyFlagPreference(editor, "freeFallAlarmEnabled", flags, 0x200000)
                applyFlagPreference(editor, "tiltAlarmEnabled", flags, 0x100000)
                applyFlagPreference(editor, "noMotionAlarmEnabled", flags, 0x400000)
                applyFlagPreference(editor, "timerAlarmEnabled", flags, 0x800000)

                // Bit 0x40000000 is both stored as isLoggedIn and used below for the session
                // state. A change to it forces an inactivity timer reset, and tells the login or
                // the logout receiver.
                if (applyFlagPreference(editor, "isLoggedIn", flags, 0x40000000)) {
                    sessionStateChanged = true
                    // A set login bit targets WebViewCookieClearingLoginReceiver and a clear one
                    // targets ScheduleClearingLogoutReceiver. Because the component is named
                    // explicitly, only that receiver gets the broadcast.
                    context.sendBroadcast(Intent(context, if ((flags and 0x40000000) != 0)
                        WebViewCookieClearingLoginReceiver::class.java else ScheduleClearingLogoutReceiver::class.java))
                }

                when {
                    (flags and 0x20000000) == 0 -> pagerState.sessionState = PagerSessionState.ACTIVE
                    (flags and 0x40000000) == 0 -> pagerState.sessionState = PagerSessionState.LOGIN_NEEDED
                    // This branch is reached only when both 0x20000000 and 0x40000000 are set. The
                    // state becomes ACTIVE unless it is ROLE_SELECTION_NEEDED, which is kept. In
                    // the earlier branches, a clear 0x20000000 gives ACTIVE whatever the login
                    // bit, as with flags 0x40000000. A set 0x20000000 with the login bit clear
                    // gives LOGIN_NEEDED.
                    pagerState.sessionState != PagerSessionState.ROLE_SELECTION_NEEDED ->
                        pagerState.sessionState = PagerSessionState.ACTIVE
                }
            }

            // Font size
            if (configMsg.fontSizeDp!! != 0.toByte()) {
                // fontSizeDp takes precedence and is stored unscaled. Only when it is 0 is
                // fontSize used, scaled by scaleFontSize; for example, fontSize 2 becomes textSize
                // 36. When both are 0, the stored textSize is left alone.
                log.log(1, logTag, "Setting font size: ${configMsg.fontSizeDp}")
                applyIntPreference(editor, "textSize", configMsg.fontSizeDp!!.toInt())
            } else if (configMsg.fontSize!! != 0.toByte()) {
                applyIntPreference(editor, "textSize", scaleFontSize(configMsg.fontSize!!.toInt()))
            }

            applyIntPreference(editor, "connectivityAlarmTimeOut", configMsg.monitoring)
            applyIntPreference(editor, "pollInterval", configMsg.poll)

            // Among these integer settings, only the inactivity timer value feeds the reset
            // decision.
            if (applyIntPreference(editor, "inactivityTimer", configMsg.inactivityTimer)) {
                changedInactivityTimer = true
            }

            applyIntPreference(editor, "bleScanTime", configMsg.bleScanTime)
            applyIntPreference(editor, "bleSleepTime", configMsg.bleSleepTime)
            applyIntPreference(editor, "locationReportInterval", configMsg.locationReportInterval)
            applyIntPreference(editor, "maxPacketSize", configMsg.maxPacketSize)
            applyIntPreference(editor, "transmitWindowSize", configMsg.transmitWindowSize)
            applyIntPreference(editor, "audioStream2", configMsg.audioChannel)

            // The primary and extended server lists are stored as one string joined by ';'; for
            // example, servers "a" and serversExt "b" give "a;b".
            val servers = "${configMsg.servers};${configMsg.serversExt}"
            applyStringPreference(editor, "serverList", servers)
            applyStringPreference(editor, "videoServer", configMsg.videoServer)
            applyStringPreference(editor, "smsServer", configMsg.smsServer)
            applyStringPreference(editor, "sipProfile", configMsg.sipProfile)
            applyIntPreference(editor, "sipOptions", configMsg.sipOptions)
            applyIntPreference(editor, "sipTransport", configMsg.sipTransport.toInt())
            applyIntPreference(editor, "simTestInterval", configMsg.simTestInterval.toInt())
            applyIntPreference(editor, "simTestDuration", configMsg.simTestDuration.toInt())
            applyIntPreference(editor, "simLowThreshold", configMsg.simLowThreshold.toInt())
            applyIntPreference(editor, "simNormalThreshold", configMsg.simNormalThreshold.toInt())
            applyStringPreference(editor, "ralberixServer", configMsg.ralberixServer)
            applyStringPreference(editor, "ralberixToken", configMsg.ralberixToken)
            applyIntPreference(editor, "preAlarmTime", configMsg.preAlarmTime)
            applyStringPreference(editor, "knoxLicenseCode", configMsg.samsungKnoxLicense)
            applyStringPreference(editor, "licensee", configMsg.lasLicensee)

            val knoxFlags = configMsg.knoxFlags
            // Same -1 skip rule as the main flags. Bits 0x02 and 0x04 map to the two KNOX
            // preferences, and bit 0x01 is not read.
            if (knoxFlags != -1) {
                log.log(1, logTag, "Setting KNOX flags: $knoxFlags")
                applyFlagPreference(editor, "knoxEmergency", knoxFlags, 0x02)
                applyFlagPreference(editor, "knoxPtt", knoxFlags, 0x04)
            }

            // commit writes synchronously and runs before notifyUsers and the timer reset, so both
            // see the new values.
            editor.commit()
            settingsMonitor.notifyUsers()

            // The menu items and site text go to the UI on every write, whether or not anything
            // changed.
            uiUpdater.reportGlobalSettings(pagerStateProvider.getMenuItemArray(), pagerState.siteText)

            // The reset runs only after the commit, so the service can read a just-changed
            // inactivityTimer.
            if (sessionStateChanged || changedInactivityTimer) {
                resetInactivityTimer()
            }
        } else {
            log.log(2, logTag, "Read config command received")

            // A null site text is reported as the literal "(null)", and a missing hardware id as
            // "N/A".
            val siteText = pagerState.siteText ?: "(null)"
            val versionGetter = VersionGetter(context)
            val hardwareIdGetter = HardwareIdGetter(context)
            val hardwareId = hardwareIdGetter.hardwareId

            // pollInterval falls back to 60 when it was never stored. The OS field reads like
            // "Android 13 Level 33".
            val response = ConfigMessage(
                "Pager Android",
                versionGetter.versionName,
                preferences.getInt("pollInterval", 60),
                siteText,
                hardwareId ?: "N/A",
                Build.MODEL,
                "Android ${Build.VERSION.RELEASE} Level ${Build.VERSION.SDK_INT}"
            )
            // The reply is wrapped in a RouteMessage so that it goes to the client id taken from
            // the request.
            val routedResponse = RouteMessage(configMsg.serverClientId, response)
            flexClientProvider.client!!.sendMessage(routedResponse, null)
        }
    }

    /**
     * Multiplies by 18; for example, 3 gives 54.
     */
    private fun scaleFontSize(fontSize: Int): Int = fontSize * 18
}
