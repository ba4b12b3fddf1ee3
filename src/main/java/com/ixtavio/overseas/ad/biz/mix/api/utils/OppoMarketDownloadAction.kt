/*
 * Runs once the screen unlock attempt finishes and starts an app-store download for the entity.
 * When unlocked, it opens a non-empty edlUrl as a deep link. Otherwise it builds store parameters
 * with buildMarketParams and jumps to the store detail page. The outcome goes to the caller's
 * IDownloadResultCallback, and nothing is reported here on that path. When the unlock fails, the
 * callback is not called; instead this class reports the download and the click itself with
 * JUMP_ERR_SCREEN_UNLOCK.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import android.text.TextUtils
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IDownloadResultCallback
import com.ixtavio.overseas.ad.api.utils.ActionUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

/**
 * 解锁屏幕后通过应用商店下载（有 edlUrl 时优先执行 edlUrl），结果交给 callback；解锁失败则上报
 */
internal class OppoMarketDownloadAction(
    private val entity: IAdEntity,
    private val context: Context,
    private val logPrefix: String,
    private val callback: IDownloadResultCallback,
    private val area: String,
    private val marketPkgName: String?
) : ((Boolean) -> Unit) {

    override fun invoke(unlockResult: Boolean) {
        var jumpOppoMarketSuccess = false
        if (unlockResult) {
            try {
                val edlUrl = entity.edlUrl
                // Both a null and an empty edlUrl take the store-detail branch.
                if (!TextUtils.isEmpty(edlUrl)) {
                    AdLogUtils.d(
                        "OVERSEAS_AD:AD_CLICK:MixClickActionUtil",
                        "downloadAppByOppoMarket.executeDeepLink:$edlUrl"
                    )
                    jumpOppoMarketSuccess = ActionUtils.executeDeepLink(context, edlUrl)
                } else {
                    val marketParams = MixAdClickActionUtil.buildMarketParams(context, entity)
                    AdLogUtils.d(
                        "OVERSEAS_AD:AD_CLICK:MixClickActionUtil",
                        "downloadAppByOppoMarket.jumpDownloadDetail:" + marketParams.getMarketDeepUrl()
                    )
                    jumpOppoMarketSuccess = ActionUtils.jumpDownloadDetail(marketParams)
                }
                AdLogUtils.d(
                    "OVERSEAS_AD:AD_CLICK:MixClickActionUtil",
                    "$logPrefix \n ActionUtils.jumpDownloadDetail(marketParams) ===> $jumpOppoMarketSuccess"
                )
                // Each unlocked run gives the callback exactly one result: the jump outcome here,
                // or false from the catch block below.
                callback.onResult(jumpOppoMarketSuccess)
            } catch (e: Exception) {
                // An exception from buildMarketParams or from either jump call is logged and
                // turned into a false result, so the callback still hears back.
                AdLogUtils.w("OVERSEAS_AD:AD_CLICK:MixClickActionUtil", "$logPrefix \nopen oppo market exception !!", e)
                callback.onResult(false)
            }
        } else {
            jumpOppoMarketSuccess = false
            // On a locked screen, both reports are sent from here. This call passes true as its
            // final argument, whereas UnlockDownloadAction passes false.
            MixAdClickActionUtil.reportDownload(
                area,
                JumpResult.JUMP_ERR_SCREEN_UNLOCK,
                entity,
                true
            )
            MixAdClickActionUtil.reportClickEvent(
                area,
                EventType.EVENT_TYPE_APP_DOWNLOAD,
                JumpResult.JUMP_ERR_SCREEN_UNLOCK,
                ClickResultType.DOWNLOADER,
                entity
            )
        }
        // Logged on both paths, including after an exception. marketPkgName is used only in this
        // log.
        AdLogUtils.i(
            "OVERSEAS_AD:AD_CLICK:MixClickActionUtil",
            "$logPrefix \nmarketPkgName :" + marketPkgName + " \nunlockAndAction:" + unlockResult + "\njumpOppoMarketSuccess:" + jumpOppoMarketSuccess
        )
    }
}
