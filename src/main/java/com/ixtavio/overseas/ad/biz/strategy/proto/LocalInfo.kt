/*
 * Holds three optional strings, region, language and country, as a proto2 message. The companion
 * ADAPTER converts it to and from protobuf bytes under tags 1 to 3. Unrecognised tags are kept in
 * unknownFields and written back out, so a decode and re-encode keeps them. The tag numbers must
 * match across encodedSize, both encode methods and decode. equals and hashCode also compare those
 * preserved bytes.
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
import com.squareup.wire.`internal`.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class LocalInfo(
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0
  )
  val region: String? = null,
  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1
  )
  val language: String? = null,
  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2
  )
  val country: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<LocalInfo, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws AssertionError and is hidden from Kotlin, so values are built with the
   * constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is LocalInfo) return false
    if (unknownFields != other.unknownFields) return false
    if (region != other.region) return false
    if (language != other.language) return false
    if (country != other.country) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in super.hashCode, where 0 means not yet computed. Each string is folded
    // in with a factor of 37, and a null string counts as 0.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (region?.hashCode() ?: 0)
      result = result * 37 + (language?.hashCode() ?: 0)
      result = result * 37 + (country?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are omitted, and each string goes through Wire's sanitize before joining, so
    // region US alone prints LocalInfo{region=US}.
    if (region != null) result += """region=${sanitize(region)}"""
    if (language != null) result += """language=${sanitize(language)}"""
    if (country != null) result += """country=${sanitize(country)}"""
    return result.joinToString(prefix = "LocalInfo{", separator = ", ", postfix = "}")
  }

  fun copy(
    region: String? = this.region,
    language: String? = this.language,
    country: String? = this.country,
    unknownFields: ByteString = this.unknownFields
  ): LocalInfo = LocalInfo(region, language, country, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<LocalInfo> = object : ProtoAdapter<LocalInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      LocalInfo::class, 
      "type.googleapis.com/LocalInfo", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      override fun encodedSize(value: LocalInfo): Int {
        var size = value.unknownFields.size +
            ProtoAdapter.STRING.encodedSizeWithTag(1, value.region)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.language)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.country)
        return size
      }

      override fun encode(writer: ProtoWriter, value: LocalInfo) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.region)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.language)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.country)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: LocalInfo) {
        // The reverse writer builds output from the end, so unknown bytes come first here and the
        // tags run 3 to 1 to match the forward layout.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.country)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.language)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.region)
      }

      override fun decode(reader: ProtoReader): LocalInfo {
        var region: String? = null
        var language: String? = null
        var country: String? = null
        // Fields missing from the input stay null; a repeated tag keeps its last value, and other
        // tags are collected into unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> region = ProtoAdapter.STRING.decode(reader)
            2 -> language = ProtoAdapter.STRING.decode(reader)
            3 -> country = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return LocalInfo(
          region = region,
          language = language,
          country = country,
          unknownFields = unknownFields
        )
      }

      // Redaction drops only unknownFields; region, language and country are kept unchanged.
      override fun redact(value: LocalInfo): LocalInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
