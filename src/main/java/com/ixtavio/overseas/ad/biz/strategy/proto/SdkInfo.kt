/*
 * Carries an optional integer version code and an optional version name as an immutable Wire
 * message. ADAPTER encodes and decodes tag 1 as INT32 and tag 2 as a string, and it keeps other
 * tags as unknown bytes. A null field is left out entirely when writing, so on the wire null and
 * absent are the same.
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
 * SDK version (StrategyRequest field 3). The tag numbers are this project's own: the schema is not in the tree.
 */
class SdkInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 0
  )
  val verCode: Int? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1
  )
  val verName: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<SdkInfo, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws; Kotlin callers use copy to change a field.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SdkInfo) return false
    // Equality also needs matching unknown bytes, not just matching version fields.
    if (unknownFields != other.unknownFields) return false
    if (verCode != other.verCode) return false
    if (verName != other.verName) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null field adds 0 before the next multiply by 37, just as a field whose hash is 0 would.
      result = result * 37 + (verCode?.hashCode() ?: 0)
      result = result * 37 + (verName?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out; with both null the text is SdkInfo{}.
    if (verCode != null) result += """verCode=$verCode"""
    if (verName != null) result += """verName=${sanitize(verName)}"""
    return result.joinToString(prefix = "SdkInfo{", separator = ", ", postfix = "}")
  }

  fun copy(
    verCode: Int? = this.verCode,
    verName: String? = this.verName,
    unknownFields: ByteString = this.unknownFields
  ): SdkInfo = SdkInfo(verCode, verName, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<SdkInfo> = object : ProtoAdapter<SdkInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      SdkInfo::class, 
      "type.googleapis.com/SdkInfo", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      override fun encodedSize(`value`: SdkInfo): Int {
        var size = value.unknownFields.size
        // Null fields cost 0 bytes. Example: verCode 300 takes one key byte plus a two-byte
        // varint, 3 bytes; verName "1.0" takes key, length and 3 bytes, 5 bytes; total 8 plus any
        // unknown bytes. A negative verCode needs a 10-byte varint.
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.verCode)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.verName)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: SdkInfo) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.verCode)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.verName)
        writer.writeBytes(value.unknownFields)
      }

      // Reverse writer: unknown bytes first, then the last field first, so the output matches the
      // forward encode.
      override fun encode(writer: ReverseProtoWriter, `value`: SdkInfo) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.verName)
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.verCode)
      }

      override fun decode(reader: ProtoReader): SdkInfo {
        var verCode: Int? = null
        var verName: String? = null
        val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          // If a tag appears more than once, the last value read wins.
          1 -> verCode = ProtoAdapter.INT32.decode(reader)
          2 -> verName = ProtoAdapter.STRING.decode(reader)
          else -> reader.readUnknownField(tag)
          }
        }
        return SdkInfo(
          verCode = verCode,
          verName = verName,
          unknownFields = unknownFields
        )
      }

      // No field is marked redacted, so redaction only drops the unknown bytes.
      override fun redact(`value`: SdkInfo): SdkInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
