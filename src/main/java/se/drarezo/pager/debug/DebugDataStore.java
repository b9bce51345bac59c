package se.drarezo.pager.debug;

import java.util.HashMap;

/**
 * Static key/value store for debug information; missing keys read as "N/A".
 */
public class DebugDataStore {

	private static HashMap<String, String> values = new HashMap<String, String>();

	/**
	 * All access shares one class-wide lock, so get and put never interleave. A key stored with a
	 * null value also reads as "N/A".
	 */
	public synchronized static String get(String key) {
		String value = values.get(key);
		return (value != null) ? value : "N/A";
	}

	public synchronized static void put(String key, String value) {
		values.put(key, value);
	}
}
