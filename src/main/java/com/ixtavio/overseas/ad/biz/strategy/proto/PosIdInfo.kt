/*
 * Holds one ad position's strategy settings as an immutable proto2 message from adstrategy.proto,
 * and converts it to and from protobuf bytes through the companion ADAPTER. Every field except the
 * repeated channelPlacementList is nullable, so a tag that never arrived stays null rather than
 * becoming zero or false. Decoding collects tags into locals and builds one instance at the end.
 * Encoding writes each field by tag and then appends bytes the reader kept for tags it did not
 * recognize. equals, hashCode and toString all walk the same 36 tagged fields, and the nested
 * Status and FrequencyType enums supply the adapters for tags 3 and 19.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoAdapter.EnumConstantNotFoundException
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.redactElements
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Each annotated constructor parameter becomes one property bound to a protobuf tag, and its
 * schemaIndex is one below that tag: tag 1 is index 0 and tag 36 is index 35. channelPlacementList
 * is a plain parameter, not a property; the body declares the stored property of the same name.
 * unknownFields defaults to empty and is handed to Message together with ADAPTER. It holds the
 * bytes the decoder set aside.
 */
class PosIdInfo(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 0
    )
    val mediaPosFlag: String? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 1
    )
    val adPosId: String? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.PosIdInfo${'$'}Status#ADAPTER",
        schemaIndex = 2
    )
    val status: Status? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 3
    )
    val strategyId: String? = null,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 4
    )
    val transparent: String? = null,
    @field:WireField(
        tag = 6,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.StrategyType#ADAPTER",
        schemaIndex = 5
    )
    val strategyType: StrategyType? = null,
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#INT64",
        schemaIndex = 6
    )
    val invalidTime: Long? = null,
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 7
    )
    val adCacheNums: Int? = null,
    @field:WireField(
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 8
    )
    val videoSwitch: Boolean? = null,
    @field:WireField(
        tag = 10,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 9
    )
    val fbBidSwitch: Boolean? = null,
    @field:WireField(
        tag = 11,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 10
    )
    val real_request_time_out: Int? = null,
    @field:WireField(
        tag = 12,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 11
    )
    val real_request_polling_time: Int? = null,
    channelPlacementList: List<ChannelPlacement> = emptyList(),
    @field:WireField(
        tag = 14,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        schemaIndex = 13
    )
    val expIds: String? = null,
    @field:WireField(
        tag = 15,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 14
    )
    val sttype: Int? = null,
    @field:WireField(
        tag = 16,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 15
    )
    val userProtectionPeriod: Int? = null,
    @field:WireField(
        tag = 17,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 16
    )
    val isShowCornerMark: Int? = null,
    @field:WireField(
        tag = 18,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 17
    )
    val adFrequency: Int? = null,
    @field:WireField(
        tag = 19,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.PosIdInfo${'$'}FrequencyType#ADAPTER",
        schemaIndex = 18
    )
    val frequencyType: FrequencyType? = null,
    @field:WireField(
        tag = 20,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 19
    )
    val isShowInstallButton: Int? = null,
    @field:WireField(
        tag = 21,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 20
    )
    val adBidPriority: Int? = null,
    @field:WireField(
        tag = 22,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 21
    )
    val cacheStrategyType: Int? = null,
    @field:WireField(
        tag = 23,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 22
    )
    val exposeSwitch: Int? = null,
    @field:WireField(
        tag = 24,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 23
    )
    val exposeAreaPercent: Int? = null,
    @field:WireField(
        tag = 25,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 24
    )
    val exposeDuration: Int? = null,
    @field:WireField(
        tag = 26,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 25
    )
    val frequencyInterval: Int? = null,
    @field:WireField(
        tag = 27,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.AutoDisplayPage#ADAPTER",
        schemaIndex = 26
    )
    val autoDisplayPage: AutoDisplayPage? = null,
    @field:WireField(
        tag = 28,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 27
    )
    val needPreloadResource: Boolean? = null,
    @field:WireField(
        tag = 29,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 28
    )
    val useHttpDns: Boolean? = null,
    @field:WireField(
        tag = 30,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 29
    )
    val preRequestWhenInit: Boolean? = null,
    @field:WireField(
        tag = 31,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 30
    )
    val preRequestWhenLoadAd: Boolean? = null,
    @field:WireField(
        tag = 32,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 31
    )
    val onlyPreRequestMixAd: Boolean? = null,
    @field:WireField(
        tag = 33,
        adapter = "com.squareup.wire.ProtoAdapter#BOOL",
        schemaIndex = 32
    )
    val clientBiddingSwitch: Boolean? = null,
    @field:WireField(
        tag = 34,
        adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.RankRule#ADAPTER",
        schemaIndex = 33
    )
    val rankRule: RankRule? = null,
    @field:WireField(
        tag = 35,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 34
    )
    val preRequestWhenInitStg: Int? = null,
    @field:WireField(
        tag = 36,
        adapter = "com.squareup.wire.ProtoAdapter#INT32",
        schemaIndex = 35
    )
    val mediaPreRequest: Int? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<PosIdInfo, Nothing>(ADAPTER, unknownFields) {
  // This is the only field labelled REPEATED. Its annotation sits on the body property because the
  // constructor parameter of that name is not a property, so a tag-13 annotation there would have
  // no field to attach to.
  @field:WireField(
      tag = 13,
      adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement#ADAPTER",
      label = WireField.Label.REPEATED,
      schemaIndex = 12
  )
  // The caller's list goes through immutableCopyOf along with the field name. The result, not the
  // argument, is what equals, hashCode, toString, encoding, copy and redact read.
  val channelPlacementList: List<ChannelPlacement> = immutableCopyOf("channelPlacementList",
      channelPlacementList)

  // Every argument defaults to this instance's value, so callers name only what changes. For
  // example, copy(status = Status.PAUSED) keeps the other 35 fields and the unknown bytes. The
  // positional call below must follow the constructor's parameter order exactly. Swapping two
  // neighbours of the same type, such as two Int? fields, would still compile but would move
  // values onto the wrong tags.
  fun copy(
    mediaPosFlag: String? = this.mediaPosFlag,
    adPosId: String? = this.adPosId,
    status: Status? = this.status,
    strategyId: String? = this.strategyId,
    transparent: String? = this.transparent,
    strategyType: StrategyType? = this.strategyType,
    invalidTime: Long? = this.invalidTime,
    adCacheNums: Int? = this.adCacheNums,
    videoSwitch: Boolean? = this.videoSwitch,
    fbBidSwitch: Boolean? = this.fbBidSwitch,
    real_request_time_out: Int? = this.real_request_time_out,
    real_request_polling_time: Int? = this.real_request_polling_time,
    channelPlacementList: List<ChannelPlacement> = this.channelPlacementList,
    expIds: String? = this.expIds,
    sttype: Int? = this.sttype,
    userProtectionPeriod: Int? = this.userProtectionPeriod,
    isShowCornerMark: Int? = this.isShowCornerMark,
    adFrequency: Int? = this.adFrequency,
    frequencyType: FrequencyType? = this.frequencyType,
    isShowInstallButton: Int? = this.isShowInstallButton,
    adBidPriority: Int? = this.adBidPriority,
    cacheStrategyType: Int? = this.cacheStrategyType,
    exposeSwitch: Int? = this.exposeSwitch,
    exposeAreaPercent: Int? = this.exposeAreaPercent,
    exposeDuration: Int? = this.exposeDuration,
    frequencyInterval: Int? = this.frequencyInterval,
    autoDisplayPage: AutoDisplayPage? = this.autoDisplayPage,
    needPreloadResource: Boolean? = this.needPreloadResource,
    useHttpDns: Boolean? = this.useHttpDns,
    preRequestWhenInit: Boolean? = this.preRequestWhenInit,
    preRequestWhenLoadAd: Boolean? = this.preRequestWhenLoadAd,
    onlyPreRequestMixAd: Boolean? = this.onlyPreRequestMixAd,
    clientBiddingSwitch: Boolean? = this.clientBiddingSwitch,
    rankRule: RankRule? = this.rankRule,
    preRequestWhenInitStg: Int? = this.preRequestWhenInitStg,
    mediaPreRequest: Int? = this.mediaPreRequest,
    unknownFields: ByteString = this.unknownFields
  ): PosIdInfo = PosIdInfo(mediaPosFlag, adPosId, status, strategyId, transparent, strategyType,
      invalidTime, adCacheNums, videoSwitch, fbBidSwitch, real_request_time_out,
      real_request_polling_time, channelPlacementList, expIds, sttype, userProtectionPeriod,
      isShowCornerMark, adFrequency, frequencyType, isShowInstallButton, adBidPriority,
      cacheStrategyType, exposeSwitch, exposeAreaPercent, exposeDuration, frequencyInterval,
      autoDisplayPage, needPreloadResource, useHttpDns, preRequestWhenInit, preRequestWhenLoadAd,
      onlyPreRequestMixAd, clientBiddingSwitch, rankRule, preRequestWhenInitStg, mediaPreRequest,
      unknownFields)

  // Hidden from Kotlin callers and unconditionally throwing AssertionError, so instances come only
  // from the constructor, copy or ADAPTER.decode.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN
  )
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Compares unknownFields first, then each field in tag order, and returns at the first
  // difference. Two messages whose known fields match but whose unrecognized bytes differ are
  // therefore unequal, and the same holds if the bytes differ only in order.
  override fun equals(other: Any?): Boolean {
    // A same-reference shortcut skips all 37 comparisons.
    if (other === this) return true
    // Null and any other type fail this check, so equals returns false for them without touching
    // fields.
    if (other !is PosIdInfo) return false
    if (unknownFields != other.unknownFields) return false
    if (mediaPosFlag != other.mediaPosFlag) return false
    if (adPosId != other.adPosId) return false
    if (status != other.status) return false
    if (strategyId != other.strategyId) return false
    if (transparent != other.transparent) return false
    if (strategyType != other.strategyType) return false
    if (invalidTime != other.invalidTime) return false
    if (adCacheNums != other.adCacheNums) return false
    if (videoSwitch != other.videoSwitch) return false
    if (fbBidSwitch != other.fbBidSwitch) return false
    if (real_request_time_out != other.real_request_time_out) return false
    if (real_request_polling_time != other.real_request_polling_time) return false
    // List equality is element by element in order, so the same placements in a different order
    // make the messages unequal.
    if (channelPlacementList != other.channelPlacementList) return false
    if (expIds != other.expIds) return false
    if (sttype != other.sttype) return false
    if (userProtectionPeriod != other.userProtectionPeriod) return false
    if (isShowCornerMark != other.isShowCornerMark) return false
    if (adFrequency != other.adFrequency) return false
    if (frequencyType != other.frequencyType) return false
    if (isShowInstallButton != other.isShowInstallButton) return false
    if (adBidPriority != other.adBidPriority) return false
    if (cacheStrategyType != other.cacheStrategyType) return false
    if (exposeSwitch != other.exposeSwitch) return false
    if (exposeAreaPercent != other.exposeAreaPercent) return false
    if (exposeDuration != other.exposeDuration) return false
    if (frequencyInterval != other.frequencyInterval) return false
    if (autoDisplayPage != other.autoDisplayPage) return false
    if (needPreloadResource != other.needPreloadResource) return false
    if (useHttpDns != other.useHttpDns) return false
    if (preRequestWhenInit != other.preRequestWhenInit) return false
    if (preRequestWhenLoadAd != other.preRequestWhenLoadAd) return false
    if (onlyPreRequestMixAd != other.onlyPreRequestMixAd) return false
    if (clientBiddingSwitch != other.clientBiddingSwitch) return false
    if (rankRule != other.rankRule) return false
    if (preRequestWhenInitStg != other.preRequestWhenInitStg) return false
    if (mediaPreRequest != other.mediaPreRequest) return false
    return true
  }

  // The result is cached in the inherited hashCode property, with 0 meaning "not yet computed". A
  // message whose fold happens to give exactly 0 recomputes on each call. It still returns the
  // same value each time because no field can change after construction.
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      // Seeds with the unknown bytes' hash, then folds each field in tag order as result * 37 +
      // fieldHash, with null counting as 0. For example, if unknownFields hashes to 1 and
      // mediaPosFlag hashes to 5, the value after the next line is 1 * 37 + 5 = 42. Each later
      // field then multiplies by 37 again, and Int arithmetic wraps on overflow.
      result = unknownFields.hashCode()
      result = result * 37 + (mediaPosFlag?.hashCode() ?: 0)
      result = result * 37 + (adPosId?.hashCode() ?: 0)
      result = result * 37 + (status?.hashCode() ?: 0)
      result = result * 37 + (strategyId?.hashCode() ?: 0)
      result = result * 37 + (transparent?.hashCode() ?: 0)
      result = result * 37 + (strategyType?.hashCode() ?: 0)
      result = result * 37 + (invalidTime?.hashCode() ?: 0)
      result = result * 37 + (adCacheNums?.hashCode() ?: 0)
      result = result * 37 + (videoSwitch?.hashCode() ?: 0)
      result = result * 37 + (fbBidSwitch?.hashCode() ?: 0)
      result = result * 37 + (real_request_time_out?.hashCode() ?: 0)
      result = result * 37 + (real_request_polling_time?.hashCode() ?: 0)
      // The list is never null, so no elvis operator is needed. By the List hashCode contract an
      // empty list contributes 1, not 0.
      result = result * 37 + channelPlacementList.hashCode()
      result = result * 37 + (expIds?.hashCode() ?: 0)
      result = result * 37 + (sttype?.hashCode() ?: 0)
      result = result * 37 + (userProtectionPeriod?.hashCode() ?: 0)
      result = result * 37 + (isShowCornerMark?.hashCode() ?: 0)
      result = result * 37 + (adFrequency?.hashCode() ?: 0)
      result = result * 37 + (frequencyType?.hashCode() ?: 0)
      result = result * 37 + (isShowInstallButton?.hashCode() ?: 0)
      result = result * 37 + (adBidPriority?.hashCode() ?: 0)
      result = result * 37 + (cacheStrategyType?.hashCode() ?: 0)
      result = result * 37 + (exposeSwitch?.hashCode() ?: 0)
      result = result * 37 + (exposeAreaPercent?.hashCode() ?: 0)
      result = result * 37 + (exposeDuration?.hashCode() ?: 0)
      result = result * 37 + (frequencyInterval?.hashCode() ?: 0)
      result = result * 37 + (autoDisplayPage?.hashCode() ?: 0)
      result = result * 37 + (needPreloadResource?.hashCode() ?: 0)
      result = result * 37 + (useHttpDns?.hashCode() ?: 0)
      result = result * 37 + (preRequestWhenInit?.hashCode() ?: 0)
      result = result * 37 + (preRequestWhenLoadAd?.hashCode() ?: 0)
      result = result * 37 + (onlyPreRequestMixAd?.hashCode() ?: 0)
      result = result * 37 + (clientBiddingSwitch?.hashCode() ?: 0)
      result = result * 37 + (rankRule?.hashCode() ?: 0)
      result = result * 37 + (preRequestWhenInitStg?.hashCode() ?: 0)
      result = result * 37 + (mediaPreRequest?.hashCode() ?: 0)
      // Only the finished local value is ever stored, so another thread reading the property sees
      // either 0, and recomputes, or the complete hash, never a partial fold.
      hashCode = result
    }
    return result
  }

  // Lists set fields in tag order as name=value pairs joined by ", ". A message with every field
  // null and no placements prints PosIdInfo{}. unknownFields is never printed.
  override fun toString(): String {
    val result = mutableListOf<String>()
    // String fields pass through sanitize before printing. Enum, number and boolean fields are
    // interpolated directly, so an enum prints its constant name.
    if (mediaPosFlag != null) result += """mediaPosFlag=${sanitize(mediaPosFlag)}"""
    if (adPosId != null) result += """adPosId=${sanitize(adPosId)}"""
    if (status != null) result += """status=$status"""
    if (strategyId != null) result += """strategyId=${sanitize(strategyId)}"""
    if (transparent != null) result += """transparent=${sanitize(transparent)}"""
    if (strategyType != null) result += """strategyType=$strategyType"""
    if (invalidTime != null) result += """invalidTime=$invalidTime"""
    if (adCacheNums != null) result += """adCacheNums=$adCacheNums"""
    if (videoSwitch != null) result += """videoSwitch=$videoSwitch"""
    if (fbBidSwitch != null) result += """fbBidSwitch=$fbBidSwitch"""
    if (real_request_time_out != null) result +=
        """real_request_time_out=$real_request_time_out"""
    if (real_request_polling_time != null) result +=
        """real_request_polling_time=$real_request_polling_time"""
    // The repeated field has no null state, so the test is emptiness. An empty list is left out
    // entirely instead of printing as [].
    if (channelPlacementList.isNotEmpty()) result +=
        """channelPlacementList=$channelPlacementList"""
    if (expIds != null) result += """expIds=${sanitize(expIds)}"""
    if (sttype != null) result += """sttype=$sttype"""
    if (userProtectionPeriod != null) result += """userProtectionPeriod=$userProtectionPeriod"""
    if (isShowCornerMark != null) result += """isShowCornerMark=$isShowCornerMark"""
    if (adFrequency != null) result += """adFrequency=$adFrequency"""
    if (frequencyType != null) result += """frequencyType=$frequencyType"""
    if (isShowInstallButton != null) result += """isShowInstallButton=$isShowInstallButton"""
    if (adBidPriority != null) result += """adBidPriority=$adBidPriority"""
    if (cacheStrategyType != null) result += """cacheStrategyType=$cacheStrategyType"""
    if (exposeSwitch != null) result += """exposeSwitch=$exposeSwitch"""
    if (exposeAreaPercent != null) result += """exposeAreaPercent=$exposeAreaPercent"""
    if (exposeDuration != null) result += """exposeDuration=$exposeDuration"""
    if (frequencyInterval != null) result += """frequencyInterval=$frequencyInterval"""
    if (autoDisplayPage != null) result += """autoDisplayPage=$autoDisplayPage"""
    if (needPreloadResource != null) result += """needPreloadResource=$needPreloadResource"""
    if (useHttpDns != null) result += """useHttpDns=$useHttpDns"""
    if (preRequestWhenInit != null) result += """preRequestWhenInit=$preRequestWhenInit"""
    if (preRequestWhenLoadAd != null) result += """preRequestWhenLoadAd=$preRequestWhenLoadAd"""
    if (onlyPreRequestMixAd != null) result += """onlyPreRequestMixAd=$onlyPreRequestMixAd"""
    if (clientBiddingSwitch != null) result += """clientBiddingSwitch=$clientBiddingSwitch"""
    if (rankRule != null) result += """rankRule=$rankRule"""
    if (preRequestWhenInitStg != null) result += """preRequestWhenInitStg=$preRequestWhenInitStg"""
    if (mediaPreRequest != null) result += """mediaPreRequest=$mediaPreRequest"""
    // For example, a message with only status = OK and adCacheNums = 3 set prints
    // PosIdInfo{status=OK, adCacheNums=3}.
    return result.joinToString(prefix = "PosIdInfo{", separator = ", ", postfix = "}")
  }

  // Values for tag 3. value is the number written on the wire, and it is independent of
  // declaration order, so renumbering a constant changes the encoding.
  enum class Status(
    override val value: Int
  ) : WireEnum {
    UNKNOWN(0),

    OK(1),

    PAUSED(2);

    companion object {
      /**
       * Built from the enum class, PROTO_2 syntax and UNKNOWN. decode below uses this adapter for
       * tag 3, and encode and encodedSize use it as well.
       */
      @JvmField
      val ADAPTER: ProtoAdapter<Status> = PosIdInfoStatusCompanionADAPTERClosure(
          Status::class, Syntax.PROTO_2, UNKNOWN)

      @JvmStatic
      fun fromValue(value: Int): Status? = when (value) {
        0 -> UNKNOWN
        1 -> OK
        2 -> PAUSED
        else -> null
      }
    }
  }

  // Values for tag 19. As with Status, the number in parentheses, not the constant's position, is
  // what goes on the wire.
  enum class FrequencyType(
    override val value: Int
  ) : WireEnum {
    FREQUENCY_UNKNOWN(0),

    HOUR(1),

    DAY(2),

    MONTH(3);

    companion object {
      /**
       * Built from the enum class, PROTO_2 syntax and FREQUENCY_UNKNOWN, and used for tag 19 in
       * encodedSize, both encode methods and decode.
       */
      @JvmField
      val ADAPTER: ProtoAdapter<FrequencyType> = PosIdInfoFrequencyTypeCompanionADAPTERClosure(
          FrequencyType::class, Syntax.PROTO_2, FREQUENCY_UNKNOWN)

      @JvmStatic
      fun fromValue(value: Int): FrequencyType? = when (value) {
        0 -> FREQUENCY_UNKNOWN
        1 -> HOUR
        2 -> DAY
        3 -> MONTH
        else -> null
      }
    }
  }

  companion object {
    /**
     * Messages are written as length-delimited byte runs. The arguments also give the type URL,
     * proto2 syntax, a null identity value and the schema file name adstrategy.proto. The
     * constructor and redact both reach this object, so it must be initialized before any
     * PosIdInfo is built.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<PosIdInfo> = object : ProtoAdapter<PosIdInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      PosIdInfo::class, 
      "type.googleapis.com/PosIdInfo", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      // Adds the unknown bytes' length to each field's tag-plus-value size. A null field adds 0,
      // so a message with nothing set and no unknown bytes measures 0. This sum must list exactly
      // the tags that encode writes. Otherwise the length prefix written for a PosIdInfo nested in
      // another message would disagree with the bytes that follow.
      override fun encodedSize(value: PosIdInfo): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.mediaPosFlag)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.adPosId)
        size += Status.ADAPTER.encodedSizeWithTag(3, value.status)
        size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.strategyId)
        size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.transparent)
        size += StrategyType.ADAPTER.encodedSizeWithTag(6, value.strategyType)
        size += ProtoAdapter.INT64.encodedSizeWithTag(7, value.invalidTime)
        size += ProtoAdapter.INT32.encodedSizeWithTag(8, value.adCacheNums)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(9, value.videoSwitch)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(10, value.fbBidSwitch)
        size += ProtoAdapter.INT32.encodedSizeWithTag(11, value.real_request_time_out)
        size += ProtoAdapter.INT32.encodedSizeWithTag(12, value.real_request_polling_time)
        // asRepeated sizes one tag-13 entry per placement, so the total grows with the list length
        // and an empty list adds nothing.
        size += ChannelPlacement.ADAPTER.asRepeated().encodedSizeWithTag(13,
            value.channelPlacementList)
        size += ProtoAdapter.STRING.encodedSizeWithTag(14, value.expIds)
        size += ProtoAdapter.INT32.encodedSizeWithTag(15, value.sttype)
        size += ProtoAdapter.INT32.encodedSizeWithTag(16, value.userProtectionPeriod)
        size += ProtoAdapter.INT32.encodedSizeWithTag(17, value.isShowCornerMark)
        size += ProtoAdapter.INT32.encodedSizeWithTag(18, value.adFrequency)
        size += FrequencyType.ADAPTER.encodedSizeWithTag(19, value.frequencyType)
        size += ProtoAdapter.INT32.encodedSizeWithTag(20, value.isShowInstallButton)
        size += ProtoAdapter.INT32.encodedSizeWithTag(21, value.adBidPriority)
        size += ProtoAdapter.INT32.encodedSizeWithTag(22, value.cacheStrategyType)
        size += ProtoAdapter.INT32.encodedSizeWithTag(23, value.exposeSwitch)
        size += ProtoAdapter.INT32.encodedSizeWithTag(24, value.exposeAreaPercent)
        size += ProtoAdapter.INT32.encodedSizeWithTag(25, value.exposeDuration)
        size += ProtoAdapter.INT32.encodedSizeWithTag(26, value.frequencyInterval)
        size += AutoDisplayPage.ADAPTER.encodedSizeWithTag(27, value.autoDisplayPage)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(28, value.needPreloadResource)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(29, value.useHttpDns)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(30, value.preRequestWhenInit)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(31, value.preRequestWhenLoadAd)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(32, value.onlyPreRequestMixAd)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(33, value.clientBiddingSwitch)
        size += RankRule.ADAPTER.encodedSizeWithTag(34, value.rankRule)
        size += ProtoAdapter.INT32.encodedSizeWithTag(35, value.preRequestWhenInitStg)
        size += ProtoAdapter.INT32.encodedSizeWithTag(36, value.mediaPreRequest)
        return size
      }

      // Writes tags in ascending order, 1 to 36, skipping null fields, then the unknown bytes. A
      // tag kept as unknown during decoding, such as an unrecognized status number, is therefore
      // written after tag 36 instead of in its original place.
      override fun encode(writer: ProtoWriter, value: PosIdInfo) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.mediaPosFlag)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.adPosId)
        Status.ADAPTER.encodeWithTag(writer, 3, value.status)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.strategyId)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.transparent)
        StrategyType.ADAPTER.encodeWithTag(writer, 6, value.strategyType)
        ProtoAdapter.INT64.encodeWithTag(writer, 7, value.invalidTime)
        ProtoAdapter.INT32.encodeWithTag(writer, 8, value.adCacheNums)
        ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.videoSwitch)
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.fbBidSwitch)
        ProtoAdapter.INT32.encodeWithTag(writer, 11, value.real_request_time_out)
        ProtoAdapter.INT32.encodeWithTag(writer, 12, value.real_request_polling_time)
        // One tag-13 entry per element in list order. decode appends entries in arrival order, so
        // placement order holds across encode and decode.
        ChannelPlacement.ADAPTER.asRepeated().encodeWithTag(writer, 13, value.channelPlacementList)
        ProtoAdapter.STRING.encodeWithTag(writer, 14, value.expIds)
        ProtoAdapter.INT32.encodeWithTag(writer, 15, value.sttype)
        ProtoAdapter.INT32.encodeWithTag(writer, 16, value.userProtectionPeriod)
        ProtoAdapter.INT32.encodeWithTag(writer, 17, value.isShowCornerMark)
        ProtoAdapter.INT32.encodeWithTag(writer, 18, value.adFrequency)
        FrequencyType.ADAPTER.encodeWithTag(writer, 19, value.frequencyType)
        ProtoAdapter.INT32.encodeWithTag(writer, 20, value.isShowInstallButton)
        ProtoAdapter.INT32.encodeWithTag(writer, 21, value.adBidPriority)
        ProtoAdapter.INT32.encodeWithTag(writer, 22, value.cacheStrategyType)
        ProtoAdapter.INT32.encodeWithTag(writer, 23, value.exposeSwitch)
        ProtoAdapter.INT32.encodeWithTag(writer, 24, value.exposeAreaPercent)
        ProtoAdapter.INT32.encodeWithTag(writer, 25, value.exposeDuration)
        ProtoAdapter.INT32.encodeWithTag(writer, 26, value.frequencyInterval)
        AutoDisplayPage.ADAPTER.encodeWithTag(writer, 27, value.autoDisplayPage)
        ProtoAdapter.BOOL.encodeWithTag(writer, 28, value.needPreloadResource)
        ProtoAdapter.BOOL.encodeWithTag(writer, 29, value.useHttpDns)
        ProtoAdapter.BOOL.encodeWithTag(writer, 30, value.preRequestWhenInit)
        ProtoAdapter.BOOL.encodeWithTag(writer, 31, value.preRequestWhenLoadAd)
        ProtoAdapter.BOOL.encodeWithTag(writer, 32, value.onlyPreRequestMixAd)
        ProtoAdapter.BOOL.encodeWithTag(writer, 33, value.clientBiddingSwitch)
        RankRule.ADAPTER.encodeWithTag(writer, 34, value.rankRule)
        ProtoAdapter.INT32.encodeWithTag(writer, 35, value.preRequestWhenInitStg)
        ProtoAdapter.INT32.encodeWithTag(writer, 36, value.mediaPreRequest)
        // The unknown bytes go last, after every known field, and are written as they were stored,
        // without re-tagging.
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its output from the end toward the front, so the calls run in the
      // mirror order of the forward encode. Writing unknownFields first places those bytes last,
      // and writing tag 36 down to tag 1 leaves tag 1 first. The layout then matches the forward
      // method, so a new field must be added to both methods at mirrored positions.
      override fun encode(writer: ReverseProtoWriter, value: PosIdInfo) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.INT32.encodeWithTag(writer, 36, value.mediaPreRequest)
        ProtoAdapter.INT32.encodeWithTag(writer, 35, value.preRequestWhenInitStg)
        RankRule.ADAPTER.encodeWithTag(writer, 34, value.rankRule)
        ProtoAdapter.BOOL.encodeWithTag(writer, 33, value.clientBiddingSwitch)
        ProtoAdapter.BOOL.encodeWithTag(writer, 32, value.onlyPreRequestMixAd)
        ProtoAdapter.BOOL.encodeWithTag(writer, 31, value.preRequestWhenLoadAd)
        ProtoAdapter.BOOL.encodeWithTag(writer, 30, value.preRequestWhenInit)
        ProtoAdapter.BOOL.encodeWithTag(writer, 29, value.useHttpDns)
        ProtoAdapter.BOOL.encodeWithTag(writer, 28, value.needPreloadResource)
        AutoDisplayPage.ADAPTER.encodeWithTag(writer, 27, value.autoDisplayPage)
        ProtoAdapter.INT32.encodeWithTag(writer, 26, value.frequencyInterval)
        ProtoAdapter.INT32.encodeWithTag(writer, 25, value.exposeDuration)
        ProtoAdapter.INT32.encodeWithTag(writer, 24, value.exposeAreaPercent)
        ProtoAdapter.INT32.encodeWithTag(writer, 23, value.exposeSwitch)
        ProtoAdapter.INT32.encodeWithTag(writer, 22, value.cacheStrategyType)
        ProtoAdapter.INT32.encodeWithTag(writer, 21, value.adBidPriority)
        ProtoAdapter.INT32.encodeWithTag(writer, 20, value.isShowInstallButton)
        FrequencyType.ADAPTER.encodeWithTag(writer, 19, value.frequencyType)
        ProtoAdapter.INT32.encodeWithTag(writer, 18, value.adFrequency)
        ProtoAdapter.INT32.encodeWithTag(writer, 17, value.isShowCornerMark)
        ProtoAdapter.INT32.encodeWithTag(writer, 16, value.userProtectionPeriod)
        ProtoAdapter.INT32.encodeWithTag(writer, 15, value.sttype)
        ProtoAdapter.STRING.encodeWithTag(writer, 14, value.expIds)
        // The same tag-13 entries as the forward method. Here they sit between tags 14 and 12 in
        // the call order because calls run backwards.
        ChannelPlacement.ADAPTER.asRepeated().encodeWithTag(writer, 13, value.channelPlacementList)
        ProtoAdapter.INT32.encodeWithTag(writer, 12, value.real_request_polling_time)
        ProtoAdapter.INT32.encodeWithTag(writer, 11, value.real_request_time_out)
        ProtoAdapter.BOOL.encodeWithTag(writer, 10, value.fbBidSwitch)
        ProtoAdapter.BOOL.encodeWithTag(writer, 9, value.videoSwitch)
        ProtoAdapter.INT32.encodeWithTag(writer, 8, value.adCacheNums)
        ProtoAdapter.INT64.encodeWithTag(writer, 7, value.invalidTime)
        StrategyType.ADAPTER.encodeWithTag(writer, 6, value.strategyType)
        ProtoAdapter.STRING.encodeWithTag(writer, 5, value.transparent)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.strategyId)
        Status.ADAPTER.encodeWithTag(writer, 3, value.status)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.adPosId)
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.mediaPosFlag)
      }

      // Each field starts as null and the list starts empty. The loop then overwrites or appends
      // per tag until the message ends. A scalar tag seen twice keeps the later value: two tag-8
      // entries carrying 3 and then 5 yield adCacheNums = 5.
      override fun decode(reader: ProtoReader): PosIdInfo {
        var mediaPosFlag: String? = null
        var adPosId: String? = null
        var status: Status? = null
        var strategyId: String? = null
        var transparent: String? = null
        var strategyType: StrategyType? = null
        var invalidTime: Long? = null
        var adCacheNums: Int? = null
        var videoSwitch: Boolean? = null
        var fbBidSwitch: Boolean? = null
        var real_request_time_out: Int? = null
        var real_request_polling_time: Int? = null
        val channelPlacementList = mutableListOf<ChannelPlacement>()
        var expIds: String? = null
        var sttype: Int? = null
        var userProtectionPeriod: Int? = null
        var isShowCornerMark: Int? = null
        var adFrequency: Int? = null
        var frequencyType: FrequencyType? = null
        var isShowInstallButton: Int? = null
        var adBidPriority: Int? = null
        var cacheStrategyType: Int? = null
        var exposeSwitch: Int? = null
        var exposeAreaPercent: Int? = null
        var exposeDuration: Int? = null
        var frequencyInterval: Int? = null
        var autoDisplayPage: AutoDisplayPage? = null
        var needPreloadResource: Boolean? = null
        var useHttpDns: Boolean? = null
        var preRequestWhenInit: Boolean? = null
        var preRequestWhenLoadAd: Boolean? = null
        var onlyPreRequestMixAd: Boolean? = null
        var clientBiddingSwitch: Boolean? = null
        var rankRule: RankRule? = null
        var preRequestWhenInitStg: Int? = null
        var mediaPreRequest: Int? = null
        // The token marks where this message starts. It must be handed back to
        // endMessageAndGetUnknownFields after the loop, which closes the message and returns the
        // bytes set aside while reading.
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          // nextTag returns -1 once this message's bytes are used up, which is the only way out of
          // the loop.
          if (tag == -1) break
          when (tag) {
            1 -> mediaPosFlag = ProtoAdapter.STRING.decode(reader)
            2 -> adPosId = ProtoAdapter.STRING.decode(reader)
            // A number with no Status constant raises EnumConstantNotFoundException. Instead of
            // failing the whole message, the number is kept as a varint unknown field under tag 3,
            // and status keeps its earlier value, null if none. For example, status 7 on the wire
            // leaves status null and re-encodes as tag 3 with value 7 after tag 36.
            3 -> try {
              status = Status.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            4 -> strategyId = ProtoAdapter.STRING.decode(reader)
            5 -> transparent = ProtoAdapter.STRING.decode(reader)
            // Tag 6 gets the same treatment: an unrecognized StrategyType number moves into the
            // unknown bytes and strategyType stays as it was.
            6 -> try {
              strategyType = StrategyType.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            7 -> invalidTime = ProtoAdapter.INT64.decode(reader)
            8 -> adCacheNums = ProtoAdapter.INT32.decode(reader)
            9 -> videoSwitch = ProtoAdapter.BOOL.decode(reader)
            10 -> fbBidSwitch = ProtoAdapter.BOOL.decode(reader)
            11 -> real_request_time_out = ProtoAdapter.INT32.decode(reader)
            12 -> real_request_polling_time = ProtoAdapter.INT32.decode(reader)
            // Each tag-13 entry appends one placement, and entries need not be adjacent on the
            // wire. The list grows in the order the entries arrive.
            13 -> channelPlacementList.add(ChannelPlacement.ADAPTER.decode(reader))
            14 -> expIds = ProtoAdapter.STRING.decode(reader)
            15 -> sttype = ProtoAdapter.INT32.decode(reader)
            16 -> userProtectionPeriod = ProtoAdapter.INT32.decode(reader)
            17 -> isShowCornerMark = ProtoAdapter.INT32.decode(reader)
            18 -> adFrequency = ProtoAdapter.INT32.decode(reader)
            // An unrecognized FrequencyType number, for example 9, is stored as a varint unknown
            // field under tag 19, and frequencyType stays null or keeps its earlier value.
            19 -> try {
              frequencyType = FrequencyType.ADAPTER.decode(reader)
            } catch (e: EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            20 -> isShowInstallButton = ProtoAdapter.INT32.decode(reader)
            21 -> adBidPriority = ProtoAdapter.INT32.decode(reader)
            22 -> cacheStrategyType = ProtoAdapter.INT32.decode(reader)
            23 -> exposeSwitch = ProtoAdapter.INT32.decode(reader)
            24 -> exposeAreaPercent = ProtoAdapter.INT32.decode(reader)
            25 -> exposeDuration = ProtoAdapter.INT32.decode(reader)
            26 -> frequencyInterval = ProtoAdapter.INT32.decode(reader)
            // A later tag-27 entry replaces the earlier value rather than adding to it. The same
            // applies to rankRule at tag 34.
            27 -> autoDisplayPage = AutoDisplayPage.ADAPTER.decode(reader)
            28 -> needPreloadResource = ProtoAdapter.BOOL.decode(reader)
            29 -> useHttpDns = ProtoAdapter.BOOL.decode(reader)
            30 -> preRequestWhenInit = ProtoAdapter.BOOL.decode(reader)
            31 -> preRequestWhenLoadAd = ProtoAdapter.BOOL.decode(reader)
            32 -> onlyPreRequestMixAd = ProtoAdapter.BOOL.decode(reader)
            33 -> clientBiddingSwitch = ProtoAdapter.BOOL.decode(reader)
            34 -> rankRule = RankRule.ADAPTER.decode(reader)
            35 -> preRequestWhenInitStg = ProtoAdapter.INT32.decode(reader)
            36 -> mediaPreRequest = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Named arguments tie each local to its parameter, so this call, unlike copy's positional
        // one, does not depend on constructor order. The mutable list passed here goes through
        // immutableCopyOf in the constructor.
        return PosIdInfo(
          mediaPosFlag = mediaPosFlag,
          adPosId = adPosId,
          status = status,
          strategyId = strategyId,
          transparent = transparent,
          strategyType = strategyType,
          invalidTime = invalidTime,
          adCacheNums = adCacheNums,
          videoSwitch = videoSwitch,
          fbBidSwitch = fbBidSwitch,
          real_request_time_out = real_request_time_out,
          real_request_polling_time = real_request_polling_time,
          channelPlacementList = channelPlacementList,
          expIds = expIds,
          sttype = sttype,
          userProtectionPeriod = userProtectionPeriod,
          isShowCornerMark = isShowCornerMark,
          adFrequency = adFrequency,
          frequencyType = frequencyType,
          isShowInstallButton = isShowInstallButton,
          adBidPriority = adBidPriority,
          cacheStrategyType = cacheStrategyType,
          exposeSwitch = exposeSwitch,
          exposeAreaPercent = exposeAreaPercent,
          exposeDuration = exposeDuration,
          frequencyInterval = frequencyInterval,
          autoDisplayPage = autoDisplayPage,
          needPreloadResource = needPreloadResource,
          useHttpDns = useHttpDns,
          preRequestWhenInit = preRequestWhenInit,
          preRequestWhenLoadAd = preRequestWhenLoadAd,
          onlyPreRequestMixAd = onlyPreRequestMixAd,
          clientBiddingSwitch = clientBiddingSwitch,
          rankRule = rankRule,
          preRequestWhenInitStg = preRequestWhenInitStg,
          mediaPreRequest = mediaPreRequest,
          unknownFields = reader.endMessageAndGetUnknownFields(token)
        )
      }

      // Produces a copy in which the unknown bytes are dropped. Each placement and the two nested
      // values autoDisplayPage and rankRule are passed through their own adapters' redact. All
      // scalar, string and enum fields keep their values. A null nested value stays null because
      // of ?.let.
      override fun redact(value: PosIdInfo): PosIdInfo = value.copy(
        channelPlacementList = value.channelPlacementList.redactElements(ChannelPlacement.ADAPTER),
        autoDisplayPage = value.autoDisplayPage?.let(AutoDisplayPage.ADAPTER::redact),
        rankRule = value.rankRule?.let(RankRule.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * A fixed serialization version number for this class, set to 0 and private to the companion.
     */
    private const val serialVersionUID: Long = 0L
  }
}
