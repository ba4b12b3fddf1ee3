package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity

import com.heytap.nearx.tangramconfig.anotation.FieldIndex

/**
 * Kv 配置
 *
 * @param configKey 配置 key
 * @param configValue 配置 value
 */
data class OvAdCloudJsonConfigEntity(
    @FieldIndex(index = 1)
    var configKey: String? = null,
    @FieldIndex(index = 2)
    var configValue: String? = null
)
