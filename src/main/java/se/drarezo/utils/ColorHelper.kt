/*
 * Shifts each RGB channel of a packed color by a fixed amount, clamps it at the channel limit and
 * forces alpha to fully opaque.
 */
package se.drarezo.utils

object ColorHelper {
  fun brighten(color: Int, amount: Int) : Int {
    var r: Int = (color  and 0xff0000 shr 16) + amount
    var g: Int = (color  and 0xff00 shr 8) + amount
    var b: Int = (color  and 0xff) + amount
    if (r > 255) r = 255
    if (g > 255) g = 255
    if (b > 255) b = 255
    // For example, brighten(0x102030, 0x20) gives 0xFF304050, and the input's alpha byte is
    // dropped.
    return 0xff shl 24 or
             (r shl 16) or
             (g shl 8) or
              b
  }
  fun darken(color: Int, amount: Int) : Int {
    var r: Int = (color  and 0xff0000 shr 16) - amount
    var g: Int = (color  and 0xff00 shr 8) - amount
    var b: Int = (color  and 0xff) - amount
    if (r < 0) r = 0
    if (g < 0) g = 0
    if (b < 0) b = 0
    return 0xff shl 24 or
             (r shl 16) or
             (g shl 8) or
              b
  }
}
