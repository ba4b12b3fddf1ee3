/*
 * Pairs an ad channel with an app id as an immutable protobuf message, read and written through
 * the companion ADAPTER. decode fills channel and appId from tags 1 and 2 and keeps every other
 * field as raw unknownFields bytes, which both encode paths write back after the known tags.
 * equals, hashCode and toString read the same two fields plus those bytes, and hashCode caches its
 * result in the base Message, treating 0 as not yet computed.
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

public class ChannelAppInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.Channel#ADAPTER",
    schemaIndex = 0
  )
  public val channel: Channel? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1
  )
  public val appId: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ChannelAppInfo, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws; it is hidden from Kotlin, so derive changed instances with copy.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChannelAppInfo) return false
    // Differing unknown bytes make two otherwise equal infos unequal.
    if (unknownFields != other.unknownFields) return false
    if (channel != other.channel) return false
    if (appId != other.appId) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null channel or appId adds 0 before the next multiply by 37.
      result = result * 37 + channel.hashCode()
      result = result * 37 + appId.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Absent fields are skipped; for example channel 5 alone prints
    // ChannelAppInfo{channel=ADSERVER}.
    if (channel != null) result += """channel=$channel"""
    if (appId != null) result += """appId=${sanitize(appId)}"""
    return result.joinToString(prefix = "ChannelAppInfo{", separator = ", ", postfix = "}")
  }

  public fun copy(
    channel: Channel? = this.channel,
    appId: String? = this.appId,
    unknownFields: ByteString = this.unknownFields
  ): ChannelAppInfo = ChannelAppInfo(channel, appId, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<ChannelAppInfo> = object : ProtoAdapter<ChannelAppInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      ChannelAppInfo::class, 
      "type.googleapis.com/ChannelAppInfo", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      public override fun encodedSize(`value`: ChannelAppInfo): Int {
        var size = value.unknownFields.size
        // Channel is written as a varint of its value; a null channel adds nothing.
        size += Channel.ADAPTER.encodedSizeWithTag(1, value.channel)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.appId)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: ChannelAppInfo) {
        Channel.ADAPTER.encodeWithTag(writer, 1, value.channel)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.appId)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: ChannelAppInfo) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.appId)
        // Tags are written 2 then 1 because the reverse writer fills from the end, giving the same
        // order as the forward encode.
        Channel.ADAPTER.encodeWithTag(writer, 1, value.channel)
      }

      public override fun decode(reader: ProtoReader): ChannelAppInfo {
        var channel: Channel? = null
        var appId: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An unlisted value such as 13 leaves channel null but records tag 1 with varint 13
            // among the unknown bytes, so it is encoded again unchanged and still counts in
            // equals.
            1 -> try {
              channel = Channel.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // Unrecognised enum values are kept as unknown varint fields
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            2 -> appId = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ChannelAppInfo(
          channel = channel,
          appId = appId,
          unknownFields = unknownFields
        )
      }

      // Neither field is redacted, so only the unknown bytes are dropped; an unlisted channel
      // value kept there is lost as well.
      public override fun redact(`value`: ChannelAppInfo): ChannelAppInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
