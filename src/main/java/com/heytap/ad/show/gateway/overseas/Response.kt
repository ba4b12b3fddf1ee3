/*
 * Models a proto3 message that carries an integer result code, a text message and an optional
 * nested Data, and it keeps any fields it does not recognise as raw bytes. The companion ADAPTER
 * writes and parses the message. Writes skip any field that holds its proto3 default (0, empty
 * string or null), and decode starts from those same defaults, so a skipped field reads back
 * unchanged. equals, hashCode and copy cover all four properties, including unknownFields.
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
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import okio.ByteString

class Response(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", schemaIndex = 0, label = WireField.Label.OMIT_IDENTITY)
    val ret: Int = 0,
    @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", schemaIndex = 1, label = WireField.Label.OMIT_IDENTITY)
    val msg: String = "",
    data_: Data? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<Response, Nothing>(ADAPTER, unknownFields) {
  /**
   * The schema name is set to "data" here, so the field is still called "data" on the wire while
   * the Kotlin property has the trailing underscore.
   */
  @field:WireField(tag = 3, adapter = "com.heytap.ad.show.gateway.overseas.Data#ADAPTER", declaredName = "data", schemaIndex = 2, label = WireField.Label.OMIT_IDENTITY)
  val data_: Data? = data_

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  /**
   * This method always throws, so build instances with the constructor or with copy.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Response) return false
    // Two responses with the same known fields but different retained unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (ret != other.ret) return false
    if (msg != other.msg) return false
    if (data_ != other.data_) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode caches the result, and 0 means it has not been computed yet. A message whose
    // hash really comes out as 0 is therefore recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + ret.hashCode()
      result = result * 37 + msg.hashCode()
      result = result * 37 + (data_?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += "ret=$ret"
    result += "msg=${sanitize(msg)}"
    // Only data_ is left out of the text when it is null, while ret and msg are always listed.
    if (data_ != null) result += """data_=$data_"""
    return result.joinToString(prefix = "Response{", separator = ", ", postfix = "}")
  }

  fun copy(
    ret: Int = this.ret,
    msg: String = this.msg,
    data_: Data? = this.data_,
    unknownFields: ByteString = this.unknownFields
  ): Response = Response(ret, msg, data_, unknownFields)

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Response> = object : ProtoAdapter<Response>(
      FieldEncoding.LENGTH_DELIMITED, 
      Response::class, 
      "type.googleapis.com/overseas.Response", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      override fun encodedSize(value: Response): Int {
        var size = value.unknownFields.size
        // The size rules must match encode exactly, because the writer uses this size for the
        // length prefix. For example, ret=150 takes a 1-byte tag plus a 2-byte varint, which is 3
        // bytes.
        if (value.ret != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.ret)
        if (value.msg != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.msg)
        if (value.data_ != null) size += Data.ADAPTER.encodedSizeWithTag(3, value.data_)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Response) {
        if (value.ret != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ret)
        if (value.msg != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msg)
        if (value.data_ != null) Data.ADAPTER.encodeWithTag(writer, 3, value.data_)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from back to front. Writing the unknown bytes first
      // and then tags 3, 2 and 1 gives the same final byte order as the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: Response) {
        writer.writeBytes(value.unknownFields)
        if (value.data_ != null) Data.ADAPTER.encodeWithTag(writer, 3, value.data_)
        if (value.msg != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msg)
        if (value.ret != 0) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ret)
      }

      override fun decode(reader: ProtoReader): Response {
        var ret: Int = 0
        var msg: String = ""
        var data_: Data? = null
        // forEachTag visits each tag in turn and returns the bytes that readUnknownField kept. If
        // a tag repeats, the later value replaces the earlier one in these locals.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> ret = ProtoAdapter.INT32.decode(reader)
            2 -> msg = ProtoAdapter.STRING.decode(reader)
            3 -> data_ = Data.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Response(
          ret = ret,
          msg = msg,
          data_ = data_,
          unknownFields = unknownFields
        )
      }

      // The redacted copy drops the unknown bytes and passes data_ through Data's own redact,
      // while ret and msg are kept as they are.
      override fun redact(value: Response): Response = value.copy(
        data_ = value.data_?.let(Data.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
