/*
 * Holds one record of five proto3 fields: url, md5, a uint64 size, an int32 id and a Spec enum.
 * The ADAPTER companion object converts the record to and from protobuf bytes. Any field left at
 * its default ("", 0 or SPEC_UNKNOWN) is neither counted nor written, and decode starts from those
 * same defaults, so an empty message round-trips to all defaults. Tags the decoder does not know,
 * and spec numbers outside Spec, are kept in unknownFields, written back out, and counted by
 * equals and hashCode. Instances are immutable, and copy builds changed versions.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Every parameter defaults to its proto3 identity value, so MatData() equals a message decoded
 * from zero bytes; size is uint64 on the wire but a signed Long here, so values above
 * Long.MAX_VALUE read back negative.
 */
public class MatData(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0
    )
    public val url: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1
    )
    public val md5: String = "",
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#UINT64",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2
    )
    public val size: Long = 0L,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 3
    )
    public val id: Int = 0,
    @field:WireField(
        tag = 5,
        adapter = "com.heytap.ad.show.gateway.overseas.Spec#ADAPTER",
        schemaIndex = 4,
        label = WireField.Label.OMIT_IDENTITY
    )
    public val spec: Spec = Spec.SPEC_UNKNOWN,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<MatData, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Hidden from Kotlin and always throws an AssertionError; callers change values with copy
     * instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * The unknownFields comparison runs first, so two messages with the same five fields but
     * different retained unknown bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is MatData) return false
        if (unknownFields != other.unknownFields) return false
        if (url != other.url) return false
        if (md5 != other.md5) return false
        if (size != other.size) return false
        if (id != other.id) return false
        if (spec != other.spec) return false
        return true
    }

    /**
     * The result is cached in the inherited hashCode field, where 0 means not yet computed, so a
     * message whose hash works out to 0 is recomputed on every call; each step multiplies by 37
     * before adding the next field's hash.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + url.hashCode()
            result = result * 37 + md5.hashCode()
            result = result * 37 + size.hashCode()
            result = result * 37 + id.hashCode()
            result = result * 37 + spec.hashCode()
            hashCode = result
        }
        return result
    }

    /**
     * Strings pass through sanitize, and unknownFields are not shown, so two unequal messages can
     * print the same text.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """url=${sanitize(url)}"""
        result += """md5=${sanitize(md5)}"""
        result += """size=$size"""
        result += """id=$id"""
        result += """spec=$spec"""
        return result.joinToString(prefix = "MatData{", separator = ", ", postfix = "}")
    }

    /**
     * Any argument left out, unknownFields included, carries over from this instance.
     */
    public fun copy(
        url: String = this.url,
        md5: String = this.md5,
        size: Long = this.size,
        id: Int = this.id,
        spec: Spec = this.spec,
        unknownFields: ByteString = this.unknownFields
    ): MatData = MatData(url, md5, size, id, spec, unknownFields)

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<MatData> = object : ProtoAdapter<MatData>(
            FieldEncoding.LENGTH_DELIMITED, 
            MatData::class, 
            "type.googleapis.com/overseas.MatData", 
            Syntax.PROTO_3, 
            null, 
            "mix_ad_response.proto"
        ) {
            override fun encodedSize(value: MatData): Int {
                var size = value.unknownFields.size
                // Each term is key plus payload: url "abc" costs 1 key byte, 1 length byte and 3
                // bytes of text, 5 in all. These checks must match the ones in encode, or an
                // enclosing message would declare the wrong length.
                if (value.url != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.url)
                if (value.md5 != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.md5)
                if (value.size != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.size)
                // A negative id is written as a ten-byte varint, so id = -1 adds 11 bytes
                // including its key.
                if (value.id != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.id)
                if (value.spec != Spec.SPEC_UNKNOWN) size += Spec.ADAPTER.encodedSizeWithTag(5, value.spec)
                return size
            }

            override fun encode(writer: ProtoWriter, value: MatData) {
                if (value.url != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
                if (value.md5 != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.md5)
                if (value.size != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size)
                if (value.id != 0) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.id)
                if (value.spec != Spec.SPEC_UNKNOWN) Spec.ADAPTER.encodeWithTag(writer, 5, value.spec)
                // Unknown fields go after the known ones, so bytes decode did not recognise reach
                // the output.
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so fields go in the opposite order
            // to the forward encode and the final bytes match it: tags 1 to 5, then unknown
            // fields.
            override fun encode(writer: ReverseProtoWriter, value: MatData) {
                writer.writeBytes(value.unknownFields)
                if (value.spec != Spec.SPEC_UNKNOWN) Spec.ADAPTER.encodeWithTag(writer, 5, value.spec)
                if (value.id != 0) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.id)
                if (value.size != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.size)
                if (value.md5 != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.md5)
                if (value.url != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url)
            }

            override fun decode(reader: ProtoReader): MatData {
                var url: String = ""
                var md5: String = ""
                var size: Long = 0L
                var id: Int = 0
                var spec: Spec = Spec.SPEC_UNKNOWN
                // Fields missing from the input keep these defaults, and a tag seen twice keeps
                // its last value; forEachTag returns whatever bytes were passed to
                // readUnknownField or addUnknownField.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> url = ProtoAdapter.STRING.decode(reader)
                        2 -> md5 = ProtoAdapter.STRING.decode(reader)
                        3 -> size = ProtoAdapter.UINT64.decode(reader)
                        4 -> id = ProtoAdapter.INT32.decode(reader)
                        5 -> try {
                            spec = Spec.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        else -> reader.readUnknownField(tag)
                    }
                }
                return MatData(
                    url = url,
                    md5 = md5,
                    size = size,
                    id = id,
                    spec = spec,
                    unknownFields = unknownFields
                )
            }

            // Only unknownFields are cleared; no field is marked for redaction, so all five values
            // stay.
            override fun redact(value: MatData): MatData = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
