/*
 * Hashes a string's UTF-8 bytes with MD5 and prints each of the 16 bytes as two lowercase hex
 * digits.
 */
package com.ixtavio.ad.overseas.base.utils

import java.security.MessageDigest

object MD5Util {

    /**
     * 字符串的 MD5，32 位小写十六进制
     */
    @JvmStatic
    fun md5(str: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it) }
    }
}
