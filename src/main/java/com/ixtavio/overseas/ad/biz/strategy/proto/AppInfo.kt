/*
 * Holds an immutable protobuf message made of an app id, nested package info and a system id, and
 * keeps the bytes of any fields it does not know. The companion ADAPTER does all serialization: it
 * sizes the message, writes it forward or in reverse, decodes tags 1, 3 and 4, and keeps every
 * other tag, tag 2 included, as unknown bytes. Equality and the hash both include the unknown
 * bytes, and the hash is cached in the base class after the first computation. Redaction drops the
 * unknown bytes and redacts the nested PkgInfo.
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

class AppInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0
  )
  val appId: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.PkgInfo#ADAPTER",
    schemaIndex = 1
  )
  val pkgInfo: PkgInfo? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2
  )
  val systemId: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<AppInfo, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * Builders are not supported on this path, so this always throws AssertionError.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * Compares field by field, unknown bytes included, so two messages that differ only in unknown
   * fields are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AppInfo) return false
    if (unknownFields != other.unknownFields) return false
    if (appId != other.appId) return false
    if (pkgInfo != other.pkgInfo) return false
    if (systemId != other.systemId) return false
    return true
  }

  override fun hashCode(): Int {
    // A cached value of 0 means not yet computed, so a hash that actually works out to 0 is
    // recomputed on each call. Fields are folded in with a multiplier of 37.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (appId?.hashCode() ?: 0)
      result = result * 37 + (pkgInfo?.hashCode() ?: 0)
      result = result * 37 + (systemId?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null fields are left out, so an empty message prints AppInfo{}. String values are passed
    // through sanitize first.
    if (appId != null) result += """appId=${sanitize(appId)}"""
    if (pkgInfo != null) result += """pkgInfo=$pkgInfo"""
    if (systemId != null) result += """systemId=${sanitize(systemId)}"""
    return result.joinToString(prefix = "AppInfo{", separator = ", ", postfix = "}")
  }

  /**
   * Unknown bytes are carried over unless they are replaced.
   */
  fun copy(
    appId: String? = this.appId,
    pkgInfo: PkgInfo? = this.pkgInfo,
    systemId: String? = this.systemId,
    unknownFields: ByteString = this.unknownFields
  ): AppInfo = AppInfo(appId, pkgInfo, systemId, unknownFields)

  companion object {
    private const val serialVersionUID: Long = 0L

    // Length-delimited, proto2 adapter registered with its type URL and the adstrategy.proto
    // source file.
    @JvmField
    val ADAPTER: ProtoAdapter<AppInfo> = object : ProtoAdapter<AppInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      AppInfo::class, 
      "type.googleapis.com/AppInfo", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      override fun encodedSize(`value`: AppInfo): Int {
        // Null fields add nothing to the size. The total must match what encode writes.
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.appId)
        size += PkgInfo.ADAPTER.encodedSizeWithTag(3, value.pkgInfo)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.systemId)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: AppInfo) {
        // Fields are written in ascending tag order, followed by the preserved unknown bytes.
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appId)
        PkgInfo.ADAPTER.encodeWithTag(writer, 3, value.pkgInfo)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.systemId)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: AppInfo) {
        // Writes exactly in reverse, starting with the unknown bytes and ending with tag 1, so the
        // reversed buffer comes out the same as the forward encoding.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.systemId)
        PkgInfo.ADAPTER.encodeWithTag(writer, 3, value.pkgInfo)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.appId)
      }

      override fun decode(reader: ProtoReader): AppInfo {
        var appId: String? = null
        var pkgInfo: PkgInfo? = null
        var systemId: String? = null
        // Unrecognized tags are collected into the returned unknownFields. If a tag appears more
        // than once, the last value read is kept.
        val unknownFields = reader.forEachTag { tag ->
        when (tag) {
          1 -> appId = ProtoAdapter.STRING.decode(reader)
          3 -> pkgInfo = PkgInfo.ADAPTER.decode(reader)
          4 -> systemId = ProtoAdapter.STRING.decode(reader)
          else -> reader.readUnknownField(tag)
          }
        }
        // Fields missing from the input stay null.
        return AppInfo(
          appId = appId,
          pkgInfo = pkgInfo,
          systemId = systemId,
          unknownFields = unknownFields
        )
      }

      // The nested PkgInfo is redacted by its own adapter, the strings are kept, and the unknown
      // bytes are cleared.
      override fun redact(`value`: AppInfo): AppInfo = value.copy(
        pkgInfo = value.pkgInfo?.let(PkgInfo.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
