/*
 * Adapts a JSON string into a disk-cache writer by streaming its bytes into the target file. The
 * bytes are UTF-8, Kotlin's default for toByteArray, which matches the UTF-8 decoding in
 * BaseDiskGsonCache.get.
 */
package com.ixtavio.overseas.ad.cmn.base.cache.diskcache

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool

import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream

class AdDataJsonWriter(private val json: String):DiskCache.Writer {

    override fun write(file: File): Boolean {
        val encoder = StreamEncoder(LruArrayPool())
        val inputStream: InputStream = ByteArrayInputStream(
            json.toByteArray()
        )
        val adDataStreamWriter = StreamDataWriter(encoder, inputStream, Options())
        return adDataStreamWriter.write(file)
    }
}
