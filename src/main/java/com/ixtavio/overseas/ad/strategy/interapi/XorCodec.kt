package com.ixtavio.overseas.ad.strategy.interapi

/**
 * Xor编解码器
 */
object XorCodec {
    /**
     * Only the low four bits are flipped. For example, 'A' (0x41) becomes 0x4E ('N'), and XOR-ing
     * again restores 0x41.
     */
    private const val ENCODE_VALUE = 0xf

    private val encodedValue1: ByteArray = byteArrayOf('g'.code.toByte(), '{'.code.toByte(), '{'.code.toByte(), 127.toByte(), '|'.code.toByte(), 53, 32, 32)
    private val encodedValue2 = byteArrayOf('n'.code.toByte(), 'k'.code.toByte(), 'w'.code.toByte(), 34)
    private val encodedValue3 = byteArrayOf(33, 'g'.code.toByte(), 'j'.code.toByte(), 118.toByte(), '{'.code.toByte(), 'n'.code.toByte(), 127.toByte(),
        98, '`'.code.toByte(), 'm'.code.toByte(), 'f'.code.toByte(), 'c'.code.toByte(), 'j'.code.toByte(), 33, 'l'.code.toByte(),
        '`'.code.toByte(), 98)
    private val encodedValue4 = byteArrayOf(32, 'n'.code.toByte(), 'k'.code.toByte(), '|'.code.toByte(), 32, 'b'.code.toByte(), 102.toByte(), 'w'.code.toByte(), 34,
        'i'.code.toByte(), '}'.code.toByte(), 'h'.code.toByte(), 'a'.code.toByte(), 32, 'Y'.code.toByte(), ';'.code.toByte(), 32, '|'.code.toByte(), '{'.code.toByte(), 'h'.code.toByte())

    /**
     * These getters return the stored arrays themselves, not copies.
     */
    fun getEncodedValue2(): ByteArray {
        return encodedValue2
    }

    fun getEncodedValue3(): ByteArray {
        return encodedValue3
    }

    fun getEncodedValue1(): ByteArray {
        return encodedValue1
    }

    fun getEncodedValue4(): ByteArray {
        return encodedValue4
    }

    fun encodeXor(inputString: String): ByteArray {
        // Kotlin's toByteArray encodes as UTF-8 into a new array, so masking it in place leaves
        // the input string untouched.
        val inputBytes = inputString.toByteArray()
        for (i in inputBytes.indices) {
            inputBytes[i] = (inputBytes[i].toInt() xor ENCODE_VALUE).toByte()
        }
        return inputBytes
    }

    fun decodeXor(input: ByteArray): String {
        // Works on a copy, so the caller's array is unchanged; the String constructor decodes the
        // masked bytes as UTF-8.
        return String(input.copyOf(input.size).apply {
            this.forEachIndexed { index, byte ->
                this[index] = (byte.toInt() xor ENCODE_VALUE).toByte()
            }
        })
    }

    /**
     * Each part is decoded separately and appended in argument order. This equals decoding the
     * concatenated bytes only when no multi-byte UTF-8 character is split across parts. No
     * arguments yield an empty string.
     */
    fun decodeXorJoined(vararg bytesList: ByteArray): String {
        return StringBuffer().apply {
            bytesList.forEach {
                append(decodeXor(it))
            }
        }.toString()
    }
}
