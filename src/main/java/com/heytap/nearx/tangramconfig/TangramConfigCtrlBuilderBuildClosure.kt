/*
 * Supplies hardcoded config bytes by reading a named asset file in full on every sourceBytes()
 * call.
 */
package com.heytap.nearx.tangramconfig

import android.content.Context
import com.heytap.nearx.tangramconfig.api.IHardcodeSources
import java.io.IOException
import kotlin.io.readBytes

/**
 * Supplies the hardcoded config bytes from an asset file.
 */
class TangramConfigCtrlBuilderBuildClosure internal constructor(
    private val context: Context,
    private val asset: String
) : IHardcodeSources {

    @Throws(IOException::class)
    override fun sourceBytes(): ByteArray {
        // A missing asset makes open throw IOException, which reaches the caller as the @Throws
        // annotation declares.
        val stream = context.assets.open(asset)
        val bytes = stream.readBytes()
        stream.close()
        return bytes
    }
}
