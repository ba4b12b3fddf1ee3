/*
 * Holds one ad position's data as an immutable proto3 message and converts it to and from protobuf
 * bytes. The constructor passes both lists through immutableCopyOf. The companion ADAPTER writes
 * tags 1 to 5 in order and skips scalars left at their zero value. It keeps any tag it does not
 * recognise as raw bytes in unknownFields, so those bytes survive a decode followed by a
 * re-encode. equals, hashCode and copy cover the same five fields plus unknownFields.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize

import kotlin.DeprecationLevel

import okio.ByteString

/**
 * The defaults equal the proto3 zero values, so a message built with no arguments encodes to zero
 * bytes.
 */
public class AdPosData(
  templateId: String = "",
  ads: List<Ad> = emptyList(),
  posType: Int = 0,
  placementRanks: List<RankData> = emptyList(),
  videoFullScreenSwitch: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AdPosData, Nothing>(ADAPTER, unknownFields) {
  /**
   * OMIT_IDENTITY means an empty string is never written, so after decoding, an absent templateId
   * and an empty one look the same.
   */
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  public val templateId: String = templateId

  @field:WireField(
    tag = 2,
    adapter = "com.heytap.ad.show.gateway.overseas.Ad#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 1,
  )
  /**
   * Passing the list through immutableCopyOf makes this field read-only.
   */
  public val ads: List<Ad> = immutableCopyOf("ads", ads)

  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  /**
   * The UINT32 value is held in an Int as its 32-bit pattern, so wire values above Int.MAX_VALUE
   * appear negative here.
   */
  public val posType: Int = posType

  @field:WireField(
    tag = 4,
    adapter = "com.heytap.ad.show.gateway.overseas.RankData#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 3,
  )
  public val placementRanks: List<RankData> = immutableCopyOf("placementRanks", placementRanks)

  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  /**
   * false is not written, so it cannot be told apart from an unset field.
   */
  public val videoFullScreenSwitch: Boolean = videoFullScreenSwitch

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Kotlin callers build instances with the constructor or copy; calling this always throws
   * AssertionError.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields take part in the comparison, so two messages with the same known fields but
   * different preserved bytes are not equal.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AdPosData) return false
    if (unknownFields != other.unknownFields) return false
    if (templateId != other.templateId) return false
    if (ads != other.ads) return false
    if (posType != other.posType) return false
    if (placementRanks != other.placementRanks) return false
    if (videoFullScreenSwitch != other.videoFullScreenSwitch) return false
    return true
  }

  public override fun hashCode(): Int {
    // The Message base caches the hash, and zero means "not yet computed", so a hash that is
    // really zero is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 before adding, so field order affects the result; for example,
      // an unknownFields hash of 0 and a templateId hash of 5 give 5.
      result = result * 37 + templateId.hashCode()
      result = result * 37 + ads.hashCode()
      result = result * 37 + posType.hashCode()
      result = result * 37 + placementRanks.hashCode()
      result = result * 37 + videoFullScreenSwitch.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """templateId=${sanitize(templateId)}"""
    // Lists appear only when non-empty, while scalars always appear; a default message prints as
    // AdPosData{templateId=, posType=0, videoFullScreenSwitch=false}.
    if (ads.isNotEmpty()) result += """ads=$ads"""
    result += """posType=$posType"""
    if (placementRanks.isNotEmpty()) result += """placementRanks=$placementRanks"""
    result += """videoFullScreenSwitch=$videoFullScreenSwitch"""
    return result.joinToString(prefix = "AdPosData{", separator = ", ", postfix = "}")
  }

  /**
   * Any list passed here goes through immutableCopyOf again in the constructor; unknownFields are
   * kept unless replaced.
   */
  public fun copy(
    templateId: String = this.templateId,
    ads: List<Ad> = this.ads,
    posType: Int = this.posType,
    placementRanks: List<RankData> = this.placementRanks,
    videoFullScreenSwitch: Boolean = this.videoFullScreenSwitch,
    unknownFields: ByteString = this.unknownFields,
  ): AdPosData = AdPosData(templateId, ads, posType, placementRanks, videoFullScreenSwitch,
      unknownFields)

  public companion object {
    // All size calculation, encoding, decoding and redaction for AdPosData goes through this one
    // adapter, which the constructor also hands to the Message base.
    @JvmField
    public val ADAPTER: ProtoAdapter<AdPosData> = object : ProtoAdapter<AdPosData>(
      FieldEncoding.LENGTH_DELIMITED, 
      AdPosData::class, 
      "type.googleapis.com/overseas.AdPosData", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      // This must count exactly the bytes that encode writes, so it uses the same zero-value
      // checks. For example, templateId "ab" adds 1 tag byte, 1 length byte and 2 data bytes, for
      // 4 in total.
      public override fun encodedSize(value: AdPosData): Int {
        var size = value.unknownFields.size
        if (value.templateId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.templateId)
        // The repeated adapter writes one tag-2 entry per element and nothing for an empty list,
        // so no emptiness check is needed.
        size += Ad.ADAPTER.asRepeated().encodedSizeWithTag(2, value.ads)
        if (value.posType != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(3, value.posType)
        size += RankData.ADAPTER.asRepeated().encodedSizeWithTag(4, value.placementRanks)
        if (value.videoFullScreenSwitch != false) size +=
            ProtoAdapter.BOOL.encodedSizeWithTag(5, value.videoFullScreenSwitch)
        return size
      }

      public override fun encode(writer: ProtoWriter, value: AdPosData) {
        if (value.templateId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.templateId)
        Ad.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.ads)
        if (value.posType != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.posType)
        RankData.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.placementRanks)
        if (value.videoFullScreenSwitch != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5,
            value.videoFullScreenSwitch)
        // Unknown bytes are appended after all the known fields.
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter builds the output from the end backwards, so the steps run in reverse
      // order to produce the same layout as the forward encode.
      public override fun encode(writer: ReverseProtoWriter, value: AdPosData) {
        writer.writeBytes(value.unknownFields)
        if (value.videoFullScreenSwitch != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5,
            value.videoFullScreenSwitch)
        RankData.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.placementRanks)
        if (value.posType != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 3, value.posType)
        Ad.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.ads)
        if (value.templateId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.templateId)
      }

      // Locals start at the proto3 defaults, so any field absent from the input keeps its zero
      // value.
      public override fun decode(reader: ProtoReader): AdPosData {
        var templateId: String = ""
        val ads = mutableListOf<Ad>()
        var posType: Int = 0
        val placementRanks = mutableListOf<RankData>()
        var videoFullScreenSwitch: Boolean = false
        // The block runs once per field read, and the bytes collected by readUnknownField are
        // returned. A repeated scalar tag overwrites the earlier value, so the last one wins,
        // while repeated message tags append.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> templateId = ProtoAdapter.STRING.decode(reader)
            2 -> ads.add(Ad.ADAPTER.decode(reader))
            3 -> posType = ProtoAdapter.UINT32.decode(reader)
            4 -> placementRanks.add(RankData.ADAPTER.decode(reader))
            5 -> videoFullScreenSwitch = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // The decoder's mutable lists go through immutableCopyOf in the constructor.
        return AdPosData(
          templateId = templateId,
          ads = ads,
          posType = posType,
          placementRanks = placementRanks,
          videoFullScreenSwitch = videoFullScreenSwitch,
          unknownFields = unknownFields
        )
      }

      // Each list element is redacted by its own adapter and unknownFields are dropped;
      // templateId, posType and videoFullScreenSwitch are kept unchanged.
      public override fun redact(value: AdPosData): AdPosData = value.copy(
        ads = value.ads.redactElements(Ad.ADAPTER),
        placementRanks = value.placementRanks.redactElements(RankData.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
