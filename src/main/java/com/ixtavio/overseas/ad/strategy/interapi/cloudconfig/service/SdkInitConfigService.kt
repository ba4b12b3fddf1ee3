package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.service

import com.heytap.nearx.tangramconfig.anotation.Config
import com.heytap.nearx.tangramconfig.observable.Observable
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.SdkInitConfigEntity

/**
 * SDK初始化配置项
 */
@Config(configCode = "overseas_ad_init_config")
interface SdkInitConfigService {
    
    /**
     * 获取SDK初始化配置项数据
     */
    fun getSdkInitConfig(): Observable<List<SdkInitConfigEntity>>
    
}
