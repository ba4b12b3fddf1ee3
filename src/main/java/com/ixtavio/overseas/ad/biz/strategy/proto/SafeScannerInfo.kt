/*
 * Holds two repeated string lists as an immutable Wire message and turns it to and from protobuf
 * bytes. ADAPTER does all of the wire work. Its size, both encode paths and decode treat tags 1
 * and 2 as the two lists and keep any other tag as raw unknown bytes, which equals, hashCode and
 * encoding carry along. A message is changed through copy rather than a builder, and redact keeps
 * both lists but drops the unknown bytes.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Package and install-channel white lists of the safe scanner (StrategyResponse field 8). The tag numbers are this
 * project's own: the schema is not in the tree.
 */
class SafeScannerInfo(
  appPackageWhiteList: List<String> = emptyList(),
  install_channel_whitelist: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<SafeScannerInfo, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 0
  )
  /**
   * Elements keep the order they had on the wire or in the passed list, duplicates included; an
   * absent field is an empty list, never null.
   */
  val appPackageWhiteList: List<String> = immutableCopyOf("appPackageWhiteList", appPackageWhiteList)

  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 1
  )
  val install_channel_whitelist: List<String> = immutableCopyOf("install_channel_whitelist",
      install_channel_whitelist)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Kotlin code changes a message through copy; this builder path always throws.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SafeScannerInfo) return false
    // Unknown bytes take part, so two messages with equal lists but different unknown fields are
    // not equal.
    if (unknownFields != other.unknownFields) return false
    if (appPackageWhiteList != other.appPackageWhiteList) return false
    if (install_channel_whitelist != other.install_channel_whitelist) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning not yet computed; a hash that really is 0
    // is simply recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + appPackageWhiteList.hashCode()
      result = result * 37 + install_channel_whitelist.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Empty lists are left out, so a message with both lists empty prints as SafeScannerInfo{}.
    if (appPackageWhiteList.isNotEmpty()) result += """appPackageWhiteList=${sanitize(appPackageWhiteList)}"""
    if (install_channel_whitelist.isNotEmpty()) result +=
        """install_channel_whitelist=${sanitize(install_channel_whitelist)}"""
    return result.joinToString(prefix = "SafeScannerInfo{", separator = ", ", postfix = "}")
  }

  fun copy(
    appPackageWhiteList: List<String> = this.appPackageWhiteList,
    install_channel_whitelist: List<String> = this.install_channel_whitelist,
    unknownFields: ByteString = this.unknownFields
  ): SafeScannerInfo = SafeScannerInfo(appPackageWhiteList, install_channel_whitelist, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    // This is the single codec for the type and is also the adapter passed to the Message
    // constructor above.
    @JvmField
    val ADAPTER: ProtoAdapter<SafeScannerInfo> = object : ProtoAdapter<SafeScannerInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      SafeScannerInfo::class, 
      "type.googleapis.com/SafeScannerInfo", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      override fun encodedSize(`value`: SafeScannerInfo): Int {
        var size = value.unknownFields.size
        // Repeated strings are written as one tagged entry per element, so the size sums key byte,
        // length varint and string bytes per element: ["ab", "c"] under tag 1 gives
        // (1+1+2)+(1+1+1) = 7 bytes; an empty list adds 0.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.appPackageWhiteList)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.install_channel_whitelist)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: SafeScannerInfo) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.appPackageWhiteList)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.install_channel_whitelist)
        // Unknown bytes go last, after the known fields, in the order they were read.
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its output from the end, so the fields are written here in
      // reverse order to give the same bytes as the forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: SafeScannerInfo) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.install_channel_whitelist)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.appPackageWhiteList)
      }

      override fun decode(reader: ProtoReader): SafeScannerInfo {
        val appPackageWhiteList = mutableListOf<String>()
        val install_channel_whitelist = mutableListOf<String>()
        // forEachTag reads every field until the message ends and returns the bytes gathered by
        // readUnknownField as the unknown fields.
        val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          // Each occurrence of tag 1 appends one string, so repeated or interleaved entries all
          // survive in read order.
          1 -> appPackageWhiteList.add(ProtoAdapter.STRING.decode(reader))
          2 -> install_channel_whitelist.add(ProtoAdapter.STRING.decode(reader))
          else -> reader.readUnknownField(tag)
          }
        }
        return SafeScannerInfo(
          appPackageWhiteList = appPackageWhiteList,
          install_channel_whitelist = install_channel_whitelist,
          unknownFields = unknownFields
        )
      }

      // Neither list is marked redacted, so only the unknown bytes are cleared.
      override fun redact(`value`: SafeScannerInfo): SafeScannerInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
