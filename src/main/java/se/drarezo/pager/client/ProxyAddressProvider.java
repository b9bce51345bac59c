/*
 * Loads a fixed table of host names and addresses from the app asset proxies.json once, when the
 * object is built, and keeps it in memory. initializeDns copies each pair into a DnsResolver as a
 * fallback entry, and getProxies hands out just the addresses.
 */
package se.drarezo.pager.client;

import android.app.Application;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

import se.drarezo.utils.DnsResolver;
import se.drarezo.utils.android.AssetLoader;

@Singleton
public class ProxyAddressProvider {
    /**
     * Maps each host name to its parsed address. Only the constructor fills it, and later calls
     * only read it.
     */
    private HashMap<String, InetAddress> proxyAddresses;

    @Inject
    public ProxyAddressProvider(Application context) {
        proxyAddresses = new HashMap<>();
        try {
            String json = AssetLoader.loadStringFromAsset(context, "proxies.json");
            JSONObject proxiesObject = new JSONObject(json);
            // An empty JSON object skips the loop, so names() is never reached; names() returns
            // null when there are no keys.
            for (int i = 0; i < proxiesObject.length(); i++) {
                String hostName = proxiesObject.names().getString(i);
                String ipAddressString = proxiesObject.getString(hostName);

                try {
                    // A literal IP string is parsed without a network lookup, while a host name in
                    // the value would be resolved through DNS. Any entry that fails is logged and
                    // skipped, so the remaining entries still load.
                    InetAddress address = InetAddress.getByName(ipAddressString);
                    proxyAddresses.put(hostName, address);
                } catch (UnknownHostException e) {
                    Log.e("ProxyProvider", "Failed to parse ip address " + ipAddressString);
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the loop, and any entries added before it stay in the map.
            Log.e("ProxyProvider", "Failed to load proxies.");
        }
    }

    public void initializeDns(DnsResolver dnsResolver) {
        for (String hostName : proxyAddresses.keySet()) {
            dnsResolver.addFallbackEntry(hostName, proxyAddresses.get(hostName));
        }
    }

    /**
     * The order follows HashMap iteration, so it need not match the order in the file.
     */
    public InetAddress[] getProxies() {
        return proxyAddresses.values().toArray(new InetAddress[proxyAddresses.size()]);
    }
}
