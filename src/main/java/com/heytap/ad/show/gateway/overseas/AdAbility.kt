/*
 * Defines the two proto3 ability values, 0 and 1, as constants that Wire can read and write.
 */
package com.heytap.ad.show.gateway.overseas

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum

public enum class AdAbility(
  public override val `value`: Int,
) : WireEnum {
  UNKNOWN(0),
  POLY_GAMMA(1),
  ;

  public companion object {
    /**
     * The adapter uses UNKNOWN as its zero value and looks up numbers through fromValue, which
     * returns null for anything other than 0 or 1.
     */
    @JvmField
    public val ADAPTER: ProtoAdapter<AdAbility> = object : EnumAdapter<AdAbility>(
      AdAbility::class, 
      Syntax.PROTO_3,
      UNKNOWN
    ) {
      override fun fromValue(`value`: Int): AdAbility? = AdAbility.fromValue(value)
    }

    @JvmStatic
    public fun fromValue(`value`: Int): AdAbility? = when (value) {
      0 -> UNKNOWN
      1 -> POLY_GAMMA
      else -> null
    }
  }
}
