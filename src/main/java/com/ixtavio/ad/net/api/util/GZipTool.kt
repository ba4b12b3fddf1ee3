/*
 * Compresses and decompresses whole byte arrays in memory with the JDK gzip streams; BaseHttpImpl
 * uses compressGzip for large request bodies.
 */
package com.ixtavio.ad.net.api.util

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object GZipTool {
    @Throws(IOException::class)
    @JvmStatic
    fun compressGzip(input: ByteArray): ByteArray {
        ByteArrayOutputStream().use { bos ->
            GZIPOutputStream(bos).use { gzipOut ->
                gzipOut.write(input)
            }
            // The inner use block has already closed the GZIPOutputStream, which writes the gzip
            // trailer, so the bytes read here form a complete stream.
            return bos.toByteArray()
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun decompressGzip(compressedData: ByteArray): ByteArray {
        // Input without a valid gzip header, including an empty array, makes the GZIPInputStream
        // constructor throw an IOException.
        ByteArrayInputStream(compressedData).use { inputStream ->
            GZIPInputStream(inputStream).use { gzipInputStream ->
                ByteArrayOutputStream().use { outputStream ->
                    gzipInputStream.copyTo(outputStream)
                    return outputStream.toByteArray()
                }
            }
        }
    }
}
