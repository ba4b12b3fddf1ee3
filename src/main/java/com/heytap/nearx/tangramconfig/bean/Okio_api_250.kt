/*
 * Gzip compression and decompression of byte arrays in memory with Okio. Also one-line extension
 * wrappers that turn streams, files and sinks into Okio sources, sinks, buffers and gzip layers.
 */
package com.heytap.nearx.tangramconfig.bean

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okio.ByteString
import okio.GzipSink
import okio.GzipSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.sink
import okio.source

/**
 * Reads the whole decompressed content into memory. Input that is not valid gzip surfaces as an
 * IOException while reading.
 */
@Throws(IOException::class)
internal fun ByteArray.unGzip(): ByteArray {
    val source = ByteArrayInputStream(this).source()
    val gzipSource = GzipSource(source).buffer()
    val byteArray = gzipSource.readByteArray()
    gzipSource.close()
    return byteArray
}

@Throws(IOException::class)
internal fun ByteArray.gzip(): ByteArray {
    // The input size is only the starting capacity; the buffer grows as the compressed output
    // needs.
    val arrayOutputStream = ByteArrayOutputStream(this.size)
    try {
        val sink = arrayOutputStream.toSkin().toGzip().toBuffer()
        try {
            sink.write(this)
        } finally {
            // Closing the gzip sink writes the remaining deflate output and the gzip trailer, so
            // toByteArray must come after this close.
            sink.close()
        }
        return arrayOutputStream.toByteArray()
    } finally {
        arrayOutputStream.close()
    }

}

fun OutputStream.toSkin() = this.sink()

fun File.toSink() = this.sink()

fun Sink.toBuffer() = this.buffer()

fun File.toSource() = this.source()

fun Source.toBuffer() = this.buffer()

fun InputStream.toSource() = this.source()

fun ByteString.sizes() = this.size

fun Source.toGzip() = GzipSource(this)

fun Sink.toGzip() = GzipSink(this)
