/*
 * Holds one proto3 record of a string pid, a uint32 rank, an int32 ecpm and a bool isSelf. The
 * ADAPTER companion object serialises and parses it. Any field equal to its default ("", 0 or
 * false) is skipped both by encodedSize and by the two encoders, and decode fills in those
 * defaults for absent tags. Unrecognised tags are kept in unknownFields, re-emitted after the
 * known fields, and counted by equals and hashCode. The class is immutable, and copy produces
 * modified versions.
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
 * rank is uint32 on the wire but stored in an Int, so values above Int.MAX_VALUE appear negative;
 * ecpm is a signed int32.
 */
public class RankData(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0
    )
    public val pid: String = "",
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1
    )
    public val rank: Int = 0,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 2
    )
    public val ecpm: Int = 0,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 3
    )
    public val isSelf: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<RankData, Nothing>(ADAPTER, unknownFields) {
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    /**
     * Hidden from Kotlin and always throws an AssertionError; use copy to change values.
     */
    override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

    /**
     * Retained unknown bytes are compared too, so messages with equal known fields can still be
     * unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RankData) return false
        if (unknownFields != other.unknownFields) return false
        if (pid != other.pid) return false
        if (rank != other.rank) return false
        if (ecpm != other.ecpm) return false
        if (isSelf != other.isSelf) return false
        return true
    }

    /**
     * The result is cached in the inherited hashCode field with 0 meaning not computed, so a hash
     * that is truly 0 is recomputed each call; fields are folded in with a factor of 37.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + pid.hashCode()
            result = result * 37 + rank.hashCode()
            result = result * 37 + ecpm.hashCode()
            result = result * 37 + isSelf.hashCode()
            hashCode = result
        }
        return result
    }

    /**
     * pid goes through sanitize, and unknownFields are left out of the text.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """pid=${sanitize(pid)}"""
        result += """rank=$rank"""
        result += """ecpm=$ecpm"""
        result += """isSelf=$isSelf"""
        return result.joinToString(prefix = "RankData{", separator = ", ", postfix = "}")
    }

    /**
     * Omitted arguments, including unknownFields, are taken from this instance.
     */
    public fun copy(
        pid: String = this.pid,
        rank: Int = this.rank,
        ecpm: Int = this.ecpm,
        isSelf: Boolean = this.isSelf,
        unknownFields: ByteString = this.unknownFields
    ): RankData = RankData(pid, rank, ecpm, isSelf, unknownFields)

    public companion object {
        @JvmField
        public val ADAPTER: ProtoAdapter<RankData> = object : ProtoAdapter<RankData>(
            FieldEncoding.LENGTH_DELIMITED, 
            RankData::class, 
            "type.googleapis.com/overseas.RankData", 
            Syntax.PROTO_3, 
            null, 
            "mix_ad_response.proto"
        ) {
            override fun encodedSize(value: RankData): Int {
                var size = value.unknownFields.size
                if (value.pid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pid)
                // rank and ecpm both use varints but treat sign differently: ecpm = -1 costs 10
                // payload bytes, while the same Int bits in rank are written unsigned as
                // 0xFFFFFFFF and take 5.
                if (value.rank != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(2, value.rank)
                if (value.ecpm != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.ecpm)
                // isSelf = true adds 2 bytes, the key and one value byte; false adds nothing.
                if (value.isSelf != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.isSelf)
                return size
            }

            override fun encode(writer: ProtoWriter, value: RankData) {
                if (value.pid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pid)
                if (value.rank != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.rank)
                if (value.ecpm != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.ecpm)
                if (value.isSelf != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.isSelf)
                // Unknown fields come last, after all known tags.
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer builds output from the back, so fields run from tag 4 down to tag
            // 1 after the unknown bytes, giving the same byte order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: RankData) {
                writer.writeBytes(value.unknownFields)
                if (value.isSelf != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.isSelf)
                if (value.ecpm != 0) ProtoAdapter.INT32.encodeWithTag(writer, 3, value.ecpm)
                if (value.rank != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.rank)
                if (value.pid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pid)
            }

            override fun decode(reader: ProtoReader): RankData {
                var pid: String = ""
                var rank: Int = 0
                var ecpm: Int = 0
                var isSelf: Boolean = false
                // Absent tags leave these defaults, and a repeated tag keeps its last value;
                // forEachTag returns the bytes that readUnknownField collected.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> pid = ProtoAdapter.STRING.decode(reader)
                        2 -> rank = ProtoAdapter.UINT32.decode(reader)
                        3 -> ecpm = ProtoAdapter.INT32.decode(reader)
                        // With no enum field here, every unrecognised tag goes straight to
                        // readUnknownField and is never rejected.
                        4 -> isSelf = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return RankData(
                    pid = pid,
                    rank = rank,
                    ecpm = ecpm,
                    isSelf = isSelf,
                    unknownFields = unknownFields
                )
            }

            // Only unknownFields are dropped, and pid, rank, ecpm and isSelf are kept unchanged.
            override fun redact(value: RankData): RankData = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
