/*
 * Defines one ad as an immutable proto3 message and pairs it with a companion ProtoAdapter that
 * sizes, encodes, decodes and redacts it. Decoding starts every field at its proto3 default,
 * overwrites or appends as tags arrive, then passes the collected values to the constructor, which
 * copies repeated and map arguments into read-only collections. Encoding writes a scalar only when
 * it differs from that default, writes every element of repeated and map fields, and appends the
 * bytes of unrecognised tags so they survive a decode/encode round trip. The size pass, the two
 * encode paths and decode must all agree on the same tags and the same skip conditions. equals,
 * hashCode and toString each walk the fields in declaration order, and hashCode caches its result
 * in the base Message.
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
import okio.ByteString

/**
 * Scalar defaults here equal the values encode leaves out, so a field explicitly set to "", 0,
 * false or FORMAT_UNKNOWN cannot be told apart from an unset one after a round trip. The four list
 * and map parameters are plain constructor arguments rather than properties; the class body turns
 * them into read-only properties. Tags 49 and 51 belong to no field, so decode sends them to
 * unknownFields.
 */
class Ad(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val typeCode: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val styleCode: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  val title: String = "",
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  val subTitle: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  val targetUrl: String = "",
  mats: List<MatData> = emptyList(),
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 7,
  )
  val btnText: String = "",
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 8,
  )
  val dplUrl: String = "",
  @field:WireField(
    tag = 10,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 9,
  )
  val edlUrl: String = "",
  @field:WireField(
    tag = 11,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 10,
  )
  val instantUrl: String = "",
  @field:WireField(
    tag = 12,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 11,
  )
  val videoUrl: String = "",
  @field:WireField(
    tag = 13,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 12,
  )
  val videoDuration: Int = 0,
  @field:WireField(
    tag = 14,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 13,
  )
  val pkg: String = "",
  @field:WireField(
    tag = 15,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 14,
  )
  val appSize: Int = 0,
  tracks: List<TrackData> = emptyList(),
  @field:WireField(
    tag = 17,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 16,
  )
  val traceId: String = "",
  @field:WireField(
    tag = 18,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 17,
  )
  val channel: String = "",
  @field:WireField(
    tag = 19,
    adapter = "com.heytap.ad.show.gateway.overseas.MatData#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 18,
  )
  val adLogo: MatData? = null,
  @field:WireField(
    tag = 20,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 19,
  )
  val adText: String = "",
  @field:WireField(
    tag = 21,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 20,
  )
  val adDesc: String = "",
  @field:WireField(
    tag = 22,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 21,
  )
  val bizType: Int = 0,
  @field:WireField(
    tag = 23,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 22,
  )
  val showFlag: Long = 0L,
  ext: Map<String, String> = emptyMap(),
  @field:WireField(
    tag = 25,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 24,
  )
  val transparent: String = "",
  @field:WireField(
    tag = 26,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 25,
  )
  val storeType: Int = 0,
  @field:WireField(
    tag = 27,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 26,
  )
  val ecpm: Long = 0L,
  @field:WireField(
    tag = 28,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 27,
  )
  val adm: String = "",
  @field:WireField(
    tag = 29,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 28,
  )
  val admSource: Int = 0,
  @field:WireField(
    tag = 30,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 29,
  )
  val placementId: String = "",
  @field:WireField(
    tag = 31,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 30,
  )
  val moreBtnText: String = "",
  @field:WireField(
    tag = 32,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 31,
  )
  val adMarkup: String = "",
  @field:WireField(
    tag = 33,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 32,
  )
  val isBrandAd: Int = 0,
  @field:WireField(
    tag = 34,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 33,
  )
  val beginTime: Long = 0L,
  @field:WireField(
    tag = 35,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 34,
  )
  val endTime: Long = 0L,
  @field:WireField(
    tag = 36,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 35,
  )
  val globalSpec: Int = 0,
  @field:WireField(
    tag = 37,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 36,
  )
  val countDown: Int = 0,
  @field:WireField(
    tag = 38,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 37,
  )
  val offlineShow: Boolean = false,
  @field:WireField(
    tag = 39,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 38,
  )
  val skipText: String = "",
  @field:WireField(
    tag = 40,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 39,
  )
  val onelinkUrl: String = "",
  @field:WireField(
    tag = 41,
    adapter = "com.heytap.ad.show.gateway.overseas.AdFormat#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 40,
  )
  val adFormat: AdFormat = AdFormat.FORMAT_UNKNOWN,
  @field:WireField(
    tag = 42,
    adapter = "com.heytap.ad.show.gateway.overseas.AdmData#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 41,
  )
  val admData: AdmData? = null,
  @field:WireField(
    tag = 43,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 42,
  )
  val posStyle: Int = 0,
  @field:WireField(
    tag = 44,
    adapter = "com.heytap.ad.show.gateway.overseas.ComplianceInfo#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 43,
  )
  val complianceInfo: ComplianceInfo? = null,
  @field:WireField(
    tag = 45,
    adapter = "com.heytap.ad.show.gateway.overseas.AppInfo#ADAPTER",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 44,
  )
  val appInfo: AppInfo? = null,
  @field:WireField(
    tag = 46,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 45,
  )
  val h5Engine: Int = 0,
  ability: List<AdAbility> = emptyList(),
  @field:WireField(
    tag = 48,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 47,
  )
  val expireSeconds: Int = 0,
  rewardAction: List<Int> = emptyList(),
  @field:WireField(
    tag = 52,
    adapter = "com.squareup.wire.ProtoAdapter#INT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 49,
  )
  val bidPrice: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Ad, Nothing>(ADAPTER, unknownFields) {
  // Each MatData element goes on the wire as its own tag-7 length-delimited record, in list order.
  @field:WireField(
    tag = 7,
    adapter = "com.heytap.ad.show.gateway.overseas.MatData#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 6,
  )
  // The constructor argument is wrapped by immutableCopyOf, so the message keeps its own read-only
  // list. This includes the mutable list that decode builds and passes in.
  val mats: List<MatData> = immutableCopyOf("mats", mats)

  // Like mats, every TrackData is written as a separate tag-16 record, and decode appends them in
  // the order they arrive.
  @field:WireField(
    tag = 16,
    adapter = "com.heytap.ad.show.gateway.overseas.TrackData#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 15,
  )
  val tracks: List<TrackData> = immutableCopyOf("tracks", tracks)

  // A map field carries no label. Each entry is sent as its own tag-24 record holding a string key
  // and a string value, and is handled through extAdapter below.
  @field:WireField(
    tag = 24,
    keyAdapter = "com.squareup.wire.ProtoAdapter#STRING",
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 23,
  )
  // A read-only map copy, so changes the caller later makes to the map it passed in do not reach
  // the message.
  val ext: Map<String, String> = immutableCopyOf("ext", ext)

  // Each enum element is written separately under tag 47. On decode, numbers with no matching
  // AdAbility constant do not end up in this list.
  @field:WireField(
    tag = 47,
    adapter = "com.heytap.ad.show.gateway.overseas.AdAbility#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 46,
  )
  val ability: List<AdAbility> = immutableCopyOf("ability", ability)

  // PACKED means encode puts all ints under a single tag-50 record with one length prefix, rather
  // than one tag per element.
  @field:WireField(
    tag = 50,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.PACKED,
    schemaIndex = 48,
  )
  // An empty list writes nothing at all, because the packed size and encode paths emit no tag for
  // an empty list.
  val rewardAction: List<Int> = immutableCopyOf("rewardAction", rewardAction)

  // Hidden from Kotlin callers, who change a message with copy() instead.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // Every call throws AssertionError, so no builder object can ever be obtained from an Ad.
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Builds a new Ad through the primary constructor, taking every argument not named from this
  // instance. For example, ad.copy(title = "t") keeps the other 49 fields and the unknown bytes
  // unchanged. Because the constructor runs again, any list or map passed in is copied afresh.
  // Redact relies on this method to swap nested messages.
  fun copy(
    id: String = this.id,
    typeCode: String = this.typeCode,
    styleCode: String = this.styleCode,
    title: String = this.title,
    subTitle: String = this.subTitle,
    targetUrl: String = this.targetUrl,
    mats: List<MatData> = this.mats,
    btnText: String = this.btnText,
    dplUrl: String = this.dplUrl,
    edlUrl: String = this.edlUrl,
    instantUrl: String = this.instantUrl,
    videoUrl: String = this.videoUrl,
    videoDuration: Int = this.videoDuration,
    pkg: String = this.pkg,
    appSize: Int = this.appSize,
    tracks: List<TrackData> = this.tracks,
    traceId: String = this.traceId,
    channel: String = this.channel,
    adLogo: MatData? = this.adLogo,
    adText: String = this.adText,
    adDesc: String = this.adDesc,
    bizType: Int = this.bizType,
    showFlag: Long = this.showFlag,
    ext: Map<String, String> = this.ext,
    transparent: String = this.transparent,
    storeType: Int = this.storeType,
    ecpm: Long = this.ecpm,
    adm: String = this.adm,
    admSource: Int = this.admSource,
    placementId: String = this.placementId,
    moreBtnText: String = this.moreBtnText,
    adMarkup: String = this.adMarkup,
    isBrandAd: Int = this.isBrandAd,
    beginTime: Long = this.beginTime,
    endTime: Long = this.endTime,
    globalSpec: Int = this.globalSpec,
    countDown: Int = this.countDown,
    offlineShow: Boolean = this.offlineShow,
    skipText: String = this.skipText,
    onelinkUrl: String = this.onelinkUrl,
    adFormat: AdFormat = this.adFormat,
    admData: AdmData? = this.admData,
    posStyle: Int = this.posStyle,
    complianceInfo: ComplianceInfo? = this.complianceInfo,
    appInfo: AppInfo? = this.appInfo,
    h5Engine: Int = this.h5Engine,
    ability: List<AdAbility> = this.ability,
    expireSeconds: Int = this.expireSeconds,
    rewardAction: List<Int> = this.rewardAction,
    bidPrice: Long = this.bidPrice,
    unknownFields: ByteString = this.unknownFields,
  ): Ad = Ad(id, typeCode, styleCode, title, subTitle, targetUrl, mats, btnText, dplUrl,
      edlUrl, instantUrl, videoUrl, videoDuration, pkg, appSize, tracks, traceId, channel,
      adLogo, adText, adDesc, bizType, showFlag, ext, transparent, storeType, ecpm, adm,
      admSource, placementId, moreBtnText, adMarkup, isBrandAd, beginTime, endTime,
      globalSpec, countDown, offlineShow, skipText, onelinkUrl, adFormat, admData, posStyle,
      complianceInfo, appInfo, h5Engine, ability, expireSeconds, rewardAction, bidPrice,
      unknownFields)

  // Two messages are equal only if their unknown bytes and all 50 fields match. A message decoded
  // from input with extra tags therefore differs from one built directly with the same field
  // values.
  override fun equals(other: Any?): Boolean {
    // The identity check skips the field-by-field walk when comparing an object with itself.
    if (other === this) return true
    if (other !is Ad) return false
    // Unknown bytes are compared first. Two messages whose known fields match but whose stored
    // unrecognised tags differ return false here.
    if (unknownFields != other.unknownFields) return false
    if (id != other.id) return false
    if (typeCode != other.typeCode) return false
    if (styleCode != other.styleCode) return false
    if (title != other.title) return false
    if (subTitle != other.subTitle) return false
    if (targetUrl != other.targetUrl) return false
    // List equality is positional, so the same MatData elements in a different order make the
    // messages unequal.
    if (mats != other.mats) return false
    if (btnText != other.btnText) return false
    if (dplUrl != other.dplUrl) return false
    if (edlUrl != other.edlUrl) return false
    if (instantUrl != other.instantUrl) return false
    if (videoUrl != other.videoUrl) return false
    if (videoDuration != other.videoDuration) return false
    if (pkg != other.pkg) return false
    if (appSize != other.appSize) return false
    if (tracks != other.tracks) return false
    if (traceId != other.traceId) return false
    if (channel != other.channel) return false
    // Nullable message fields compare with ==, which treats two nulls as equal and null against a
    // value as different.
    if (adLogo != other.adLogo) return false
    if (adText != other.adText) return false
    if (adDesc != other.adDesc) return false
    if (bizType != other.bizType) return false
    if (showFlag != other.showFlag) return false
    // Map equality ignores entry order, so ext maps with the same pairs inserted in a different
    // order still match.
    if (ext != other.ext) return false
    if (transparent != other.transparent) return false
    if (storeType != other.storeType) return false
    if (ecpm != other.ecpm) return false
    if (adm != other.adm) return false
    if (admSource != other.admSource) return false
    if (placementId != other.placementId) return false
    if (moreBtnText != other.moreBtnText) return false
    if (adMarkup != other.adMarkup) return false
    if (isBrandAd != other.isBrandAd) return false
    if (beginTime != other.beginTime) return false
    if (endTime != other.endTime) return false
    if (globalSpec != other.globalSpec) return false
    if (countDown != other.countDown) return false
    if (offlineShow != other.offlineShow) return false
    if (skipText != other.skipText) return false
    if (onelinkUrl != other.onelinkUrl) return false
    if (adFormat != other.adFormat) return false
    if (admData != other.admData) return false
    if (posStyle != other.posStyle) return false
    if (complianceInfo != other.complianceInfo) return false
    if (appInfo != other.appInfo) return false
    if (h5Engine != other.h5Engine) return false
    if (ability != other.ability) return false
    if (expireSeconds != other.expireSeconds) return false
    // rewardAction from decode and from the constructor default are both plain lists, so an absent
    // field and an empty list compare equal.
    if (rewardAction != other.rewardAction) return false
    if (bidPrice != other.bidPrice) return false
    return true
  }

  // The hash is cached in the base Message's hashCode field, where 0 means not yet computed. A
  // message whose combined hash really is 0 recomputes on every call but still returns the same
  // value. It covers exactly the fields equals checks, which keeps the two consistent.
  override fun hashCode(): Int {
    // Reads the cache first. Since all fields are vals, a second computation, even a concurrent
    // one, yields the same number.
    var result = super.hashCode
    if (result == 0) {
      // Each step multiplies the running value by 37 and adds the next field's hash, letting Int
      // overflow wrap. For instance, a running value of 2 followed by a field hash of 5 gives 2 *
      // 37 + 5 = 79.
      result = unknownFields.hashCode()
      result = result * 37 + id.hashCode()
      result = result * 37 + typeCode.hashCode()
      result = result * 37 + styleCode.hashCode()
      result = result * 37 + title.hashCode()
      result = result * 37 + subTitle.hashCode()
      result = result * 37 + targetUrl.hashCode()
      result = result * 37 + mats.hashCode()
      result = result * 37 + btnText.hashCode()
      result = result * 37 + dplUrl.hashCode()
      result = result * 37 + edlUrl.hashCode()
      result = result * 37 + instantUrl.hashCode()
      result = result * 37 + videoUrl.hashCode()
      result = result * 37 + videoDuration.hashCode()
      result = result * 37 + pkg.hashCode()
      result = result * 37 + appSize.hashCode()
      result = result * 37 + tracks.hashCode()
      result = result * 37 + traceId.hashCode()
      result = result * 37 + channel.hashCode()
      // A null nested message contributes 0, which matches equals treating two nulls as equal.
      result = result * 37 + (adLogo?.hashCode() ?: 0)
      result = result * 37 + adText.hashCode()
      result = result * 37 + adDesc.hashCode()
      result = result * 37 + bizType.hashCode()
      result = result * 37 + showFlag.hashCode()
      result = result * 37 + ext.hashCode()
      result = result * 37 + transparent.hashCode()
      result = result * 37 + storeType.hashCode()
      result = result * 37 + ecpm.hashCode()
      result = result * 37 + adm.hashCode()
      result = result * 37 + admSource.hashCode()
      result = result * 37 + placementId.hashCode()
      result = result * 37 + moreBtnText.hashCode()
      result = result * 37 + adMarkup.hashCode()
      result = result * 37 + isBrandAd.hashCode()
      result = result * 37 + beginTime.hashCode()
      result = result * 37 + endTime.hashCode()
      result = result * 37 + globalSpec.hashCode()
      result = result * 37 + countDown.hashCode()
      result = result * 37 + offlineShow.hashCode()
      result = result * 37 + skipText.hashCode()
      result = result * 37 + onelinkUrl.hashCode()
      result = result * 37 + adFormat.hashCode()
      result = result * 37 + (admData?.hashCode() ?: 0)
      result = result * 37 + posStyle.hashCode()
      result = result * 37 + (complianceInfo?.hashCode() ?: 0)
      result = result * 37 + (appInfo?.hashCode() ?: 0)
      result = result * 37 + h5Engine.hashCode()
      result = result * 37 + ability.hashCode()
      result = result * 37 + expireSeconds.hashCode()
      result = result * 37 + rewardAction.hashCode()
      result = result * 37 + bidPrice.hashCode()
      // The result is stored only after every field has been folded in, so readers never see a
      // partial hash.
      super.hashCode = result
    }
    return result
  }

  // Produces "Ad{name=value, ...}" for logging and debugging. Every scalar and string field is
  // printed even at its default. Empty lists and maps and null nested messages are left out, and
  // every string goes through sanitize before being joined.
  override fun toString(): String {
    val result = mutableListOf<String>()
    // String fields are passed through sanitize before interpolation, while numbers, booleans and
    // the enum are interpolated directly.
    result += """id=${sanitize(id)}"""
    result += """typeCode=${sanitize(typeCode)}"""
    result += """styleCode=${sanitize(styleCode)}"""
    result += """title=${sanitize(title)}"""
    result += """subTitle=${sanitize(subTitle)}"""
    result += """targetUrl=${sanitize(targetUrl)}"""
    // An empty mats list prints nothing rather than "mats=[]", so its absence in the output means
    // the list is empty.
    if (mats.isNotEmpty()) result += """mats=$mats"""
    result += """btnText=${sanitize(btnText)}"""
    result += """dplUrl=${sanitize(dplUrl)}"""
    result += """edlUrl=${sanitize(edlUrl)}"""
    result += """instantUrl=${sanitize(instantUrl)}"""
    result += """videoUrl=${sanitize(videoUrl)}"""
    result += """videoDuration=$videoDuration"""
    result += """pkg=${sanitize(pkg)}"""
    result += """appSize=$appSize"""
    if (tracks.isNotEmpty()) result += """tracks=$tracks"""
    result += """traceId=${sanitize(traceId)}"""
    result += """channel=${sanitize(channel)}"""
    // A null adLogo is omitted entirely instead of printed as "adLogo=null".
    if (adLogo != null) result += """adLogo=$adLogo"""
    result += """adText=${sanitize(adText)}"""
    result += """adDesc=${sanitize(adDesc)}"""
    result += """bizType=$bizType"""
    result += """showFlag=$showFlag"""
    if (ext.isNotEmpty()) result += """ext=$ext"""
    result += """transparent=${sanitize(transparent)}"""
    result += """storeType=$storeType"""
    result += """ecpm=$ecpm"""
    result += """adm=${sanitize(adm)}"""
    result += """admSource=$admSource"""
    result += """placementId=${sanitize(placementId)}"""
    result += """moreBtnText=${sanitize(moreBtnText)}"""
    result += """adMarkup=${sanitize(adMarkup)}"""
    result += """isBrandAd=$isBrandAd"""
    result += """beginTime=$beginTime"""
    result += """endTime=$endTime"""
    result += """globalSpec=$globalSpec"""
    result += """countDown=$countDown"""
    result += """offlineShow=$offlineShow"""
    result += """skipText=${sanitize(skipText)}"""
    result += """onelinkUrl=${sanitize(onelinkUrl)}"""
    // adFormat is always printed, even as FORMAT_UNKNOWN, although encode skips that value.
    result += """adFormat=$adFormat"""
    if (admData != null) result += """admData=$admData"""
    result += """posStyle=$posStyle"""
    if (complianceInfo != null) result += """complianceInfo=$complianceInfo"""
    if (appInfo != null) result += """appInfo=$appInfo"""
    result += """h5Engine=$h5Engine"""
    if (ability.isNotEmpty()) result += """ability=$ability"""
    result += """expireSeconds=$expireSeconds"""
    // rewardAction follows the same rule as the other lists and appears only when it has at least
    // one element.
    if (rewardAction.isNotEmpty()) result += """rewardAction=$rewardAction"""
    result += """bidPrice=$bidPrice"""
    // Joins the collected parts with ", " inside "Ad{" and "}". A default Ad therefore starts
    // "Ad{id=, typeCode=, ...".
    return result.joinToString(prefix = "Ad{", separator = ", ", postfix = "}")
  }

  // The adapter is the single entry point for wire work on Ad. The constructor passes it to
  // Message, and other messages name it in their WireField strings.
  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Ad> = object : ProtoAdapter<Ad>(
      FieldEncoding.LENGTH_DELIMITED, 
      Ad::class, 
      "type.googleapis.com/overseas.Ad", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_response.proto"
    ) {
      // The String-to-String map adapter for ext is created on first access. lazy's default
      // synchronized mode ensures the initializer runs at most once per adapter instance.
      private val extAdapter: ProtoAdapter<Map<String, String>> by
          lazy(AdCompanionADAPTERExtAdapterClosure)

      // Must skip exactly the same values that encode(ProtoWriter) skips. A forward writer
      // prefixes an embedded Ad with this number, so any mismatch shifts every following byte. The
      // total starts from the stored unknown bytes, which encode always writes.
      override fun encodedSize(value: Ad): Int {
        var size = value.unknownFields.size
        // Worked example: id = "ab" adds 1 key byte (tag 1, wire type 2), 1 length byte and 2
        // content bytes, for 4 bytes in total.
        if (value.id != "") size += STRING.encodedSizeWithTag(1, value.id)
        if (value.typeCode != "") size += STRING.encodedSizeWithTag(2, value.typeCode)
        if (value.styleCode != "") size += STRING.encodedSizeWithTag(3, value.styleCode)
        if (value.title != "") size += STRING.encodedSizeWithTag(4, value.title)
        if (value.subTitle != "") size += STRING.encodedSizeWithTag(5, value.subTitle)
        if (value.targetUrl != "") size += STRING.encodedSizeWithTag(6, value.targetUrl)
        // Repeated sizes are added without a guard. An empty list contributes 0, and each element
        // counts its own tag and length prefix.
        size += MatData.ADAPTER.asRepeated().encodedSizeWithTag(7, value.mats)
        if (value.btnText != "") size += STRING.encodedSizeWithTag(8, value.btnText)
        if (value.dplUrl != "") size += STRING.encodedSizeWithTag(9, value.dplUrl)
        if (value.edlUrl != "") size += STRING.encodedSizeWithTag(10, value.edlUrl)
        if (value.instantUrl != "") size += STRING.encodedSizeWithTag(11, value.instantUrl)
        if (value.videoUrl != "") size += STRING.encodedSizeWithTag(12, value.videoUrl)
        // UINT32 reads the Int as unsigned, so a negative videoDuration still costs at most 5
        // value bytes.
        if (value.videoDuration != 0) size += UINT32.encodedSizeWithTag(13, value.videoDuration)
        if (value.pkg != "") size += STRING.encodedSizeWithTag(14, value.pkg)
        if (value.appSize != 0) size += UINT32.encodedSizeWithTag(15, value.appSize)
        size += TrackData.ADAPTER.asRepeated().encodedSizeWithTag(16, value.tracks)
        if (value.traceId != "") size += STRING.encodedSizeWithTag(17, value.traceId)
        if (value.channel != "") size += STRING.encodedSizeWithTag(18, value.channel)
        if (value.adLogo != null) size += MatData.ADAPTER.encodedSizeWithTag(19, value.adLogo)
        if (value.adText != "") size += STRING.encodedSizeWithTag(20, value.adText)
        if (value.adDesc != "") size += STRING.encodedSizeWithTag(21, value.adDesc)
        if (value.bizType != 0) size += UINT32.encodedSizeWithTag(22, value.bizType)
        if (value.showFlag != 0L) size += INT64.encodedSizeWithTag(23, value.showFlag)
        // The map adapter sums one framed entry per pair, so an empty ext adds nothing.
        size += extAdapter.encodedSizeWithTag(24, value.ext)
        if (value.transparent != "") size += STRING.encodedSizeWithTag(25, value.transparent)
        if (value.storeType != 0) size += UINT32.encodedSizeWithTag(26, value.storeType)
        if (value.ecpm != 0L) size += INT64.encodedSizeWithTag(27, value.ecpm)
        if (value.adm != "") size += STRING.encodedSizeWithTag(28, value.adm)
        if (value.admSource != 0) size += UINT32.encodedSizeWithTag(29, value.admSource)
        if (value.placementId != "") size += STRING.encodedSizeWithTag(30, value.placementId)
        if (value.moreBtnText != "") size += STRING.encodedSizeWithTag(31, value.moreBtnText)
        if (value.adMarkup != "") size += STRING.encodedSizeWithTag(32, value.adMarkup)
        // INT32 sign-extends negatives to 64 bits. isBrandAd = -1 costs 2 key bytes (tag 33) plus
        // 10 value bytes, which is 12, while isBrandAd = 1 costs 3.
        if (value.isBrandAd != 0) size += INT32.encodedSizeWithTag(33, value.isBrandAd)
        if (value.beginTime != 0L) size += INT64.encodedSizeWithTag(34, value.beginTime)
        if (value.endTime != 0L) size += INT64.encodedSizeWithTag(35, value.endTime)
        if (value.globalSpec != 0) size += INT32.encodedSizeWithTag(36, value.globalSpec)
        if (value.countDown != 0) size += INT32.encodedSizeWithTag(37, value.countDown)
        // Only true is counted: 2 key bytes for tag 38 plus 1 value byte, giving 3.
        if (value.offlineShow != false) size += BOOL.encodedSizeWithTag(38, value.offlineShow)
        if (value.skipText != "") size += STRING.encodedSizeWithTag(39, value.skipText)
        if (value.onelinkUrl != "") size += STRING.encodedSizeWithTag(40, value.onelinkUrl)
        // The default adFormat constant is never counted, matching the skip in both encode paths.
        if (value.adFormat != AdFormat.FORMAT_UNKNOWN) size +=
            AdFormat.ADAPTER.encodedSizeWithTag(41, value.adFormat)
        if (value.admData != null) size += AdmData.ADAPTER.encodedSizeWithTag(42,
            value.admData)
        if (value.posStyle != 0) size += INT32.encodedSizeWithTag(43, value.posStyle)
        if (value.complianceInfo != null) size += ComplianceInfo.ADAPTER.encodedSizeWithTag(44,
            value.complianceInfo)
        if (value.appInfo != null) size += AppInfo.ADAPTER.encodedSizeWithTag(45, value.appInfo)
        if (value.h5Engine != 0) size += INT32.encodedSizeWithTag(46, value.h5Engine)
        size += AdAbility.ADAPTER.asRepeated().encodedSizeWithTag(47, value.ability)
        if (value.expireSeconds != 0) size += INT32.encodedSizeWithTag(48, value.expireSeconds)
        // The packed list costs one key, one length prefix and the varints. For example, [1, 2, 3]
        // takes 2 key bytes for tag 50, 1 length byte and 3 value bytes, which is 6. An empty list
        // costs 0.
        size += INT32.asPacked().encodedSizeWithTag(50, value.rewardAction)
        // Tag 52 needs a 2-byte key, and the field is skipped at 0L like the other INT64 fields.
        if (value.bidPrice != 0L) size += INT64.encodedSizeWithTag(52, value.bidPrice)
        return size
      }

      // Writes the known fields in ascending tag order and then the stored unknown bytes, using
      // the same default checks as encodedSize.
      override fun encode(writer: ProtoWriter, value: Ad) {
        if (value.id != "") STRING.encodeWithTag(writer, 1, value.id)
        if (value.typeCode != "") STRING.encodeWithTag(writer, 2, value.typeCode)
        if (value.styleCode != "") STRING.encodeWithTag(writer, 3, value.styleCode)
        if (value.title != "") STRING.encodeWithTag(writer, 4, value.title)
        if (value.subTitle != "") STRING.encodeWithTag(writer, 5, value.subTitle)
        if (value.targetUrl != "") STRING.encodeWithTag(writer, 6, value.targetUrl)
        // Called even for an empty list, in which case the repeated adapter writes no bytes.
        MatData.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.mats)
        if (value.btnText != "") STRING.encodeWithTag(writer, 8, value.btnText)
        if (value.dplUrl != "") STRING.encodeWithTag(writer, 9, value.dplUrl)
        if (value.edlUrl != "") STRING.encodeWithTag(writer, 10, value.edlUrl)
        if (value.instantUrl != "") STRING.encodeWithTag(writer, 11, value.instantUrl)
        if (value.videoUrl != "") STRING.encodeWithTag(writer, 12, value.videoUrl)
        if (value.videoDuration != 0) UINT32.encodeWithTag(writer, 13, value.videoDuration)
        if (value.pkg != "") STRING.encodeWithTag(writer, 14, value.pkg)
        if (value.appSize != 0) UINT32.encodeWithTag(writer, 15, value.appSize)
        TrackData.ADAPTER.asRepeated().encodeWithTag(writer, 16, value.tracks)
        if (value.traceId != "") STRING.encodeWithTag(writer, 17, value.traceId)
        if (value.channel != "") STRING.encodeWithTag(writer, 18, value.channel)
        if (value.adLogo != null) MatData.ADAPTER.encodeWithTag(writer, 19, value.adLogo)
        if (value.adText != "") STRING.encodeWithTag(writer, 20, value.adText)
        if (value.adDesc != "") STRING.encodeWithTag(writer, 21, value.adDesc)
        if (value.bizType != 0) UINT32.encodeWithTag(writer, 22, value.bizType)
        if (value.showFlag != 0L) INT64.encodeWithTag(writer, 23, value.showFlag)
        // Each ext entry becomes its own tag-24 record, so the map's iteration order decides the
        // byte order.
        extAdapter.encodeWithTag(writer, 24, value.ext)
        if (value.transparent != "") STRING.encodeWithTag(writer, 25, value.transparent)
        if (value.storeType != 0) UINT32.encodeWithTag(writer, 26, value.storeType)
        if (value.ecpm != 0L) INT64.encodeWithTag(writer, 27, value.ecpm)
        if (value.adm != "") STRING.encodeWithTag(writer, 28, value.adm)
        if (value.admSource != 0) UINT32.encodeWithTag(writer, 29, value.admSource)
        if (value.placementId != "") STRING.encodeWithTag(writer, 30, value.placementId)
        if (value.moreBtnText != "") STRING.encodeWithTag(writer, 31, value.moreBtnText)
        if (value.adMarkup != "") STRING.encodeWithTag(writer, 32, value.adMarkup)
        if (value.isBrandAd != 0) INT32.encodeWithTag(writer, 33, value.isBrandAd)
        if (value.beginTime != 0L) INT64.encodeWithTag(writer, 34, value.beginTime)
        if (value.endTime != 0L) INT64.encodeWithTag(writer, 35, value.endTime)
        if (value.globalSpec != 0) INT32.encodeWithTag(writer, 36, value.globalSpec)
        if (value.countDown != 0) INT32.encodeWithTag(writer, 37, value.countDown)
        if (value.offlineShow != false) BOOL.encodeWithTag(writer, 38, value.offlineShow)
        if (value.skipText != "") STRING.encodeWithTag(writer, 39, value.skipText)
        if (value.onelinkUrl != "") STRING.encodeWithTag(writer, 40, value.onelinkUrl)
        if (value.adFormat != AdFormat.FORMAT_UNKNOWN) AdFormat.ADAPTER.encodeWithTag(writer, 41,
            value.adFormat)
        if (value.admData != null) AdmData.ADAPTER.encodeWithTag(writer, 42, value.admData)
        if (value.posStyle != 0) INT32.encodeWithTag(writer, 43, value.posStyle)
        if (value.complianceInfo != null) ComplianceInfo.ADAPTER.encodeWithTag(writer, 44,
            value.complianceInfo)
        if (value.appInfo != null) AppInfo.ADAPTER.encodeWithTag(writer, 45, value.appInfo)
        if (value.h5Engine != 0) INT32.encodeWithTag(writer, 46, value.h5Engine)
        AdAbility.ADAPTER.asRepeated().encodeWithTag(writer, 47, value.ability)
        if (value.expireSeconds != 0) INT32.encodeWithTag(writer, 48, value.expireSeconds)
        // All ints go in one tag-50 record; nothing is written when rewardAction is empty.
        INT32.asPacked().encodeWithTag(writer, 50, value.rewardAction)
        if (value.bidPrice != 0L) INT64.encodeWithTag(writer, 52, value.bidPrice)
        // Unknown bytes always go after every known field. A decoded message re-encodes with them
        // at the end, whatever their original position.
        writer.writeBytes(value.unknownFields)
      }

      // A reverse writer fills its buffer from the end backwards, so the fields are visited in
      // descending tag order, starting with the unknown bytes. This yields the same byte layout as
      // the forward path. Nested lengths are known once their content is written, so this path
      // needs no encodedSize pass.
      override fun encode(writer: ReverseProtoWriter, value: Ad) {
        // Written first here so that the unknown bytes end up last in the output, as in the
        // forward encode.
        writer.writeBytes(value.unknownFields)
        if (value.bidPrice != 0L) INT64.encodeWithTag(writer, 52, value.bidPrice)
        INT32.asPacked().encodeWithTag(writer, 50, value.rewardAction)
        if (value.expireSeconds != 0) INT32.encodeWithTag(writer, 48, value.expireSeconds)
        AdAbility.ADAPTER.asRepeated().encodeWithTag(writer, 47, value.ability)
        if (value.h5Engine != 0) INT32.encodeWithTag(writer, 46, value.h5Engine)
        if (value.appInfo != null) AppInfo.ADAPTER.encodeWithTag(writer, 45, value.appInfo)
        if (value.complianceInfo != null) ComplianceInfo.ADAPTER.encodeWithTag(writer, 44,
            value.complianceInfo)
        if (value.posStyle != 0) INT32.encodeWithTag(writer, 43, value.posStyle)
        if (value.admData != null) AdmData.ADAPTER.encodeWithTag(writer, 42, value.admData)
        if (value.adFormat != AdFormat.FORMAT_UNKNOWN) AdFormat.ADAPTER.encodeWithTag(writer, 41,
            value.adFormat)
        if (value.onelinkUrl != "") STRING.encodeWithTag(writer, 40, value.onelinkUrl)
        if (value.skipText != "") STRING.encodeWithTag(writer, 39, value.skipText)
        if (value.offlineShow != false) BOOL.encodeWithTag(writer, 38, value.offlineShow)
        if (value.countDown != 0) INT32.encodeWithTag(writer, 37, value.countDown)
        if (value.globalSpec != 0) INT32.encodeWithTag(writer, 36, value.globalSpec)
        if (value.endTime != 0L) INT64.encodeWithTag(writer, 35, value.endTime)
        if (value.beginTime != 0L) INT64.encodeWithTag(writer, 34, value.beginTime)
        if (value.isBrandAd != 0) INT32.encodeWithTag(writer, 33, value.isBrandAd)
        if (value.adMarkup != "") STRING.encodeWithTag(writer, 32, value.adMarkup)
        if (value.moreBtnText != "") STRING.encodeWithTag(writer, 31, value.moreBtnText)
        if (value.placementId != "") STRING.encodeWithTag(writer, 30, value.placementId)
        if (value.admSource != 0) UINT32.encodeWithTag(writer, 29, value.admSource)
        if (value.adm != "") STRING.encodeWithTag(writer, 28, value.adm)
        if (value.ecpm != 0L) INT64.encodeWithTag(writer, 27, value.ecpm)
        if (value.storeType != 0) UINT32.encodeWithTag(writer, 26, value.storeType)
        if (value.transparent != "") STRING.encodeWithTag(writer, 25, value.transparent)
        extAdapter.encodeWithTag(writer, 24, value.ext)
        if (value.showFlag != 0L) INT64.encodeWithTag(writer, 23, value.showFlag)
        if (value.bizType != 0) UINT32.encodeWithTag(writer, 22, value.bizType)
        if (value.adDesc != "") STRING.encodeWithTag(writer, 21, value.adDesc)
        if (value.adText != "") STRING.encodeWithTag(writer, 20, value.adText)
        if (value.adLogo != null) MatData.ADAPTER.encodeWithTag(writer, 19, value.adLogo)
        if (value.channel != "") STRING.encodeWithTag(writer, 18, value.channel)
        if (value.traceId != "") STRING.encodeWithTag(writer, 17, value.traceId)
        TrackData.ADAPTER.asRepeated().encodeWithTag(writer, 16, value.tracks)
        if (value.appSize != 0) UINT32.encodeWithTag(writer, 15, value.appSize)
        if (value.pkg != "") STRING.encodeWithTag(writer, 14, value.pkg)
        if (value.videoDuration != 0) UINT32.encodeWithTag(writer, 13, value.videoDuration)
        if (value.videoUrl != "") STRING.encodeWithTag(writer, 12, value.videoUrl)
        if (value.instantUrl != "") STRING.encodeWithTag(writer, 11, value.instantUrl)
        if (value.edlUrl != "") STRING.encodeWithTag(writer, 10, value.edlUrl)
        if (value.dplUrl != "") STRING.encodeWithTag(writer, 9, value.dplUrl)
        if (value.btnText != "") STRING.encodeWithTag(writer, 8, value.btnText)
        // mats is written after btnText (tag 8) and before targetUrl (tag 6), keeping the reversed
        // tag order intact.
        MatData.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.mats)
        if (value.targetUrl != "") STRING.encodeWithTag(writer, 6, value.targetUrl)
        if (value.subTitle != "") STRING.encodeWithTag(writer, 5, value.subTitle)
        if (value.title != "") STRING.encodeWithTag(writer, 4, value.title)
        if (value.styleCode != "") STRING.encodeWithTag(writer, 3, value.styleCode)
        if (value.typeCode != "") STRING.encodeWithTag(writer, 2, value.typeCode)
        // Tag 1 is visited last, which places it first in the finished bytes.
        if (value.id != "") STRING.encodeWithTag(writer, 1, value.id)
      }

      // Walks each tag in the input once. For a scalar tag seen twice, the later value replaces
      // the earlier one, and the same holds for the single nested messages at tags 19, 42, 44 and
      // 45. Repeated and map tags accumulate instead. Tags not listed go to readUnknownField, and
      // the collected bytes become unknownFields.
      override fun decode(reader: ProtoReader): Ad {
        var id: String = ""
        var typeCode: String = ""
        var styleCode: String = ""
        var title: String = ""
        var subTitle: String = ""
        var targetUrl: String = ""
        // Mutable lists collect elements as they arrive, and the constructor later copies them
        // into read-only ones.
        val mats = mutableListOf<MatData>()
        var btnText: String = ""
        var dplUrl: String = ""
        var edlUrl: String = ""
        var instantUrl: String = ""
        var videoUrl: String = ""
        var videoDuration: Int = 0
        var pkg: String = ""
        var appSize: Int = 0
        val tracks = mutableListOf<TrackData>()
        var traceId: String = ""
        var channel: String = ""
        var adLogo: MatData? = null
        var adText: String = ""
        var adDesc: String = ""
        var bizType: Int = 0
        var showFlag: Long = 0L
        // Entries accumulate across tag-24 records. A key repeated in a later record overwrites
        // the earlier value.
        val ext = mutableMapOf<String, String>()
        var transparent: String = ""
        var storeType: Int = 0
        var ecpm: Long = 0L
        var adm: String = ""
        var admSource: Int = 0
        var placementId: String = ""
        var moreBtnText: String = ""
        var adMarkup: String = ""
        var isBrandAd: Int = 0
        var beginTime: Long = 0L
        var endTime: Long = 0L
        var globalSpec: Int = 0
        var countDown: Int = 0
        var offlineShow: Boolean = false
        var skipText: String = ""
        var onelinkUrl: String = ""
        var adFormat: AdFormat = AdFormat.FORMAT_UNKNOWN
        var admData: AdmData? = null
        var posStyle: Int = 0
        var complianceInfo: ComplianceInfo? = null
        var appInfo: AppInfo? = null
        var h5Engine: Int = 0
        val ability = mutableListOf<AdAbility>()
        var expireSeconds: Int = 0
        // Left null until the first tag-50 element, so no list is allocated when the field is
        // absent.
        var rewardAction: ArrayList<Int>? = null
        var bidPrice: Long = 0L
        // forEachTag returns the bytes gathered from readUnknownField and addUnknownField during
        // the loop.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> id = STRING.decode(reader)
            2 -> typeCode = STRING.decode(reader)
            3 -> styleCode = STRING.decode(reader)
            4 -> title = STRING.decode(reader)
            5 -> subTitle = STRING.decode(reader)
            6 -> targetUrl = STRING.decode(reader)
            // Each record appends one element, so the list keeps wire order.
            7 -> mats.add(MatData.ADAPTER.decode(reader))
            8 -> btnText = STRING.decode(reader)
            9 -> dplUrl = STRING.decode(reader)
            10 -> edlUrl = STRING.decode(reader)
            11 -> instantUrl = STRING.decode(reader)
            12 -> videoUrl = STRING.decode(reader)
            // The unsigned value is stored in a signed Int: 4294967295 on the wire reads back as
            // -1, and encode turns -1 back into the same unsigned varint.
            13 -> videoDuration = UINT32.decode(reader)
            14 -> pkg = STRING.decode(reader)
            15 -> appSize = UINT32.decode(reader)
            16 -> tracks.add(TrackData.ADAPTER.decode(reader))
            17 -> traceId = STRING.decode(reader)
            18 -> channel = STRING.decode(reader)
            19 -> adLogo = MatData.ADAPTER.decode(reader)
            20 -> adText = STRING.decode(reader)
            21 -> adDesc = STRING.decode(reader)
            22 -> bizType = UINT32.decode(reader)
            23 -> showFlag = INT64.decode(reader)
            // Each map entry arrives as its own record, so putAll merges one decoded pair at a
            // time into ext.
            24 -> ext.putAll(extAdapter.decode(reader))
            25 -> transparent = STRING.decode(reader)
            26 -> storeType = UINT32.decode(reader)
            27 -> ecpm = INT64.decode(reader)
            28 -> adm = STRING.decode(reader)
            29 -> admSource = UINT32.decode(reader)
            30 -> placementId = STRING.decode(reader)
            31 -> moreBtnText = STRING.decode(reader)
            32 -> adMarkup = STRING.decode(reader)
            33 -> isBrandAd = INT32.decode(reader)
            34 -> beginTime = INT64.decode(reader)
            35 -> endTime = INT64.decode(reader)
            36 -> globalSpec = INT32.decode(reader)
            37 -> countDown = INT32.decode(reader)
            38 -> offlineShow = BOOL.decode(reader)
            39 -> skipText = STRING.decode(reader)
            40 -> onelinkUrl = STRING.decode(reader)
            // A number with no AdFormat constant does not fail the decode.
            41 -> try {
              adFormat = AdFormat.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // Instead the raw number is kept under tag 41 as a varint unknown field, adFormat
              // stays at FORMAT_UNKNOWN, and re-encoding writes the number back through
              // unknownFields.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            42 -> admData = AdmData.ADAPTER.decode(reader)
            43 -> posStyle = INT32.decode(reader)
            44 -> complianceInfo = ComplianceInfo.ADAPTER.decode(reader)
            45 -> appInfo = AppInfo.ADAPTER.decode(reader)
            46 -> h5Engine = INT32.decode(reader)
            47 -> try {
              // tryDecode appends the decoded constant to ability. An unknown number is diverted
              // to unknown fields below, while the elements already collected stay in the list.
              AdAbility.ADAPTER.tryDecode(reader, ability)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            48 -> expireSeconds = INT32.decode(reader)
            // Each pass through this branch decodes one int, whether the elements came packed
            // together or as separate tag-50 records.
            50 -> {
              if (rewardAction == null) {
                // Pre-size from the remaining bytes of the field; each element takes at least one byte.
                val initialCapacity = (reader.nextFieldMinLengthInBytes() / 1)
                    .coerceAtMost(Int.MAX_VALUE.toLong())
                    .toInt()
                // The list is created on the first element only, with the capacity estimated
                // above.
                rewardAction = ArrayList(initialCapacity)
              }
              // The !! holds because the block just above assigns rewardAction whenever it is
              // still null.
              rewardAction!!.add(INT32.decode(reader))
            }
            52 -> bidPrice = INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Built through the primary constructor, so the collected lists and map are copied into
        // read-only collections just as for any caller.
        return Ad(
          id = id,
          typeCode = typeCode,
          styleCode = styleCode,
          title = title,
          subTitle = subTitle,
          targetUrl = targetUrl,
          mats = mats,
          btnText = btnText,
          dplUrl = dplUrl,
          edlUrl = edlUrl,
          instantUrl = instantUrl,
          videoUrl = videoUrl,
          videoDuration = videoDuration,
          pkg = pkg,
          appSize = appSize,
          tracks = tracks,
          traceId = traceId,
          channel = channel,
          adLogo = adLogo,
          adText = adText,
          adDesc = adDesc,
          bizType = bizType,
          showFlag = showFlag,
          ext = ext,
          transparent = transparent,
          storeType = storeType,
          ecpm = ecpm,
          adm = adm,
          admSource = admSource,
          placementId = placementId,
          moreBtnText = moreBtnText,
          adMarkup = adMarkup,
          isBrandAd = isBrandAd,
          beginTime = beginTime,
          endTime = endTime,
          globalSpec = globalSpec,
          countDown = countDown,
          offlineShow = offlineShow,
          skipText = skipText,
          onelinkUrl = onelinkUrl,
          adFormat = adFormat,
          admData = admData,
          posStyle = posStyle,
          complianceInfo = complianceInfo,
          appInfo = appInfo,
          h5Engine = h5Engine,
          ability = ability,
          expireSeconds = expireSeconds,
          rewardAction = rewardAction.orEmpty(),
          bidPrice = bidPrice,
          unknownFields = unknownFields
        )
      }

      // Returns a copy in which each nested message, including every element of mats and tracks,
      // goes through its own adapter's redact, and the unknown bytes are emptied. Strings,
      // numbers, ext, ability and rewardAction are returned unchanged, since no WireField on Ad
      // marks a field as redacted.
      override fun redact(value: Ad): Ad = value.copy(
        mats = value.mats.redactElements(MatData.ADAPTER),
        tracks = value.tracks.redactElements(TrackData.ADAPTER),
        adLogo = value.adLogo?.let(MatData.ADAPTER::redact),
        admData = value.admData?.let(AdmData.ADAPTER::redact),
        complianceInfo = value.complianceInfo?.let(ComplianceInfo.ADAPTER::redact),
        appInfo = value.appInfo?.let(AppInfo.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Message instances are Java-serializable, and this fixed value keeps the serialized class
     * identity stable.
     */
    private const val serialVersionUID: Long = 0L
  }
}
