/*
 * Lists the ad spec kinds as a proto3 enum, with each constant tied to a fixed integer wire value.
 * ADAPTER turns these integers into constants by delegating to fromValue, so there is a single
 * lookup table.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

enum class Spec(
  override val value: Int
) : WireEnum {
  /**
   * Value 0 is passed to EnumAdapter as the identity value, which makes it the proto3 default.
   */
  SPEC_UNKNOWN(0),

  SPEC_64X64_IMAGE(1),

  SPEC_320X50_IMAGE(2),

  SPEC_320X50_VIDEO(3),

  SPEC_320X100_IMAGE(4),

  SPEC_320X100_VIDEO(5),

  SPEC_300X250_IMAGE(6),

  SPEC_300X250_VIDEO(7),

  SPEC_1200X628_IMAGE(8),

  SPEC_1200X628_VIDEO(9),

  SPEC_720X1280_IMAGE(10),

  SPEC_720X1280_VIDEO(11),

  SPEC_1080X2400_IMAGE(12),

  SPEC_1080X2400_VIDEO(13),

  SPEC_FULLSCREEN_IMAGE(14),

  SPEC_FULLSCREEN_VIDEO(15),

  SPEC_WEB_VIEW(16);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Spec> = object : EnumAdapter<Spec>(
      Spec::class,
      Syntax.PROTO_3,
      SPEC_UNKNOWN
    ) {
      override fun fromValue(value: Int): Spec? = Spec.fromValue(value)
    }

    @JvmStatic
    fun fromValue(value: Int): Spec? = when (value) {
      // These branches must mirror the constructor values, so any new constant needs an entry both
      // above and here.
      0 -> SPEC_UNKNOWN
      1 -> SPEC_64X64_IMAGE
      2 -> SPEC_320X50_IMAGE
      3 -> SPEC_320X50_VIDEO
      4 -> SPEC_320X100_IMAGE
      5 -> SPEC_320X100_VIDEO
      6 -> SPEC_300X250_IMAGE
      7 -> SPEC_300X250_VIDEO
      8 -> SPEC_1200X628_IMAGE
      9 -> SPEC_1200X628_VIDEO
      10 -> SPEC_720X1280_IMAGE
      11 -> SPEC_720X1280_VIDEO
      12 -> SPEC_1080X2400_IMAGE
      13 -> SPEC_1080X2400_VIDEO
      14 -> SPEC_FULLSCREEN_IMAGE
      15 -> SPEC_FULLSCREEN_VIDEO
      16 -> SPEC_WEB_VIEW
      else -> null
    }
  }
}
