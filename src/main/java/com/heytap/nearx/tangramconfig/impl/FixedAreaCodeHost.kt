/*
 * Supplies the same update URL given at construction and needs nothing from the controller on
 * attach.
 */
package com.heytap.nearx.tangramconfig.impl

import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.api.AreaHost

class FixedAreaCodeHost(private val configUrl: String): AreaHost {
    /**
     * 生成接口的路由地址
     */
    override fun getConfigUpdateUrl(): String = configUrl
    override fun onAttach(cloudConfig: TangramConfigCtrl) { }
}
