/*
 * Maps the integers 0 to 3 to four named constants and back, so the value can be carried as a
 * proto2 enum field through ADAPTER.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

enum class IVTInitTime(
  override val `value`: Int
) : WireEnum {
  DEFAULT(0),
  IN_SDK_INIT(1),
  AFTER_MIXAPI_REQUEST(2),
  AFTER_MIXAPI_RESPONSE(3);

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<IVTInitTime> = object : EnumAdapter<IVTInitTime>(
      IVTInitTime::class, 
      Syntax.PROTO_2, 
      IVTInitTime.DEFAULT
    ) {
      override fun fromValue(`value`: Int): IVTInitTime? = IVTInitTime.fromValue(value)
    }

    @JvmStatic
    fun fromValue(`value`: Int): IVTInitTime? = when (value) {
      0 -> DEFAULT
      1 -> IN_SDK_INIT
      2 -> AFTER_MIXAPI_REQUEST
      3 -> AFTER_MIXAPI_RESPONSE
      else -> null
    }
  }
}
