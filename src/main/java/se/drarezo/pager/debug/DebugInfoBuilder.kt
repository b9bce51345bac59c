/*
 * Builds an HTML page with app version and server preferences. When the enableDebugMode preference
 * is true, it also includes stored settings, media cache files, device, telephony and multi-SIM
 * details, and command buttons. Callers set a server name with usingServer and then read html,
 * which assembles the whole page again on each read. Card sections are opened with startCard and
 * closed with endCard around the content appended between them. Runtime values are not filled
 * here: appendDebugField emits placeholder spans and records their ids, and appendRefreshScript,
 * appended last, polls the page's pagerDebug object every second to fill them.
 */
package se.drarezo.pager.debug

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import se.drarezo.utils.android.VersionGetter

/**
 * Uses one Context for preferences, version info, the cache directory and system services.
 */
class DebugInfoBuilder(private val context: Context) {
    /**
     * Shown on the Server line. When it is null, the first html read replaces it with "N/A" and
     * stores that value back here.
     */
    private var serverName: String? = ""

    /**
     * Returns this so calls chain, as in DebugInfoBuilder(context).usingServer(name).html.
     */
    fun usingServer(server: String?): DebugInfoBuilder {
        serverName = server
        return this
    }

    /**
     * Lists the external cache directory's file names, one escaped name per line. Any Throwable
     * during listing or appending becomes a bold error line, so some names may already precede it.
     */
    private fun appendMediaCache(sb: StringBuilder) {
        try {
            val cacheDir = context.externalCacheDir
            // A null listing fails here and is reported as inaccessible
            val files: Array<String?> = if (cacheDir != null) cacheDir.list() else arrayOfNulls(0)
            for (s in files) {
                sb.append(encode(s)).append("<br />")
            }
        } catch (th: Throwable) {
            sb.append("<b>Unable to access media cache!</b><br/>")
        }
    }

    /**
     * Writes "title = -", with the dash inside a span carrying the given id, and records the id
     * for the refresh script. Ids must be unique in the page, since getElementById returns only
     * the first match.
     */
    private fun appendDebugField(sb: StringBuilder, fields: MutableList<String?>, title: String, id: String) {
        sb.append(title).append(" = <span id=\"").append(id).append("\">-</span>").append("<br />")
        fields.add(id)
    }

    /**
     * Turns the recorded ids into a JavaScript array literal. For example, ids tagDatabaseVersion
     * and ssid give var f=["tagDatabaseVersion","ssid"];.
     */
    private fun appendRefreshScript(sb: StringBuilder, fields: List<String?>) {
        sb.append("<script>")
        run {
            var i = 0
            sb.append("var f=[")
            for (field in fields) {
                // The counter puts a comma before every entry except the first.
                if (i++ != 0)
                    sb.append(",")
                sb.append("\"").append(field).append("\"")
            }
        }
        sb.append("];")

        // rfi first runs one second after load, so the spans show "-" until then.
        sb.append("setInterval(rfi,1000);")
        // Each tick sets every span's text to pagerDebug.getValue(id). If no pagerDebug object is
        // registered under that name, every tick fails in the page.
        sb.append("function rfi() {f.forEach(function(n){document.getElementById(n).textContent=pagerDebug.getValue(n);});}")
        sb.append("</script>")
    }

    /**
     * Nothing is cached, so each read queries preferences and system services again.
     */
    val html: String
        get() {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val versionGetter = VersionGetter(context)
            // This flag gates everything below the Video Server line. When it is false, the page
            // has no cards, no buttons and no refresh script.
            val debugMode = prefs.getBoolean("enableDebugMode", false)

            // Filled by appendDebugField during the debug sections and read once by
            // appendRefreshScript at the end.
            val debugFields: MutableList<String?> = ArrayList()
            val sb = StringBuilder()
            sb.append("<html>")
            sb.append("<head>")
            sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
            sb.append("<link rel=\"stylesheet\" href=\"file:///android_asset/css/darkly-4.min.css\">")
            sb.append("</head>")

            sb.append("<body>")
            sb.append("<div class=\"container\">")

            sb.append("<h3>Acme Pager V").append(versionGetter.versionName).append("</h3>")
            sb.append("<p>Created by Acme Software</p>")
            sb.append("<p>www.acme.example</p>")
            sb.append("<p>Version Code:").append(versionGetter.versionNumber).append(if (debugMode) " (DEBUG MODE)" else "").append("</p>")
            // A null serverName is shown as "N/A" and also written back, so later reads take the
            // else branch.
            sb.append("<p>Server:").append(encode(if (serverName == null) "N/A".also { serverName = it } else serverName)).append("</p>")
            sb.append("<p>SID:").append(encode(prefs.getString("serverId", "N/A"))).append("</p>")
            sb.append("<p>Server List:").append(encode(prefs.getString("serverList", "N/A"))).append("</p>")
            sb.append("<p>Video Server:").append(encode(prefs.getString("videoServer", "N/A"))).append("</p>")

            if (debugMode) {
                startCard(sb, "Settings")
                appendSettings(sb, prefs)
                endCard(sb)

                startCard(sb, "Media cache")
                appendMediaCache(sb)
                endCard(sb)

                startCard(sb, "Action Tags")
                appendDebugField(sb, debugFields, "Database Version", "tagDatabaseVersion")
                appendDebugField(sb, debugFields, "Number of Tags", "tagDatabaseNumberOfTags")
                appendDebugField(sb, debugFields, "File Size", "tagDatabaseSize")
                appendDebugField(sb, debugFields, "Failed Attempts", "tagDatabaseRetryCount")
                endCard(sb)

                startCard(sb, "System info")
                // Read once and reused for the Version line and the API-level checks further down.
                val sdkVersion = Build.VERSION.SDK_INT
                appendInfoLine(sb, "Version", sdkVersion.toString())
                appendInfoLine(sb, "Release", Build.VERSION.RELEASE)
                appendInfoLine(sb, "Manufacturer", Build.MANUFACTURER)
                appendInfoLine(sb, "Model", Build.MODEL)
                appendInfoLine(sb, "Brand", Build.BRAND)
                appendInfoLine(sb, "Board", Build.BOARD)
                appendInfoLine(sb, "Bootloader", Build.BOOTLOADER)
                appendInfoLine(sb, "Device", Build.DEVICE)
                appendInfoLine(sb, "Display", Build.DISPLAY)
                appendInfoLine(sb, "Product", Build.PRODUCT)
                endCard(sb)

                startCard(sb, "WiFi")
                appendDebugField(sb, debugFields, "SSID", "ssid")
                appendDebugField(sb, debugFields, "BSSID", "bssid")
                appendDebugField(sb, debugFields, "RSSI", "rssi")
                appendDebugField(sb, debugFields, "ScanResult", "wifiScan")
                endCard(sb)

                startCard(sb, "Mobile")
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                appendInfoLine(sb, "Network Operator", telephonyManager.getNetworkOperatorName())
                appendInfoLine(sb, "SIM Operator", telephonyManager.getSimOperatorName())
                appendInfoLine(sb, "Has Carrier Priv.", telephonyManager.hasCarrierPrivileges().toString())
                endCard(sb)

                // If we're on Android 10 or later, dump some multi-sim info
                if (sdkVersion >= Build.VERSION_CODES.Q) {
                    val subscriptionManager = context.applicationContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                    // Takes the first subscription id reported for slot 0, or -1 when the manager
                    // returns null. The next line does the same for slot 1.
                    val subIds = subscriptionManager.getSubscriptionIds(0)?.first() ?: -1
                    val subIdSim = subscriptionManager.getSubscriptionIds(1)?.first() ?: -1
                    // The Multi-SIM card is drawn only when both slots report an id of 0 or more,
                    // so a device with one subscription skips it entirely.
                    if (subIds > -1 && subIdSim > -1) {
                        startCard(sb, "Multi-SIM")
                        try {
                            if (sdkVersion < Build.VERSION_CODES.R) {
                                // Data call slot
                                appendInfoLine(sb, "Current Slot", Settings.Global.getInt(context.applicationContext.contentResolver, "multi_sim_data_call_slot", -1).toString())
                                // Data call subscription
                                appendInfoLine(sb, "Current SIM", Settings.Global.getInt(context.applicationContext.contentResolver, "multi_sim_data_call", -1).toString())
                            } else {
                                // In R and above, use SubscriptionManager to get the data sub id
                                appendInfoLine(sb, "Current SIM", SubscriptionManager.getActiveDataSubscriptionId().toString())
                            }
                        } catch (_e: Exception) {
                            // A failed settings read is shown inside the card, and the rest of the
                            // card still renders.
                            appendInfoLine(sb, "Error!", "Failed to read settings: ${_e.message}")
                        }
                        // Lists every id in each slot, comma-separated, unlike the first-only ids
                        // the buttons use.
                        appendInfoLine(sb, "Index 0", subscriptionManager.getSubscriptionIds(0)?.joinToString() ?: "N/A")
                        appendInfoLine(sb, "Index 1", subscriptionManager.getSubscriptionIds(1)?.joinToString() ?: "N/A")
                        // This line only reports whether the permission is granted. Nothing here
                        // requests it.
                        appendInfoLine(sb, "Has permission", if (context.checkSelfPermission("android.permission.WRITE_SECURE_SETTINGS") == PackageManager.PERMISSION_GRANTED) "yes" else "no")
                        // Each slot gets two buttons that pass the slot index, that slot's first
                        // subscription id and a true or false flag to pagerDebug.setDataSim. For
                        // example, slot 0 with id 3 calls setDataSim(0, 3, true) or setDataSim(0,
                        // 3, false).
                        sb.append("""<p><button class='btn btn-secondary' type='button' onClick='javascript:pagerDebug.setDataSim(0, $subIds, true)'>0 (normal)</button> <button class='btn btn-secondary' type='button' onClick='javascript:pagerDebug.setDataSim(0, $subIds, false)'>0 (w/o request)</button></p>""")
                        sb.append("""<p><button class='btn btn-secondary' type='button' onClick='javascript:pagerDebug.setDataSim(1, $subIdSim, true)'>1 (normal)</button> <button class='btn btn-secondary' type='button' onClick='javascript:pagerDebug.setDataSim(1, $subIdSim, false)'>1 (w/o request)</button></p>""")
                        endCard(sb)
                    }
                }

                startCard(sb, "Location")
                appendDebugField(sb, debugFields, "Geolocation", "geolocation")
                endCard(sb)

                sb.append("<h3>Commands</h3>")
                // These buttons call the bridge directly and do not depend on the refresh script.
                sb.append("<p><button class='btn btn-danger' type='button' onClick='javascript:pagerDebug.clearConfigAndExit()'>Delete Configuration and Exit</button></b>")
                sb.append("<p><button class='btn btn-primary' type='button' onClick='javascript:pagerDebug.reassociateWifi()'>Reassociate Wifi</button></b>")

                // Must come after every appendDebugField call, because the id array is written
                // only once, here.
                appendRefreshScript(sb, debugFields)
            }

            sb.append("</div>")
            sb.append("</body>")
            sb.append("</html>")

            return sb.toString()
        }

    /**
     * Dumps a fixed list of preference keys. Each key is read with the getter of its helper's
     * type, and absent keys show that helper's default.
     */
    private fun appendSettings(sb: StringBuilder, sp: SharedPreferences) {
        appendBooleanSetting(sb, sp, "enableDebugMode")
        appendBooleanSetting(sb, sp, "enablePowerKeyAlarm")
        appendBooleanSetting(sb, sp, "enableAlarmButton")
        appendBooleanSetting(sb, sp, "autostart")
        appendBooleanSetting(sb, sp, "fullscreen")
        appendBooleanSetting(sb, sp, "lockKeypad")
        appendBooleanSetting(sb, sp, "popup")
        appendBooleanSetting(sb, sp, "lockWiFi")
        appendBooleanSetting(sb, sp, "smsRelayEnabled")
        appendBooleanSetting(sb, sp, "checkNfc")
        appendStringSetting(sb, sp, "autoDetectedServer")
        appendIntSetting(sb, sp, "connectivityAlarmTimeOut")
        appendIntSetting(sb, sp, "textSize")
        appendIntSetting(sb, sp, "pollInterval")
        appendIntSetting(sb, sp, "RegistrationCompleted")
        appendIntSetting(sb, sp, "bleScanTime")
        appendIntSetting(sb, sp, "bleSleepTime")
        appendIntSetting(sb, sp, "locationReportInterval")
        appendIntSetting(sb, sp, "maxPacketSize")
        appendIntSetting(sb, sp, "transmitWindowSize")
        appendIntSetting(sb, sp, "sipOptions")
        appendStringSetting(sb, sp, "ralberixServer")
        appendBooleanSetting(sb, sp, "enableMuteDuringCall")
        appendBooleanSetting(sb, sp, "enableSilentCharging")
        appendBooleanSetting(sb, sp, "enableNotifications")
        appendBooleanSetting(sb, sp, "enableGeolocation")
        appendBooleanSetting(sb, sp, "enableMultiSimFailover")
        appendBooleanSetting(sb, sp, "enableSmsFallback")
        appendIntSetting(sb, sp, "simTestDuration")
        appendIntSetting(sb, sp, "simTestInterval")
        appendIntSetting(sb, sp, "simLowThreshold")
        appendIntSetting(sb, sp, "simNormalThreshold")
        appendBooleanSetting(sb, sp, "knoxEmergency")
        appendBooleanSetting(sb, sp, "knoxPtt")
        appendBooleanSetting(sb, sp, "enableAutoLogoutOnCharge")
        appendIntSetting(sb, sp, "inactivityTimer")
    }

    private fun appendBooleanSetting(sb: StringBuilder, sp: SharedPreferences, key: String) {
        // Absent keys show false.
        sb.append(key).append(" = ").append(sp.getBoolean(key, false)).append("<br />")
    }

    private fun appendIntSetting(sb: StringBuilder, sp: SharedPreferences, key: String) {
        // Absent keys show -1, so a stored -1 looks the same as a missing key.
        sb.append(key).append(" = ").append(sp.getInt(key, -1)).append("<br />")
    }

    private fun appendStringSetting(sb: StringBuilder, sp: SharedPreferences, key: String) {
        // The value is escaped and wrapped in quotes, and an absent key shows "(not set)".
        sb.append(key).append(" = \"").append(encode(sp.getString(key, "(not set)"))).append("\"").append("<br />")
    }

    private fun appendInfoLine(sb: StringBuilder, key: String, value: String?) {
        // A null value is shown as "(null)" before escaping, and the escaped text is wrapped in
        // quotes.
        sb.append(key).append(": \"").append(encode(value ?: "(null)")).append("\"").append("<br />")
    }

    private fun encode(value: Any?): String {
        // toString turns null into the text "null"; the result is then escaped so characters such
        // as < and & display literally.
        return TextUtils.htmlEncode(value.toString())
    }

    /**
     * Closes the header but leaves the card div, body div and paragraph open, so every call needs
     * a matching endCard. The title is appended as raw markup.
     */
    private fun startCard(sb: StringBuilder, title: String) {
        sb.append("<div class=\"card border-primary mx-1 mb-3\">")
        sb.append("<div class=\"card-header\">")
        sb.append(title)
        sb.append("</div>")
        sb.append("<div class=\"card-body\">")
        sb.append("<p class=\"card-text\">")
    }

    /**
     * Closes the paragraph, body and card opened by startCard, in reverse order.
     */
    private fun endCard(sb: StringBuilder) {
        sb.append("</p>")
        sb.append("</div>")
        sb.append("</div>")
    }
}
