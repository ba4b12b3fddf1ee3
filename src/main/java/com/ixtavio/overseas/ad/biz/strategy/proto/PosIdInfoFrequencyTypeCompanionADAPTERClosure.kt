/*
 * Turns integer wire values into PosIdInfo.FrequencyType constants through that enum's fromValue,
 * where a null result marks a number with no matching constant.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class PosIdInfoFrequencyTypeCompanionADAPTERClosure internal constructor(
  enumClass: KClass<PosIdInfo.FrequencyType>,
  syntax: Syntax,
  `value`: PosIdInfo.FrequencyType?
) : EnumAdapter<PosIdInfo.FrequencyType>(enumClass, syntax, `value`) {
  override fun fromValue(`value`: Int): PosIdInfo.FrequencyType? =
      PosIdInfo.FrequencyType.fromValue(value)
}
