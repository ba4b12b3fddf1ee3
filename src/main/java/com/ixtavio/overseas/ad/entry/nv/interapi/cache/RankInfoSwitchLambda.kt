/*
 * Supplier that returns CloudJsonConfigUtil.collectRankInfoSwitch() afresh on each call rather
 * than keeping a copy.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil

internal object RankInfoSwitchLambda : () -> Boolean {
    override fun invoke(): Boolean {
        return CloudJsonConfigUtil.collectRankInfoSwitch()
    }
}
