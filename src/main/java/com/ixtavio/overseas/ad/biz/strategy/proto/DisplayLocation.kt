/*
 * Holds four optional 64-bit rectangle edges (left, top, right, bottom) as a proto2 message. The
 * companion ADAPTER converts it to and from protobuf bytes under tags 1 to 4. Instances are
 * immutable, so changed values come from copy. Any tags the decoder does not recognise are kept in
 * unknownFields and written back on encode, so re-encoding preserves them. The tag numbers must
 * stay the same across encodedSize, both encode methods and decode. equals, hashCode and toString
 * all read the same four fields.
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
 * Each edge is nullable, and null means absent: it is skipped when encoding and left out of
 * toString.
 */
class DisplayLocation(
  @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 0
  )
  val left: Long? = null,
  @WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 1
  )
  val top: Long? = null,
  @WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 2
  )
  val right: Long? = null,
  @WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 3
  )
  val bottom: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<DisplayLocation, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws AssertionError and is hidden from Kotlin callers, so new values are made with
   * the constructor or copy.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DisplayLocation) return false
    // unknownFields takes part in equality, so two messages with equal edges but different
    // preserved bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (left != other.left) return false
    if (top != other.top) return false
    if (right != other.right) return false
    if (bottom != other.bottom) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in super.hashCode, with 0 meaning not yet computed; a message whose hash
    // really is 0 is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each field is folded in with a factor of 37 and null counts as 0, so for example left = 5
      // adds 5 after multiplying the running value by 37.
      result = result * 37 + (left?.hashCode() ?: 0)
      result = result * 37 + (top?.hashCode() ?: 0)
      result = result * 37 + (right?.hashCode() ?: 0)
      result = result * 37 + (bottom?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only non-null fields are listed, so left = 1 and bottom = 4 give DisplayLocation{left=1,
    // bottom=4}.
    if (left != null) result += """left=$left"""
    if (top != null) result += """top=$top"""
    if (right != null) result += """right=$right"""
    if (bottom != null) result += """bottom=$bottom"""
    return result.joinToString(prefix = "DisplayLocation{", separator = ", ", postfix = "}")
  }

  fun copy(
    left: Long? = this.left,
    top: Long? = this.top,
    right: Long? = this.right,
    bottom: Long? = this.bottom,
    unknownFields: ByteString = this.unknownFields
  ): DisplayLocation = DisplayLocation(left, top, right, bottom, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DisplayLocation> = object : ProtoAdapter<DisplayLocation>(
      FieldEncoding.LENGTH_DELIMITED, 
      DisplayLocation::class, 
      "type.googleapis.com/DisplayLocation", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      override fun encodedSize(value: DisplayLocation): Int {
        // A null field adds 0 bytes; left = 1 adds 2 bytes (tag key plus one varint byte), while a
        // negative INT64 always takes a 10-byte varint.
        var size = value.unknownFields.size + ProtoAdapter.INT64.encodedSizeWithTag(1, value.left)
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.top)
        size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.right)
        size += ProtoAdapter.INT64.encodedSizeWithTag(4, value.bottom)
        return size
      }

      override fun encode(writer: ProtoWriter, value: DisplayLocation) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.left)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.top)
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.right)
        ProtoAdapter.INT64.encodeWithTag(writer, 4, value.bottom)
        // Unknown bytes are appended after the known tags, so they follow them in the output.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: DisplayLocation) {
        // The reverse writer fills its buffer from the end, so the steps run in the opposite order
        // to yield the same byte layout as the forward encode.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT64.encodeWithTag(writer, 4, value.bottom)
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.right)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.top)
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.left)
      }

      override fun decode(reader: ProtoReader): DisplayLocation {
        var left: Long? = null
        var top: Long? = null
        var right: Long? = null
        var bottom: Long? = null
        // forEachTag reads fields until the message ends and returns the skipped unknown bytes. If
        // a tag repeats, the last value wins, and absent tags leave the field null.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> left = ProtoAdapter.INT64.decode(reader)
            2 -> top = ProtoAdapter.INT64.decode(reader)
            3 -> right = ProtoAdapter.INT64.decode(reader)
            4 -> bottom = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return DisplayLocation(
          left = left,
          top = top,
          right = right,
          bottom = bottom,
          unknownFields = unknownFields
        )
      }

      // Redaction only drops unknownFields; all four coordinates are kept as they are.
      override fun redact(value: DisplayLocation): DisplayLocation = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
