package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class PosIdInfoStatusCompanionADAPTERClosure internal constructor(
  kc: KClass<PosIdInfo.Status>,
  syntax: Syntax,
  `value`: PosIdInfo.Status?
) : EnumAdapter<PosIdInfo.Status>(kc, syntax, `value`) {
  override fun fromValue(`value`: Int): PosIdInfo.Status? = PosIdInfo.Status.fromValue(value)
}
