package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service

import com.heytap.nearx.tangramconfig.anotation.Config
import com.heytap.nearx.tangramconfig.observable.Observable
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.OvAdCloudJsonConfigEntity

/**
 *  Json配置项
 */
@Config(configCode = "overseas_ad_json_config")
interface JsonConfigService {

    /**
     * 获取Json配置项
     */
    fun getCloudJsonConfig(): Observable<List<OvAdCloudJsonConfigEntity>>
    
}
