/*
 * Holds a proto3 message with two string fields, erid (tag 1) and advertiserInfoUrl (tag 2), plus
 * any unrecognised bytes. A Wire ProtoAdapter in the companion sizes, writes, reads and redacts
 * it. Decoding builds an instance from the tags it reads. Encoding writes only non-empty fields
 * and appends the kept unknown bytes, so fields this class does not know survive a round trip.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * 审核相关字段
 */
class ComplianceInfo(
  /**
   * ERID
   */
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0
  )
  public val erid: String = "",
  /**
   * 广告主信息url
   */
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1
  )
  public val advertiserInfoUrl: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ComplianceInfo, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws, so instances come only from the constructor or copy.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build;" +
      " see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ComplianceInfo) return false
    // Unknown bytes count toward equality, so messages with the same known fields but different
    // unread fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (erid != other.erid) return false
    if (advertiserInfoUrl != other.advertiserInfoUrl) return false
    return true
  }

  public override fun hashCode(): Int {
    // Caches the hash in the inherited hashCode field, where zero means not yet computed. A
    // message whose real hash is 0 is therefore recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + erid.hashCode()
      result = result * 37 + advertiserInfoUrl.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Each string value passes through sanitize before it goes into the text.
    result += """erid=${sanitize(erid)}"""
    result += """advertiserInfoUrl=${sanitize(advertiserInfoUrl)}"""
    return result.joinToString(prefix = "ComplianceInfo{", separator = ", ", postfix = "}")
  }

  /**
   * Builds a new message, and any argument left out keeps this instance's value.
   */
  public fun copy(
    erid: String = this.erid,
    advertiserInfoUrl: String = this.advertiserInfoUrl,
    unknownFields: ByteString = this.unknownFields
  ): ComplianceInfo = ComplianceInfo(erid, advertiserInfoUrl, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ComplianceInfo> = object : ProtoAdapter<ComplianceInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      ComplianceInfo::class, 
      "type.googleapis.com/overseas.ComplianceInfo", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      public override fun encodedSize(`value`: ComplianceInfo): Int {
        var size = value.unknownFields.size
        // Empty strings are the proto3 default and are left off the wire, so a default message
        // with no unknown bytes has size 0.
        if (value.erid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.erid)
        if (value.advertiserInfoUrl != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
            value.advertiserInfoUrl)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: ComplianceInfo) {
        if (value.erid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.erid)
        if (value.advertiserInfoUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
            value.advertiserInfoUrl)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer back to front, so these steps run in the opposite
      // order to the forward encode. Both produce tag 1, then tag 2, then the unknown bytes.
      public override fun encode(writer: ReverseProtoWriter, `value`: ComplianceInfo) {
        writer.writeBytes(value.unknownFields)
        if (value.advertiserInfoUrl != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
            value.advertiserInfoUrl)
        if (value.erid != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.erid)
      }

      public override fun decode(reader: ProtoReader): ComplianceInfo {
        var erid: String = ""
        var advertiserInfoUrl: String = ""
        // forEachTag visits every field and returns the bytes kept by readUnknownField. If a tag
        // repeats, the later value overwrites the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> erid = ProtoAdapter.STRING.decode(reader)
            2 -> advertiserInfoUrl = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ComplianceInfo(
          erid = erid,
          advertiserInfoUrl = advertiserInfoUrl,
          unknownFields = unknownFields
        )
      }

      // Redaction drops only the unknown bytes and keeps erid and advertiserInfoUrl unchanged.
      public override fun redact(`value`: ComplianceInfo): ComplianceInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
