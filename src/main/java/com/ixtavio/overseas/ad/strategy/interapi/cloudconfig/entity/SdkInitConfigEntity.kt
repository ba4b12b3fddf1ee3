/*
 * Holds a channel ID and a forbidden-region string as indexed config fields. toString adds the
 * Channel resolved from the ID for logging.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity

import com.heytap.nearx.tangramconfig.anotation.FieldIndex
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel

/*
 * 初始化参数配置
 *
 * @param CHANNEL 平台 ID
 * @param FORBID_REGION 禁止的地区
 */
data class SdkInitConfigEntity(
    @FieldIndex(index = 1)
    var CHANNEL: String? = null,
    @FieldIndex(index = 2)
    var FORBID_REGION: String? = null
) {
    override fun toString(): String {
        // A null or non-numeric CHANNEL is looked up as 0.
        return "SdkInitConfigEntity(CHANNEL=$CHANNEL ${Channel.fromValue(CHANNEL?.toIntOrNull() ?: 0)}, FORBID_REGION=$FORBID_REGION)"
    }
}
