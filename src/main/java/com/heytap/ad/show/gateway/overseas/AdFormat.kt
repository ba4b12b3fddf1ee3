/*
 * Defines the three proto3 ad format values, 0 to 2, as constants that Wire can encode and decode.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class AdFormat(
  public override val `value`: Int,
) : WireEnum {
  FORMAT_UNKNOWN(0),
  FORMAT_NORMAL(1),
  FORMAT_AD_MARKUP(2),
  ;

  public companion object {
    /**
     * The adapter uses FORMAT_UNKNOWN as its zero value and looks up numbers through fromValue.
     * For example, 2 gives FORMAT_AD_MARKUP and 3 gives null.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<AdFormat> = object : EnumAdapter<AdFormat>(
      AdFormat::class, 
      Syntax.PROTO_3,
      FORMAT_UNKNOWN
    ) {
      override fun fromValue(`value`: Int): AdFormat? = AdFormat.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): AdFormat? = when (value) {
      0 -> FORMAT_UNKNOWN
      1 -> FORMAT_NORMAL
      2 -> FORMAT_AD_MARKUP
      else -> null
    }
  }
}
