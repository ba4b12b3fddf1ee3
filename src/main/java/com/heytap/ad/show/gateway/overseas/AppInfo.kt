/*
 * Holds a proto3 message that describes an app by name, icon address, size, grade and download
 * count, with a Wire adapter that reads and writes its protobuf bytes. Empty strings and zero
 * numbers count as absent: encodedSize and both encode methods skip them under matching tests, so
 * a default field costs no bytes and decodes back to the same default. Decode starts each field at
 * its default, replaces it when its tag appears, and keeps unknown tags in unknownFields so encode
 * writes them back.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Immutable; each of the five fields defaults to empty or zero, and equals, hashCode and toString
 * cover all five plus unknownFields.
 */
class AppInfo(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val appName: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val iconUrl: String = "",
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#UINT64",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2,
    )
    val size: Long = 0L,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 3,
    )
    val grade: Float = 0.0f,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#UINT64",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 4,
    )
    val downloadCount: Long = 0L,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<AppInfo, Nothing>(ADAPTER, unknownFields) {
    /**
     * Builds a new AppInfo with only the named arguments changed; redact uses it to drop
     * unknownFields.
     */
    fun copy(
        appName: String = this.appName,
        iconUrl: String = this.iconUrl,
        size: Long = this.size,
        grade: Float = this.grade,
        downloadCount: Long = this.downloadCount,
        unknownFields: ByteString = this.unknownFields
    ): AppInfo = AppInfo(appName, iconUrl, size, grade, downloadCount, unknownFields)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws AssertionError and is hidden from Kotlin, so changed instances come from copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AppInfo) return false
        // Unknown bytes count toward equality, so equal known fields with different retained bytes
        // still compare unequal.
        if (unknownFields != other.unknownFields) return false
        if (appName != other.appName) return false
        if (iconUrl != other.iconUrl) return false
        if (size != other.size) return false
        if (grade != other.grade) return false
        if (downloadCount != other.downloadCount) return false
        return true
    }

    /**
     * Caches into the hashCode field from Message, and a computed zero is not remembered. Starting
     * from the unknownFields hash, each step multiplies by 37 and then adds the next field, so a
     * running value of 1 followed by a field hashing to 2 gives 39.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + appName.hashCode()
            result = result * 37 + iconUrl.hashCode()
            result = result * 37 + size.hashCode()
            result = result * 37 + grade.hashCode()
            result = result * 37 + downloadCount.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Strings pass through sanitize; numbers print in Kotlin's default format.
        result += """appName=${sanitize(appName)}"""
        result += """iconUrl=${sanitize(iconUrl)}"""
        result += """size=$size"""
        result += """grade=$grade"""
        result += """downloadCount=$downloadCount"""
        return result.joinToString(prefix = "AppInfo{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AppInfo> = object : ProtoAdapter<AppInfo>(
            FieldEncoding.LENGTH_DELIMITED,
            AppInfo::class,
            "type.googleapis.com/overseas.AppInfo",
            Syntax.PROTO_3,
            null,
            "mix_ad_response.proto"
        ) {
            // Starts from the size of the retained unknown bytes and adds the tagged size of each
            // non-default field. Each test here mirrors one in encode, and changing one without
            // the other corrupts the length an enclosing message writes.
            override fun encodedSize(`value`: AppInfo): Int {
                var size = value.unknownFields.size
                if (value.appName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.appName)
                if (value.iconUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.iconUrl)
                if (value.size != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.size)
                // Float.equals decides presence instead of ==, so negative zero counts as
                // non-default and is written; only positive 0.0f is skipped.
                if (!value.grade.equals(0.0f)) size += ProtoAdapter.FLOAT.encodedSizeWithTag(4, value.grade)
                if (value.downloadCount != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(5, value.downloadCount)
                return size
            }

            // Writes non-default fields in tag order 1 to 5, then the unknown bytes.
            override fun encode(writer: ProtoWriter, `value`: AppInfo) {
                if (value.appName != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appName)
                if (value.iconUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.iconUrl)
                if (value.size != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size)
                if (!value.grade.equals(0.0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 4, value.grade)
                if (value.downloadCount != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.downloadCount)
                writer.writeBytes(value.unknownFields)
            }

            // Gives the same output as the forward encode but builds it back to front: the unknown
            // bytes go first so they land last, and tags run 5 down to 1.
            override fun encode(writer: ReverseProtoWriter, `value`: AppInfo) {
                writer.writeBytes(value.unknownFields)
                if (value.downloadCount != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.downloadCount)
                if (!value.grade.equals(0.0f)) ProtoAdapter.FLOAT.encodeWithTag(writer, 4, value.grade)
                if (value.size != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size)
                if (value.iconUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.iconUrl)
                if (value.appName != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appName)
            }

            override fun decode(reader: ProtoReader): AppInfo {
                var appName: String = ""
                var iconUrl: String = ""
                var size: Long = 0L
                var grade: Float = 0.0f
                var downloadCount: Long = 0L
                // Each known tag overwrites its local, so a repeated tag keeps its last value; any
                // other tag goes into the returned unknown bytes.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> appName = ProtoAdapter.STRING.decode(reader)
                        2 -> iconUrl = ProtoAdapter.STRING.decode(reader)
                        // UINT64 lives in a signed Long, so a wire value above Long.MAX_VALUE
                        // reads back negative, for example 2^63 becomes Long.MIN_VALUE. Encoding
                        // writes the same 64 bits back out.
                        3 -> size = ProtoAdapter.UINT64.decode(reader)
                        4 -> grade = ProtoAdapter.FLOAT.decode(reader)
                        5 -> downloadCount = ProtoAdapter.UINT64.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return AppInfo(
                    appName = appName,
                    iconUrl = iconUrl,
                    size = size,
                    grade = grade,
                    downloadCount = downloadCount,
                    unknownFields = unknownFields
                )
            }

            // Returns a copy without the unknown bytes; no known field is hidden.
            override fun redact(`value`: AppInfo): AppInfo = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
