/*
 * Small byte-array helpers: a linear membership test and an encoder from an int to four bytes.
 */
package se.drarezo.utils

object Arrays {
  fun contains(haystack: ByteArray, needle: Byte): Boolean {
    for (b in haystack) {
      if (b == needle) {
        return true
      }
    }
    return false
  }

  // Little-endian: least significant byte first
  fun intToByteArray(integer: Int): ByteArray {
    val len = 4;
    val bytes: ByteArray = ByteArray(len)
    for (i in 0..len-1) {
      // For example, 0x01020304 becomes the bytes 04 03 02 01.
      bytes[i] = ((integer shr (8*i)) and 0xff).toByte()
    }
    return bytes;
  }
}
