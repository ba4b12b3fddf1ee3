/*
 * Wire protobuf message with three optional OS version strings at tags 1 to 3, keeping any
 * unrecognised fields as raw bytes. ADAPTER does all reading and writing. encodedSize adds up each
 * field's tagged size, the two encode methods write the same fields forward or in reverse, and
 * decode collects the known tags and keeps the rest. equals and hashCode cover the three strings
 * and the unknown bytes, and toString prints only the strings that are set. Instances are
 * immutable, so copy is the way to get a changed one.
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
 * OS versions of the device (DevInfo field 2). The tag numbers are this project's own: the schema is not in the tree.
 */
class DevOs(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0
  )
  val cosVerName: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1
  )
  val osVerName: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2
  )
  val anVerName: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<DevOs, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Hidden from Kotlin sources, which build instances with the constructor or copy. Calling it
   * always throws.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DevOs) return false
    // Unknown bytes take part in equality, so two messages with equal strings but different
    // unrecognised fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (cosVerName != other.cosVerName) return false
    if (osVerName != other.osVerName) return false
    if (anVerName != other.anVerName) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning not yet computed. A message whose hash
    // really is 0 is recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies the running value by 37 and adds the next field's hash, using 0 for a
      // null field.
      result = result * 37 + (cosVerName?.hashCode() ?: 0)
      result = result * 37 + (osVerName?.hashCode() ?: 0)
      result = result * 37 + (anVerName?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out of the output. For example, with only osVerName set the result is
    // DevOs{osVerName=value}, and with none set it is DevOs{}.
    if (cosVerName != null) result += """cosVerName=${sanitize(cosVerName)}"""
    if (osVerName != null) result += """osVerName=${sanitize(osVerName)}"""
    if (anVerName != null) result += """anVerName=${sanitize(anVerName)}"""
    return result.joinToString(prefix = "DevOs{", separator = ", ", postfix = "}")
  }

  fun copy(
    cosVerName: String? = this.cosVerName,
    osVerName: String? = this.osVerName,
    anVerName: String? = this.anVerName,
    unknownFields: ByteString = this.unknownFields
  ): DevOs = DevOs(cosVerName, osVerName, anVerName, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    // The adapter is length-delimited, as for any embedded message. The type URL and the source
    // name identify the message to Wire.
    @JvmField
    val ADAPTER: ProtoAdapter<DevOs> = object : ProtoAdapter<DevOs>(
      FieldEncoding.LENGTH_DELIMITED, 
      DevOs::class, 
      "type.googleapis.com/DevOs", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      override fun encodedSize(`value`: DevOs): Int {
        // The size starts from the unknown bytes. encodedSizeWithTag adds nothing for a null
        // field, matching encode, which writes nothing for one.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.cosVerName)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.osVerName)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.anVerName)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: DevOs) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.cosVerName)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.osVerName)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.anVerName)
        // Unknown bytes are written after the known fields, so they survive a decode and encode
        // round trip.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: DevOs) {
        // The reverse writer fills its buffer from the end, so these steps run in the opposite
        // order and yield the same bytes as the forward encode.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.anVerName)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.osVerName)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.cosVerName)
      }

      override fun decode(reader: ProtoReader): DevOs {
        var cosVerName: String? = null
        var osVerName: String? = null
        var anVerName: String? = null
        // forEachTag walks every field and returns the bytes of the fields handed to
        // readUnknownField. When a tag repeats, its last value wins because each read overwrites
        // the variable.
        val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          1 -> cosVerName = ProtoAdapter.STRING.decode(reader)
          2 -> osVerName = ProtoAdapter.STRING.decode(reader)
          3 -> anVerName = ProtoAdapter.STRING.decode(reader)
          else -> reader.readUnknownField(tag)
          }
        }
        return DevOs(
          cosVerName = cosVerName,
          osVerName = osVerName,
          anVerName = anVerName,
          unknownFields = unknownFields
        )
      }

      // Redaction drops only the unknown bytes and keeps all three strings, since none of them is
      // marked as redacted.
      override fun redact(`value`: DevOs): DevOs = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
