/*
 * Handles the result of opening the ad's targetUrl in a browser after a store download failed. It
 * logs the result and reports it as a target-link click.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * 应用商店下载失败后，用浏览器打开 targetUrl 的结果回调，上报点击事件
 */
internal class BrowserFallbackAction(
    private val logPrefix: String,
    private val area: String,
    private val entity: IAdEntity
) : ((JumpResult) -> Unit) {

    override fun invoke(result: JumpResult) {
        AdLogUtils.d(
            "OVERSEAS_AD:AD_CLICK:MixClickActionUtil",
            logPrefix + "  \n download app  by oppo market fail ,open by targetUrl !! \n  openUrlByDefaultBrowser =====> result :" + result
        )
        // The JumpResult received here is passed on unchanged as the click's result, so a failed
        // browser open is reported as well.
        MixAdClickActionUtil.reportClickEvent(
            area,
            EventType.EVENT_TYPE_TARGET_LINK,
            result,
            ClickResultType.WEB_URL,
            entity
        )
    }
}
