/*
 * Encrypts and decrypts strings with AES in CTR mode without padding, using a key string cut or
 * zero-padded to 16 bytes. It supports two formats: Base64 text holding a random 16-byte IV
 * followed by the ciphertext, and ISO-8859-1 text whose IV is the padded key itself.
 * decryptAESCTRNoPadding tries the Base64 format first and falls back to the ISO-8859-1 one. Every
 * method returns the source unchanged when the source or key is empty, and returns null after
 * logging when any step throws. Each call builds its own Cipher, so the methods share no state.
 */
package com.oplus.nearx.track.internal.utils

import android.util.Base64
import java.nio.ByteBuffer
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESUtils {

    private const val TAG = "AESUtils"
    private const val KEY_ALGORITHM = "AES"
    private const val TRANSFORMATION_CTR_NO_PADDING = "AES/CTR/NoPadding"
    private const val VERSION_CODE_BASE64_SUPPORT = 30301
    private val CHARSET_UTF_8 = Charsets.UTF_8
    private val CHARSET_ISO_8859_1 = Charsets.ISO_8859_1
    /**
     * AES works on 16-byte blocks, and CTR mode needs an IV of exactly this length.
     */
    private const val SIZE_IV = 16

    /**
     * The output is Base64 of IV plus ciphertext. CTR adds no padding, so a 5-byte UTF-8 input
     * gives 16 + 5 = 21 bytes, which is 28 Base64 characters.
     */
    fun encryptAESCTRNoPadding(source: String, key: String): String? {
        val randomIV = generateRandomIV()
        return encryptWithBase64(source, key, randomIV)
    }

    /**
     * The fallback runs when the Base64 path returns null after a decode or cipher failure, or
     * returns empty. It ignores encryptType.
     */
    fun decryptAESCTRNoPadding(source: String, key: String, encryptType: Int): String? {
        var result = decryptWithBase64(source, key, encryptType)
        if (result.isNullOrEmpty()) {
            result = decryptWithISO8859(source, key)
        }
        return result
    }

    fun generateRandomIV(): ByteArray {
        val randomIV = ByteArray(SIZE_IV)
        SecureRandom().nextBytes(randomIV)
        return randomIV
    }

    /**
     * ISO-8859-1 maps each byte to exactly one char, so ciphertext bytes pass through a String and
     * back unchanged. decryptWithISO8859 reverses this method.
     */
    fun encryptWithISO8859(source: String, key: String): String? {
        if (source.isEmpty() || key.isEmpty()) {
            return source
        }
        return kotlin.runCatching {
            val sourceBytes = source.toByteArray(CHARSET_ISO_8859_1)
            val cipher = Cipher.getInstance(TRANSFORMATION_CTR_NO_PADDING)
            // Kotlin's toByteArray defaults to UTF-8.
            val keyBytes = key.toByteArray()
            // Keys longer than 16 bytes are cut to their first 16 bytes, and shorter ones keep
            // zero bytes at the end. For example, a 10-byte key gets 6 trailing zeros, which gives
            // AES-128.
            val keyBytes16 = ByteArray(16)
            keyBytes.indices.forEach {
                if (it < keyBytes16.size) {
                    keyBytes16[it] = keyBytes[it]
                }
            }
            val keySpec = SecretKeySpec(keyBytes16, KEY_ALGORITHM)
            // Because the padded key is also the IV, the same key and input always give the same
            // output. Decryption must derive the IV the same way.
            val ivParams = IvParameterSpec(keyBytes16)
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParams)
            val encryptedBytes = cipher.doFinal(sourceBytes)
            String(encryptedBytes, CHARSET_ISO_8859_1)
        }.onFailure {
            logger.d(TAG, "encryptWithISO8859: error=${it.getStackMsg()}")
        }.getOrNull()
    }

    /**
     * In CTR mode decryption XORs the same keystream again. The steps therefore mirror
     * encryptWithISO8859, with only the cipher mode changed.
     */
    fun decryptWithISO8859(source: String, key: String): String? {
        if (source.isEmpty() || key.isEmpty()) {
            return source
        }
        return kotlin.runCatching {
            val sourceBytes = source.toByteArray(CHARSET_ISO_8859_1)
            val cipher = Cipher.getInstance(TRANSFORMATION_CTR_NO_PADDING)
            val keyBytes = key.toByteArray()
            val keyBytes16 = ByteArray(16)
            keyBytes.indices.forEach {
                if (it < keyBytes16.size) {
                    keyBytes16[it] = keyBytes[it]
                }
            }
            val keySpec = SecretKeySpec(keyBytes16, KEY_ALGORITHM)
            val ivParams = IvParameterSpec(keyBytes16)
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParams)
            val encryptedBytes = cipher.doFinal(sourceBytes)
            String(encryptedBytes, CHARSET_ISO_8859_1)
        }.onFailure {
            logger.d(TAG, "decryptWithISO8859: error=${it.getStackMsg()}")
        }.getOrNull()
    }

    /**
     * iv must be 16 bytes, or cipher.init throws and the method returns null.
     */
    fun encryptWithBase64(source: String, key: String, iv: ByteArray): String? {
        if (source.isEmpty() || key.isEmpty()) {
            return source
        }
        return kotlin.runCatching {
            val keyBytes = key.toByteArray()
            val keyBytes16 = ByteArray(16)
            keyBytes.indices.forEach {
                if (it < keyBytes16.size) {
                    keyBytes16[it] = keyBytes[it]
                }
            }
            val keySecretSpec = SecretKeySpec(keyBytes16, KEY_ALGORITHM)
            val ivParams = IvParameterSpec(iv)
            val cipher = Cipher.getInstance(TRANSFORMATION_CTR_NO_PADDING)
            cipher.init(Cipher.ENCRYPT_MODE, keySecretSpec, ivParams)
            val sourceBytes = source.toByteArray(CHARSET_UTF_8)
            val encryptedMessage = cipher.doFinal(sourceBytes)
            // The IV is placed first so that decryptWithBase64 with encryptType 1 can read it back
            // from the first 16 decoded bytes.
            val concatenation = ByteBuffer.allocate(iv.size + encryptedMessage.size)
            concatenation.put(iv)
            concatenation.put(encryptedMessage)
            val encrypted = concatenation.array()
            // NO_WRAP leaves out line breaks, so decryptWithBase64 must decode with the same flag.
            Base64.encodeToString(encrypted, Base64.NO_WRAP)
        }.onFailure {
            logger.d(TAG, "encryptWithBase64: error=${it.getStackMsg()}")
        }.getOrNull()
    }

    /**
     * For any encryptType other than 1, the padded key serves as the IV over the whole decoded
     * input. With type 1, input shorter than 16 bytes makes copyOfRange throw, and the method
     * returns null.
     */
    fun decryptWithBase64(source: String?, key: String, encryptType: Int): String? {
        if (source.isNullOrEmpty() || key.isEmpty()) {
            return source
        }
        return kotlin.runCatching {
            val keyBytes = key.toByteArray()
            var keyBytes16 = ByteArray(16)
            keyBytes.indices.forEach {
                if (it < keyBytes16.size) {
                    keyBytes16[it] = keyBytes[it]
                }
            }
            val encryptWhole = Base64.decode(source, Base64.NO_WRAP)
            val keySecretSpec = SecretKeySpec(keyBytes16, KEY_ALGORITHM)
            // type 1: the first 16 bytes of the decoded input are the IV
            val emptyIv = encryptType == 1
            if (emptyIv) {
                // keyBytes16 is reassigned only after keySecretSpec is built, so the key spec
                // keeps the key bytes while the IV takes the prefix.
                keyBytes16 = encryptWhole.copyOfRange(0, 16)
            }
            val encryptText = if (emptyIv) encryptWhole.copyOfRange(16, encryptWhole.size) else encryptWhole
            val ivParams = IvParameterSpec(keyBytes16)
            val cipher = Cipher.getInstance(TRANSFORMATION_CTR_NO_PADDING)
            cipher.init(Cipher.DECRYPT_MODE, keySecretSpec, ivParams)
            val encryptedBytes = cipher.doFinal(encryptText)
            // The plaintext is read as UTF-8, matching encryptWithBase64.
            String(encryptedBytes, CHARSET_UTF_8)
        }.onFailure {
            logger.d(TAG, "decryptWithBase64: error=${it.getStackMsg()}")
        }.getOrNull()
    }
}
