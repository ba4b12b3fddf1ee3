/*
 * Holds a proto3 ad payload message with an id, a map from string to AdPosData, a string-to-string
 * map, a boolean flag, and any unknown fields kept from decoding. ADAPTER computes sizes, encodes
 * in forward or reverse order, decodes and redacts, and encodedSize must agree with encode field
 * by field. Identity values ("" for id, false for the flag, empty maps) are never written, and
 * decode starts from those same defaults, so an absent field and a default field read back the
 * same. equals, hashCode, toString and copy all cover the same five values.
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
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * The payload of [Response] (field 3): the ads per placement id. The tag numbers are this project's own: the schema
 * is not in the tree.
 */
class Data(
  @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 0, label = WireField.Label.OMIT_IDENTITY)
  val id: String = "",
  posMap: Map<String, AdPosData> = emptyMap(),
  ext: Map<String, String> = emptyMap(),
  @field:WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL", schemaIndex = 3, label = WireField.Label.OMIT_IDENTITY)
  val isIvtSdkForceClose: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<Data, Nothing>(ADAPTER, unknownFields) {
  /**
   * Map fields carry no OMIT_IDENTITY label because an empty map already writes nothing. Each
   * entry goes on the wire as its own tag-2 record.
   */
  @field:WireField(tag = 2, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.heytap.ad.show.gateway.overseas.AdPosData#ADAPTER", schemaIndex = 1)
  val posMap: Map<String, AdPosData> = immutableCopyOf("posMap", posMap)

  @field:WireField(tag = 3, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 2)
  val ext: Map<String, String> = immutableCopyOf("ext", ext)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * DeprecationLevel.HIDDEN hides this from Kotlin callers, and any Java call throws
   * AssertionError. Use copy() to derive a changed message.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Data) return false
    // Unknown fields take part in equality, so two messages with equal known fields but different
    // retained unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (posMap != other.posMap) return false
    if (ext != other.ext) return false
    if (isIvtSdkForceClose != other.isIvtSdkForceClose) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, with 0 meaning "not yet computed". A value whose computed
    // hash is exactly 0 is therefore recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + id.hashCode()
      result = result * 37 + posMap.hashCode()
      result = result * 37 + ext.hashCode()
      result = result * 37 + isIvtSdkForceClose.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // sanitize escapes the id for display. The maps appear only when they are non-empty, and the
    // flag is always shown, so Data(id = "a") prints Data{id=a, isIvtSdkForceClose=false}.
    result += "id=${sanitize(id)}"
    if (posMap.isNotEmpty()) result += """posMap=$posMap"""
    if (ext.isNotEmpty()) result += """ext=$ext"""
    result += "isIvtSdkForceClose=$isIvtSdkForceClose"
    return result.joinToString(prefix = "Data{", separator = ", ", postfix = "}")
  }

  /**
   * The new message goes back through the constructor, so the maps pass through immutableCopyOf
   * again, and unknownFields carry over unless replaced.
   */
  fun copy(
    id: String = this.id,
    posMap: Map<String, AdPosData> = this.posMap,
    ext: Map<String, String> = this.ext,
    isIvtSdkForceClose: Boolean = this.isIvtSdkForceClose,
    unknownFields: ByteString = this.unknownFields
  ): Data = Data(id, posMap, ext, isIvtSdkForceClose, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Data> = object : ProtoAdapter<Data>(
      FieldEncoding.LENGTH_DELIMITED, 
      Data::class, 
      "type.googleapis.com/overseas.Data", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      // The map adapters are built lazily, on the first size, encode or decode call that needs
      // them.
      private val posMapAdapter: ProtoAdapter<Map<String, AdPosData>> by lazy {
        ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, AdPosData.ADAPTER)
      }

      private val extAdapter: ProtoAdapter<Map<String, String>> by lazy {
        ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING)
      }

      override fun encodedSize(value: Data): Int {
        // The size starts from the retained unknown bytes. Every field then adds its size under
        // the same condition that encode uses to write it.
        var size = value.unknownFields.size
        if (value.id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.id)
        size += posMapAdapter.encodedSizeWithTag(2, value.posMap)
        size += extAdapter.encodedSizeWithTag(3, value.ext)
        if (value.isIvtSdkForceClose != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.isIvtSdkForceClose)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Data) {
        if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
        posMapAdapter.encodeWithTag(writer, 2, value.posMap)
        extAdapter.encodeWithTag(writer, 3, value.ext)
        if (value.isIvtSdkForceClose != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.isIvtSdkForceClose)
        writer.writeBytes(value.unknownFields)
      }

      // A ReverseProtoWriter prepends what it writes, so the fields go in reverse. The finished
      // bytes still read id, posMap, ext, flag and then the unknown fields, the same as the
      // forward encoder.
      override fun encode(writer: ReverseProtoWriter, value: Data) {
        writer.writeBytes(value.unknownFields)
        if (value.isIvtSdkForceClose != false) ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.isIvtSdkForceClose)
        extAdapter.encodeWithTag(writer, 3, value.ext)
        posMapAdapter.encodeWithTag(writer, 2, value.posMap)
        if (value.id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.id)
      }

      // Decoding starts from the proto3 defaults. If tag 1 or tag 4 repeats, the last value wins.
      override fun decode(reader: ProtoReader): Data {
        var id: String = ""
        val posMap = mutableMapOf<String, AdPosData>()
        val ext = mutableMapOf<String, String>()
        var isIvtSdkForceClose: Boolean = false
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = ProtoAdapter.STRING.decode(reader)
            // Map entries from separate tag-2 records are merged, and a later duplicate key
            // overwrites the earlier value.
            2 -> posMap.putAll(posMapAdapter.decode(reader))
            3 -> ext.putAll(extAdapter.decode(reader))
            4 -> isIvtSdkForceClose = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // forEachTag collected every unrecognised tag into unknownFields. Passing them to the
        // constructor means a re-encode writes them back at the end.
        return Data(
          id = id,
          posMap = posMap,
          ext = ext,
          isIvtSdkForceClose = isIvtSdkForceClose,
          unknownFields = unknownFields
        )
      }

      // Redaction drops the unknown bytes and redacts each AdPosData value through its own
      // adapter. id, ext and the flag are kept unchanged.
      override fun redact(value: Data): Data = value.copy(
        posMap = value.posMap.redactElements(AdPosData.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    // Message instances are Serializable, and this fixes the stream version for Data.
    private const val serialVersionUID: Long = 0L
  }
}
