/*
 * Holds one tracking entry with an event number, a list of URLs, two flags and a validity span in
 * minutes, and turns it into protobuf bytes and back through Wire. Values are fixed at
 * construction. ADAPTER does all of the sizing, encoding, decoding and redacting. equals, hashCode
 * and toString work over the same five fields and, except for toString, the unknown field bytes
 * kept from decoding. Proto3 rules apply: a field left at its default is not written, and a field
 * that is absent reads back as that default.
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
import com.squareup.wire.internal.sanitize
import okio.ByteString

class TrackData(
    event: Int = 0,
    urls: List<String> = listOf(),
    needRetry: Boolean = false,
    validMinutes: Int = 0,
    metricSwitch: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<TrackData, Nothing>(ADAPTER, unknownFields) {
  @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.OMIT_IDENTITY,
      schemaIndex = 0
  )
  val event: Int = event

  @WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED,
      schemaIndex = 1
  )
  /**
   * immutableCopyOf stores a read-only copy, so later changes to the caller's list do not reach
   * this message, including the mutable list that decode builds.
   */
  val urls: List<String> = immutableCopyOf("urls", urls)

  @WireField(
      tag = 3,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.OMIT_IDENTITY,
      schemaIndex = 2
  )
  val needRetry: Boolean = needRetry

  @WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#UINT32",
      label = WireField.Label.OMIT_IDENTITY,
      schemaIndex = 3
  )
  /**
   * The field is UINT32 on the wire but a signed Int here, so wire values above Int.MAX_VALUE show
   * up as negative numbers.
   */
  val validMinutes: Int = validMinutes

  @WireField(
      tag = 5,
      adapter = "com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.OMIT_IDENTITY,
      schemaIndex = 4
  )
  val metricSwitch: Boolean = metricSwitch

  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TrackData) return false
    // Unknown field bytes count toward equality, so two decoded messages with the same five fields
    // but different unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (event != other.event) return false
    if (urls != other.urls) return false
    if (needRetry != other.needRetry) return false
    if (validMinutes != other.validMinutes) return false
    if (metricSwitch != other.metricSwitch) return false
    return true
  }

  override fun hashCode(): Int {
    // hashCode is the cache field inherited from Message, and 0 means not yet computed. A hash
    // whose true value is 0 is therefore recomputed on every call, with the same result each time.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + event.hashCode()
      result = result * 37 + urls.hashCode()
      result = result * 37 + needRetry.hashCode()
      result = result * 37 + validMinutes.hashCode()
      result = result * 37 + metricSwitch.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """event=$event"""
    // urls is printed only when it is non-empty, while the scalar fields are always printed, even
    // at their defaults.
    if (urls.isNotEmpty()) result += """urls=${sanitize(urls)}"""
    result += """needRetry=$needRetry"""
    result += """validMinutes=$validMinutes"""
    result += """metricSwitch=$metricSwitch"""
    return result.joinToString(prefix = "TrackData{", separator = ", ", postfix = "}")
  }

  /**
   * Arguments left out keep this instance's values, and urls goes through immutableCopyOf again in
   * the constructor.
   */
  fun copy(
    event: Int = this.event,
    urls: List<String> = this.urls,
    needRetry: Boolean = this.needRetry,
    validMinutes: Int = this.validMinutes,
    metricSwitch: Boolean = this.metricSwitch,
    unknownFields: ByteString = this.unknownFields
  ): TrackData = TrackData(event, urls, needRetry, validMinutes, metricSwitch, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<TrackData> = object : ProtoAdapter<TrackData>(
      FieldEncoding.LENGTH_DELIMITED, 
      TrackData::class, 
      "type.googleapis.com/overseas.TrackData", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      // Worked example: event=1 costs 1 tag byte plus 1 varint byte, which is 2. needRetry=true
      // also costs 2. urls=["ab"] costs tag, length and 2 bytes, which is 4. Together that is 8
      // bytes before any unknown fields.
      override fun encodedSize(value: TrackData): Int {
        var size = value.unknownFields.size
        if (value.event != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(1, value.event)
        // Each URL is written as its own tag-2 record, and an empty list adds 0 bytes, so this
        // line needs no default check.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.urls)
        if (value.needRetry != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.needRetry)
        if (value.validMinutes != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(4, value.validMinutes)
        if (value.metricSwitch != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(5, value.metricSwitch)
        return size
      }

      override fun encode(writer: ProtoWriter, value: TrackData) {
        if (value.event != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.event)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.urls)
        if (value.needRetry != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.needRetry)
        if (value.validMinutes != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.validMinutes)
        if (value.metricSwitch != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.metricSwitch)
        // Unknown fields kept from decoding are appended after the known fields, so re-encoding
        // carries them through unchanged.
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end. For that reason, steps run in reverse
      // tag order, with unknown fields first, to produce the same byte order as the forward
      // encode.
      override fun encode(writer: ReverseProtoWriter, value: TrackData) {
        writer.writeBytes(value.unknownFields)
        if (value.metricSwitch != false) ProtoAdapter.BOOL.encodeWithTag(writer, 5, value.metricSwitch)
        if (value.validMinutes != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 4, value.validMinutes)
        if (value.needRetry != false) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.needRetry)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.urls)
        if (value.event != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 1, value.event)
      }

      override fun decode(reader: ProtoReader): TrackData {
        var event: Int = 0
        val urls = mutableListOf<String>()
        var needRetry: Boolean = false
        var validMinutes: Int = 0
        var metricSwitch: Boolean = false
        // forEachTag visits each field in the input and returns the bytes of the tags passed to
        // readUnknownField, and these become the new message's unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If a scalar tag appears more than once, the last value wins, while each tag-2 record
            // appends one more URL.
            1 -> event = ProtoAdapter.UINT32.decode(reader)
            2 -> urls.add(ProtoAdapter.STRING.decode(reader))
            3 -> needRetry = ProtoAdapter.BOOL.decode(reader)
            4 -> validMinutes = ProtoAdapter.UINT32.decode(reader)
            5 -> metricSwitch = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return TrackData(
          event = event,
          urls = urls,
          needRetry = needRetry,
          validMinutes = validMinutes,
          metricSwitch = metricSwitch,
          unknownFields = unknownFields
        )
      }

      // Redaction only drops the unknown field bytes and keeps all five known fields.
      override fun redact(value: TrackData): TrackData = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
