package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class PosIdInfoFrequencyTypeCompanionADAPTERClosure internal constructor(
  kc: KClass<PosIdInfo.FrequencyType>,
  syntax: Syntax,
  `value`: PosIdInfo.FrequencyType?
) : EnumAdapter<PosIdInfo.FrequencyType>(kc, syntax, `value`) {
  override fun fromValue(`value`: Int): PosIdInfo.FrequencyType? =
      PosIdInfo.FrequencyType.fromValue(value)
}
