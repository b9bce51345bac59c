package se.drarezo.flexudp;

import android.net.Uri;
import android.util.Base64;

import java.util.List;

public class ServerAddress {
	private String hostName;
	private int port;
	private String serverId;
	private NetworkFilter networkFilter;

	public ServerAddress(String hostName, int port, String serverId, NetworkFilter networkFilter) {
		this.hostName = hostName;
		this.port = port;
		this.serverId = serverId;
		this.networkFilter = networkFilter;
	}

	/**
	 * Leaves networkFilter null, like the colon forms of parseUrl that have no fourth field.
	 */
	public ServerAddress(String hostName, int port) {
		this.hostName = hostName;
		this.port = port;
		this.serverId = null;
	}

	public static ServerAddress parseUrl(String url) {
		if (url.startsWith("udp://")) {
			Uri uri = Uri.parse(url);
			List<String> segments = uri.getPathSegments();
			String roomId = null;
			if (!segments.isEmpty()) {
				roomId = segments.get(0);
			}
			int port = uri.getPort();
			return new ServerAddress(uri.getHost(), port == -1 ? 50080 : port, roomId, new NetworkFilter(uri));
		}

		// Examples: "host" gets port 50080, "host:7000" gets port 7000, and "host:7000:abc" adds
		// server id abc. A fourth part is parsed as a network filter. A non-numeric port throws
		// NumberFormatException.
		String[] parts = url.split(":");
		if (parts.length == 1) {
			return new ServerAddress(parts[0], 50080, null, null);
		} else if (parts.length == 2) {
			return new ServerAddress(parts[0], Integer.parseInt(parts[1]), null, null);
		} else if (parts.length == 3) {
			return new ServerAddress(parts[0], Integer.parseInt(parts[1]), parts[2], null);
		} else if (parts.length == 4) {
			return new ServerAddress(parts[0], Integer.parseInt(parts[1]), parts[2], NetworkFilter.Companion.parse(parts[3]));
		} else
			throw new IllegalArgumentException("Invalid URL format");
	}

	public byte[] getServerIdBytes() {
		if (serverId == null)
			return null;
		// Invalid Base64 yields null instead of throwing, so a malformed id and a missing one look
		// the same to callers.
		try {
			return Base64.decode(serverId, Base64.DEFAULT);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}

	@Override
	public String toString() {
		// When a server id is set, the host is labeled as a proxy.
		if (serverId != null) {
			return "ServerAddress [proxy=" + hostName + ", port=" + port + ", server=" + serverId + "]";
		} else {
			return "ServerAddress [hostName=" + hostName + ", port=" + port + "]";
		}
	}

	public String getHostName() {
		return hostName;
	}

	public NetworkFilter getNetworkFilter() {
		return networkFilter;
	}

	public int getPort() {
		return port;
	}

	public String getServerId() {
		return serverId;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * Return url in format {hostName}:{port}
	 * (excluding serverId)
	 *
	 * @return String
	 */
	public String toUrl() {
		return hostName + ":" + port;
	}
}
