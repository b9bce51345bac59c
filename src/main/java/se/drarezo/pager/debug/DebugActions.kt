/*
 * Exposes diagnostic and recovery actions to a WebView page: getDebugApi wraps an activity in a
 * DebugCommands instance whose @JavascriptInterface methods can be called from script. The
 * commands reset the default shared preferences, report tag database and geolocation figures,
 * force a Wi-Fi reassociation, and switch the mobile data SIM by writing global settings and
 * cycling airplane mode through PagerAssistantService. All DebugCommands instances from one
 * DebugActions share the outer dataSimNetworkCallback field, so only the latest setDataSim request
 * stays registered.
 */
package se.drarezo.pager.debug

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.preference.PreferenceManager
import android.provider.Settings
import android.webkit.JavascriptInterface
import android.widget.Toast
import javax.inject.Inject
import kotlin.system.exitProcess
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.drarezo.pager.assistant.PagerAssistantService
import se.drarezo.pager.geolocation.GeolocationService
import se.drarezo.pager.tags.TagDatabase
import se.drarezo.pager.ui.impl.StringDialog

class DebugActions @Inject constructor(private val context: Application, private val geolocationService: GeolocationService, private val tagDatabase: TagDatabase) {
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * Holds the callback of the most recent setDataSim network request so that the next call can
     * unregister it first; it is null until the first request.
     */
    private var dataSimNetworkCallback: ConnectivityManager.NetworkCallback? = null
    fun getDebugApi(webViewActivity: Activity?): DebugCommands {
        return DebugCommands(webViewActivity);
    }

    inner class DebugCommands(private val activity: Activity?) {
        @JavascriptInterface
        fun clearConfigAndExit() {
            // Nothing is cleared until the dialog hands back its text, which handleResetCommand
            // then checks.
            StringDialog.ShowDialog(activity) {
                handleResetCommand(this@DebugActions, it)
            }
        }

        private fun handleResetCommand(actions: DebugActions, st: String) {
            // The match ignores case, so "RESET" also clears; any other text does nothing.
            if (st.equals("reset", true)) {
                val configurationeditor: SharedPreferences.Editor =
                    actions.preferences.edit();
                configurationeditor.clear();
                // commit writes synchronously, which matters because the process is killed on the
                // next line and an asynchronous apply could be lost.
                configurationeditor.commit();
                exitProcess(0)
            }
        }

        @JavascriptInterface
        fun toast(text: String?) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }

        @JavascriptInterface
        fun getValue(key: String): String {
            // Keys are checked in order against fixed names, and only unmatched keys are looked up
            // in DebugDataStore, so "geolocation" never reaches the store.
            if (key == "tagDatabaseNumberOfTags")
                return tagDatabase.getDiagnosticsNumberOfTags().toString();
            if (key == "geolocation")
                return getGeolocation()
            if (key == "tagDatabaseSize") {
                return tagDatabase.getDiagnosticsFileSize().toString()
            }
            if (key == "tagDatabaseVersion") {
                return tagDatabase.getDiagnosticsDatabaseVersion().toString()
            }
            if (key == "tagDatabaseRetryCount") {
                return tagDatabase.getDiagnosticsRetryCount().toString()
            }
            return DebugDataStore.get(key);
        }

        @JavascriptInterface
        fun reassociateWifi() {
            val wifiManager =
                context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?


            val wifiInfo = wifiManager!!.getConnectionInfo()
            if (wifiInfo == null) {
                toast("Not connected, can't do anything");
            } else {
                toast("Reassociating Wifi");

                var cfgId = wifiInfo.networkId;
                wifiManager.reassociate();
                try {
                    // Blocks the calling thread for 2 seconds between reassociate and
                    // enableNetwork; an interrupt only prints the stack trace, and the method
                    // carries on.
                    Thread.sleep(2000);
                } catch (e: InterruptedException) {
                    e.printStackTrace();
                }

                // Passing false re-enables the network id saved before reassociating without
                // disabling the other configured networks.
                wifiManager.enableNetwork(cfgId, false);
            }
        }

        @JavascriptInterface
        fun setDataSim(id: Int, subscriptionId: Int, doRequestNetwork: Boolean = true) {
            // The settings writes and the airplane toggle run in a coroutine, so the network
            // request below is filed without waiting for them.
            GlobalScope.launch {
                Settings.Global.putInt(
                    context.applicationContext.contentResolver,
                    "multi_sim_data_call_slot",
                    id
                );
                Settings.Global.putInt(
                    context.applicationContext.contentResolver,
                    "multi_sim_data_call",
                    subscriptionId
                );

                val intent = Intent(context, PagerAssistantService::class.java)
                intent.action = PagerAssistantService.ACTION_SET_AIRPLANE_MODE
                // The same intent is sent twice; the second putExtra replaces this value, so the
                // service first gets true and 1.5 seconds later false.
                intent.putExtra("airplane_mode", true)
                context.startService(intent);

                delay(1500);
                intent.putExtra("airplane_mode", false)
                context.startService(intent);
            }

            if (doRequestNetwork) {
                val connectivityManager =
                    context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val request = NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build()
                val networkCallback = object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        val linkProperties = connectivityManager.getLinkProperties(network)
                        // Shows the interface name, or N/A, followed by the address of the first
                        // link address entry.
                        Toast.makeText(context,"${linkProperties?.interfaceName ?: "N/A"}: ${linkProperties?.linkAddresses?.first()?.address}", Toast.LENGTH_SHORT).show()
                    }

                    override fun onUnavailable() {
                        Toast.makeText(context,"Unavailable", Toast.LENGTH_SHORT).show()
                    }

                    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                    }

                    override fun onLinkPropertiesChanged(
                        network: Network,
                        linkProperties: LinkProperties
                    ) {
                    }
                }
                // Unregistering the previous callback before requesting again keeps at most one
                // data-SIM request outstanding; this request has no timeout, so it stays until the
                // next call replaces it.
                dataSimNetworkCallback?.let { connectivityManager.unregisterNetworkCallback(it) }
                connectivityManager.requestNetwork(request, networkCallback)
                dataSimNetworkCallback = networkCallback
            }
        }

        @JavascriptInterface
        fun getGeolocation(): String {
            // Returns the last known location as text, or N/A while none is recorded.
            return geolocationService.lastLocation?.toString() ?: "N/A"
        }
    }
}
