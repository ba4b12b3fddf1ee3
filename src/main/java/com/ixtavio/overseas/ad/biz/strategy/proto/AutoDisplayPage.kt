/*
 * Holds one auto-display page setting as an immutable protobuf message and converts it to and from
 * the wire format through the companion ADAPTER. Decoding collects tags 1 to 5 and keeps every
 * other tag as raw unknownFields bytes, which both encode paths write back after the known fields,
 * so unrecognised data survives a round trip. equals, hashCode and toString read the same five
 * fields plus unknownFields. copy is the way to derive a changed instance, and redact builds on
 * it.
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

public class AutoDisplayPage(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0
  )
  public val pageName: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 1
  )
  public val locationType: Int? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.DisplayLocation#ADAPTER",
    schemaIndex = 2
  )
  public val location: DisplayLocation? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.AutoDisplayAdSize#ADAPTER",
    schemaIndex = 3
  )
  public val autoDisplayAdSize: AutoDisplayAdSize? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 4
  )
  public val displayDelayDuration: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<AutoDisplayPage, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws, because this Kotlin message has no builder; the HIDDEN deprecation keeps Kotlin
   * callers from seeing it, so use copy instead.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AutoDisplayPage) return false
    // unknownFields is compared first, so two pages with equal fields but different unrecognised
    // bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (pageName != other.pageName) return false
    if (locationType != other.locationType) return false
    if (location != other.location) return false
    if (autoDisplayAdSize != other.autoDisplayAdSize) return false
    if (displayDelayDuration != other.displayDelayDuration) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    // Zero means not yet computed, so a hash that happens to come out as 0 is recomputed on every
    // call.
    if (result == 0) {
      result = unknownFields.hashCode()
      // Null fields hash to 0 through Kotlin's nullable hashCode, so each step multiplies by 37
      // and adds 0 for an absent field.
      result = result * 37 + pageName.hashCode()
      result = result * 37 + locationType.hashCode()
      result = result * 37 + location.hashCode()
      result = result * 37 + autoDisplayAdSize.hashCode()
      result = result * 37 + displayDelayDuration.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    // Null fields are left out and strings go through sanitize; for example locationType 2 and
    // displayDelayDuration 500 give AutoDisplayPage{locationType=2, displayDelayDuration=500}.
    val result = mutableListOf<String>()
    if (pageName != null) result += """pageName=${sanitize(pageName)}"""
    if (locationType != null) result += """locationType=$locationType"""
    if (location != null) result += """location=$location"""
    if (autoDisplayAdSize != null) result += """autoDisplayAdSize=$autoDisplayAdSize"""
    if (displayDelayDuration != null) result += """displayDelayDuration=$displayDelayDuration"""
    return result.joinToString(prefix = "AutoDisplayPage{", separator = ", ", postfix = "}")
  }

  public fun copy(
    pageName: String? = this.pageName,
    locationType: Int? = this.locationType,
    location: DisplayLocation? = this.location,
    autoDisplayAdSize: AutoDisplayAdSize? = this.autoDisplayAdSize,
    displayDelayDuration: Long? = this.displayDelayDuration,
    unknownFields: ByteString = this.unknownFields
  ): AutoDisplayPage = AutoDisplayPage(pageName, locationType, location, autoDisplayAdSize,
      displayDelayDuration, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<AutoDisplayPage> = object : ProtoAdapter<AutoDisplayPage>(
      FieldEncoding.LENGTH_DELIMITED, 
      AutoDisplayPage::class, 
      "type.googleapis.com/AutoDisplayPage", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      public override fun encodedSize(`value`: AutoDisplayPage): Int {
        // Starts from the raw unknown bytes and adds each tagged field; a null field adds nothing,
        // matching encode, which writes nothing for it.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pageName)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.locationType)
        size += DisplayLocation.ADAPTER.encodedSizeWithTag(3, value.location)
        size += AutoDisplayAdSize.ADAPTER.encodedSizeWithTag(4, value.autoDisplayAdSize)
        size += ProtoAdapter.INT64.encodedSizeWithTag(5, value.displayDelayDuration)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: AutoDisplayPage) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pageName)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.locationType)
        DisplayLocation.ADAPTER.encodeWithTag(writer, 3, value.location)
        AutoDisplayAdSize.ADAPTER.encodeWithTag(writer, 4, value.autoDisplayAdSize)
        ProtoAdapter.INT64.encodeWithTag(writer, 5, value.displayDelayDuration)
        // Unknown bytes are appended after tags 1 to 5, so retained fields follow the known ones
        // in the output.
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: AutoDisplayPage) {
        // The reverse writer fills its buffer from the end, so unknownFields and then tags 5 down
        // to 1 are written in the opposite order to give the same byte layout as the forward
        // encode.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT64.encodeWithTag(writer, 5, value.displayDelayDuration)
        AutoDisplayAdSize.ADAPTER.encodeWithTag(writer, 4, value.autoDisplayAdSize)
        DisplayLocation.ADAPTER.encodeWithTag(writer, 3, value.location)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.locationType)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pageName)
      }

      public override fun decode(reader: ProtoReader): AutoDisplayPage {
        var pageName: String? = null
        var locationType: Int? = null
        var location: DisplayLocation? = null
        var autoDisplayAdSize: AutoDisplayAdSize? = null
        var displayDelayDuration: Long? = null
        // forEachTag reads until the message ends and returns the bytes of every field handled by
        // readUnknownField; a tag seen twice keeps only its last decoded value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pageName = ProtoAdapter.STRING.decode(reader)
            2 -> locationType = ProtoAdapter.INT32.decode(reader)
            3 -> location = DisplayLocation.ADAPTER.decode(reader)
            4 -> autoDisplayAdSize = AutoDisplayAdSize.ADAPTER.decode(reader)
            5 -> displayDelayDuration = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AutoDisplayPage(
          pageName = pageName,
          locationType = locationType,
          location = location,
          autoDisplayAdSize = autoDisplayAdSize,
          displayDelayDuration = displayDelayDuration,
          unknownFields = unknownFields
        )
      }

      // Recurses into the two nested messages so their own redaction rules apply, keeps the scalar
      // fields as they are, and drops all unknown bytes.
      public override fun redact(`value`: AutoDisplayPage): AutoDisplayPage = value.copy(
        location = value.location?.let(DisplayLocation.ADAPTER::redact),
        autoDisplayAdSize = value.autoDisplayAdSize?.let(AutoDisplayAdSize.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
