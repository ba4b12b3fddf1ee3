/*
 * Holds an optional version code, version name, rsa3 string and feature flag as an immutable
 * proto2 message, and converts it to and from the protobuf wire format through the ADAPTER in its
 * companion. decode builds an instance from a ProtoReader, while encodedSize and the two encode
 * overloads write it back with tags 1 to 4 and then append any bytes that were not recognized.
 * Those unknown bytes stay with the instance through copy, equals and hashCode, and only redact
 * drops them.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Every field is nullable and defaults to null, so a field missing from the input stays null
 * instead of taking a zero or empty value.
 */
class AppStoreInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 0,
  )
  val verCode: Int? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  val verName: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  val rsa3: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 3,
  )
  val feature: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<AppStoreInfo, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Builders are not supported here, so this always throws. The hidden deprecation keeps Kotlin
   * callers from reaching it; use the constructor or copy instead.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AppStoreInfo) return false
    // Unknown bytes count toward equality, so two instances with the same four fields but
    // different unrecognized tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (verCode != other.verCode) return false
    if (verName != other.verName) return false
    if (rsa3 != other.rsa3) return false
    if (feature != other.feature) return false
    return true
  }

  override fun hashCode(): Int {
    // The result is cached in the inherited hashCode field. A computed value of 0 looks the same
    // as "not yet computed", so it is recomputed on each call. Null fields add 0: with verCode 5,
    // the other fields null and unknown-field hash u, the result is (u*37+5)*37*37*37.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + verCode.hashCode()
      result = result * 37 + verName.hashCode()
      result = result * 37 + rsa3.hashCode()
      result = result * 37 + feature.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out, so an empty message prints as AppStoreInfo{}. String values pass
    // through sanitize before they are joined.
    if (verCode != null) result += """verCode=$verCode"""
    if (verName != null) result += """verName=${sanitize(verName)}"""
    if (rsa3 != null) result += """rsa3=${sanitize(rsa3)}"""
    if (feature != null) result += """feature=$feature"""
    return result.joinToString(prefix = "AppStoreInfo{", separator = ", ", postfix = "}")
  }

  /**
   * Any argument left out keeps this instance's value, including its unknown fields.
   */
  fun copy(
    verCode: Int? = this.verCode,
    verName: String? = this.verName,
    rsa3: String? = this.rsa3,
    feature: Boolean? = this.feature,
    unknownFields: ByteString = this.unknownFields
  ): AppStoreInfo = AppStoreInfo(verCode, verName, rsa3, feature, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AppStoreInfo> = object : ProtoAdapter<AppStoreInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      AppStoreInfo::class, 
      "type.googleapis.com/AppStoreInfo", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      // Null fields add nothing to the size, so an all-null message with no unknown bytes measures
      // 0.
      override fun encodedSize(`value`: AppStoreInfo): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.verCode)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.verName)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.rsa3)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.feature)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: AppStoreInfo) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.verCode)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.verName)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.rsa3)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.feature)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: AppStoreInfo) {
        // ReverseProtoWriter fills from the end. Writing the unknown bytes first and the tags in
        // descending order gives the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.feature)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.rsa3)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.verName)
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.verCode)
      }

      override fun decode(reader: ProtoReader): AppStoreInfo {
        var verCode: Int? = null
        var verName: String? = null
        var rsa3: String? = null
        var feature: Boolean? = null
        // forEachTag collects every tag not handled below into the returned ByteString. If a tag
        // appears more than once, the later value overwrites the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> verCode = ProtoAdapter.INT32.decode(reader)
            2 -> verName = ProtoAdapter.STRING.decode(reader)
            3 -> rsa3 = ProtoAdapter.STRING.decode(reader)
            4 -> feature = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AppStoreInfo(
          verCode = verCode,
          verName = verName,
          rsa3 = rsa3,
          feature = feature,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps all four declared fields and only discards the unrecognized bytes.
      override fun redact(`value`: AppStoreInfo): AppStoreInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
