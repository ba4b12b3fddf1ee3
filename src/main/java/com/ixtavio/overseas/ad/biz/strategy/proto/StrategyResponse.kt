/*
 * Models one proto2 message, StrategyResponse from adstrategy.proto, as an immutable Kotlin value
 * and converts it to and from protobuf bytes with the ProtoAdapter held in the companion object.
 * Decoding reads each tag into a local variable and then builds a single instance. Encoding writes
 * each non-null field under its tag number, and encodedSize must report exactly the byte count
 * that encode writes. Repeated fields are stored as immutable copies. Bytes for tags the adapter
 * does not recognise travel in unknownFields, so they survive a decode then encode round trip.
 * equals, hashCode, toString, copy and redact all walk the same fields in tag order.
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
import kotlin.DeprecationLevel
import okio.ByteString

/**
 * Every scalar and string property defaults to null, which stands for "absent on the wire" rather
 * than the schema default. The three repeated fields arrive as plain constructor parameters and
 * are stored by the body properties below. The Suppress annotation only silences an inspection and
 * has no runtime effect.
 */
@Suppress("BLOCKING_METHOD_IN_SUSPEND_FUNCTION")
class StrategyResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 0,
  )
  val code: Int? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 1,
  )
  val msg: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 2,
  )
  val nextTime: Long? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 3,
  )
  val ext: String? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 4,
  )
  val adserver_request_timeout: Int? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 5,
  )
  val adserver_url: String? = null,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 6,
  )
  val marketToken: String? = null,
  @field:WireField(
    tag = 8,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.SafeScannerInfo#ADAPTER",
    schemaIndex = 7,
  )
  val safeScannerInfo: SafeScannerInfo? = null,
  channelAppInfo: List<ChannelAppInfo> = emptyList(),
  posIdInfoList: List<PosIdInfo> = emptyList(),
  @field:WireField(
    tag = 11,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 10,
  )
  val lastUpdateTime: Long? = null,
  @field:WireField(
    tag = 12,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 11,
  )
  val logPrintSwitch: Boolean? = null,
  @field:WireField(
    tag = 13,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 12,
  )
  val marketShowStyle: Int? = null,
  @field:WireField(
    tag = 14,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 13,
  )
  val marketGoback: Int? = null,
  @field:WireField(
    tag = 15,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 14,
  )
  val marketAtd: Boolean? = null,
  @field:WireField(
    tag = 16,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 15,
  )
  val adserver_preload_url: String? = null,
  @field:WireField(
    tag = 17,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 16,
  )
  val loadAdIgnoreNetState: Boolean? = null,
  @field:WireField(
    tag = 18,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 17,
  )
  val ivtSdkEnabled: Boolean? = null,
  @field:WireField(
    tag = 19,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.IVTInitTime#ADAPTER",
    schemaIndex = 18,
  )
  val ivtSdkInitTime: IVTInitTime? = null,
  ivtSdkAdPosIds: List<String> = emptyList(),
  @field:WireField(
    tag = 21,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    schemaIndex = 20,
  )
  val delayInitIVTSDK: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<StrategyResponse, Nothing>(ADAPTER, unknownFields) {
  // The annotation sits on the body property rather than the constructor parameter because this
  // property, not the parameter, holds the stored list; its adapter string points at the companion
  // ADAPTER of the element type.
  @field:WireField(
    tag = 9,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.ChannelAppInfo#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 8,
  )
  // The list is copied into an unmodifiable list, so a caller that later mutates the list it
  // passed in cannot change this message; the name string labels the field in any error the copy
  // raises.
  val channelAppInfo: List<ChannelAppInfo> = immutableCopyOf("channelAppInfo", channelAppInfo)

  // Repeated tag 10 follows the same body-property pattern as tag 9.
  @field:WireField(
    tag = 10,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.PosIdInfo#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 9,
  )
  // Immutable copy for the same reason as channelAppInfo; an empty list means tag 10 never
  // appeared.
  val posIdInfoList: List<PosIdInfo> = immutableCopyOf("posIdInfoList", posIdInfoList)

  // Repeated string field under tag 20, decoded one element per occurrence of the tag.
  @field:WireField(
    tag = 20,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 19,
  )
  // Immutable copy of the incoming string list; empty when tag 20 is absent.
  val ivtSdkAdPosIds: List<String> = immutableCopyOf("ivtSdkAdPosIds", ivtSdkAdPosIds)

  // HIDDEN level removes newBuilder from Kotlin call sites entirely, so Kotlin code derives
  // changed messages through copy instead.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // Always throws, whatever the message contents; no builder exists for this class.
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Two messages are equal only if their unknownFields bytes match and every field matches, so two
  // instances that differ only in unrecognised tags compare unequal.
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is StrategyResponse) return false
    // Unknown bytes are compared first, before any known field.
    if (unknownFields != other.unknownFields) return false
    if (code != other.code) return false
    if (msg != other.msg) return false
    if (nextTime != other.nextTime) return false
    if (ext != other.ext) return false
    if (adserver_request_timeout != other.adserver_request_timeout) return false
    if (adserver_url != other.adserver_url) return false
    if (marketToken != other.marketToken) return false
    if (safeScannerInfo != other.safeScannerInfo) return false
    // List equality is element by element and order-sensitive, so the same entries in a different
    // order are unequal.
    if (channelAppInfo != other.channelAppInfo) return false
    if (posIdInfoList != other.posIdInfoList) return false
    if (lastUpdateTime != other.lastUpdateTime) return false
    if (logPrintSwitch != other.logPrintSwitch) return false
    if (marketShowStyle != other.marketShowStyle) return false
    if (marketGoback != other.marketGoback) return false
    if (marketAtd != other.marketAtd) return false
    if (adserver_preload_url != other.adserver_preload_url) return false
    if (loadAdIgnoreNetState != other.loadAdIgnoreNetState) return false
    if (ivtSdkEnabled != other.ivtSdkEnabled) return false
    if (ivtSdkInitTime != other.ivtSdkInitTime) return false
    if (ivtSdkAdPosIds != other.ivtSdkAdPosIds) return false
    if (delayInitIVTSDK != other.delayInitIVTSDK) return false
    return true
  }

  // The hash is computed once and cached in the base class field; 0 means "not yet computed", so a
  // message whose hash really is 0 is recomputed on every call. Because no property changes after
  // construction, the cached value stays valid.
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null property contributes 0 through Kotlin's nullable hashCode. For example, if code is
      // 1 and the previous result was r, the result becomes r * 37 + 1; if code is null, it
      // becomes r * 37.
      result = result * 37 + code.hashCode()
      result = result * 37 + msg.hashCode()
      result = result * 37 + nextTime.hashCode()
      result = result * 37 + ext.hashCode()
      result = result * 37 + adserver_request_timeout.hashCode()
      result = result * 37 + adserver_url.hashCode()
      result = result * 37 + marketToken.hashCode()
      result = result * 37 + safeScannerInfo.hashCode()
      result = result * 37 + channelAppInfo.hashCode()
      result = result * 37 + posIdInfoList.hashCode()
      result = result * 37 + lastUpdateTime.hashCode()
      result = result * 37 + logPrintSwitch.hashCode()
      result = result * 37 + marketShowStyle.hashCode()
      result = result * 37 + marketGoback.hashCode()
      result = result * 37 + marketAtd.hashCode()
      result = result * 37 + adserver_preload_url.hashCode()
      result = result * 37 + loadAdIgnoreNetState.hashCode()
      result = result * 37 + ivtSdkEnabled.hashCode()
      result = result * 37 + ivtSdkInitTime.hashCode()
      result = result * 37 + ivtSdkAdPosIds.hashCode()
      result = result * 37 + delayInitIVTSDK.hashCode()
      // The hash is stored only after every field has been folded in, in the same order as equals
      // compares them.
      super.hashCode = result
    }
    return result
  }

  // Null properties and empty lists are left out, so a message with only code = 0 and msg = "ok"
  // prints as StrategyResponse{code=0, msg=ok}.
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (code != null) result += """code=$code"""
    // String values, and later the string list, pass through sanitize before they are joined into
    // the output; numbers, booleans and nested messages are printed with their own toString.
    if (msg != null) result += """msg=${sanitize(msg)}"""
    if (nextTime != null) result += """nextTime=$nextTime"""
    if (ext != null) result += """ext=${sanitize(ext)}"""
    if (adserver_request_timeout != null) result +=
        """adserver_request_timeout=$adserver_request_timeout"""
    if (adserver_url != null) result += """adserver_url=${sanitize(adserver_url)}"""
    if (marketToken != null) result += """marketToken=${sanitize(marketToken)}"""
    if (safeScannerInfo != null) result += """safeScannerInfo=$safeScannerInfo"""
    // The nested lists use each element's own toString.
    if (channelAppInfo.isNotEmpty()) result += """channelAppInfo=$channelAppInfo"""
    if (posIdInfoList.isNotEmpty()) result += """posIdInfoList=$posIdInfoList"""
    if (lastUpdateTime != null) result += """lastUpdateTime=$lastUpdateTime"""
    if (logPrintSwitch != null) result += """logPrintSwitch=$logPrintSwitch"""
    if (marketShowStyle != null) result += """marketShowStyle=$marketShowStyle"""
    if (marketGoback != null) result += """marketGoback=$marketGoback"""
    if (marketAtd != null) result += """marketAtd=$marketAtd"""
    if (adserver_preload_url != null) result +=
        """adserver_preload_url=${sanitize(adserver_preload_url)}"""
    if (loadAdIgnoreNetState != null) result += """loadAdIgnoreNetState=$loadAdIgnoreNetState"""
    if (ivtSdkEnabled != null) result += """ivtSdkEnabled=$ivtSdkEnabled"""
    if (ivtSdkInitTime != null) result += """ivtSdkInitTime=$ivtSdkInitTime"""
    if (ivtSdkAdPosIds.isNotEmpty()) result += """ivtSdkAdPosIds=${sanitize(ivtSdkAdPosIds)}"""
    if (delayInitIVTSDK != null) result += """delayInitIVTSDK=$delayInitIVTSDK"""
    // The output is always wrapped in StrategyResponse{ }, even when no field is set, which gives
    // StrategyResponse{}.
    return result.joinToString(prefix = "StrategyResponse{", separator = ", ", postfix = "}")
  }

  // Returns a new instance in which only the named arguments differ; the others default to this
  // instance's values. Passed lists are copied again by the constructor, and unknownFields carries
  // over unless replaced.
  fun copy(
    code: Int? = this.code,
    msg: String? = this.msg,
    nextTime: Long? = this.nextTime,
    ext: String? = this.ext,
    adserver_request_timeout: Int? = this.adserver_request_timeout,
    adserver_url: String? = this.adserver_url,
    marketToken: String? = this.marketToken,
    safeScannerInfo: SafeScannerInfo? = this.safeScannerInfo,
    channelAppInfo: List<ChannelAppInfo> = this.channelAppInfo,
    posIdInfoList: List<PosIdInfo> = this.posIdInfoList,
    lastUpdateTime: Long? = this.lastUpdateTime,
    logPrintSwitch: Boolean? = this.logPrintSwitch,
    marketShowStyle: Int? = this.marketShowStyle,
    marketGoback: Int? = this.marketGoback,
    marketAtd: Boolean? = this.marketAtd,
    adserver_preload_url: String? = this.adserver_preload_url,
    loadAdIgnoreNetState: Boolean? = this.loadAdIgnoreNetState,
    ivtSdkEnabled: Boolean? = this.ivtSdkEnabled,
    ivtSdkInitTime: IVTInitTime? = this.ivtSdkInitTime,
    ivtSdkAdPosIds: List<String> = this.ivtSdkAdPosIds,
    delayInitIVTSDK: Long? = this.delayInitIVTSDK,
    unknownFields: ByteString = this.unknownFields
  ): StrategyResponse = StrategyResponse(code, msg, nextTime, ext, adserver_request_timeout,
      adserver_url, marketToken, safeScannerInfo, channelAppInfo, posIdInfoList, lastUpdateTime,
      logPrintSwitch, marketShowStyle, marketGoback, marketAtd, adserver_preload_url,
      loadAdIgnoreNetState, ivtSdkEnabled, ivtSdkInitTime, ivtSdkAdPosIds, delayInitIVTSDK,
      unknownFields)

  // Holds the adapter that the field annotations reference through "#ADAPTER", plus the schema
  // default constants.
  companion object {
    // JvmField exposes ADAPTER as a plain static field for Java callers. The constructor arguments
    // give the length-delimited encoding, the type URL, proto2 syntax and the source file name
    // adstrategy.proto.
    @JvmField
    val ADAPTER: ProtoAdapter<StrategyResponse> = object : ProtoAdapter<StrategyResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      StrategyResponse::class, 
      "type.googleapis.com/StrategyResponse", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      // Sums the tagged size of each field. encodedSizeWithTag returns 0 for a null value, so
      // absent fields cost nothing. A repeated adapter counts a tag for every element. For
      // example, code = 1 alone adds 2 bytes: one key byte for tag 1 and one varint byte for the
      // value.
      override fun encodedSize(value: StrategyResponse): Int {
        // Unknown field bytes are counted verbatim, because encode writes them back unchanged.
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.code)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.msg)
        size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.nextTime)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.ext)
        size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.adserver_request_timeout)
        size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.adserver_url)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.marketToken)
        size += SafeScannerInfo.ADAPTER.encodedSizeWithTag(8, value.safeScannerInfo)
        size += ChannelAppInfo.ADAPTER.asRepeated().encodedSizeWithTag(9, value.channelAppInfo)
        size += PosIdInfo.ADAPTER.asRepeated().encodedSizeWithTag(10, value.posIdInfoList)
        size += ProtoAdapter.INT64.encodedSizeWithTag(11, value.lastUpdateTime)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(12, value.logPrintSwitch)
        size += ProtoAdapter.INT32.encodedSizeWithTag(13, value.marketShowStyle)
        size += ProtoAdapter.INT32.encodedSizeWithTag(14, value.marketGoback)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(15, value.marketAtd)
        size += ProtoAdapter.STRING.encodedSizeWithTag(16, value.adserver_preload_url)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(17, value.loadAdIgnoreNetState)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(18, value.ivtSdkEnabled)
        size += IVTInitTime.ADAPTER.encodedSizeWithTag(19, value.ivtSdkInitTime)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(20, value.ivtSdkAdPosIds)
        size += ProtoAdapter.INT64.encodedSizeWithTag(21, value.delayInitIVTSDK)
        // This total must match what encode writes, since it becomes the length prefix whenever
        // this message is nested inside another.
        return size
      }

      // Writes fields in ascending tag order, skipping nulls and empty lists, and appends the
      // unknown field bytes last.
      override fun encode(writer: ProtoWriter, value: StrategyResponse) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msg)
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.nextTime)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ext)
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.adserver_request_timeout)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.adserver_url)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.marketToken)
        SafeScannerInfo.ADAPTER.encodeWithTag(writer, 8, value.safeScannerInfo)
        // Each list element is written as its own tag 9 record, not as a packed block.
        ChannelAppInfo.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.channelAppInfo)
        PosIdInfo.ADAPTER.asRepeated().encodeWithTag(writer, 10, value.posIdInfoList)
        ProtoAdapter.INT64.encodeWithTag(writer, 11, value.lastUpdateTime)
        ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.logPrintSwitch)
        ProtoAdapter.INT32.encodeWithTag(writer, 13, value.marketShowStyle)
        ProtoAdapter.INT32.encodeWithTag(writer, 14, value.marketGoback)
        ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.marketAtd)
        ProtoAdapter.STRING.encodeWithTag(writer, 16, value.adserver_preload_url)
        ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.loadAdIgnoreNetState)
        ProtoAdapter.BOOL.encodeWithTag(writer, 18, value.ivtSdkEnabled)
        IVTInitTime.ADAPTER.encodeWithTag(writer, 19, value.ivtSdkInitTime)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 20, value.ivtSdkAdPosIds)
        ProtoAdapter.INT64.encodeWithTag(writer, 21, value.delayInitIVTSDK)
        // Unknown bytes go after all known fields, so re-encoding a decoded message keeps them,
        // though possibly at a different position than in the input.
        writer.writeBytes(value.unknownFields)
      }

      // A reverse writer fills its buffer from the end, so the calls run in the opposite order:
      // unknown bytes first, then tag 21 down to tag 1. The finished bytes therefore read in the
      // same order as the forward encoder's output.
      override fun encode(writer: ReverseProtoWriter, value: StrategyResponse) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT64.encodeWithTag(writer, 21, value.delayInitIVTSDK)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 20, value.ivtSdkAdPosIds)
        IVTInitTime.ADAPTER.encodeWithTag(writer, 19, value.ivtSdkInitTime)
        ProtoAdapter.BOOL.encodeWithTag(writer, 18, value.ivtSdkEnabled)
        ProtoAdapter.BOOL.encodeWithTag(writer, 17, value.loadAdIgnoreNetState)
        ProtoAdapter.STRING.encodeWithTag(writer, 16, value.adserver_preload_url)
        ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.marketAtd)
        ProtoAdapter.INT32.encodeWithTag(writer, 14, value.marketGoback)
        ProtoAdapter.INT32.encodeWithTag(writer, 13, value.marketShowStyle)
        ProtoAdapter.BOOL.encodeWithTag(writer, 12, value.logPrintSwitch)
        ProtoAdapter.INT64.encodeWithTag(writer, 11, value.lastUpdateTime)
        PosIdInfo.ADAPTER.asRepeated().encodeWithTag(writer, 10, value.posIdInfoList)
        ChannelAppInfo.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.channelAppInfo)
        SafeScannerInfo.ADAPTER.encodeWithTag(writer, 8, value.safeScannerInfo)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.marketToken)
        ProtoAdapter.STRING.encodeWithTag(writer, 6, value.adserver_url)
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.adserver_request_timeout)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ext)
        ProtoAdapter.INT64.encodeWithTag(writer, 3, value.nextTime)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.msg)
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.code)
      }

      // Starts every scalar at null and every repeated field at an empty list, then fills them as
      // tags arrive, in whatever order the input has them.
      override fun decode(reader: ProtoReader): StrategyResponse {
        var code: Int? = null
        var msg: String? = null
        var nextTime: Long? = null
        var ext: String? = null
        var adserver_request_timeout: Int? = null
        var adserver_url: String? = null
        var marketToken: String? = null
        var safeScannerInfo: SafeScannerInfo? = null
        val channelAppInfo = mutableListOf<ChannelAppInfo>()
        val posIdInfoList = mutableListOf<PosIdInfo>()
        var lastUpdateTime: Long? = null
        var logPrintSwitch: Boolean? = null
        var marketShowStyle: Int? = null
        var marketGoback: Int? = null
        var marketAtd: Boolean? = null
        var adserver_preload_url: String? = null
        var loadAdIgnoreNetState: Boolean? = null
        var ivtSdkEnabled: Boolean? = null
        var ivtSdkInitTime: IVTInitTime? = null
        val ivtSdkAdPosIds = mutableListOf<String>()
        var delayInitIVTSDK: Long? = null
        // forEachTag loops until the message ends, runs the block for each tag and returns the
        // bytes of every field recorded as unknown.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // For a scalar tag that appears more than once, each occurrence overwrites the last,
            // so the final value wins.
            1 -> code = ProtoAdapter.INT32.decode(reader)
            2 -> msg = ProtoAdapter.STRING.decode(reader)
            3 -> nextTime = ProtoAdapter.INT64.decode(reader)
            4 -> ext = ProtoAdapter.STRING.decode(reader)
            5 -> adserver_request_timeout = ProtoAdapter.INT32.decode(reader)
            6 -> adserver_url = ProtoAdapter.STRING.decode(reader)
            7 -> marketToken = ProtoAdapter.STRING.decode(reader)
            // A second occurrence of tag 8 replaces the earlier nested message rather than merging
            // with it.
            8 -> safeScannerInfo = SafeScannerInfo.ADAPTER.decode(reader)
            // Repeated tags append in input order; for example, three tag 9 records give a list of
            // three elements.
            9 -> channelAppInfo.add(ChannelAppInfo.ADAPTER.decode(reader))
            10 -> posIdInfoList.add(PosIdInfo.ADAPTER.decode(reader))
            11 -> lastUpdateTime = ProtoAdapter.INT64.decode(reader)
            12 -> logPrintSwitch = ProtoAdapter.BOOL.decode(reader)
            13 -> marketShowStyle = ProtoAdapter.INT32.decode(reader)
            14 -> marketGoback = ProtoAdapter.INT32.decode(reader)
            15 -> marketAtd = ProtoAdapter.BOOL.decode(reader)
            16 -> adserver_preload_url = ProtoAdapter.STRING.decode(reader)
            17 -> loadAdIgnoreNetState = ProtoAdapter.BOOL.decode(reader)
            18 -> ivtSdkEnabled = ProtoAdapter.BOOL.decode(reader)
            19 -> try {
              ivtSdkInitTime = IVTInitTime.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // Each occurrence of tag 20 adds one string.
            20 -> ivtSdkAdPosIds.add(ProtoAdapter.STRING.decode(reader))
            21 -> delayInitIVTSDK = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Passing the mutable local lists here is fine, because the constructor stores immutable
        // copies of them.
        return StrategyResponse(
          code = code,
          msg = msg,
          nextTime = nextTime,
          ext = ext,
          adserver_request_timeout = adserver_request_timeout,
          adserver_url = adserver_url,
          marketToken = marketToken,
          safeScannerInfo = safeScannerInfo,
          channelAppInfo = channelAppInfo,
          posIdInfoList = posIdInfoList,
          lastUpdateTime = lastUpdateTime,
          logPrintSwitch = logPrintSwitch,
          marketShowStyle = marketShowStyle,
          marketGoback = marketGoback,
          marketAtd = marketAtd,
          adserver_preload_url = adserver_preload_url,
          loadAdIgnoreNetState = loadAdIgnoreNetState,
          ivtSdkEnabled = ivtSdkEnabled,
          ivtSdkInitTime = ivtSdkInitTime,
          ivtSdkAdPosIds = ivtSdkAdPosIds,
          delayInitIVTSDK = delayInitIVTSDK,
          unknownFields = unknownFields
        )
      }

      // Nested messages and list elements are redacted by their own adapters, and unknown bytes
      // are dropped. No field of this class is marked redacted, so scalars and strings are kept
      // unchanged.
      override fun redact(value: StrategyResponse): StrategyResponse = value.copy(
        safeScannerInfo = value.safeScannerInfo?.let(SafeScannerInfo.ADAPTER::redact),
        channelAppInfo = value.channelAppInfo.redactElements(ChannelAppInfo.ADAPTER),
        posIdInfoList = value.posIdInfoList.redactElements(PosIdInfo.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    // Serialization version constant for the Message base class.
    private const val serialVersionUID: Long = 0L

    // These constants record the schema defaults. The properties themselves stay null when a field
    // is absent, so code that wants the default, such as marketGoback = 1 or marketAtd = true, has
    // to substitute it explicitly.
    const val DEFAULT_CODE: Int = 0

    const val DEFAULT_MARKETGOBACK: Int = 1

    const val DEFAULT_MARKETATD: Boolean = true

    const val DEFAULT_LOADADIGNORENETSTATE: Boolean = false

    const val DEFAULT_IVTSDKENABLED: Boolean = false

    const val DEFAULT_DELAYINITIVTSDK: Long = 0L
  }
}
