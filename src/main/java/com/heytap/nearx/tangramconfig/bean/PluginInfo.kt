/*
 * Describes a plugin as a protobuf message with four optional fields: name, md5, size and path.
 * The companion's ADAPTER reads and writes it. encode writes tags 1 to 4 and then any unknown
 * field bytes, and decode fills the fields from matching tags while keeping unrecognised tags, so
 * a round trip keeps data this class does not model. Instances are immutable: copy builds changed
 * versions, and redact drops the unknown fields.
 */
package com.heytap.nearx.tangramconfig.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField

import kotlin.DeprecationLevel

import okio.ByteString

/**
 * Every field is nullable, and null means the tag was absent. unknownFields holds the raw bytes of
 * tags this class does not declare.
 */
class PluginInfo(
        @field:WireField(
                tag = 1,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        val pluginName: String? = null,
        @field:WireField(
                tag = 2,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        val md5: String? = null,
        @field:WireField(
                tag = 3,
                adapter = "com.squareup.wire.ProtoAdapter#UINT64"
        )
        val size: Long? = null,
        @field:WireField(
                tag = 4,
                adapter = "com.squareup.wire.ProtoAdapter#STRING"
        )
        val path: String? = null,
        unknownFields: ByteString = ByteString.EMPTY) : Message<PluginInfo, Nothing>(
        ADAPTER, unknownFields) {

    @Deprecated(
            message = "Shouldn't be used in Kotlin",
            level = DeprecationLevel.HIDDEN
    )
    /**
     * Kotlin callers get no builder and use copy instead; calling this throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PluginInfo) return false
        // unknownFields takes part in equality, so two messages with the same four fields but
        // different unknown tags are not equal.
        return unknownFields == other.unknownFields
                && pluginName == other.pluginName
                && md5 == other.md5
                && size == other.size
                && path == other.path
    }

    override fun hashCode(): Int {
        // hashCode is the cached field inherited from Message, where 0 means not yet computed. The
        // hash leaves out unknownFields; this still agrees with equals, because equal messages
        // also have equal declared fields.
        var result = hashCode
        if (result == 0) {
            result = result * 37 + (pluginName?.hashCode() ?: 0)
            result = result * 37 + (md5?.hashCode() ?: 0)
            result = result * 37 + (size?.hashCode() ?: 0)
            result = result * 37 + (path?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null fields are left out. For example, pluginName "a" and size 3 with md5 and path null
        // gives PluginInfo{pluginName=a, size=3}.
        if (pluginName != null) result += """pluginName=$pluginName"""
        if (md5 != null) result += """md5=$md5"""
        if (size != null) result += """size=$size"""
        if (path != null) result += """path=$path"""
        return result.joinToString(prefix = "PluginInfo{", separator = ", ", postfix = "}")
    }

    fun copy(
            pluginName: String? = this.pluginName,
            md5: String? = this.md5,
            size: Long? = this.size,
            path: String? = this.path,
            unknownFields: ByteString = this.unknownFields
    ): PluginInfo = PluginInfo(pluginName, md5, size, path, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PluginInfo> = object : ProtoAdapter<PluginInfo>(
                FieldEncoding.LENGTH_DELIMITED,
                javaClass
        ) {
            // Null fields add nothing to the size, which matches encode writing no tag for them.
            override fun encodedSize(value: PluginInfo): Int =
                    ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginName) +
                            ProtoAdapter.STRING.encodedSizeWithTag(2, value.md5) +
                            ProtoAdapter.UINT64.encodedSizeWithTag(3, value.size) +
                            ProtoAdapter.STRING.encodedSizeWithTag(4, value.path) +
                            value.unknownFields.sizes()

            override fun encode(writer: ProtoWriter, value: PluginInfo) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginName)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.md5)
                ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.path)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): PluginInfo {
                var pluginName: String? = null
                var md5: String? = null
                var size: Long? = null
                var path: String? = null
                // forEachTag returns the bytes of every tag passed to readUnknownField, and these
                // become the result's unknownFields. A tag that appears twice keeps the last value
                // read.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> pluginName = ProtoAdapter.STRING.decode(reader)
                        2 -> md5 = ProtoAdapter.STRING.decode(reader)
                        3 -> size = ProtoAdapter.UINT64.decode(reader)
                        4 -> path = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return PluginInfo(
                        pluginName = pluginName,
                        md5 = md5,
                        size = size,
                        path = path,
                        unknownFields = unknownFields
                )
            }

            // Only the unknown fields are removed; the four declared fields are kept as they are.
            override fun redact(value: PluginInfo): PluginInfo =
                    value.copy(unknownFields = ByteString.EMPTY)
        }
    }
}
