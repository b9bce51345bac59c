@file:JvmName("StringsKt")

package se.drarezo.utils

@ExperimentalUnsignedTypes
fun ubytesToHexString(`in`: UByteArray): String {
	val bob = StringBuilder()
	for (theByte in `in`)
		// The mask keeps only the low eight bits, so 0xAB prints as "AB".
		bob.append(String.format("%02X", theByte.toInt() and 0xFF))
	return bob.toString()
}

/** Turn an array of bytes into a string representing each byte as an unsigned hex number.
 * @receiver the bytes to convert
 * @return a String representing the bytes
 */
fun ByteArray.bytesToHexString() : String {
	val bob = StringBuilder()
	for (theByte in this)
		// Masking with 0xFF undoes sign extension: byte -1 becomes 255 and prints "FF", not
		// "FFFFFFFF".
		bob.append(String.format("%02X", theByte.toInt() and 0xFF))
	return bob.toString()
}

/** The opposite of bytesToHexString, this takes a String and outputs an array of bytes by
 * converting each pair of chars in the string to a byte.
 *
 * @param s a String representing an array of byte
 * @return the byte array
 */
fun hexStringToBytes(s: String): ByteArray {
	val len = s.length
	val data = ByteArray(len / 2)
	var i = 0
	// Expects an even length. With an odd length, the final s[i + 1] is out of range and throws.
	while (i < len) {
		data[i / 2] = ((Character.digit(s[i], 16) shl 4)
			+ Character.digit(s[i + 1], 16)).toByte()
		i += 2
	}
	return data
}
