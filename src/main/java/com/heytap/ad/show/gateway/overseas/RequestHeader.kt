/*
 * Defines an immutable proto3 request-header message of 44 fields, mostly strings plus a few
 * integers and three lists, together with the Wire ProtoAdapter that measures, writes, reads and
 * redacts it. Instances are built through the constructor, `copy` or `ADAPTER.decode`. Serializing
 * goes through `encodedSize` and then either the forward or the reverse `encode`, and those
 * methods must agree field for field. `decode` reads tags in any order and rebuilds an instance.
 * Tags it does not recognise are kept as raw bytes in `unknownFields`, and both encoders write
 * those bytes back, so they survive a decode/encode round trip.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Every field is proto3-style with a zero default: empty string, 0, 0L or empty list. A field set
 * to its default is never written, and an absent field decodes back to that default, so "set to
 * empty or zero" and "not sent" cannot be told apart after a round trip. The four Int fields
 * `versionCode`, `appStoreVc`, `backendRequest` and `lightOsFlag` arrive as plain constructor
 * parameters, and so do the three lists. They become properties in the class body, where the lists
 * also pass through `immutableCopyOf`.
 */
class RequestHeader(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 0,
  )
  val i: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 1,
  )
  val model: String = "",
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 2,
  )
  val make: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 3,
  )
  val osVersion: String = "",
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 4,
  )
  val romVersion: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 5,
  )
  val androidVersion: String = "",
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 6,
  )
  val apiVersion: String = "",
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 7,
  )
  val channel: String = "",
  @field:WireField(
    tag = 9,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 8,
  )
  val pkgName: String = "",
  versionCode: Int = 0,
  @field:WireField(
    tag = 11,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 10,
  )
  val versionName: String = "",
  @field:WireField(
    tag = 12,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 11,
  )
  val net: String = "",
  @field:WireField(
    tag = 13,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 12,
  )
  val networkId: String = "",
  @field:WireField(
    tag = 14,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 13,
  )
  val carrier: String = "",
  @field:WireField(
    tag = 15,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 14,
  )
  val clientTime: Long = 0L,
  @field:WireField(
    tag = 16,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 15,
  )
  val h: Int = 0,
  @field:WireField(
    tag = 17,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 16,
  )
  val w: Int = 0,
  @field:WireField(
    tag = 18,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 17,
  )
  val region: String = "",
  @field:WireField(
    tag = 19,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 18,
  )
  val lang: String = "",
  @field:WireField(
    tag = 20,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 19,
  )
  val ua: String = "",
  @field:WireField(
    tag = 21,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 20,
  )
  val lat: String = "",
  @field:WireField(
    tag = 22,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 21,
  )
  val lon: String = "",
  @field:WireField(
    tag = 23,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 22,
  )
  val clientIp: String = "",
  @field:WireField(
    tag = 24,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 23,
  )
  val ouId: String = "",
  @field:WireField(
    tag = 25,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 24,
  )
  val duId: String = "",
  @field:WireField(
    tag = 26,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 25,
  )
  val guId: String = "",
  @field:WireField(
    tag = 27,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 26,
  )
  val anId: String = "",
  @field:WireField(
    tag = 28,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 27,
  )
  val gaid: String = "",
  @field:WireField(
    tag = 29,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 28,
  )
  val appId: String = "",
  appStoreVc: Int = 0,
  @field:WireField(
    tag = 31,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 30,
  )
  val appStoreVn: String = "",
  @field:WireField(
    tag = 32,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 31,
  )
  val vn: String = "",
  @field:WireField(
    tag = 33,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 32,
  )
  val chainId: String = "",
  @field:WireField(
    tag = 34,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 33,
  )
  val strategyId: String = "",
  backendRequest: Int = 0,
  @field:WireField(
    tag = 36,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 35,
  )
  val systemId: String = "",
  @field:WireField(
    tag = 37,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 36,
  )
  val brandChannel: String = "",
  cachedAdIds: List<Int> = emptyList(),
  cachedMatIds: List<Int> = emptyList(),
  @field:WireField(
    tag = 40,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 39,
  )
  val adClientReqId: String = "",
  @field:WireField(
    tag = 41,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 40,
  )
  val tcString: String = "",
  lightOsFlag: Int = 0,
  @field:WireField(
    tag = 43,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 42,
  )
  val settingsId: String = "",
  vendorId: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RequestHeader, Nothing>(ADAPTER, unknownFields) {
  // `INT32` writes a negative value sign-extended to 64 bits. So `versionCode = -1` costs a
  // 10-byte varint plus its one-byte key, 11 bytes in all, while any value from 1 to 127 costs 2
  // bytes.
  @field:WireField(
    tag = 10,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 9,
  )
  // Declared in the body rather than in the constructor, but holds exactly the constructor
  // argument. It takes part in `equals`, `hashCode`, `toString`, `copy` and the adapter like any
  // other field.
  val versionCode: Int = versionCode

  // Encoded as `INT32`, like `versionCode`, so negative values take 10 varint bytes. Zero is
  // omitted from the wire entirely.
  @field:WireField(
    tag = 30,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 29,
  )
  // Holds the constructor argument unchanged. `copy` defaults to it and `decode` fills it from tag
  // 30.
  val appStoreVc: Int = appStoreVc

  // The wire type is `UINT32`, but the Kotlin type is a signed `Int`. A wire value of
  // 3,000,000,000 therefore reads back as -1,294,967,296 and writes out again as the same 32 bits,
  // and any comparison on this property in Kotlin sees the signed form.
  @field:WireField(
    tag = 35,
    adapter = "com.squareup.wire.ProtoAdapter#UINT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 34,
  )
  // Holds the constructor argument. Like `h` and `w`, it is unsigned on the wire but signed here.
  val backendRequest: Int = backendRequest

  // Another `INT32` with an `OMIT_IDENTITY` label: 0 is never encoded, and negative values take
  // the 10-byte form.
  @field:WireField(
    tag = 42,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.OMIT_IDENTITY,
    schemaIndex = 41,
  )
  // Holds the constructor argument. `decode` assigns it from tag 42, and the last occurrence wins
  // if the tag repeats.
  val lightOsFlag: Int = lightOsFlag

  // `PACKED` means all elements share one key and one length prefix, followed by their varints.
  // For `[1, 300]` that is a 2-byte key (tag 38 is above 15), a 1-byte length and 1 + 2 payload
  // bytes, 6 bytes in total. An empty list writes nothing.
  @field:WireField(
    tag = 38,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.PACKED,
    schemaIndex = 37,
  )
  // Passing the argument through Wire's `immutableCopyOf` gives the message its own unmodifiable
  // list. A caller who later mutates the list it passed in does not change this message. The name
  // string labels the field in the library's error messages.
  val cachedAdIds: List<Int> = immutableCopyOf("cachedAdIds", cachedAdIds)

  // Same packed `INT32` encoding as `cachedAdIds`, but under tag 39. An empty list is skipped on
  // the wire.
  @field:WireField(
    tag = 39,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    label = WireField.Label.PACKED,
    schemaIndex = 38,
  )
  // Stored through `immutableCopyOf` for the same reason as `cachedAdIds`. The list stays
  // unmodifiable for the life of the message.
  val cachedMatIds: List<Int> = immutableCopyOf("cachedMatIds", cachedMatIds)

  // `REPEATED` strings are not packed. Each element becomes its own key-plus-length record under
  // tag 44, so three vendor ids produce three separate records, in list order.
  @field:WireField(
    tag = 44,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 43,
  )
  // Kept as an immutable copy. `decode` appends one element per tag-44 record it meets, which
  // keeps the order of the input.
  val vendorId: List<String> = immutableCopyOf("vendorId", vendorId)

  // `DeprecationLevel.HIDDEN` removes this override from Kotlin call sites entirely. It exists
  // only to satisfy the `Message` contract.
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  // Always throws `AssertionError`, so no builder exists for this type. Use the constructor or
  // `copy` to change values.
  override fun newBuilder(): Nothing = throw AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  // Structural equality over `unknownFields` and all 44 declared fields. Two headers that were
  // decoded from different bytes can still be equal if the same values were encoded in a different
  // tag order.
  override fun equals(other: Any?): Boolean {
    // Identity shortcut, so comparing an instance with itself skips the field checks.
    if (other === this) return true
    // Rejects any other type, including null, before any field is read.
    if (other !is RequestHeader) return false
    // Unknown bytes are compared first. Two headers that match on every declared field but carried
    // different unrecognised tags are not equal.
    if (unknownFields != other.unknownFields) return false
    // Lists compare element by element in order, so `[1, 2]` and `[2, 1]` in `cachedAdIds` make
    // two headers unequal.
    return i == other.i &&
        model == other.model &&
        make == other.make &&
        osVersion == other.osVersion &&
        romVersion == other.romVersion &&
        androidVersion == other.androidVersion &&
        apiVersion == other.apiVersion &&
        channel == other.channel &&
        pkgName == other.pkgName &&
        versionCode == other.versionCode &&
        versionName == other.versionName &&
        net == other.net &&
        networkId == other.networkId &&
        carrier == other.carrier &&
        clientTime == other.clientTime &&
        h == other.h &&
        w == other.w &&
        region == other.region &&
        lang == other.lang &&
        ua == other.ua &&
        lat == other.lat &&
        lon == other.lon &&
        clientIp == other.clientIp &&
        ouId == other.ouId &&
        duId == other.duId &&
        guId == other.guId &&
        anId == other.anId &&
        gaid == other.gaid &&
        appId == other.appId &&
        appStoreVc == other.appStoreVc &&
        appStoreVn == other.appStoreVn &&
        vn == other.vn &&
        chainId == other.chainId &&
        strategyId == other.strategyId &&
        backendRequest == other.backendRequest &&
        systemId == other.systemId &&
        brandChannel == other.brandChannel &&
        cachedAdIds == other.cachedAdIds &&
        cachedMatIds == other.cachedMatIds &&
        adClientReqId == other.adClientReqId &&
        tcString == other.tcString &&
        lightOsFlag == other.lightOsFlag &&
        settingsId == other.settingsId &&
        vendorId == other.vendorId
  }

  // Combines `unknownFields` and every declared field in the same order `equals` checks them,
  // using a multiply-by-37 chain. Equal messages therefore always hash alike.
  override fun hashCode(): Int {
    // `super.hashCode` is a cache slot inherited from `Message`. It starts at 0, and once a value
    // is stored later calls return it without recomputing.
    var result = super.hashCode
    // Zero doubles as "not computed yet". If the full chain happens to produce 0, it is rebuilt on
    // every call, which is still correct, only slower.
    if (result == 0) {
      // Seeding with the unknown bytes keeps messages that differ only in unrecognised tags from
      // sharing a hash in the common case.
      result = unknownFields.hashCode()
      // Each step is `result * 37 + fieldHash`. Int overflow wraps silently, which is expected for
      // a hash: with result 5 and field hash 7 the step gives 192.
      result = result * 37 + i.hashCode()
      result = result * 37 + model.hashCode()
      result = result * 37 + make.hashCode()
      result = result * 37 + osVersion.hashCode()
      result = result * 37 + romVersion.hashCode()
      result = result * 37 + androidVersion.hashCode()
      result = result * 37 + apiVersion.hashCode()
      result = result * 37 + channel.hashCode()
      result = result * 37 + pkgName.hashCode()
      // Primitive `Int.hashCode()` is the value itself, so `versionCode = 10` contributes exactly
      // 10 at this step.
      result = result * 37 + versionCode.hashCode()
      result = result * 37 + versionName.hashCode()
      result = result * 37 + net.hashCode()
      result = result * 37 + networkId.hashCode()
      result = result * 37 + carrier.hashCode()
      // `Long.hashCode()` folds the high and low 32 bits together, so large `clientTime` values
      // still affect the result.
      result = result * 37 + clientTime.hashCode()
      result = result * 37 + h.hashCode()
      result = result * 37 + w.hashCode()
      result = result * 37 + region.hashCode()
      result = result * 37 + lang.hashCode()
      result = result * 37 + ua.hashCode()
      result = result * 37 + lat.hashCode()
      result = result * 37 + lon.hashCode()
      result = result * 37 + clientIp.hashCode()
      result = result * 37 + ouId.hashCode()
      result = result * 37 + duId.hashCode()
      result = result * 37 + guId.hashCode()
      result = result * 37 + anId.hashCode()
      result = result * 37 + gaid.hashCode()
      result = result * 37 + appId.hashCode()
      result = result * 37 + appStoreVc.hashCode()
      result = result * 37 + appStoreVn.hashCode()
      result = result * 37 + vn.hashCode()
      result = result * 37 + chainId.hashCode()
      result = result * 37 + strategyId.hashCode()
      result = result * 37 + backendRequest.hashCode()
      result = result * 37 + systemId.hashCode()
      result = result * 37 + brandChannel.hashCode()
      // `List.hashCode()` depends on order and contents, matching the ordered comparison in
      // `equals`.
      result = result * 37 + cachedAdIds.hashCode()
      result = result * 37 + cachedMatIds.hashCode()
      result = result * 37 + adClientReqId.hashCode()
      result = result * 37 + tcString.hashCode()
      result = result * 37 + lightOsFlag.hashCode()
      result = result * 37 + settingsId.hashCode()
      result = result * 37 + vendorId.hashCode()
      // Caches the result. This is safe to reuse because every field is a `val` and the lists are
      // immutable copies.
      super.hashCode = result
    }
    // Returns either the cached value or the value just computed.
    return result
  }

  // Builds a `RequestHeader{name=value, ...}` string. String fields pass through Wire's
  // `sanitize`. Scalar fields always appear, even at their defaults, while the three lists appear
  // only when non-empty.
  override fun toString(): String {
    // Entries are collected first and joined once at the end, which keeps the separator logic in a
    // single place.
    val result = mutableListOf<String>()
    // `sanitize` renders the string value. Empty strings still get an `i=` entry, so every string
    // field shows up in the output.
    result += """i=${sanitize(i)}"""
    result += """model=${sanitize(model)}"""
    result += """make=${sanitize(make)}"""
    result += """osVersion=${sanitize(osVersion)}"""
    result += """romVersion=${sanitize(romVersion)}"""
    result += """androidVersion=${sanitize(androidVersion)}"""
    result += """apiVersion=${sanitize(apiVersion)}"""
    result += """channel=${sanitize(channel)}"""
    result += """pkgName=${sanitize(pkgName)}"""
    // Numbers are interpolated directly, so an unsigned wire value stored negatively shows as
    // negative here.
    result += """versionCode=$versionCode"""
    result += """versionName=${sanitize(versionName)}"""
    result += """net=${sanitize(net)}"""
    result += """networkId=${sanitize(networkId)}"""
    result += """carrier=${sanitize(carrier)}"""
    result += """clientTime=$clientTime"""
    result += """h=$h"""
    result += """w=$w"""
    result += """region=${sanitize(region)}"""
    result += """lang=${sanitize(lang)}"""
    result += """ua=${sanitize(ua)}"""
    result += """lat=${sanitize(lat)}"""
    result += """lon=${sanitize(lon)}"""
    result += """clientIp=${sanitize(clientIp)}"""
    result += """ouId=${sanitize(ouId)}"""
    result += """duId=${sanitize(duId)}"""
    result += """guId=${sanitize(guId)}"""
    result += """anId=${sanitize(anId)}"""
    result += """gaid=${sanitize(gaid)}"""
    result += """appId=${sanitize(appId)}"""
    result += """appStoreVc=$appStoreVc"""
    result += """appStoreVn=${sanitize(appStoreVn)}"""
    result += """vn=${sanitize(vn)}"""
    result += """chainId=${sanitize(chainId)}"""
    result += """strategyId=${sanitize(strategyId)}"""
    result += """backendRequest=$backendRequest"""
    result += """systemId=${sanitize(systemId)}"""
    result += """brandChannel=${sanitize(brandChannel)}"""
    // An empty list is left out completely rather than printed as `[]`. A header with no cached
    // ids therefore has no `cachedAdIds` entry at all.
    if (cachedAdIds.isNotEmpty()) result += """cachedAdIds=$cachedAdIds"""
    // Same rule for `cachedMatIds`: the entry appears only when at least one id is present.
    if (cachedMatIds.isNotEmpty()) result += """cachedMatIds=$cachedMatIds"""
    result += """adClientReqId=${sanitize(adClientReqId)}"""
    result += """tcString=${sanitize(tcString)}"""
    result += """lightOsFlag=$lightOsFlag"""
    result += """settingsId=${sanitize(settingsId)}"""
    // `vendorId` is a list of strings, so it goes through the list form of `sanitize`. The integer
    // lists above print with the default list format.
    if (vendorId.isNotEmpty()) result += """vendorId=${sanitize(vendorId)}"""
    // With a single entry no separator appears, giving for example `RequestHeader{i=x}`. The
    // braces come from the prefix and postfix arguments.
    return result.joinToString(prefix = "RequestHeader{", separator = ", ", postfix = "}")
  }

  // Returns a new instance in which every argument left out keeps the current value. Because it
  // goes through the primary constructor, any list passed in is again wrapped by
  // `immutableCopyOf`, and `unknownFields` is carried over unless it is replaced.
  fun copy(
    i: String = this.i,
    model: String = this.model,
    make: String = this.make,
    osVersion: String = this.osVersion,
    romVersion: String = this.romVersion,
    androidVersion: String = this.androidVersion,
    apiVersion: String = this.apiVersion,
    channel: String = this.channel,
    pkgName: String = this.pkgName,
    versionCode: Int = this.versionCode,
    versionName: String = this.versionName,
    net: String = this.net,
    networkId: String = this.networkId,
    carrier: String = this.carrier,
    clientTime: Long = this.clientTime,
    h: Int = this.h,
    w: Int = this.w,
    region: String = this.region,
    lang: String = this.lang,
    ua: String = this.ua,
    lat: String = this.lat,
    lon: String = this.lon,
    clientIp: String = this.clientIp,
    ouId: String = this.ouId,
    duId: String = this.duId,
    guId: String = this.guId,
    anId: String = this.anId,
    gaid: String = this.gaid,
    appId: String = this.appId,
    appStoreVc: Int = this.appStoreVc,
    appStoreVn: String = this.appStoreVn,
    vn: String = this.vn,
    chainId: String = this.chainId,
    strategyId: String = this.strategyId,
    backendRequest: Int = this.backendRequest,
    systemId: String = this.systemId,
    brandChannel: String = this.brandChannel,
    cachedAdIds: List<Int> = this.cachedAdIds,
    cachedMatIds: List<Int> = this.cachedMatIds,
    adClientReqId: String = this.adClientReqId,
    tcString: String = this.tcString,
    lightOsFlag: Int = this.lightOsFlag,
    settingsId: String = this.settingsId,
    vendorId: List<String> = this.vendorId,
    unknownFields: ByteString = this.unknownFields,
  ): RequestHeader = RequestHeader(i, model, make, osVersion, romVersion, androidVersion,
      apiVersion, channel, pkgName, versionCode, versionName, net, networkId, carrier,
      clientTime, h, w, region, lang, ua, lat, lon, clientIp, ouId, duId, guId, anId,
      gaid, appId, appStoreVc, appStoreVn, vn, chainId, strategyId, backendRequest,
      systemId, brandChannel, cachedAdIds, cachedMatIds, adClientReqId, tcString,
      lightOsFlag, settingsId, vendorId, unknownFields)

  // Holds the single `ProtoAdapter` that the constructor passes to `Message`. That adapter is the
  // only serializer for this type.
  companion object {
    // `@JvmField` makes `ADAPTER` a plain static field for Java callers. The adapter declares
    // length-delimited encoding, proto3 syntax and a type URL that identifies the message when it
    // is packed into an `Any`.
    @JvmField
    val ADAPTER: ProtoAdapter<RequestHeader> = object : ProtoAdapter<RequestHeader>(
      FieldEncoding.LENGTH_DELIMITED, 
      RequestHeader::class, 
      "type.googleapis.com/RequestHeader", 
      Syntax.PROTO_3, 
      null, 
      "mix_ad_request.proto"
    ) {
      // Returns the exact byte count `encode` will produce, so callers can size buffers or length
      // prefixes ahead of time. Every condition and tag here must mirror both `encode` methods.
      // Otherwise a length-prefixed embedding of this message would be corrupt.
      override fun encodedSize(value: RequestHeader): Int {
        // Starts from the raw unknown bytes, since both encoders copy them out verbatim.
        var size = value.unknownFields.size
        // Skipped when empty, because proto3 omits defaults. For `i = "abc"` this adds a 1-byte
        // key, a 1-byte length and 3 bytes of UTF-8, 5 bytes in total.
        if (value.i != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.i)
        if (value.model != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.model)
        if (value.make != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.make)
        if (value.osVersion != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4, value.osVersion)
        if (value.romVersion != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.romVersion)
        if (value.androidVersion != "") size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.androidVersion)
        if (value.apiVersion != "") size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.apiVersion)
        if (value.channel != "") size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.channel)
        if (value.pkgName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.pkgName)
        // Size is measured as `INT32`, so a negative `versionCode` adds 11 bytes here, matching
        // what `encode` writes.
        if (value.versionCode != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(10, value.versionCode)
        if (value.versionName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(11, value.versionName)
        if (value.net != "") size += ProtoAdapter.STRING.encodedSizeWithTag(12, value.net)
        if (value.networkId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(13, value.networkId)
        if (value.carrier != "") size += ProtoAdapter.STRING.encodedSizeWithTag(14, value.carrier)
        // `UINT64` varint: `clientTime = 1` costs 2 bytes with its key, and larger values grow one
        // byte per 7 bits, up to 10 bytes.
        if (value.clientTime != 0L) size += ProtoAdapter.UINT64.encodedSizeWithTag(15, value.clientTime)
        // From tag 16 upward the field key needs 2 varint bytes instead of 1. So `h = 1` adds 3
        // bytes, where the same value under tag 15 would add 2.
        if (value.h != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(16, value.h)
        if (value.w != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(17, value.w)
        if (value.region != "") size += ProtoAdapter.STRING.encodedSizeWithTag(18, value.region)
        if (value.lang != "") size += ProtoAdapter.STRING.encodedSizeWithTag(19, value.lang)
        if (value.ua != "") size += ProtoAdapter.STRING.encodedSizeWithTag(20, value.ua)
        if (value.lat != "") size += ProtoAdapter.STRING.encodedSizeWithTag(21, value.lat)
        if (value.lon != "") size += ProtoAdapter.STRING.encodedSizeWithTag(22, value.lon)
        if (value.clientIp != "") size += ProtoAdapter.STRING.encodedSizeWithTag(23, value.clientIp)
        if (value.ouId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(24, value.ouId)
        if (value.duId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(25, value.duId)
        if (value.guId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(26, value.guId)
        if (value.anId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(27, value.anId)
        if (value.gaid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(28, value.gaid)
        if (value.appId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(29, value.appId)
        if (value.appStoreVc != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(30, value.appStoreVc)
        if (value.appStoreVn != "") size += ProtoAdapter.STRING.encodedSizeWithTag(31, value.appStoreVn)
        if (value.vn != "") size += ProtoAdapter.STRING.encodedSizeWithTag(32, value.vn)
        if (value.chainId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(33, value.chainId)
        if (value.strategyId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(34, value.strategyId)
        if (value.backendRequest != 0) size += ProtoAdapter.UINT32.encodedSizeWithTag(35, value.backendRequest)
        if (value.systemId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(36, value.systemId)
        if (value.brandChannel != "") size += ProtoAdapter.STRING.encodedSizeWithTag(37, value.brandChannel)
        // Not wrapped in a condition: the packed adapter itself contributes 0 for an empty list,
        // so an empty `cachedAdIds` costs nothing.
        size += ProtoAdapter.INT32.asPacked().encodedSizeWithTag(38, value.cachedAdIds)
        size += ProtoAdapter.INT32.asPacked().encodedSizeWithTag(39, value.cachedMatIds)
        if (value.adClientReqId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(40, value.adClientReqId)
        if (value.tcString != "") size += ProtoAdapter.STRING.encodedSizeWithTag(41, value.tcString)
        if (value.lightOsFlag != 0) size += ProtoAdapter.INT32.encodedSizeWithTag(42, value.lightOsFlag)
        if (value.settingsId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(43, value.settingsId)
        // Repeated strings sum one key-plus-length record per element. An empty `vendorId`
        // contributes 0.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(44, value.vendorId)
        return size
      }

      // Forward writer: fields go out in ascending tag order, each guarded by the same default
      // check as `encodedSize`, and the unknown bytes come last.
      override fun encode(writer: ProtoWriter, value: RequestHeader) {
        // Fields equal to their proto3 default are not written, so a decoder sees nothing for them
        // and falls back to its own default.
        if (value.i != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.i)
        if (value.model != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.model)
        if (value.make != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.make)
        if (value.osVersion != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.osVersion)
        if (value.romVersion != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.romVersion)
        if (value.androidVersion != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.androidVersion)
        if (value.apiVersion != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.apiVersion)
        if (value.channel != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.channel)
        if (value.pkgName != "") ProtoAdapter.STRING.encodeWithTag(writer, 9, value.pkgName)
        if (value.versionCode != 0) ProtoAdapter.INT32.encodeWithTag(writer, 10, value.versionCode)
        if (value.versionName != "") ProtoAdapter.STRING.encodeWithTag(writer, 11, value.versionName)
        if (value.net != "") ProtoAdapter.STRING.encodeWithTag(writer, 12, value.net)
        if (value.networkId != "") ProtoAdapter.STRING.encodeWithTag(writer, 13, value.networkId)
        if (value.carrier != "") ProtoAdapter.STRING.encodeWithTag(writer, 14, value.carrier)
        if (value.clientTime != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 15, value.clientTime)
        if (value.h != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 16, value.h)
        if (value.w != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 17, value.w)
        if (value.region != "") ProtoAdapter.STRING.encodeWithTag(writer, 18, value.region)
        if (value.lang != "") ProtoAdapter.STRING.encodeWithTag(writer, 19, value.lang)
        if (value.ua != "") ProtoAdapter.STRING.encodeWithTag(writer, 20, value.ua)
        if (value.lat != "") ProtoAdapter.STRING.encodeWithTag(writer, 21, value.lat)
        if (value.lon != "") ProtoAdapter.STRING.encodeWithTag(writer, 22, value.lon)
        if (value.clientIp != "") ProtoAdapter.STRING.encodeWithTag(writer, 23, value.clientIp)
        if (value.ouId != "") ProtoAdapter.STRING.encodeWithTag(writer, 24, value.ouId)
        if (value.duId != "") ProtoAdapter.STRING.encodeWithTag(writer, 25, value.duId)
        if (value.guId != "") ProtoAdapter.STRING.encodeWithTag(writer, 26, value.guId)
        if (value.anId != "") ProtoAdapter.STRING.encodeWithTag(writer, 27, value.anId)
        if (value.gaid != "") ProtoAdapter.STRING.encodeWithTag(writer, 28, value.gaid)
        if (value.appId != "") ProtoAdapter.STRING.encodeWithTag(writer, 29, value.appId)
        if (value.appStoreVc != 0) ProtoAdapter.INT32.encodeWithTag(writer, 30, value.appStoreVc)
        if (value.appStoreVn != "") ProtoAdapter.STRING.encodeWithTag(writer, 31, value.appStoreVn)
        if (value.vn != "") ProtoAdapter.STRING.encodeWithTag(writer, 32, value.vn)
        if (value.chainId != "") ProtoAdapter.STRING.encodeWithTag(writer, 33, value.chainId)
        if (value.strategyId != "") ProtoAdapter.STRING.encodeWithTag(writer, 34, value.strategyId)
        if (value.backendRequest != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 35, value.backendRequest)
        if (value.systemId != "") ProtoAdapter.STRING.encodeWithTag(writer, 36, value.systemId)
        if (value.brandChannel != "") ProtoAdapter.STRING.encodeWithTag(writer, 37, value.brandChannel)
        // Writes nothing for an empty list. Otherwise it writes one length-delimited record
        // holding every element.
        ProtoAdapter.INT32.asPacked().encodeWithTag(writer, 38, value.cachedAdIds)
        ProtoAdapter.INT32.asPacked().encodeWithTag(writer, 39, value.cachedMatIds)
        if (value.adClientReqId != "") ProtoAdapter.STRING.encodeWithTag(writer, 40, value.adClientReqId)
        if (value.tcString != "") ProtoAdapter.STRING.encodeWithTag(writer, 41, value.tcString)
        if (value.lightOsFlag != 0) ProtoAdapter.INT32.encodeWithTag(writer, 42, value.lightOsFlag)
        if (value.settingsId != "") ProtoAdapter.STRING.encodeWithTag(writer, 43, value.settingsId)
        // Writes one tag-44 record per element, in list order. An empty list writes nothing.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 44, value.vendorId)
        // Unknown fields are appended after all known tags, reproducing the unrecognised data that
        // `decode` preserved.
        writer.writeBytes(value.unknownFields)
      }

      // Reverse writer: it fills its buffer from the end backwards. Writing in exactly the
      // opposite order of the forward `encode` therefore yields the same final byte layout. Any
      // field added or moved in the forward method must be placed at the mirrored position here.
      override fun encode(writer: ReverseProtoWriter, value: RequestHeader) {
        // Written first because it ends up last in the output, just after tag 44, matching the
        // forward encoder.
        writer.writeBytes(value.unknownFields)
        // Tag 44 is written before 43 down to 1, so in the finished bytes the tags read 1 to 44 in
        // ascending order.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 44, value.vendorId)
        if (value.settingsId != "") ProtoAdapter.STRING.encodeWithTag(writer, 43, value.settingsId)
        if (value.lightOsFlag != 0) ProtoAdapter.INT32.encodeWithTag(writer, 42, value.lightOsFlag)
        if (value.tcString != "") ProtoAdapter.STRING.encodeWithTag(writer, 41, value.tcString)
        if (value.adClientReqId != "") ProtoAdapter.STRING.encodeWithTag(writer, 40, value.adClientReqId)
        // Tag 39 comes before tag 38 here because the writer prepends. In the output,
        // `cachedAdIds` still precedes `cachedMatIds`.
        ProtoAdapter.INT32.asPacked().encodeWithTag(writer, 39, value.cachedMatIds)
        ProtoAdapter.INT32.asPacked().encodeWithTag(writer, 38, value.cachedAdIds)
        if (value.brandChannel != "") ProtoAdapter.STRING.encodeWithTag(writer, 37, value.brandChannel)
        if (value.systemId != "") ProtoAdapter.STRING.encodeWithTag(writer, 36, value.systemId)
        if (value.backendRequest != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 35, value.backendRequest)
        if (value.strategyId != "") ProtoAdapter.STRING.encodeWithTag(writer, 34, value.strategyId)
        if (value.chainId != "") ProtoAdapter.STRING.encodeWithTag(writer, 33, value.chainId)
        if (value.vn != "") ProtoAdapter.STRING.encodeWithTag(writer, 32, value.vn)
        if (value.appStoreVn != "") ProtoAdapter.STRING.encodeWithTag(writer, 31, value.appStoreVn)
        if (value.appStoreVc != 0) ProtoAdapter.INT32.encodeWithTag(writer, 30, value.appStoreVc)
        if (value.appId != "") ProtoAdapter.STRING.encodeWithTag(writer, 29, value.appId)
        if (value.gaid != "") ProtoAdapter.STRING.encodeWithTag(writer, 28, value.gaid)
        if (value.anId != "") ProtoAdapter.STRING.encodeWithTag(writer, 27, value.anId)
        if (value.guId != "") ProtoAdapter.STRING.encodeWithTag(writer, 26, value.guId)
        if (value.duId != "") ProtoAdapter.STRING.encodeWithTag(writer, 25, value.duId)
        if (value.ouId != "") ProtoAdapter.STRING.encodeWithTag(writer, 24, value.ouId)
        if (value.clientIp != "") ProtoAdapter.STRING.encodeWithTag(writer, 23, value.clientIp)
        if (value.lon != "") ProtoAdapter.STRING.encodeWithTag(writer, 22, value.lon)
        if (value.lat != "") ProtoAdapter.STRING.encodeWithTag(writer, 21, value.lat)
        if (value.ua != "") ProtoAdapter.STRING.encodeWithTag(writer, 20, value.ua)
        if (value.lang != "") ProtoAdapter.STRING.encodeWithTag(writer, 19, value.lang)
        if (value.region != "") ProtoAdapter.STRING.encodeWithTag(writer, 18, value.region)
        if (value.w != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 17, value.w)
        if (value.h != 0) ProtoAdapter.UINT32.encodeWithTag(writer, 16, value.h)
        if (value.clientTime != 0L) ProtoAdapter.UINT64.encodeWithTag(writer, 15, value.clientTime)
        if (value.carrier != "") ProtoAdapter.STRING.encodeWithTag(writer, 14, value.carrier)
        if (value.networkId != "") ProtoAdapter.STRING.encodeWithTag(writer, 13, value.networkId)
        if (value.net != "") ProtoAdapter.STRING.encodeWithTag(writer, 12, value.net)
        if (value.versionName != "") ProtoAdapter.STRING.encodeWithTag(writer, 11, value.versionName)
        if (value.versionCode != 0) ProtoAdapter.INT32.encodeWithTag(writer, 10, value.versionCode)
        if (value.pkgName != "") ProtoAdapter.STRING.encodeWithTag(writer, 9, value.pkgName)
        if (value.channel != "") ProtoAdapter.STRING.encodeWithTag(writer, 8, value.channel)
        if (value.apiVersion != "") ProtoAdapter.STRING.encodeWithTag(writer, 7, value.apiVersion)
        if (value.androidVersion != "") ProtoAdapter.STRING.encodeWithTag(writer, 6, value.androidVersion)
        if (value.romVersion != "") ProtoAdapter.STRING.encodeWithTag(writer, 5, value.romVersion)
        if (value.osVersion != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.osVersion)
        if (value.make != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.make)
        if (value.model != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.model)
        // Tag 1 is written last and so becomes the first record in the finished bytes.
        if (value.i != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.i)
      }

      // Reads records in whatever order they arrive, overwriting scalars and appending to lists.
      // It then builds the message through the constructor, so the lists get the same immutable
      // wrapping as hand-built instances.
      override fun decode(reader: ProtoReader): RequestHeader {
        // Every local starts at the proto3 default, so a tag missing from the input leaves the
        // field at "" or 0.
        var i: String = ""
        var model: String = ""
        var make: String = ""
        var osVersion: String = ""
        var romVersion: String = ""
        var androidVersion: String = ""
        var apiVersion: String = ""
        var channel: String = ""
        var pkgName: String = ""
        var versionCode: Int = 0
        var versionName: String = ""
        var net: String = ""
        var networkId: String = ""
        var carrier: String = ""
        var clientTime: Long = 0L
        var h: Int = 0
        var w: Int = 0
        var region: String = ""
        var lang: String = ""
        var ua: String = ""
        var lat: String = ""
        var lon: String = ""
        var clientIp: String = ""
        var ouId: String = ""
        var duId: String = ""
        var guId: String = ""
        var anId: String = ""
        var gaid: String = ""
        var appId: String = ""
        var appStoreVc: Int = 0
        var appStoreVn: String = ""
        var vn: String = ""
        var chainId: String = ""
        var strategyId: String = ""
        var backendRequest: Int = 0
        var systemId: String = ""
        var brandChannel: String = ""
        // Stays null until the first tag-38 record arrives. An input without that tag then ends as
        // `emptyList()` and no ArrayList is allocated.
        var cachedAdIds: MutableList<Int>? = null
        var cachedMatIds: MutableList<Int>? = null
        var adClientReqId: String = ""
        var tcString: String = ""
        var lightOsFlag: Int = 0
        var settingsId: String = ""
        // Allocated up front, unlike the packed lists. It simply receives one string per tag-44
        // record.
        val vendorId = mutableListOf<String>()
        // `forEachTag` runs the block once per record and returns the bytes of every record the
        // block passed to `readUnknownField`. Those bytes become `unknownFields` of the result.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated scalar tag simply overwrites the earlier value. If tag 1 appears twice,
            // the second string is the one kept.
            1 -> i = ProtoAdapter.STRING.decode(reader)
            2 -> model = ProtoAdapter.STRING.decode(reader)
            3 -> make = ProtoAdapter.STRING.decode(reader)
            4 -> osVersion = ProtoAdapter.STRING.decode(reader)
            5 -> romVersion = ProtoAdapter.STRING.decode(reader)
            6 -> androidVersion = ProtoAdapter.STRING.decode(reader)
            7 -> apiVersion = ProtoAdapter.STRING.decode(reader)
            8 -> channel = ProtoAdapter.STRING.decode(reader)
            9 -> pkgName = ProtoAdapter.STRING.decode(reader)
            10 -> versionCode = ProtoAdapter.INT32.decode(reader)
            11 -> versionName = ProtoAdapter.STRING.decode(reader)
            12 -> net = ProtoAdapter.STRING.decode(reader)
            13 -> networkId = ProtoAdapter.STRING.decode(reader)
            14 -> carrier = ProtoAdapter.STRING.decode(reader)
            // The varint is read as `UINT64` into a signed Long. Values above `Long.MAX_VALUE`
            // come out negative.
            15 -> clientTime = ProtoAdapter.UINT64.decode(reader)
            // The `UINT32` read lands in a signed Int, so wire values of 2^31 and above appear
            // negative in `h`.
            16 -> h = ProtoAdapter.UINT32.decode(reader)
            17 -> w = ProtoAdapter.UINT32.decode(reader)
            18 -> region = ProtoAdapter.STRING.decode(reader)
            19 -> lang = ProtoAdapter.STRING.decode(reader)
            20 -> ua = ProtoAdapter.STRING.decode(reader)
            21 -> lat = ProtoAdapter.STRING.decode(reader)
            22 -> lon = ProtoAdapter.STRING.decode(reader)
            23 -> clientIp = ProtoAdapter.STRING.decode(reader)
            24 -> ouId = ProtoAdapter.STRING.decode(reader)
            25 -> duId = ProtoAdapter.STRING.decode(reader)
            26 -> guId = ProtoAdapter.STRING.decode(reader)
            27 -> anId = ProtoAdapter.STRING.decode(reader)
            28 -> gaid = ProtoAdapter.STRING.decode(reader)
            29 -> appId = ProtoAdapter.STRING.decode(reader)
            30 -> appStoreVc = ProtoAdapter.INT32.decode(reader)
            31 -> appStoreVn = ProtoAdapter.STRING.decode(reader)
            32 -> vn = ProtoAdapter.STRING.decode(reader)
            33 -> chainId = ProtoAdapter.STRING.decode(reader)
            34 -> strategyId = ProtoAdapter.STRING.decode(reader)
            35 -> backendRequest = ProtoAdapter.UINT32.decode(reader)
            36 -> systemId = ProtoAdapter.STRING.decode(reader)
            37 -> brandChannel = ProtoAdapter.STRING.decode(reader)
            // The block runs once per element. The reader yields tag 38 for every value inside a
            // packed record, and it also handles the unpacked form, so both encodings add to the
            // same list.
            38 -> {
              // The list is created on the first element only. Its capacity is estimated from the
              // remaining byte length of the field.
              if (cachedAdIds == null) {
                // Each packed value takes at least one byte.
                val initialCapacity = (reader.nextFieldMinLengthInBytes() / 1)
                    .coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
                // Capacity equals the byte count, an upper bound on the element count. For
                // example, 12 payload bytes give capacity 12, even if they hold only 6 two-byte
                // values. `coerceAtMost` keeps the Long-to-Int conversion from overflowing.
                cachedAdIds = ArrayList(initialCapacity)
              }
              // `!!` cannot fail here, because the branch just above assigned a list when none
              // existed.
              cachedAdIds!!.add(ProtoAdapter.INT32.decode(reader))
            }
            // Mirrors the tag-38 handling for `cachedMatIds`: the list is created lazily and grows
            // one element per decoded value.
            39 -> {
              if (cachedMatIds == null) {
                val initialCapacity = (reader.nextFieldMinLengthInBytes() / 1)
                    .coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
                cachedMatIds = ArrayList(initialCapacity)
              }
              // Appends in input order, so the resulting list keeps the element order the sender
              // used.
              cachedMatIds!!.add(ProtoAdapter.INT32.decode(reader))
            }
            40 -> adClientReqId = ProtoAdapter.STRING.decode(reader)
            41 -> tcString = ProtoAdapter.STRING.decode(reader)
            42 -> lightOsFlag = ProtoAdapter.INT32.decode(reader)
            43 -> settingsId = ProtoAdapter.STRING.decode(reader)
            // Each tag-44 record adds one string. Any tag outside 1–44 falls to
            // `readUnknownField`, which stores it for `unknownFields` instead of failing.
            44 -> vendorId.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        // Null packed lists become `emptyList()`. Together with the defaults above, every field of
        // the result is non-null.
        return RequestHeader(
          i = i,
          model = model,
          make = make,
          osVersion = osVersion,
          romVersion = romVersion,
          androidVersion = androidVersion,
          apiVersion = apiVersion,
          channel = channel,
          pkgName = pkgName,
          versionCode = versionCode,
          versionName = versionName,
          net = net,
          networkId = networkId,
          carrier = carrier,
          clientTime = clientTime,
          h = h,
          w = w,
          region = region,
          lang = lang,
          ua = ua,
          lat = lat,
          lon = lon,
          clientIp = clientIp,
          ouId = ouId,
          duId = duId,
          guId = guId,
          anId = anId,
          gaid = gaid,
          appId = appId,
          appStoreVc = appStoreVc,
          appStoreVn = appStoreVn,
          vn = vn,
          chainId = chainId,
          strategyId = strategyId,
          backendRequest = backendRequest,
          systemId = systemId,
          brandChannel = brandChannel,
          cachedAdIds = cachedAdIds ?: emptyList(),
          cachedMatIds = cachedMatIds ?: emptyList(),
          adClientReqId = adClientReqId,
          tcString = tcString,
          lightOsFlag = lightOsFlag,
          settingsId = settingsId,
          vendorId = vendorId,
          unknownFields = unknownFields
        )
      }

      // Returns a copy with `unknownFields` cleared and all 44 declared fields unchanged, since
      // none of them is marked for redaction.
      override fun redact(value: RequestHeader): RequestHeader = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    // `Message` instances can go through Java serialization, and this fixes the stream version
    // identifier for the class at 0.
    private const val serialVersionUID: Long = 0L
  }
}
