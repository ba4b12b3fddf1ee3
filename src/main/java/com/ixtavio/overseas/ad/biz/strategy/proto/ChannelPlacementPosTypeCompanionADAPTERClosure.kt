/*
 * Maps a wire integer to its ChannelPlacement.PosType for Wire's enum decoding.
 */
package com.ixtavio.overseas.ad.biz.strategy.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.Syntax
import kotlin.reflect.KClass

class ChannelPlacementPosTypeCompanionADAPTERClosure internal constructor(
    enumClass: KClass<ChannelPlacement.PosType>,
    syntax: Syntax,
    type: ChannelPlacement.PosType
) : EnumAdapter<ChannelPlacement.PosType>(enumClass, syntax, type) {
    /**
     * The result is nullable, so the caller must handle integers that match no PosType.
     */
    override fun fromValue(value: Int): ChannelPlacement.PosType? {
        return ChannelPlacement.PosType.fromValue(value)
    }
}
