package se.drarezo.pager.sms

data class SmsColor(
    val color: Int
) {
    // Expands the 6-bit-per-channel colour to 8-bit RGB.
    fun toRgb(): Int {
        val red = 0b111111 and (color shr 2 * 6)
        val green = 0b111111 and (color shr 1 * 6)
        val blue = 0b111111 and (color shr 0 * 6)

        return red shl 18 or (green shl 10) or (blue shl 2)
    }
}
