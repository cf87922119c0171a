package com.calvero.common.utils

/**
 * Lower-case hex text for bytes and strings, and back.
 */
object HexUtils {

    @JvmStatic
    fun toHexString(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            sb.append(String.format("%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    @JvmStatic
    fun encode(text: String?): String = if (text == null) "" else toHexString(text.toByteArray(Charsets.UTF_8))

    @JvmStatic
    fun hexStringToBytes(hex: String?): ByteArray? {
        if (hex == null || hex.length % 2 != 0) return null
        return ByteArray(hex.length / 2) { i -> hex.substring(i * 2, i * 2 + 2).toInt(16).toByte() }
    }
}
