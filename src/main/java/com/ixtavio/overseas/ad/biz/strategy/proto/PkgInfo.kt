/*
 * Holds one immutable proto2 message with three optional fields (a package name, a version name
 * and a version code) and keeps any unrecognised fields as raw bytes. The companion ADAPTER does
 * all of the wire work. encodedSize and both encode methods write tags 1 to 3 and then the kept
 * unknown bytes. decode reads tags in any order into locals and then builds the instance, while
 * redact drops the unknown bytes. equals, hashCode and toString all work from the same four
 * values, so instances compare by content.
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
import java.io.IOException

/**
 * A null property means the field was absent on the wire; the adapter writes nothing and counts
 * zero bytes for it.
 */
class PkgInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0
  )
  val pkgName: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1
  )
  val verName: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 2
  )
  val verCode: Int? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<PkgInfo, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Always throws, so a changed instance must be made with copy instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PkgInfo) return false
    // Unknown bytes take part in equality, so two messages with the same known fields but
    // different unrecognised data are not equal.
    if (unknownFields != other.unknownFields) return false
    if (pkgName != other.pkgName) return false
    if (verName != other.verName) return false
    if (verCode != other.verCode) return false
    return true
  }

  override fun hashCode(): Int {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed; a result
    // that happens to be 0 is simply recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (pkgName?.hashCode() ?: 0)
      result = result * 37 + (verName?.hashCode() ?: 0)
      result = result * 37 + (verCode?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Absent fields are left out, so an instance with all fields null prints as PkgInfo{}; string
    // values go through sanitize, and verCode is printed as is.
    if (pkgName != null) result += """pkgName=${sanitize(pkgName)}"""
    if (verName != null) result += """verName=${sanitize(verName)}"""
    if (verCode != null) result += """verCode=$verCode"""
    return result.joinToString(prefix = "PkgInfo{", separator = ", ", postfix = "}")
  }

  fun copy(
    pkgName: String? = this.pkgName,
    verName: String? = this.verName,
    verCode: Int? = this.verCode,
    unknownFields: ByteString = this.unknownFields
  ): PkgInfo = PkgInfo(pkgName, verName, verCode, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PkgInfo> = object : ProtoAdapter<PkgInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      PkgInfo::class, 
      "type.googleapis.com/PkgInfo", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      override fun encodedSize(value: PkgInfo): Int {
        // Counting starts from the unknown byte count because both encoders write those bytes out
        // verbatim after the known fields.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pkgName)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.verName)
        size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.verCode)
        return size
      }

      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: PkgInfo) {
        // Tags go out in ascending order, and the unknown bytes are appended last.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pkgName)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.verName)
        ProtoAdapter.INT32.encodeWithTag(writer, 3, value.verCode)
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override fun encode(writer: ReverseProtoWriter, value: PkgInfo) {
        // The reverse writer fills its buffer from back to front, so the steps run in the opposite
        // order to give the same byte layout as the forward encode.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT32.encodeWithTag(writer, 3, value.verCode)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.verName)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pkgName)
      }

      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): PkgInfo {
        var pkgName: String? = null
        var verName: String? = null
        var verCode: Int? = null
        // forEachTag runs to the end of the message and returns whatever readUnknownField
        // collected; if a tag repeats, the later value overwrites the earlier one.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pkgName = ProtoAdapter.STRING.decode(reader)
            2 -> verName = ProtoAdapter.STRING.decode(reader)
            3 -> verCode = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PkgInfo(
          pkgName = pkgName,
          verName = verName,
          verCode = verCode,
          unknownFields = unknownFields
        )
      }

      // Known fields are kept; only the unrecognised bytes are cleared.
      override fun redact(value: PkgInfo): PkgInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
