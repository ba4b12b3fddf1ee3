/*
 * Decodes integers to PosIdInfo.Status by delegating to Status.fromValue, which yields null for
 * values that have no constant.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class PosIdInfoStatusCompanionADAPTERClosure internal constructor(
  enumClass: KClass<PosIdInfo.Status>,
  syntax: Syntax,
  `value`: PosIdInfo.Status?
) : EnumAdapter<PosIdInfo.Status>(enumClass, syntax, `value`) {
  override fun fromValue(`value`: Int): PosIdInfo.Status? = PosIdInfo.Status.fromValue(value)
}
