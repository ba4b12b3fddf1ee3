/*
 * Defines a proto2 request message and the Wire adapter that turns it into bytes and back. The
 * message holds an API version, nested app, SDK, local, device and app store messages, a list of
 * package entries, an extension string, a strategy version, a last update time and a list of
 * strategy ids. The adapter's decode reads each tag into locals and then builds the message
 * through the constructor. Both encode methods and encodedSize walk the same fields by tag.
 * Unknown tags read during decode are kept in unknownFields and written back out on encode, while
 * redact drops them.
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
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import okio.ByteString
import java.io.IOException
import kotlin.DeprecationLevel

/**
 * Every field defaults to null or an empty list, matching proto2 optional and repeated fields, so
 * an absent scalar stays null rather than taking a default value.
 */
@Suppress("UNCHECKED_CAST")
class StrategyRequest(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 0
    )
    val apiVer: Int? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.AppInfo#ADAPTER",
        schemaIndex = 1
    )
    val appInfo: AppInfo? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.SdkInfo#ADAPTER",
        schemaIndex = 2
    )
    val sdkInfo: SdkInfo? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.LocalInfo#ADAPTER",
        schemaIndex = 3
    )
    val localInfo: LocalInfo? = null,
    @field:WireField(
        tag = 5,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.DevInfo#ADAPTER",
        schemaIndex = 4
    )
    val devInfo: DevInfo? = null,
    thirdOprEnvList: List<PkgInfo> = emptyList(),
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 6
    )
    val ext: String? = null,
    @field:WireField(
        tag = 8,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.AppStoreInfo#ADAPTER",
        schemaIndex = 7
    )
    val appStoreInfo: AppStoreInfo? = null,
    @field:WireField(
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 8
    )
    val strategyVersion: String? = null,
    @field:WireField(
        tag = 10,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        schemaIndex = 9
    )
    val lastUpdateTime: Long? = null,
    strategyId: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<StrategyRequest, Nothing>(ADAPTER, unknownFields) {
  // Repeated field 6 is declared in the body rather than in the constructor so the argument can
  // first pass through immutableCopyOf, labelled with the field name, before it is stored.
  @field:WireField(
      tag = 6,
      adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.PkgInfo#ADAPTER",
      label = WireField.Label.REPEATED,
      schemaIndex = 5
  )
  val thirdOprEnvList: List<PkgInfo> = immutableCopyOf("thirdOprEnvList", thirdOprEnvList)

  // Repeated strings under tag 11 are never packed, so each id is written as its own tagged entry
  // and decode appends them in arrival order.
  @field:WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED,
      schemaIndex = 10
  )
  val strategyId: List<String> = immutableCopyOf("strategyId", strategyId)

  // Hidden from Kotlin callers and always throws; build instances with the constructor or copy
  // instead.
  @Deprecated(
      message = "Shouldn't be used in Kotlin",
      level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Equality covers unknownFields as well as every declared field, so two requests with identical
  // known fields but different preserved unknown bytes are not equal; lists compare element by
  // element in order.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StrategyRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (apiVer != other.apiVer) return false
    if (appInfo != other.appInfo) return false
    if (sdkInfo != other.sdkInfo) return false
    if (localInfo != other.localInfo) return false
    if (devInfo != other.devInfo) return false
    if (thirdOprEnvList != other.thirdOprEnvList) return false
    if (ext != other.ext) return false
    if (appStoreInfo != other.appStoreInfo) return false
    if (strategyVersion != other.strategyVersion) return false
    if (lastUpdateTime != other.lastUpdateTime) return false
    if (strategyId != other.strategyId) return false
    return true
  }

  // The result is cached in the Message base field, and zero means not yet computed, so a message
  // whose hash really is zero is recomputed on every call. Each step multiplies by 37 and adds the
  // next field, with null counting as 0; with h so far and apiVer 5, the next value is h*37+5.
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (apiVer?.hashCode() ?: 0)
      result = result * 37 + (appInfo?.hashCode() ?: 0)
      result = result * 37 + (sdkInfo?.hashCode() ?: 0)
      result = result * 37 + (localInfo?.hashCode() ?: 0)
      result = result * 37 + (devInfo?.hashCode() ?: 0)
      result = result * 37 + thirdOprEnvList.hashCode()
      result = result * 37 + (ext?.hashCode() ?: 0)
      result = result * 37 + (appStoreInfo?.hashCode() ?: 0)
      result = result * 37 + (strategyVersion?.hashCode() ?: 0)
      result = result * 37 + (lastUpdateTime?.hashCode() ?: 0)
      result = result * 37 + strategyId.hashCode()
      super.hashCode = result
    }
    return result
  }

  // Only present fields are printed, with nulls and empty lists skipped, so a request with only
  // apiVer 3 and lastUpdateTime 5 prints StrategyRequest{apiVer=3, lastUpdateTime=5}.
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (apiVer != null) result += """apiVer=$apiVer"""
    if (appInfo != null) result += """appInfo=$appInfo"""
    if (sdkInfo != null) result += """sdkInfo=$sdkInfo"""
    if (localInfo != null) result += """localInfo=$localInfo"""
    if (devInfo != null) result += """devInfo=$devInfo"""
    if (thirdOprEnvList.isNotEmpty()) result += """thirdOprEnvList=$thirdOprEnvList"""
    // String values and the string list go through sanitize, while nested messages rely on their
    // own toString.
    if (ext != null) result += """ext=${sanitize(ext)}"""
    if (appStoreInfo != null) result += """appStoreInfo=$appStoreInfo"""
    if (strategyVersion != null) result += """strategyVersion=${sanitize(strategyVersion)}"""
    if (lastUpdateTime != null) result += """lastUpdateTime=$lastUpdateTime"""
    if (strategyId.isNotEmpty()) result += """strategyId=${sanitize(strategyId)}"""
    return result.joinToString(prefix = "StrategyRequest{", separator = ", ", postfix = "}")
  }

  // Each argument defaults to the current value and the result goes back through the constructor,
  // so list arguments pass through immutableCopyOf again and unknownFields carry over unless
  // replaced.
  fun copy(
    apiVer: Int? = this.apiVer,
    appInfo: AppInfo? = this.appInfo,
    sdkInfo: SdkInfo? = this.sdkInfo,
    localInfo: LocalInfo? = this.localInfo,
    devInfo: DevInfo? = this.devInfo,
    thirdOprEnvList: List<PkgInfo> = this.thirdOprEnvList,
    ext: String? = this.ext,
    appStoreInfo: AppStoreInfo? = this.appStoreInfo,
    strategyVersion: String? = this.strategyVersion,
    lastUpdateTime: Long? = this.lastUpdateTime,
    strategyId: List<String> = this.strategyId,
    unknownFields: ByteString = this.unknownFields
  ): StrategyRequest = StrategyRequest(apiVer, appInfo, sdkInfo, localInfo, devInfo,
      thirdOprEnvList, ext, appStoreInfo, strategyVersion, lastUpdateTime, strategyId,
      unknownFields)

  companion object {
    // Length-delimited proto2 adapter registered under its type URL and the adstrategy.proto
    // source path; the WireField annotations name nested adapters in the same Class#ADAPTER form.
    @JvmField
    val ADAPTER: ProtoAdapter<StrategyRequest> = object : ProtoAdapter<StrategyRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      StrategyRequest::class, 
      "type.googleapis.com/StrategyRequest", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      // Must stay in step with both encode methods. It sums each field's tagged size, where null
      // fields and empty lists add nothing, plus the raw length of unknownFields.
      override fun encodedSize(value: StrategyRequest): Int = 
        INT32.encodedSizeWithTag(1, value.apiVer) +
        AppInfo.ADAPTER.encodedSizeWithTag(2, value.appInfo) +
        SdkInfo.ADAPTER.encodedSizeWithTag(3, value.sdkInfo) +
        LocalInfo.ADAPTER.encodedSizeWithTag(4, value.localInfo) +
        DevInfo.ADAPTER.encodedSizeWithTag(5, value.devInfo) +
        PkgInfo.ADAPTER.asRepeated().encodedSizeWithTag(6, value.thirdOprEnvList) +
        STRING.encodedSizeWithTag(7, value.ext) +
        AppStoreInfo.ADAPTER.encodedSizeWithTag(8, value.appStoreInfo) +
        STRING.encodedSizeWithTag(9, value.strategyVersion) +
        INT64.encodedSizeWithTag(10, value.lastUpdateTime) +
        STRING.asRepeated().encodedSizeWithTag(11, value.strategyId) +
        value.unknownFields.size

      // Writes fields in ascending tag order, then appends the preserved unknown bytes unchanged.
      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: StrategyRequest) {
        INT32.encodeWithTag(writer, 1, value.apiVer)
        AppInfo.ADAPTER.encodeWithTag(writer, 2, value.appInfo)
        SdkInfo.ADAPTER.encodeWithTag(writer, 3, value.sdkInfo)
        LocalInfo.ADAPTER.encodeWithTag(writer, 4, value.localInfo)
        DevInfo.ADAPTER.encodeWithTag(writer, 5, value.devInfo)
        PkgInfo.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.thirdOprEnvList)
        STRING.encodeWithTag(writer, 7, value.ext)
        AppStoreInfo.ADAPTER.encodeWithTag(writer, 8, value.appStoreInfo)
        STRING.encodeWithTag(writer, 9, value.strategyVersion)
        INT64.encodeWithTag(writer, 10, value.lastUpdateTime)
        STRING.asRepeated().encodeWithTag(writer, 11, value.strategyId)
        writer.writeBytes(value.unknownFields)
      }

      // A reverse writer fills its buffer from the end, so fields are written from unknownFields
      // back to tag 1 to give the same byte order as the forward encode.
      @Throws(IOException::class)
      override fun encode(writer: ReverseProtoWriter, value: StrategyRequest) {
        writer.writeBytes(value.unknownFields)
        STRING.asRepeated().encodeWithTag(writer, 11, value.strategyId)
        INT64.encodeWithTag(writer, 10, value.lastUpdateTime)
        STRING.encodeWithTag(writer, 9, value.strategyVersion)
        AppStoreInfo.ADAPTER.encodeWithTag(writer, 8, value.appStoreInfo)
        STRING.encodeWithTag(writer, 7, value.ext)
        PkgInfo.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.thirdOprEnvList)
        DevInfo.ADAPTER.encodeWithTag(writer, 5, value.devInfo)
        LocalInfo.ADAPTER.encodeWithTag(writer, 4, value.localInfo)
        SdkInfo.ADAPTER.encodeWithTag(writer, 3, value.sdkInfo)
        AppInfo.ADAPTER.encodeWithTag(writer, 2, value.appInfo)
        INT32.encodeWithTag(writer, 1, value.apiVer)
      }

      // Scalars start null and lists start empty, so fields missing from the input stay absent.
      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): StrategyRequest {
        var apiVer: Int? = null
        var appInfo: AppInfo? = null
        var sdkInfo: SdkInfo? = null
        var localInfo: LocalInfo? = null
        var devInfo: DevInfo? = null
        val thirdOprEnvList = mutableListOf<PkgInfo>()
        var ext: String? = null
        var appStoreInfo: AppStoreInfo? = null
        var strategyVersion: String? = null
        var lastUpdateTime: Long? = null
        val strategyId = mutableListOf<String>()
        // forEachTag runs the block once per field read and returns the bytes gathered by
        // readUnknownField for any tag outside 1 to 11. If a scalar tag appears twice, the later
        // value wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> apiVer = INT32.decode(reader)
            2 -> appInfo = AppInfo.ADAPTER.decode(reader)
            3 -> sdkInfo = SdkInfo.ADAPTER.decode(reader)
            4 -> localInfo = LocalInfo.ADAPTER.decode(reader)
            5 -> devInfo = DevInfo.ADAPTER.decode(reader)
            // Repeated tags append, so tag 6 seen three times gives a three-element list in input
            // order.
            6 -> thirdOprEnvList.add(PkgInfo.ADAPTER.decode(reader))
            7 -> ext = STRING.decode(reader)
            8 -> appStoreInfo = AppStoreInfo.ADAPTER.decode(reader)
            9 -> strategyVersion = STRING.decode(reader)
            10 -> lastUpdateTime = INT64.decode(reader)
            11 -> strategyId.add(STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        // Building through the constructor sends the mutable lists above through immutableCopyOf,
        // like any caller-supplied list.
        return StrategyRequest(
          apiVer = apiVer,
          appInfo = appInfo,
          sdkInfo = sdkInfo,
          localInfo = localInfo,
          devInfo = devInfo,
          thirdOprEnvList = thirdOprEnvList,
          ext = ext,
          appStoreInfo = appStoreInfo,
          strategyVersion = strategyVersion,
          lastUpdateTime = lastUpdateTime,
          strategyId = strategyId,
          unknownFields = unknownFields
        )
      }

      // Nested messages are redacted by their own adapters and the unknown bytes are dropped; ext,
      // strategyVersion, strategyId and the other scalars are kept as they are.
      override fun redact(value: StrategyRequest): StrategyRequest = value.copy(
        appInfo = value.appInfo?.let(AppInfo.ADAPTER::redact),
        sdkInfo = value.sdkInfo?.let(SdkInfo.ADAPTER::redact),
        localInfo = value.localInfo?.let(LocalInfo.ADAPTER::redact),
        devInfo = value.devInfo?.let(DevInfo.ADAPTER::redact),
        thirdOprEnvList = value.thirdOprEnvList.redactElements(PkgInfo.ADAPTER),
        appStoreInfo = value.appStoreInfo?.let(AppStoreInfo.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    // Fixed serialization version for the class.
    private const val serialVersionUID: Long = 0L

    // The constructor default for apiVer is null rather than this value, so this value is not
    // filled in when the field is absent.
    const val DEFAULT_APIVER: Int = 1
  }
}
