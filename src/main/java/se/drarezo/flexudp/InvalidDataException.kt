/*
 * Carries raw bytes and an offset; toString prints the offset, then at most the first 30 bytes as
 * two-digit hex pairs.
 */
package se.drarezo.flexudp

class InvalidDataException constructor(val data: ByteArray, private val index: Int) :
    Exception() {
    override fun toString(): String {
        val builder = StringBuilder();
        builder.append("InvalidDataException @").append(index);
        builder.append(" {");
        for (i in 0 until data.size){
            // A 100-byte array prints only 30 pairs.
            if (i >= 30) break;
            // Masking with 0xff prints a negative byte as ff rather than a sign-extended value.
            val h = String.format(" %02x", data[i].toInt() and 0xff);
            builder.append(h);
        }
        builder.append(" }");
        return builder.toString();
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}
