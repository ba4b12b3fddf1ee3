/*
 * Holds one immutable proto2 message made of an optional integer rankType, an optional string
 * rankOrder and any unrecognised fields as raw bytes. The companion ADAPTER sizes, encodes,
 * decodes and redacts it. Encoding writes tag 1, then tag 2, then the kept unknown bytes, and
 * decoding gathers tags in any order before it builds the instance. equals, hashCode and toString
 * use all three values.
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
import java.io.IOException

/**
 * A null rankType or rankOrder means the tag was absent; encoding skips it and sizing counts zero
 * for it.
 */
class RankRule(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 0
  )
  val rankType: Int? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1
  )
  val rankOrder: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<RankRule, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws; copy is the way to derive a modified instance.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RankRule) return false
    // Unknown bytes are compared as well, so differing unrecognised data makes two instances
    // unequal.
    if (unknownFields != other.unknownFields) return false
    if (rankType != other.rankType) return false
    if (rankOrder != other.rankOrder) return false
    return true
  }

  override fun hashCode(): Int {
    // The inherited cache field is reused, and a value of 0 triggers recomputation, which a
    // genuine zero hash repeats every time.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (rankType?.hashCode() ?: 0)
      result = result * 37 + (rankOrder?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out entirely, so an empty message prints as RankRule{}; only the string
    // goes through sanitize.
    if (rankType != null) result += """rankType=$rankType"""
    if (rankOrder != null) result += """rankOrder=${sanitize(rankOrder)}"""
    return result.joinToString(prefix = "RankRule{", separator = ", ", postfix = "}")
  }

  fun copy(
    rankType: Int? = this.rankType,
    rankOrder: String? = this.rankOrder,
    unknownFields: ByteString = this.unknownFields
  ): RankRule = RankRule(rankType, rankOrder, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RankRule> = object : ProtoAdapter<RankRule>(
      FieldEncoding.LENGTH_DELIMITED, 
      RankRule::class, 
      "type.googleapis.com/RankRule", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      override fun encodedSize(value: RankRule): Int {
        // The unknown bytes are counted because both encoders append them unchanged.
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.rankType)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.rankOrder)
        return size
      }

      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: RankRule) {
        // Writes in ascending tag order, and preserved unknown bytes come last.
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.rankType)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.rankOrder)
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override fun encode(writer: ReverseProtoWriter, value: RankRule) {
        // The writer works from the end backward, so the steps are reversed here to keep the same
        // final layout as the forward encoder.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.rankOrder)
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.rankType)
      }

      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): RankRule {
        var rankType: Int? = null
        var rankOrder: String? = null
        // The lambda runs once per tag until the message ends; unmatched tags are stored by
        // readUnknownField and returned as the unknownFields bytes, and a repeated tag keeps its
        // last value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> rankType = ProtoAdapter.INT32.decode(reader)
            2 -> rankOrder = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RankRule(
          rankType = rankType,
          rankOrder = rankOrder,
          unknownFields = unknownFields
        )
      }

      // Only the unrecognised bytes are dropped; rankType and rankOrder pass through.
      override fun redact(value: RankRule): RankRule = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
