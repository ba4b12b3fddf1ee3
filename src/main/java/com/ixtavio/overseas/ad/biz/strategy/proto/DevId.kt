/*
 * Holds eight optional string fields as a proto2 message and converts it to and from protobuf
 * bytes through the shared ADAPTER. Decoding builds a DevId from tags 1 and 3 to 9. Any other tag,
 * including 2, is kept as raw unknownFields bytes. Those bytes are written back on encode, so a
 * decode-then-encode round trip keeps them. They also count in equals, hashCode and copy. The
 * instance is immutable: copy makes a new DevId, and the only mutable state is the hash cached by
 * the base Message.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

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
 * A null property means the field is absent, so encode writes nothing for it. Tag 2 has no
 * property, so incoming tag 2 data ends up in unknownFields.
 */
class DevId(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 0)
    val i: String? = null,
    @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 1)
    val m: String? = null,
    @field:WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 2)
    val ouId: String? = null,
    @field:WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 3)
    val duId: String? = null,
    @field:WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 4)
    val ua: String? = null,
    @field:WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 5)
    val gaId: String? = null,
    @field:WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 6)
    val unionId: String? = null,
    @field:WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 7)
    val guId: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<DevId, Nothing>(ADAPTER, unknownFields) {
    /**
     * Calling this always throws AssertionError, so Kotlin callers must use copy or the
     * constructor instead.
     */
    @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DevId) return false
        // unknownFields is compared as well, so two messages with equal string fields but
        // different leftover bytes are not equal.
        return unknownFields == other.unknownFields
                && i == other.i
                && m == other.m
                && ouId == other.ouId
                && duId == other.duId
                && ua == other.ua
                && gaId == other.gaId
                && unionId == other.unionId
                && guId == other.guId
    }

    override fun hashCode(): Int {
        // Cached in the inherited hashCode field; 0 means not computed yet
        var result = super.hashCode
        // A computed hash of exactly 0 looks the same as "not computed", so such a message
        // recomputes its hash on every call.
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies the running value by 37 and adds one field's hash, with null
            // adding 0. Because of this, reordering these lines changes every hash.
            result = result * 37 + (i?.hashCode() ?: 0)
            result = result * 37 + (m?.hashCode() ?: 0)
            result = result * 37 + (ouId?.hashCode() ?: 0)
            result = result * 37 + (duId?.hashCode() ?: 0)
            result = result * 37 + (ua?.hashCode() ?: 0)
            result = result * 37 + (gaId?.hashCode() ?: 0)
            result = result * 37 + (unionId?.hashCode() ?: 0)
            result = result * 37 + (guId?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    /**
     * Null fields are skipped, so a message with all fields null prints as DevId{}.
     */
    override fun toString(): String = buildList {
        if (i != null) add("i=${sanitize(i)}")
        if (m != null) add("m=${sanitize(m)}")
        if (ouId != null) add("ouId=${sanitize(ouId)}")
        if (duId != null) add("duId=${sanitize(duId)}")
        if (ua != null) add("ua=${sanitize(ua)}")
        if (gaId != null) add("gaId=${sanitize(gaId)}")
        if (unionId != null) add("unionId=${sanitize(unionId)}")
        if (guId != null) add("guId=${sanitize(guId)}")
    }.joinToString(prefix = "DevId{", separator = ", ", postfix = "}")

    /**
     * Each argument defaults to the current value. For example, copy(ua = null) keeps the other
     * seven fields and the unknown bytes, and clears only ua.
     */
    fun copy(
        i: String? = this.i,
        m: String? = this.m,
        ouId: String? = this.ouId,
        duId: String? = this.duId,
        ua: String? = this.ua,
        gaId: String? = this.gaId,
        unionId: String? = this.unionId,
        guId: String? = this.guId,
        unknownFields: ByteString = this.unknownFields
    ): DevId = DevId(i, m, ouId, duId, ua, gaId, unionId, guId, unknownFields)

    companion object {
        // Fixed at 0L, so every serialized form of this class declares the same version.
        private const val serialVersionUID: Long = 0L

        // LENGTH_DELIMITED is the wire encoding used when a DevId is nested inside another
        // message. The proto2 syntax and the source file name are metadata passed to the base
        // adapter.
        @JvmField
        val ADAPTER: ProtoAdapter<DevId> = object : ProtoAdapter<DevId>(
            FieldEncoding.LENGTH_DELIMITED, 
            DevId::class, 
            "type.googleapis.com/DevId", 
            Syntax.PROTO_2, 
            null, 
            "adstrategy.proto"
        ) {
            // This must give the same byte count as encode for the same value. Null fields add 0.
            // For example, i = "ab" adds 4 bytes: one tag byte, one length byte and two data
            // bytes.
            override fun encodedSize(value: DevId): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.i)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.m)
                size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.ouId)
                size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.duId)
                size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.ua)
                size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.gaId)
                size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.unionId)
                size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.guId)
                return size
            }

            // Fields are written in ascending tag order, and the preserved unknown bytes are
            // appended after all known fields.
            override fun encode(writer: ProtoWriter, value: DevId) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.i)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.m)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ouId)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.duId)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.ua)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.gaId)
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.unionId)
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.guId)
                writer.writeBytes(value.unknownFields)
            }

            // A reverse writer fills its buffer from the end, so this writes in the opposite order
            // to the forward encode. The final bytes therefore still read in ascending tag order
            // with unknown fields last.
            override fun encode(writer: ReverseProtoWriter, value: DevId) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.guId)
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.unionId)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.gaId)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.ua)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.duId)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ouId)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.m)
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.i)
            }

            // Every field starts as null, so a tag missing from the input stays null in the
            // result.
            override fun decode(reader: ProtoReader): DevId {
                var i: String? = null
                var m: String? = null
                var ouId: String? = null
                var duId: String? = null
                var ua: String? = null
                var gaId: String? = null
                var unionId: String? = null
                var guId: String? = null
                // forEachTag collects whatever readUnknownField reads into the ByteString it
                // returns, which becomes unknownFields.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // If a tag appears more than once, the later value overwrites the earlier
                        // one.
                        1 -> i = ProtoAdapter.STRING.decode(reader)
                        3 -> m = ProtoAdapter.STRING.decode(reader)
                        4 -> ouId = ProtoAdapter.STRING.decode(reader)
                        5 -> duId = ProtoAdapter.STRING.decode(reader)
                        6 -> ua = ProtoAdapter.STRING.decode(reader)
                        7 -> gaId = ProtoAdapter.STRING.decode(reader)
                        8 -> unionId = ProtoAdapter.STRING.decode(reader)
                        9 -> guId = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DevId(
                    i = i,
                    m = m,
                    ouId = ouId,
                    duId = duId,
                    ua = ua,
                    gaId = gaId,
                    unionId = unionId,
                    guId = guId,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown bytes are dropped. None of the string fields is marked for
            // redaction, so all eight keep their values.
            override fun redact(value: DevId): DevId = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
