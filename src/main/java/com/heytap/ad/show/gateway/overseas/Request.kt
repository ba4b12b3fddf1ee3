/*
 * Defines a proto3 message with two optional nested messages, a header at tag 1 and a body at tag
 * 2, plus the raw bytes of any tags it does not recognise. The companion ADAPTER does all wire
 * work: it computes encoded size, writes forwards or backwards, reads tag by tag, and redacts.
 * Unknown bytes collected during decode are stored on the instance and written back on encode, so
 * unrecognised data survives a round trip. Instances are immutable; copy gives modified versions.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * The declaredName values map the underscored properties to the wire names "header" and "data"; a
 * null property means the field is absent and is never written.
 */
class Request(
    @WireField(
        tag = 1,
        adapter = "com.heytap.ad.show.gateway.overseas.RequestHeader#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        declaredName = "header",
        schemaIndex = 0
    )
    val header_: RequestHeader? = null,
    @WireField(
        tag = 2,
        adapter = "com.heytap.ad.show.gateway.overseas.RequestBody#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        declaredName = "data",
        schemaIndex = 1
    )
    val data_: RequestBody? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<Request, Nothing>(ADAPTER, unknownFields) {

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Always throws, so callers must use copy to derive changed instances.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Request) return false
        // Unknown bytes count toward equality, so two messages that differ only in unrecognised
        // tags are not equal.
        if (unknownFields != other.unknownFields) return false
        if (header_ != other.header_) return false
        if (data_ != other.data_) return false
        return true
    }

    override fun hashCode(): Int {
        // The inherited hashCode field caches the result, and 0 means not yet computed. A hash
        // that really is 0 is therefore recomputed on every call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (header_?.hashCode() ?: 0)
            result = result * 37 + (data_?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Absent fields are left out, so a message with neither field prints as "Request{}".
        if (header_ != null) result += """header_=$header_"""
        if (data_ != null) result += """data_=$data_"""
        return result.joinToString(prefix = "Request{", separator = ", ", postfix = "}")
    }

    fun copy(
        header_: RequestHeader? = this.header_,
        data_: RequestBody? = this.data_,
        unknownFields: ByteString = this.unknownFields
    ): Request = Request(header_, data_, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<Request> = object : ProtoAdapter<Request>(
            FieldEncoding.LENGTH_DELIMITED,
            Request::class,
            "type.googleapis.com/Request",
            Syntax.PROTO_3,
            null,
            "mix_ad_request.proto"
        ) {
            override fun encodedSize(value: Request): Int {
                // The total is the stored unknown bytes plus, for each present field, its tag, its
                // length prefix and its body.
                var size = value.unknownFields.size
                if (value.header_ != null) size += RequestHeader.ADAPTER.encodedSizeWithTag(1, value.header_)
                if (value.data_ != null) size += RequestBody.ADAPTER.encodedSizeWithTag(2, value.data_)
                return size
            }

            override fun encode(writer: ProtoWriter, value: Request) {
                if (value.header_ != null) RequestHeader.ADAPTER.encodeWithTag(writer, 1, value.header_)
                if (value.data_ != null) RequestBody.ADAPTER.encodeWithTag(writer, 2, value.data_)
                // Unknown bytes go after the known fields.
                writer.writeBytes(value.unknownFields)
            }

            // This writer fills its buffer from the end, so steps run in reverse to produce the
            // same byte order as the forward encode: tag 1, tag 2, then unknown bytes.
            override fun encode(writer: ReverseProtoWriter, value: Request) {
                writer.writeBytes(value.unknownFields)
                if (value.data_ != null) RequestBody.ADAPTER.encodeWithTag(writer, 2, value.data_)
                if (value.header_ != null) RequestHeader.ADAPTER.encodeWithTag(writer, 1, value.header_)
            }

            override fun decode(reader: ProtoReader): Request {
                var header_: RequestHeader? = null
                var data_: RequestBody? = null
                // forEachTag returns the bytes gathered by readUnknownField. If a tag occurs
                // twice, the later value replaces the earlier one.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> header_ = RequestHeader.ADAPTER.decode(reader)
                        2 -> data_ = RequestBody.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Request(
                    header_ = header_,
                    data_ = data_,
                    unknownFields = unknownFields
                )
            }

            // Drops all unknown bytes and redacts each present nested message through its own
            // adapter.
            override fun redact(value: Request): Request = value.copy(
                header_ = value.header_?.let(RequestHeader.ADAPTER::redact),
                data_ = value.data_?.let(RequestBody.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
