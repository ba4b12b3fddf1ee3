/*
 * Holds one ad request as an immutable proto3 message and converts it to and from the protobuf
 * wire format. The fields carry module IDs, ad position ID lists, cache and personalization flags,
 * an extension map, a page, a count, a transparency string and a request type. The companion
 * ADAPTER does all the work: encodedSize, the two encode overloads, decode and redact. Scalar
 * fields left at their default ("", false, 0) are never written. Tags the adapter does not know
 * are kept as raw bytes in unknownFields and written out again on encode.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * The constructor takes every field in tag order, with unknownFields last. The list and map
 * parameters are not properties themselves; the class body turns them into read-only properties.
 * The OMIT_IDENTITY label marks proto3 scalars whose default value is left off the wire.
 */
class RequestBody(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 0
    )
    val moduleId: String = "",
    /**
     * 父模块 ID
     */
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 1
    )
    val parModuleId: String = "",
    /**
     * 数组 广告位 ID 数组
     */
    posIds: List<String> = emptyList(),
    /**
     * 外部是否拥有缓存
     */
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 3
    )
    val outAdCache: Boolean = false,
    /**
     * 数组 第三方广告 posId 数组
     */
    thirdAdIds: List<String> = emptyList(),
    /**
     * map 扩展字段
     */
    ext: Map<String, String> = emptyMap(),
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 6
    )
    val page: String = "",
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#UINT32",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 7
    )
    val count: Int = 0,
    @field:WireField(
        tag = 10,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 8
    )
    val mediaTransparency: String = "",
    /*
     * 是否允许个性化推荐
     */
    @field:WireField(
        tag = 11,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 9
    )
    val personalized: Boolean = false,
    @field:WireField(
        tag = 12,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        label = WireField.Label.OMIT_IDENTITY,
        schemaIndex = 10
    )
    val sdkReqType: Int = 0,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<RequestBody, Nothing>(ADAPTER, unknownFields) {

    // This is tag 3, a repeated string. It is declared in the body so that the constructor
    // argument is stored as an immutable copy, which keeps later changes to the caller's list out
    // of this message.
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REPEATED,
        schemaIndex = 2
    )
    val posIds: List<String> = immutableCopyOf("posIds", posIds)

    // This is tag 5, a repeated string held the same way as posIds.
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REPEATED,
        schemaIndex = 4
    )
    val thirdAdIds: List<String> = immutableCopyOf("thirdAdIds", thirdAdIds)

    // This is tag 6, a string-to-string map with no label. On the wire each entry is its own
    // length-delimited record under tag 6.
    @field:WireField(
        tag = 6,
        keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 5
    )
    val ext: Map<String, String> = immutableCopyOf("ext", ext)

    // Hidden from Kotlin callers. Any call throws, so copy() is the way to derive a changed
    // message.
    @Deprecated(
        message = "Shouldn't be used in Kotlin",
        level = DeprecationLevel.HIDDEN
    )
    override fun newBuilder(): Nothing {
        throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")
    }

    // Compares unknownFields first, then every declared field. Two messages with equal known
    // fields but different unknown bytes are therefore not equal.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is RequestBody) return false
        if (unknownFields != other.unknownFields) return false
        if (moduleId != other.moduleId) return false
        if (parModuleId != other.parModuleId) return false
        if (posIds != other.posIds) return false
        if (outAdCache != other.outAdCache) return false
        if (thirdAdIds != other.thirdAdIds) return false
        if (ext != other.ext) return false
        if (page != other.page) return false
        if (count != other.count) return false
        if (mediaTransparency != other.mediaTransparency) return false
        if (personalized != other.personalized) return false
        if (sdkReqType != other.sdkReqType) return false
        return true
    }

    // Caches the result in the inherited hashCode field, where 0 means not yet computed. A message
    // whose hash really comes out as 0 is recomputed on every call. Each step multiplies by 37 and
    // adds the next field's hash, in the same field order that equals uses.
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + moduleId.hashCode()
            result = result * 37 + parModuleId.hashCode()
            result = result * 37 + posIds.hashCode()
            result = result * 37 + outAdCache.hashCode()
            result = result * 37 + thirdAdIds.hashCode()
            result = result * 37 + ext.hashCode()
            result = result * 37 + page.hashCode()
            result = result * 37 + count.hashCode()
            result = result * 37 + mediaTransparency.hashCode()
            result = result * 37 + personalized.hashCode()
            result = result * 37 + sdkReqType.hashCode()
            hashCode = result
        }
        return result
    }

    // Empty lists and an empty ext map are left out, but every scalar is printed even at its
    // default. Strings and lists go through sanitize; ext is printed with the map's own toString.
    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """moduleId=${sanitize(moduleId)}"""
        result += """parModuleId=${sanitize(parModuleId)}"""
        if (posIds.isNotEmpty()) result += """posIds=${sanitize(posIds)}"""
        result += """outAdCache=$outAdCache"""
        if (thirdAdIds.isNotEmpty()) result += """thirdAdIds=${sanitize(thirdAdIds)}"""
        if (ext.isNotEmpty()) result += """ext=$ext"""
        result += """page=${sanitize(page)}"""
        result += """count=$count"""
        result += """mediaTransparency=${sanitize(mediaTransparency)}"""
        result += """personalized=$personalized"""
        result += """sdkReqType=$sdkReqType"""
        return result.joinToString(prefix = "RequestBody{", separator = ", ", postfix = "}")
    }

    // Builds a new instance through the primary constructor. The list and map arguments therefore
    // get their own immutable copies again. Any argument left out keeps the current value,
    // including unknownFields.
    fun copy(
        moduleId: String = this.moduleId,
        parModuleId: String = this.parModuleId,
        posIds: List<String> = this.posIds,
        outAdCache: Boolean = this.outAdCache,
        thirdAdIds: List<String> = this.thirdAdIds,
        ext: Map<String, String> = this.ext,
        page: String = this.page,
        count: Int = this.count,
        mediaTransparency: String = this.mediaTransparency,
        personalized: Boolean = this.personalized,
        sdkReqType: Int = this.sdkReqType,
        unknownFields: ByteString = this.unknownFields
    ): RequestBody = RequestBody(
        moduleId,
        parModuleId,
        posIds,
        outAdCache,
        thirdAdIds,
        ext,
        page,
        count,
        mediaTransparency,
        personalized,
        sdkReqType,
        unknownFields
    )

    companion object {
        private const val serialVersionUID: Long = 0L

        // Reads and writes the message as a length-delimited proto3 type, identified by its type
        // URL and the proto file name passed here.
        @JvmField
        val ADAPTER: ProtoAdapter<RequestBody> = object : ProtoAdapter<RequestBody>(
            FieldEncoding.LENGTH_DELIMITED,
            RequestBody::class,
            "type.googleapis.com/RequestBody",
            Syntax.PROTO_3,
            null,
            "mix_ad_request.proto"
        ) {
            // Created on first use and then reused for tag 6 in encodedSize, both encode overloads
            // and decode.
            private val extAdapter: ProtoAdapter<Map<String, String>> by lazy {
                ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING)
            }

            // Must agree byte for byte with encode, since writers rely on it to size the message
            // before writing. Example: moduleId "ab" adds one key byte (tag 1, wire type 2), one
            // length byte and two data bytes, 4 in total. An all-default message with no unknown
            // bytes sizes to 0.
            override fun encodedSize(value: RequestBody): Int {
                var size = value.unknownFields.size
                if (value.moduleId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(
                    1,
                    value.moduleId
                )
                if (value.parModuleId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(
                    2,
                    value.parModuleId
                )
                // Repeated fields need no default check because an empty list adds 0 bytes.
                size += ProtoAdapter.STRING.asRepeated()
                    .encodedSizeWithTag(3, value.posIds)
                if (value.outAdCache != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(
                    4,
                    value.outAdCache
                )
                size += ProtoAdapter.STRING.asRepeated()
                    .encodedSizeWithTag(5, value.thirdAdIds)
                size += extAdapter.encodedSizeWithTag(6, value.ext)
                if (value.page != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.page)
                // Example: count 300 costs one key byte plus a two-byte varint, 3 bytes in total.
                if (value.count != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(8, value.count)

                if (value.mediaTransparency != "") size += ProtoAdapter.STRING.encodedSizeWithTag(
                    10,
                    value.mediaTransparency
                )
                if (value.personalized != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(
                    11,
                    value.personalized
                )
                // As an INT32, a negative sdkReqType is sign-extended to a 10-byte varint. So -1
                // costs 11 bytes, while 1 costs 2.
                if (value.sdkReqType != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(
                    12,
                    value.sdkReqType
                )
                return size
            }

            // Writes known fields in ascending tag order and appends the preserved unknown bytes
            // last. The default checks here must match those in encodedSize.
            override fun encode(writer: ProtoWriter, value: RequestBody) {
                if (value.moduleId != "") ProtoAdapter.STRING.encodeWithTag(
                    writer,
                    1,
                    value.moduleId
                )
                if (value.parModuleId != "") ProtoAdapter.STRING.encodeWithTag(
                    writer,
                    2,
                    value.parModuleId
                )
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.posIds)
                if (value.outAdCache != false) ProtoAdapter.BOOL.encodeWithTag(
                    writer,
                    4,
                    value.outAdCache
                )
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 5, value.thirdAdIds)
                extAdapter.encodeWithTag(writer, 6, value.ext)
                if (value.page != "") ProtoAdapter.STRING.encodeWithTag(
                    writer,
                    7,
                    value.page
                )
                if (value.count != 0) ProtoAdapter.UINT32.encodeWithTag(
                    writer,
                    8,
                    value.count
                )
                if (value.mediaTransparency != "") ProtoAdapter.STRING.encodeWithTag(
                    writer,
                    10,
                    value.mediaTransparency
                )
                if (value.personalized != false) ProtoAdapter.BOOL.encodeWithTag(
                    writer,
                    11,
                    value.personalized
                )
                if (value.sdkReqType != 0) ProtoAdapter.INT32.encodeWithTag(
                    writer,
                    12,
                    value.sdkReqType
                )
                writer.writeBytes(value.unknownFields)
            }

            // This writer fills its buffer from the end backwards, so the steps run in the reverse
            // of the forward encode. unknownFields comes first and moduleId last, so the finished
            // bytes come out in the same order as the forward writer.
            override fun encode(writer: ReverseProtoWriter, value: RequestBody) {
                writer.writeBytes(value.unknownFields)

                if (value.sdkReqType != 0) ProtoAdapter.INT32.encodeWithTag(
                    writer,
                    12,
                    value.sdkReqType
                )
                if (value.personalized != false) ProtoAdapter.BOOL.encodeWithTag(
                    writer,
                    11,
                    value.personalized
                )
                if (value.mediaTransparency != "") ProtoAdapter.STRING.encodeWithTag(
                    writer,
                    10,
                    value.mediaTransparency
                )
                if (value.count != 0) ProtoAdapter.UINT32.encodeWithTag(
                    writer,
                    8,
                    value.count
                )
                if (value.page != "") ProtoAdapter.STRING.encodeWithTag(
                    writer,
                    7,
                    value.page
                )
                extAdapter.encodeWithTag(writer, 6, value.ext)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 5, value.thirdAdIds)
                if (value.outAdCache != false) ProtoAdapter.BOOL.encodeWithTag(
                    writer,
                    4,
                    value.outAdCache
                )
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.posIds)
                if (value.parModuleId != "") ProtoAdapter.STRING.encodeWithTag(
                    writer,
                    2,
                    value.parModuleId
                )
                if (value.moduleId != "") ProtoAdapter.STRING.encodeWithTag(
                    writer,
                    1,
                    value.moduleId
                )
            }

            // Each local starts at its proto3 default, so a field missing from the input decodes
            // to "", false or 0. forEachTag calls the block once per field occurrence and returns
            // the bytes of every unhandled tag.
            override fun decode(reader: ProtoReader): RequestBody {
                var moduleId = ""
                var parModuleId = ""
                val posIds = mutableListOf<String>()
                var outAdCache = false
                val thirdAdIds = mutableListOf<String>()
                var ext = mutableMapOf<String, String>()
                var page = ""
                var count = 0

                var mediaTransparency = ""
                var personalized = false
                var sdkReqType = 0
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // For a scalar tag that appears more than once, the last value read wins.
                        1 -> moduleId = ProtoAdapter.STRING.decode(reader)
                        2 -> parModuleId = ProtoAdapter.STRING.decode(reader)
                        // Repeated tags append in input order, so posIds ["a","b"] sent as two
                        // tag-3 records decode back in that order.
                        3 -> posIds.add(ProtoAdapter.STRING.decode(reader))
                        4 -> outAdCache = ProtoAdapter.BOOL.decode(reader)
                        5 -> thirdAdIds.add(ProtoAdapter.STRING.decode(reader))
                        // Each tag-6 record decodes to a one-entry map that is merged in, so a
                        // later entry with the same key replaces an earlier one.
                        6 -> ext.putAll(extAdapter.decode(reader))
                        7 -> page = ProtoAdapter.STRING.decode(reader)
                        8 -> count = ProtoAdapter.UINT32.decode(reader)
                        // Tag 9 has no case in this block, so it falls to readUnknownField and
                        // survives in unknownFields.
                        10 -> mediaTransparency = ProtoAdapter.STRING.decode(reader)
                        11 -> personalized = ProtoAdapter.BOOL.decode(reader)
                        12 -> sdkReqType = ProtoAdapter.INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // The mutable collections are passed to the constructor, which stores immutable
                // copies of them in the message.
                return RequestBody(
                    moduleId,
                    parModuleId,
                    posIds,
                    outAdCache,
                    thirdAdIds,
                    ext,
                    page,
                    count,
                    mediaTransparency,
                    personalized,
                    sdkReqType,
                    unknownFields
                )
            }

            // Only the unknown bytes are dropped. No declared field is marked for redaction, so
            // every known value stays as it is.
            override fun redact(value: RequestBody): RequestBody {
                return value.copy(unknownFields = ByteString.EMPTY)
            }
        }
    }
}
