/*
 * Compresses and decompresses whole byte arrays in memory in the gzip format; BaseHttpImpl uses it
 * to shrink large request bodies.
 */
package com.ixtavio.ad.st.net.api.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * gzip
 */
object GZipTool {
    @JvmStatic
    fun compressGzip(input: ByteArray): ByteArray {
        val bos = ByteArrayOutputStream()
        bos.use {
            // The gzip stream is closed before toByteArray is read, because closing writes the
            // gzip trailer. Reading any earlier would return truncated output.
            GZIPOutputStream(it).use { gzip ->
                gzip.write(input)
            }
        }
        return bos.toByteArray()
    }

    @JvmStatic
    @Throws(IOException::class)
    fun decompressGzip(compressedData: ByteArray): ByteArray {
        val bis = ByteArrayInputStream(compressedData)
        bis.use {
            // Input that is not valid gzip fails with an IOException from the stream.
            GZIPInputStream(it).use { gzip ->
                ByteArrayOutputStream().use { bos ->
                    gzip.copyTo(bos)
                    return bos.toByteArray()
                }
            }
        }
    }
}
