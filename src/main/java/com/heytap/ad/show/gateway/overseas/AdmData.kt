/*
 * Holds a proto3 message made of one string and two enum values, plus the Wire adapter that turns
 * it into protobuf bytes and back. A field left at its default is skipped by encodedSize and by
 * both encode methods under the same tests. If those tests drift apart, the length written for an
 * enclosing message no longer matches its bytes. Decode starts from the defaults and keeps any tag
 * it does not know in unknownFields, and encode writes those bytes back out.
 */
package com.heytap.ad.show.gateway.overseas

import com.heytap.ad.show.gateway.overseas.AdmType.ADM_UNKNOWN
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
 * Immutable value with a default for every parameter, so AdmData() is the all-default message and
 * encodes to zero bytes while unknownFields is empty.
 */
class AdmData(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        declaredName = "value",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0,
    )
    val value_: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.heytap.ad.show.gateway.overseas.AdmType#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1,
    )
    val type: AdmType = ADM_UNKNOWN,
    @field:WireField(
        tag = 3,
        adapter = "com.heytap.ad.show.gateway.overseas.Spec#ADAPTER",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2,
    )
    val spec: Spec = Spec.SPEC_UNKNOWN,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<AdmData, Nothing>(ADAPTER, unknownFields) {
    /**
     * Returns a new instance with the named arguments replaced; unknownFields carries over unless
     * it is given, and redact relies on that to clear it.
     */
    fun copy(
        value_: String = this.value_,
        type: AdmType = this.type,
        spec: Spec = this.spec,
        unknownFields: ByteString = this.unknownFields
    ): AdmData = AdmData(value_, type, spec, unknownFields)

    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN,
    )
    /**
     * Always throws AssertionError, and the HIDDEN level keeps Kotlin callers from reaching it, so
     * changed instances come from copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AdmData) return false
        // Unknown bytes take part in equality, so two messages with the same known values but
        // different retained bytes are not equal.
        if (unknownFields != other.unknownFields) return false
        if (value_ != other.value_) return false
        if (type != other.type) return false
        if (spec != other.spec) return false
        return true
    }

    override fun hashCode(): Int {
        // Caches into the hashCode field inherited from Message, where zero means not yet
        // computed, so a result that is itself zero is worked out again on every call.
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + value_.hashCode()
            result = result * 37 + type.hashCode()
            result = result * 37 + spec.hashCode()
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The string goes through sanitize before joining, while the enums print by their constant
        // names.
        result += """value_=${sanitize(value_)}"""
        result += """type=$type"""
        result += """spec=$spec"""
        return result.joinToString(prefix = "AdmData{", separator = ", ", postfix = "}")
    }

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<AdmData> = object : ProtoAdapter<AdmData>(
            FieldEncoding.LENGTH_DELIMITED,
            AdmData::class,
            "type.googleapis.com/overseas.AdmData",
            Syntax.PROTO_3,
            null,
            "mix_ad_response.proto"
        ) {
            override fun encodedSize(`value`: AdmData): Int {
                var size = value.unknownFields.size
                if (value.value_ != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.value_)
                if (value.type != ADM_UNKNOWN) size += AdmType.ADAPTER.encodedSizeWithTag(2, value.type)
                if (value.spec != Spec.SPEC_UNKNOWN) size += Spec.ADAPTER.encodedSizeWithTag(3, value.spec)
                return size
            }

            // Writes non-default fields in ascending tag order, then appends the unknown bytes
            // unchanged.
            override fun encode(writer: ProtoWriter, `value`: AdmData) {
                if (value.value_ != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value_)
                if (value.type != ADM_UNKNOWN) AdmType.ADAPTER.encodeWithTag(writer, 2, value.type)
                if (value.spec != Spec.SPEC_UNKNOWN) Spec.ADAPTER.encodeWithTag(writer, 3, value.spec)
                writer.writeBytes(value.unknownFields)
            }

            // A ReverseProtoWriter builds its output from the end backwards, so this reversed call
            // order gives the same layout as the forward encode: tag 1, 2, 3, then unknown bytes.
            override fun encode(writer: ReverseProtoWriter, `value`: AdmData) {
                writer.writeBytes(value.unknownFields)
                if (value.spec != Spec.SPEC_UNKNOWN) Spec.ADAPTER.encodeWithTag(writer, 3, value.spec)
                if (value.type != ADM_UNKNOWN) AdmType.ADAPTER.encodeWithTag(writer, 2, value.type)
                if (value.value_ != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.value_)
            }

            override fun decode(reader: ProtoReader): AdmData {
                var value_: String = ""
                var type: AdmType = ADM_UNKNOWN
                var spec: Spec = Spec.SPEC_UNKNOWN
                // forEachTag visits every tag and returns the bytes collected as unknown; a tag
                // seen twice keeps its last value because each occurrence overwrites the local.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> value_ = ProtoAdapter.STRING.decode(reader)
                        // A number with no matching constant, say 7 under tag 2, leaves type at
                        // ADM_UNKNOWN and is stored as a varint unknown field, so re-encoding
                        // still emits tag 2 with 7.
                        2 -> try {
                            type = AdmType.ADAPTER.decode(reader)
                        } catch (e: EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        3 -> try {
                            spec = Spec.ADAPTER.decode(reader)
                        } catch (e: EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        else -> reader.readUnknownField(tag)
                    }
                }
                return AdmData(
                    value_ = value_,
                    type = type,
                    spec = spec,
                    unknownFields = unknownFields
                )
            }

            // Drops only the retained unknown bytes; every known field is kept.
            override fun redact(`value`: AdmData): AdmData = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
