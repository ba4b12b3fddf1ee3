/*
 * Models one ad placement as a proto2 message on the Wire runtime: six optional fields, a repeated
 * list of non-clickable areas, and the raw bytes of any fields this code does not recognize. The
 * companion ADAPTER is the single codec, and its size, both encode overloads and decode all walk
 * the same tags 1 to 7. The Message base class receives that adapter and unknownFields at
 * construction. Instances are immutable, and changes go through copy, which rebuilds through the
 * constructor. equals and hashCode cover all seven fields plus unknownFields, while toString
 * leaves unknownFields out.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import kotlin.DeprecationLevel
import kotlin.jvm.JvmStatic
import okio.ByteString

/**
 * Every field defaults to null, so a field absent from the wire stays null rather than taking a
 * proto default; the list parameter is not stored as is but feeds the property declared in the
 * body.
 */
class ChannelPlacement(
  @field:WireField(
    tag = 1,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement${'$'}PosType#ADAPTER",
    schemaIndex = 0,
  )
  val posType: PosType? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement${'$'}PosStyle#ADAPTER",
    schemaIndex = 1,
  )
  val posStyle: PosStyle? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  val placementId: String? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.Channel#ADAPTER",
    schemaIndex = 3,
  )
  val channel: Channel? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 4,
  )
  val floorPrice: Int? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#INT32",
    schemaIndex = 5,
  )
  val thirdPosEcpm: Int? = null,
  adNotClickableAreaList: List<AdNotClickableArea> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChannelPlacement, Nothing>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 7,
    adapter = "com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement${'$'}AdNotClickableArea#ADAPTER",
    label = WireField.Label.REPEATED,
    schemaIndex = 6,
  )
  /**
   * immutableCopyOf copies the caller's list into an unmodifiable one, so later changes to that
   * list, such as the mutable list built in decode, do not reach this message.
   */
  val adNotClickableAreaList: List<AdNotClickableArea> =
      immutableCopyOf("adNotClickableAreaList", adNotClickableAreaList)

  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Always throws; Kotlin callers build instances with the constructor or copy, and the HIDDEN
   * level keeps this method out of Kotlin source.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  /**
   * unknownFields is compared too, so two messages with equal known fields but different
   * unrecognized bytes are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ChannelPlacement) return false
    if (unknownFields != other.unknownFields) return false
    if (posType != other.posType) return false
    if (posStyle != other.posStyle) return false
    if (placementId != other.placementId) return false
    if (channel != other.channel) return false
    if (floorPrice != other.floorPrice) return false
    if (thirdPosEcpm != other.thirdPosEcpm) return false
    if (adNotClickableAreaList != other.adNotClickableAreaList) return false
    return true
  }

  /**
   * Caches the hash in the base class slot, with zero meaning not yet computed, so a message whose
   * real hash is 0 recomputes it on every call. Each field folds in as result * 37 plus its hash,
   * null counting as 0, so the order of steps changes the result.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (posType?.hashCode() ?: 0)
      result = result * 37 + (posStyle?.hashCode() ?: 0)
      result = result * 37 + (placementId?.hashCode() ?: 0)
      result = result * 37 + (channel?.hashCode() ?: 0)
      result = result * 37 + (floorPrice?.hashCode() ?: 0)
      result = result * 37 + (thirdPosEcpm?.hashCode() ?: 0)
      result = result * 37 + adNotClickableAreaList.hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Lists only non-null fields and a non-empty list, so a message with nothing set prints
   * ChannelPlacement{}; placementId passes through sanitize before printing.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (posType != null) result += """posType=$posType"""
    if (posStyle != null) result += """posStyle=$posStyle"""
    if (placementId != null) result += """placementId=${sanitize(placementId)}"""
    if (channel != null) result += """channel=$channel"""
    if (floorPrice != null) result += """floorPrice=$floorPrice"""
    if (thirdPosEcpm != null) result += """thirdPosEcpm=$thirdPosEcpm"""
    if (adNotClickableAreaList.isNotEmpty()) result +=
        """adNotClickableAreaList=$adNotClickableAreaList"""
    return result.joinToString(prefix = "ChannelPlacement{", separator = ", ", postfix = "}")
  }

  /**
   * Goes through the constructor, so the list argument is copied again and the result never shares
   * a mutable list with the caller.
   */
  fun copy(
    posType: PosType? = this.posType,
    posStyle: PosStyle? = this.posStyle,
    placementId: String? = this.placementId,
    channel: Channel? = this.channel,
    floorPrice: Int? = this.floorPrice,
    thirdPosEcpm: Int? = this.thirdPosEcpm,
    adNotClickableAreaList: List<AdNotClickableArea> = this.adNotClickableAreaList,
    unknownFields: ByteString = this.unknownFields,
  ): ChannelPlacement = ChannelPlacement(posType, posStyle, placementId, channel, floorPrice,
      thirdPosEcpm, adNotClickableAreaList, unknownFields)

  /**
   * value is the number written on the wire, not the ordinal; here the two happen to match for
   * every constant.
   */
  enum class PosStyle(
    override val value: Int,
  ) : WireEnum {
    UNKNOWN_STYLE(0),
    HORIZONTAL_SMALL(1),
    HORIZONTAL_MIDDLE(2),
    HORIZONTAL_LARGE(3),
    HORIZONTAL_NATIVE_SMALL(4),
    HORIZONTAL_NATIVE_LARGE(5),
    ICON(6),
    VERTICAL_LARGE_1(7),
    VERTICAL_LARGE_2(8),
    FULL(9),
    RANK_LIST(10),
    ;

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<PosStyle> = object : EnumAdapter<PosStyle>(
        PosStyle::class,
        Syntax.PROTO_2,
        UNKNOWN_STYLE
      ) {
        // Decoding delegates to fromValue, so a number with no constant makes the adapter throw
        // EnumConstantNotFoundException, which the message decode catches.
        override fun fromValue(value: Int): PosStyle? = PosStyle.fromValue(value)
      }

      @JvmStatic
      fun fromValue(value: Int): PosStyle? = when (value) {
        0 -> UNKNOWN_STYLE
        1 -> HORIZONTAL_SMALL
        2 -> HORIZONTAL_MIDDLE
        3 -> HORIZONTAL_LARGE
        4 -> HORIZONTAL_NATIVE_SMALL
        5 -> HORIZONTAL_NATIVE_LARGE
        6 -> ICON
        7 -> VERTICAL_LARGE_1
        8 -> VERTICAL_LARGE_2
        9 -> FULL
        10 -> RANK_LIST
        else -> null
      }
    }
  }

  enum class PosType(
    override val value: Int,
  ) : WireEnum {
    UNKNOWN_TYPE(0),
    NATIVE(1),
    BANNER(2),
    INTERSTITIAL(3),
    REWARDED(4),
    APP_OPEN(5),
    FLOATER(6),
    ;

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<PosType> = ChannelPlacementPosTypeCompanionADAPTERClosure(
        PosType::class,
        Syntax.PROTO_2,
        UNKNOWN_TYPE
      )

      @JvmStatic
      fun fromValue(value: Int): PosType? = when (value) {
        0 -> UNKNOWN_TYPE
        1 -> NATIVE
        2 -> BANNER
        3 -> INTERSTITIAL
        4 -> REWARDED
        5 -> APP_OPEN
        6 -> FLOATER
        else -> null
      }
    }
  }

  /**
   * Numbering starts at 1, so value and ordinal differ by one, for example PIC has ordinal 1 but
   * wire value 2; code must use value. No constant carries 0, which is why the adapter below gets
   * null in place of a zero constant.
   */
  enum class AdNotClickableArea(
    override val value: Int,
  ) : WireEnum {
    TITLE(1),
    PIC(2),
    BUTTON(3),
    LOGO(4),
    ADVERTISER(5),
    OTHER(6),
    ICON_ADS(7),
    DESC(8),
    MORE_BUTTON(9),
    ;

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<AdNotClickableArea> = object : EnumAdapter<AdNotClickableArea>(
        AdNotClickableArea::class,
        Syntax.PROTO_2,
        null
      ) {
        override fun fromValue(value: Int): AdNotClickableArea? =
            AdNotClickableArea.fromValue(value)
      }

      @JvmStatic
      fun fromValue(value: Int): AdNotClickableArea? = when (value) {
        1 -> TITLE
        2 -> PIC
        3 -> BUTTON
        4 -> LOGO
        5 -> ADVERTISER
        6 -> OTHER
        7 -> ICON_ADS
        8 -> DESC
        9 -> MORE_BUTTON
        else -> null
      }
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ChannelPlacement> = object : ProtoAdapter<ChannelPlacement>(
      FieldEncoding.LENGTH_DELIMITED, 
      ChannelPlacement::class, 
      "type.googleapis.com/ChannelPlacement", 
      Syntax.PROTO_2, 
      null, 
      "adstrategy.proto"
    ) {
      // Sums the tagged size of each field plus the raw unknown bytes; a null value or an empty
      // list adds 0. Example: only placementId "ab" set costs 1 key byte, 1 length byte and 2 data
      // bytes, 4 in all.
      override fun encodedSize(value: ChannelPlacement): Int {
        var size = value.unknownFields.size
        size += PosType.ADAPTER.encodedSizeWithTag(1, value.posType)
        size += PosStyle.ADAPTER.encodedSizeWithTag(2, value.posStyle)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.placementId)
        size += Channel.ADAPTER.encodedSizeWithTag(4, value.channel)
        size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.floorPrice)
        size += ProtoAdapter.INT32.encodedSizeWithTag(6, value.thirdPosEcpm)
        size += AdNotClickableArea.ADAPTER.asRepeated().encodedSizeWithTag(7,
            value.adNotClickableAreaList)
        return size
      }

      // Writes fields in ascending tag order and appends unknownFields last; asRepeated writes
      // each list entry with its own tag 7 key.
      override fun encode(writer: ProtoWriter, value: ChannelPlacement) {
        PosType.ADAPTER.encodeWithTag(writer, 1, value.posType)
        PosStyle.ADAPTER.encodeWithTag(writer, 2, value.posStyle)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.placementId)
        Channel.ADAPTER.encodeWithTag(writer, 4, value.channel)
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.floorPrice)
        ProtoAdapter.INT32.encodeWithTag(writer, 6, value.thirdPosEcpm)
        AdNotClickableArea.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.adNotClickableAreaList)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end, so the steps run in exactly the reverse
      // order of the forward encode to give the same bytes: unknownFields written first here lands
      // last in the output.
      override fun encode(writer: ReverseProtoWriter, value: ChannelPlacement) {
        writer.writeBytes(value.unknownFields)
        AdNotClickableArea.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.adNotClickableAreaList)
        ProtoAdapter.INT32.encodeWithTag(writer, 6, value.thirdPosEcpm)
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.floorPrice)
        Channel.ADAPTER.encodeWithTag(writer, 4, value.channel)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.placementId)
        PosStyle.ADAPTER.encodeWithTag(writer, 2, value.posStyle)
        PosType.ADAPTER.encodeWithTag(writer, 1, value.posType)
      }

      // forEachTag reads tags until the message ends and returns the bytes set aside as unknown. A
      // scalar tag seen twice overwrites the earlier value, so the last one wins, while tag 7
      // entries accumulate.
      override fun decode(reader: ProtoReader): ChannelPlacement {
        var posType: PosType? = null
        var posStyle: PosStyle? = null
        var placementId: String? = null
        var channel: Channel? = null
        var floorPrice: Int? = null
        var thirdPosEcpm: Int? = null
        val adNotClickableAreaList = mutableListOf<AdNotClickableArea>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An enum number with no constant is not dropped: it is kept as an unknown varint
            // under the same tag, so it survives re-encoding while posType stays null.
            1 -> try {
              posType = PosType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            2 -> try {
              posStyle = PosStyle.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            3 -> placementId = ProtoAdapter.STRING.decode(reader)
            // Channel.ADAPTER gets the same catch, so an unmatched number from it also ends up in
            // unknownFields rather than failing the whole decode.
            4 -> try {
              channel = Channel.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            5 -> floorPrice = ProtoAdapter.INT32.decode(reader)
            6 -> thirdPosEcpm = ProtoAdapter.INT32.decode(reader)
            7 -> try {
              // Each decoded constant is appended to the list; an unmatched number goes to
              // unknownFields as for tag 1, so the list holds only known constants in arrival
              // order.
              AdNotClickableArea.ADAPTER.tryDecode(reader, adNotClickableAreaList)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        // The mutable list is handed to the constructor, which copies it, so the local list is not
        // shared with the message.
        return ChannelPlacement(
          posType = posType,
          posStyle = posStyle,
          placementId = placementId,
          channel = channel,
          floorPrice = floorPrice,
          thirdPosEcpm = thirdPosEcpm,
          adNotClickableAreaList = adNotClickableAreaList,
          unknownFields = unknownFields
        )
      }

      // Drops only unknownFields; every known field, including placementId and both prices, is
      // kept, as no field here is marked redacted.
      override fun redact(value: ChannelPlacement): ChannelPlacement = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
