package app.hex

object HexUtils {

    /**
     * Used to build output as Hex
     */
    @JvmField
    val HEX_DIGITS = "0123456789abcdef".toCharArray()

    /**
     * if byte array length is 0, return empty string.
     * if it is not empty, return hex string of it.
     *
     *
     * for example, byte array {(byte) 0xa8, 0x00, 0x01, 0x05 }, the hex string is "a8000105".
     */
    fun toHexString(bytes: ByteArray): String {
        var i = 0
        val chars = CharArray(bytes.size * 2)
        val len = bytes.size
        while (i < len) {
            val value = bytes[i]
            // Mask to 0..255 before shifting, so byte -88 (0xa8) gives index 10, 'a'.
            chars[i * 2] = HEX_DIGITS[value.toInt() and 0xFF ushr 4]
            chars[i * 2 + 1] = HEX_DIGITS[value.toInt() and 0x0F]
            i++
        }
        return String(chars)
    }

    /**
     * Accepts upper and lower case; any other char throws IllegalArgumentException.
     */
    fun hexCharToInt(c: Char): Int {
        if (c in '0'..'9') {
            return c.code - '0'.code
        } else if (c in 'A'..'F') {
            return c.code - 'A'.code + 10
        } else if (c in 'a'..'f') {
            return c.code - 'a'.code + 10
        } else {
            throw IllegalArgumentException("Invalid char:$c")
        }
    }

    /**
     * Convert hex string to byte array
     */
    fun hexStringToBytes(s: String): ByteArray {
        // Each byte takes two chars; "a8" yields 168, stored as byte -88.
        require(s.length % 2 == 0) { "Invalid hex string:$s" }
        val bytes = ByteArray(s.length / 2)
        for (i in s.indices step 2) {
            bytes[i / 2] = ((hexCharToInt(s[i]) shl 4) or hexCharToInt(s[i + 1])).toByte()
        }
        return bytes
    }

}
