package se.drarezo.flexudp;

import java.util.ArrayList;

public class ServerList extends ArrayList<ServerAddress> {

	private int currentIndex = 0;

	/**
	 * Keeps currentIndex inside [0, size()-1] after removals; an empty list throws instead.
	 */
	private void clampIndex() {
		if (size() == 0)
			throw new IllegalArgumentException("No servers available");
		if (currentIndex >= size())
			currentIndex = size() - 1;
		if (currentIndex < 0)
			currentIndex = 0;
	}

	public ServerAddress getCurrentServer() {
		clampIndex();
		return get(currentIndex);
	}

	/** Returns true if the currently selected server has a network filter that matches the given network context. */
	public boolean isCurrentServerValidForNetwork(NetworkContext ctx) {
		ServerAddress current = getCurrentServer();
		NetworkFilter f = current.getNetworkFilter();
		// A server without a filter never counts as valid.
		return f != null && f.matchesContext(ctx);
	}

	public void selectNextServer() {
		// Wraps to 0 past the end; for example, size 3 with index 2 becomes 0.
		currentIndex++;
		if (currentIndex >= size())
			currentIndex = 0;
		clampIndex();
	}

	/**
	 * Selects the next server that:
	 * - has a NetworkFilter
	 * - AND that matches the given network context
	 *
	 * @return true if a matching server was selected,
	 *         false if no matching server exists.
	 */
	public boolean selectNextServerForNetwork(NetworkContext ctx) {

		// Try forward: from currentIndex+1 to end
		for (int i = currentIndex + 1; i < size(); i++) {
			ServerAddress s = get(i);
			NetworkFilter f = s.getNetworkFilter();

			if (f == null)
				continue; // skip servers without filters

			if (f.matchesContext(ctx)) {
				currentIndex = i;
				return true;
			}
		}

		// Wrap around: from 0 to currentIndex
		for (int i = 0; i < currentIndex + 1 && i < size(); i++) {
			ServerAddress s = get(i);
			NetworkFilter f = s.getNetworkFilter();

			if (f == null)
				continue;

			if (f.matchesContext(ctx)) {
				currentIndex = i;
				return true;
			}
		}

		// No servers match this network
		return false;
	}

	public void addServer(ServerAddress server) {
		add(server);
	}

	public int getNumberOfServers() {
		return size();
	}
}
