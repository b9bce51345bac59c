package se.drarezo.utils

object InetAddressUtils {
	private val ipv4Pattern = Regex("""^(25[0-5]|2[0-4]\d|1\d\d|[1-9]?\d)(\.(25[0-5]|2[0-4]\d|1\d\d|[1-9]?\d)){3}$""")

	/**
	 * True for a dotted-quad IPv4 address such as "192.168.1.7"; IPv6 text and null give false.
	 */
	fun isIPv4Address(address: String?): Boolean = address != null && ipv4Pattern.matches(address)
}
