/*
 * Carries an optional width and height as an immutable proto2 message and moves it between Kotlin
 * and the protobuf wire format through the companion ADAPTER. decode reads tags 1 and 2 and keeps
 * anything else as unknown bytes. encodedSize and the two encode overloads write the same tags
 * back, followed by those bytes, and redact strips them. equals, hashCode and copy all take the
 * unknown bytes into account.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Both dimensions are nullable and default to null, so a missing width or height stays distinct
 * from an explicit 0 on the wire.
 */
class AutoDisplayAdSize(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 0,
  )
  val width: Int? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 1,
  )
  val height: Int? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<AutoDisplayAdSize, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * This always throws, and the hidden deprecation means only the constructor and copy create
   * instances.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AutoDisplayAdSize) return false
    if (unknownFields != other.unknownFields) return false
    if (width != other.width) return false
    if (height != other.height) return false
    return true
  }

  override fun hashCode(): Int {
    // The value is cached after the first nonzero result. With width 2, height 3 and unknown-field
    // hash u, the value is (u*37+2)*37+3.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + width.hashCode()
      result = result * 37 + height.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (width != null) result += """width=$width"""
    // An instance with neither dimension set prints as AutoDisplayAdSize{}.
    if (height != null) result += """height=$height"""
    return result.joinToString(prefix = "AutoDisplayAdSize{", separator = ", ", postfix = "}")
  }

  fun copy(
    width: Int? = this.width,
    height: Int? = this.height,
    unknownFields: ByteString = this.unknownFields
  ): AutoDisplayAdSize = AutoDisplayAdSize(width, height, unknownFields)

  companion object {
    // @JvmField exposes ADAPTER to Java as a static field. LENGTH_DELIMITED is how this message is
    // framed when it is nested in another.
    @JvmField
    val ADAPTER: ProtoAdapter<AutoDisplayAdSize> = object : ProtoAdapter<AutoDisplayAdSize>(
      FieldEncoding.LENGTH_DELIMITED, 
      AutoDisplayAdSize::class, 
      "type.googleapis.com/AutoDisplayAdSize", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      // Null dimensions contribute no bytes, so only set fields and unknown bytes count toward the
      // size.
      override fun encodedSize(`value`: AutoDisplayAdSize): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.width)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.height)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: AutoDisplayAdSize) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.width)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.height)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: AutoDisplayAdSize) {
        // The reverse writer prepends, so this reversed order produces the same bytes as the
        // forward encode: tag 1, then tag 2, then the unknown bytes.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.height)
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.width)
      }

      override fun decode(reader: ProtoReader): AutoDisplayAdSize {
        var width: Int? = null
        var height: Int? = null
        // Tags other than 1 and 2 are read as unknown and returned by forEachTag, so they survive
        // a decode and re-encode. A repeated tag keeps its last value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> width = ProtoAdapter.INT32.decode(reader)
            2 -> height = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AutoDisplayAdSize(
          width = width,
          height = height,
          unknownFields = unknownFields
        )
      }

      // Keeps width and height and only clears the unknown bytes.
      override fun redact(`value`: AutoDisplayAdSize): AutoDisplayAdSize = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
