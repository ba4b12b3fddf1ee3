/*
 * Checks IPv4 and IPv6 text against precompiled patterns and parses dotted IPv4 text into four
 * bytes.
 */
package com.oplus.nearx.track.internal.utils

fun isIpv4(ip: String?): Boolean {
    ip ?: return false
    return IpPattern.PATTERN.matcher(ip.replace("\\s".toRegex(), "")).matches()
}

fun isValidIpv6(ipAddr: String?): Boolean {
    ipAddr ?: return false
    return IpPattern.IPV6PATTERN.matcher(ipAddr).matches()
}

/**
 * Returns null for empty input, non-digit characters, a fourth dot or out-of-range parts. Fifteen
 * digits at most cannot overflow the Long n.
 */
fun textToByteV4(src: String): ByteArray? {
    val bytes = ByteArray(4)
    val l = src.length
    if (l == 0 || l > 15)
    // 4 .-separated decimals can be at most 15 in length
    {
        return null
    }
    var i = 0
    var n = 0L
    var part = 0
    while (i < l) {
        val c = src[i]
        if (c == '.') {
            if (n < 0 || n > 255 || part == 3) {
                return null
            }
            bytes[part] = (n and 0xffL).toByte()
            n = 0L
            ++part
        } else {
            val digit = Character.digit(c, 10)
            if (digit < 0)
            //含有的字符不是数字
            {
                return null
            }
            n = n * 10 + digit
        }
        ++i
    }

    // The last part fills every byte not yet set. With two dots it must stay below 2^16.
    if (n < 0 || n >= (1L shl ((4 - part) * 8))) {
        return null
    }
    when (part) {
        0 -> {
            bytes[0] = (n shr 24 and 0xffL).toByte()
            bytes[1] = (n shr 16 and 0xffL).toByte()
            bytes[2] = (n shr 8 and 0xffL).toByte()
            bytes[3] = (n and 0xffL).toByte()
        }
        1 -> {
            bytes[1] = (n shr 16 and 0xffL).toByte()
            bytes[2] = (n shr 8 and 0xffL).toByte()
            bytes[3] = (n and 0xffL).toByte()
        }
        2 -> {
            bytes[2] = (n shr 8 and 0xffL).toByte()
            bytes[3] = (n and 0xffL).toByte()
        }
        3 -> bytes[3] = (n and 0xffL).toByte()
    }
    return bytes
}
