/*
 * Builds the ordered relay server list for a FlexUdpConfiguration from a semicolon-separated
 * setting, then adds five fixed fallback entries.
 */
package se.drarezo.pager.client;

import dagger.Reusable;

import java.util.ArrayList;

import javax.inject.Inject;

import se.drarezo.flexudp.configuration.FlexUdpConfiguration;

@Reusable
public class ServerListBuilder {
    public void buildServerList(FlexUdpConfiguration configuration, String serverId, String serverList, String autoServer) {
        ArrayList<String> servers = new ArrayList<>();
        String[] tokens = serverList.split(";");

        for (String token : tokens) {
            // The auto token stands for autoServer. It is added only if autoServer is non-empty
            // and does not already appear as a substring of the raw list; otherwise the token is
            // dropped.
            if (token.equals("auto")) {
                if (autoServer.length() > 0 && !serverList.contains(autoServer)) {
                    servers.add(autoServer);
                }
            } else {
                // For example, with serverId 42, host:50080:{ServerId} becomes host:50080:42.
                token = token.replace("{ServerId}", serverId);
                servers.add(token);
            }
        }
        // Append defaults
        servers.add("a-1.relay-hosts.example:50080:" + serverId);
        servers.add("a-2.relay-hosts.example:50080:" + serverId);
        servers.add("a-3.relay-hosts.example:50080:" + serverId);
        servers.add("tor.relay-backup.example:50080:" + serverId);
        servers.add("notifier-demo.relay-demo.example:50080:" + serverId);

        // Replaces the configuration's whole server list, keeping the order built above.
        configuration.setServers(servers.toArray(new String[servers.size()]));

    }

    @Inject
    public ServerListBuilder() {
    }
}
