/*
 * Holds a device description as an immutable proto2 message: four nested messages and four
 * optional strings, plus a Wire ProtoAdapter that turns it into bytes and back. To encode, the
 * adapter first sizes the message with encodedSize, then writes it through the forward or the
 * reverse writer, emitting each non-null field under its tag. To decode, it reads tags until the
 * message ends and keeps bytes of unrecognised tags in unknownFields. equals, hashCode and
 * toString all work from the same eight fields, and redact delegates nested messages to their own
 * adapters.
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
 * Every field defaults to null, so a tag absent on the wire stays null rather than taking a
 * default value. unknownFields holds the bytes of tags this class does not model, so they survive
 * a decode and re-encode.
 */
class DevInfo(
    @field:WireField(
        tag = 1,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.DevId#ADAPTER",
        schemaIndex = 0
    )
    val devId: DevId? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.DevOs#ADAPTER",
        schemaIndex = 1
    )
    val devOs: DevOs? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.DevScreen#ADAPTER",
        schemaIndex = 2
    )
    val devScreen: DevScreen? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.DevStatus#ADAPTER",
        schemaIndex = 3
    )
    val devStatus: DevStatus? = null,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 4
    )
    val model: String? = null,
    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 5
    )
    val maker: String? = null,
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 6
    )
    val brand: String? = null,
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 7
    )
    val series: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<DevInfo, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Always throws, and the HIDDEN deprecation keeps it out of sight for Kotlin callers, so new
     * values must come from the constructor or copy.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * unknownFields takes part in the comparison, so two messages with equal known fields but
     * different unknown bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DevInfo) return false
        if (unknownFields != other.unknownFields) return false
        if (devId != other.devId) return false
        if (devOs != other.devOs) return false
        if (devScreen != other.devScreen) return false
        if (devStatus != other.devStatus) return false
        if (model != other.model) return false
        if (maker != other.maker) return false
        if (brand != other.brand) return false
        if (series != other.series) return false
        return true
    }

    /**
     * The result is cached in the base class's hashCode field, where zero means not yet computed,
     * so a message whose hash works out to 0 is recomputed on every call. Each step multiplies by
     * 37 and adds the next field's hash, with null counting as 0. For example, an unknownFields
     * hash of 1 and a devId hash of 2 give 1*37+2 = 39 after two steps.
     */
    override fun hashCode(): Int {
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (devId?.hashCode() ?: 0)
            result = result * 37 + (devOs?.hashCode() ?: 0)
            result = result * 37 + (devScreen?.hashCode() ?: 0)
            result = result * 37 + (devStatus?.hashCode() ?: 0)
            result = result * 37 + (model?.hashCode() ?: 0)
            result = result * 37 + (maker?.hashCode() ?: 0)
            result = result * 37 + (brand?.hashCode() ?: 0)
            result = result * 37 + (series?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    /**
     * Only non-null fields are listed, and string values go through sanitize; unknownFields is
     * never printed, and an all-null message prints DevInfo{}.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (devId != null) result += """devId=$devId"""
        if (devOs != null) result += """devOs=$devOs"""
        if (devScreen != null) result += """devScreen=$devScreen"""
        if (devStatus != null) result += """devStatus=$devStatus"""
        if (model != null) result += """model=${sanitize(model)}"""
        if (maker != null) result += """maker=${sanitize(maker)}"""
        if (brand != null) result += """brand=${sanitize(brand)}"""
        if (series != null) result += """series=${sanitize(series)}"""
        return result.joinToString(prefix = "DevInfo{", separator = ", ", postfix = "}")
    }

    /**
     * Any argument left out keeps the current value, while an explicit null clears that field;
     * unknownFields is carried over unless replaced.
     */
    fun copy(
        devId: DevId? = this.devId,
        devOs: DevOs? = this.devOs,
        devScreen: DevScreen? = this.devScreen,
        devStatus: DevStatus? = this.devStatus,
        model: String? = this.model,
        maker: String? = this.maker,
        brand: String? = this.brand,
        series: String? = this.series,
        unknownFields: ByteString = this.unknownFields
    ): DevInfo = DevInfo(devId, devOs, devScreen, devStatus, model, maker, brand, series, unknownFields)

    companion object {
        private const val serialVersionUID: Long = 0L

        // LENGTH_DELIMITED is the wire type this message uses when embedded in another. The
        // constructor also records proto2 syntax and adstrategy.proto as the source file.
        @JvmField
        val ADAPTER: ProtoAdapter<DevInfo> = object : ProtoAdapter<DevInfo>(
            FieldEncoding.LENGTH_DELIMITED,
            DevInfo::class,
            "type.googleapis.com/DevInfo",
            Syntax.PROTO_2,
            null,
            "adstrategy.proto"
        ) {
            // encodedSizeWithTag yields 0 for a null value, so absent fields add nothing. The
            // total must agree byte for byte with what encode writes, because the writer relies on
            // this size when it length-prefixes the message inside a parent.
            override fun encodedSize(`value`: DevInfo): Int = DevId.ADAPTER.encodedSizeWithTag(1,
                    value.devId) +
            DevOs.ADAPTER.encodedSizeWithTag(2, value.devOs) +
            DevScreen.ADAPTER.encodedSizeWithTag(3, value.devScreen) +
            DevStatus.ADAPTER.encodedSizeWithTag(4, value.devStatus) +
            ProtoAdapter.STRING.encodedSizeWithTag(5, value.model) +
            ProtoAdapter.STRING.encodedSizeWithTag(6, value.maker) +
            ProtoAdapter.STRING.encodedSizeWithTag(7, value.brand) +
            ProtoAdapter.STRING.encodedSizeWithTag(8, value.series) + value.unknownFields.size

            // Fields are written in ascending tag order, and the preserved unknown bytes are
            // appended after all known fields.
            override fun encode(writer: ProtoWriter, `value`: DevInfo) {
                DevId.ADAPTER.encodeWithTag(writer, 1, value.devId)
                DevOs.ADAPTER.encodeWithTag(writer, 2, value.devOs)
                DevScreen.ADAPTER.encodeWithTag(writer, 3, value.devScreen)
                DevStatus.ADAPTER.encodeWithTag(writer, 4, value.devStatus)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.model)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.maker)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.brand)
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.series)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its output from the end toward the start, so the steps run
            // in the exact reverse of the forward encode. That yields the same byte order: tags 1
            // to 8 first, unknown bytes last.
            override fun encode(writer: ReverseProtoWriter, `value`: DevInfo) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.series)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.brand)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.maker)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.model)
                DevStatus.ADAPTER.encodeWithTag(writer, 4, value.devStatus)
                DevScreen.ADAPTER.encodeWithTag(writer, 3, value.devScreen)
                DevOs.ADAPTER.encodeWithTag(writer, 2, value.devOs)
                DevId.ADAPTER.encodeWithTag(writer, 1, value.devId)
            }

            override fun decode(reader: ProtoReader): DevInfo {
                var devId: DevId? = null
                var devOs: DevOs? = null
                var devScreen: DevScreen? = null
                var devStatus: DevStatus? = null
                var model: String? = null
                var maker: String? = null
                var brand: String? = null
                var series: String? = null
                // The token marks where this message's bytes begin and must be handed back to
                // endMessageAndGetUnknownFields to close the same scope.
                val token = reader.beginMessage()
                while (true) {
                    // nextTag returns -1 once this message's bytes are used up. A tag that appears
                    // twice simply overwrites the earlier value, so the last occurrence wins.
                    // Unlisted tags go to readUnknownField, which saves them for unknownFields
                    // rather than failing.
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> devId = DevId.ADAPTER.decode(reader)
                        2 -> devOs = DevOs.ADAPTER.decode(reader)
                        3 -> devScreen = DevScreen.ADAPTER.decode(reader)
                        4 -> devStatus = DevStatus.ADAPTER.decode(reader)
                        5 -> model = ProtoAdapter.STRING.decode(reader)
                        6 -> maker = ProtoAdapter.STRING.decode(reader)
                        7 -> brand = ProtoAdapter.STRING.decode(reader)
                        8 -> series = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // endMessageAndGetUnknownFields returns the bytes collected by readUnknownField
                // during the loop, or an empty ByteString if there were none.
                return DevInfo(
                    devId = devId,
                    devOs = devOs,
                    devScreen = devScreen,
                    devStatus = devStatus,
                    model = model,
                    maker = maker,
                    brand = brand,
                    series = series,
                    unknownFields = reader.endMessageAndGetUnknownFields(token)
                )
            }

            // The four strings are kept unchanged, and each non-null nested message is passed
            // through its own adapter's redact. unknownFields is cleared, so unmodelled data never
            // survives redaction.
            override fun redact(`value`: DevInfo): DevInfo = value.copy(
                devId = value.devId?.let(DevId.ADAPTER::redact),
                devOs = value.devOs?.let(DevOs.ADAPTER::redact),
                devScreen = value.devScreen?.let(DevScreen.ADAPTER::redact),
                devStatus = value.devStatus?.let(DevStatus.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
