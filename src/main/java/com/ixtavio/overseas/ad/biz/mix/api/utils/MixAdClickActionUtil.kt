/*
 * Routes a click on a mixed ad to a destination and reports how the jump ended. onMixAdClick and
 * onMixAdClickForRawAd are the entry points; dispatchClick picks a path from the ad's typeCode:
 * open an installed app, download one, or follow a deep link, target URL or one-link. Most paths
 * prefer the optional IMixAdActionTemplateDelegate. When it is null, or its attempt reports
 * failure, they fall back to this object's own intent, web view or market logic, chaining deep
 * link, then download, then target URL. Launches pass through unlockAndAction, and the outcomes
 * handled here end in reportClickEvent, sometimes with reportDownload.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent
import com.ixtavio.overseas.ad.api.AdConstants
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.IDownloadResultCallback
import com.ixtavio.overseas.ad.api.delegate.AdUrlType
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate
import com.ixtavio.overseas.ad.api.utils.ActionUtils
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.api.utils.ScreenLockUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdTitleAndPkg
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.InnerWebViewOpenHelper
import com.ixtavio.overseas.ad.cmn.base.data.MarketParams
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.strategy.api.AdStrategyLoader
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo
import java.util.concurrent.atomic.AtomicReference
import kotlin.Unit
import kotlin.jvm.JvmStatic

/**
 * Holds no mutable state of its own: every member works only on its arguments and static helpers,
 * so concurrent clicks do not interfere through this object.
 */
object MixAdClickActionUtil {
    /**
     * Public tag shared by every log line in the click flow, so all of them can be filtered
     * together.
     */
    const val TAG = "OVERSEAS_AD:AD_CLICK:MixClickActionUtil"

    /**
     * Callback for the raw-ad deep-link attempt started by onMixAdClickForRawAd. Success is
     * reported as a deep-link jump. On failure it tries the ad's edlUrl through the same delegate
     * as URL_EDLURL, and goes straight to openTargetUrl only when edlUrl is empty. A raw ad
     * therefore falls back from dplUrl to edlUrl to targetUrl, each hop only after the previous
     * one reports failure.
     */
    private fun handleEdlUrlResult(
        onClickArea: ClickArea,
        ad: IAdEntity,
        clickDelegate: IMixAdActionTemplateDelegate,
        context: Context,
        isLockScreenApp: Boolean,
        type: AdUrlType?,
        isSuccess: Boolean
    ) {
        if (isSuccess) {
            reportClickEvent(
                clickArea = onClickArea.value.toString(),
                eventType = EventType.EVENT_TYPE_DEEPLINK,
                jumpResult = JumpResult.JUMP_SUCCESS,
                clickResultType = ClickResultType.DEEP_LINK,
                ad
            )
        } else {
            if(!TextUtils.isEmpty(ad.edlUrl)) {
                // On success handleAppDownloadResult reports an app-download click; on failure it
                // continues to openTargetUrl, the last hop of the chain.
                clickDelegate.executeBrowserWeb(ad.edlUrl, AdUrlType.URL_EDLURL) { adUrlType, result ->
                    handleAppDownloadResult(
                        onClickArea,
                        ad,
                        context,
                        isLockScreenApp,
                        clickDelegate,
                        adUrlType,
                        result
                    )
                }
            }else {
                // A null targetUrl becomes an empty string here. With a delegate it is passed on
                // as is; without one, openUrlByDefaultBrowser answers it with JUMP_ERR_TARGET_URL.
                openTargetUrl(
                    context,
                    isLockScreenApp,
                    onClickArea.value.toString(),
                    ad.targetUrl ?: "",
                    ad,
                    clickDelegate
                )
            }
        }
    }

    /**
     * Last stop of most fallback chains. With a delegate the URL is opened as URL_NORMAL, and
     * handleTargetUrlResult reports a target-link event with success or JUMP_ERR_TARGET_URL.
     * Without one, openUrlByDefaultBrowser takes over and its JumpResult goes to
     * TargetLinkResultAction. The logged targetUrl is read from the ad, while the URL actually
     * opened is the targetUrl argument.
     */
    internal fun openTargetUrl(
        context: Context, isLockScreenApp: Boolean,onClickArea: String, targetUrl: String,
        ad: IAdEntity, clickDelegate: IMixAdActionTemplateDelegate?
    ) {
        // Raw string without trimIndent, so the indentation is kept in the log text. The result
        // callback reuses this prefix so start and end log lines can be matched.
        val logPrefix = """openTargetUrl ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            targetUrl:${ad.targetUrl}
            onClickArea:$onClickArea
            context:$context
            clickDelegate:$clickDelegate
            """
        AdLogUtils.d(TAG, logPrefix)
        // The elvis branch runs whenever the let expression evaluates to null, which is the case
        // when clickDelegate is null because let is then skipped.
        clickDelegate?.let {
            clickDelegate.executeBrowserWeb(targetUrl, AdUrlType.URL_NORMAL) { type, isSuccess ->
                handleTargetUrlResult(onClickArea, ad, logPrefix, type, isSuccess)

            }
        }
            ?: openUrlByDefaultBrowser(
                context,
                isLockScreenApp,
                onClickArea,
                ad,
                targetUrl,
                TargetLinkResultAction(onClickArea, ad)
            )
    }

    /**
     * Entry point with nullable parameters. A null context or adData makes the !! throw inside the
     * try, so the click is dropped with only a warning log. A null area is passed as an empty
     * string and a null isLockScreenApp as false. Any exception thrown by dispatchClick while it
     * runs is caught the same way.
     */
    @JvmStatic
    fun onMixAdClick(
        context: Context?,
        area: String?,
        adData: IAdEntity?,
        mixAdActionTemplateDelegate: IMixAdActionTemplateDelegate?,
        isLockScreenApp: Boolean?
    ) {
        try {
            dispatchClick(context!!, area ?: "", adData!!, mixAdActionTemplateDelegate, isLockScreenApp ?: false)
        } catch (e: Exception) {
            // Safe calls are needed because adData may be the null that raised the exception.
            AdLogUtils.w(
                TAG,
                """onAdClick ====> 
            posId:${adData?.posId}
            isLockScreenApp:$isLockScreenApp
            ad =${AdTitleAndPkg(adData?.title, adData?.pkg)}
            context:$context
            clickDelegate:$mixAdActionTemplateDelegate
            """,
                e
            )
        }

    }

    /**
     * Entry point that ignores typeCode and always starts with the ad's dplUrl. With a delegate,
     * the result drives handleEdlUrlResult. When the delegate is null the safe call yields null,
     * and openByDplUrl opens the deep link itself with DeepLinkAction receiving the outcome. Its
     * parameters are non-null, so a Java caller passing null fails at the call instead of being
     * caught as in onMixAdClick.
     */
    @JvmStatic
    fun onMixAdClickForRawAd(
        context: Context,
        area: ClickArea,
        adData: IAdEntity,
        isLockScreenApp: Boolean,
        mixAdActionTemplateDelegate: IMixAdActionTemplateDelegate?
    ) {

        mixAdActionTemplateDelegate?.executeBrowserWeb(adData.dplUrl, AdUrlType.URL_DEEPLINK) { type, isSuccess ->
            handleEdlUrlResult(
                area,
                adData,
                mixAdActionTemplateDelegate,
                context,
                isLockScreenApp,
                type,
                isSuccess
            )
        }
            ?: openByDplUrl(context, isLockScreenApp, area, adData)
    }


    /**
     * Used when the ad's package is installed. An empty dplUrl goes straight to launching by
     * package name. Otherwise the deep link is tried first. Through the delegate,
     * handleDeeplinkAppResult falls back to openAppByPkgName on failure. With no delegate,
     * openAppByDeepLink runs and its Boolean result goes to PkgNameOpenAction.
     */
    private fun openApp(
        context: Context,
        isLockScreenApp: Boolean,
        onClickArea: String,
        ad: IAdEntity,
        clickDelegate: IMixAdActionTemplateDelegate?
    ) {
        val dplUrl = ad.dplUrl ?: ""
        val logPrefix = """openApp ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            dplUrl:$dplUrl
            onClickArea:$onClickArea
            context:$context
            clickDelegate:$clickDelegate
            """
        AdLogUtils.d(TAG, logPrefix)
        if (TextUtils.isEmpty(dplUrl)) {
            AdLogUtils.d(TAG, "$logPrefix\n dplUrl is empty ,open app by packageName !!")
            //未配置dplUrl，尝试直接打开
            openAppByPkgName(context, isLockScreenApp, onClickArea, ad)
        } else {
            //已配置dplUrl,尝试通过deepLink打开
            clickDelegate
                ?.executeBrowserWeb(dplUrl, AdUrlType.URL_DEEPLINK) { type, isSuccess ->
                    handleDeeplinkAppResult(
                        logPrefix,
                        onClickArea,
                        ad,
                        context,
                        isLockScreenApp,
                        type,
                        isSuccess
                    )
                }
                //无法通过delegate处理，通过sdk本身逻辑处理
                ?: openAppByDeepLink(
                    context,
                    isLockScreenApp,
                    dplUrl,
                    onClickArea,
                    ad,
                    PkgNameOpenAction(onClickArea, ad, context, isLockScreenApp)
                )
        }
    }

    /**
     * Result of opening edlUrl through the delegate. Success counts as a downloader click, but
     * unlike handleDownloadAppResult no reportDownload is sent. Failure falls through to
     * openTargetUrl with the same delegate.
     */
    private fun handleAppDownloadResult(
        onClickArea: ClickArea,
        ad: IAdEntity,
        context: Context,
        isLockScreenApp: Boolean,
        clickDelegate: IMixAdActionTemplateDelegate?,
        type: AdUrlType?,
        isSuccess: Boolean
    ) {
        if (isSuccess) {
            reportClickEvent(
                clickArea = onClickArea.value.toString(),
                eventType = EventType.EVENT_TYPE_APP_DOWNLOAD,
                jumpResult = JumpResult.JUMP_SUCCESS,
                clickResultType = ClickResultType.DOWNLOADER,
                ad
            )
        } else {
            openTargetUrl(
                context,
                isLockScreenApp,
                onClickArea.value.toString(),
                ad.targetUrl ?: "",
                ad,
                clickDelegate
            )
        }
    }

    /**
     * Delegate-less path for raw ads. It converts the ClickArea to its value string for the shared
     * deep-link opener, and a null dplUrl becomes empty rather than skipping the attempt.
     */
    private fun openByDplUrl(
        context: Context,
        isLockScreenApp: Boolean,
        onClickArea: ClickArea,
        ad: IAdEntity
    ) {
        val deeplinkUrl = ad.dplUrl ?: ""
        openAppByDeepLink(
            context,
            isLockScreenApp,
            deeplinkUrl,
            onClickArea.value.toString(),
            ad,
            DeepLinkAction(onClickArea, ad, context, isLockScreenApp)
        )
    }

    /**
     * Replaces every nullable ad field with an empty string once, then branches on typeCode. Only
     * the four typeCode strings listed in the when are handled. Any other value, including a null
     * one, is reported as an unknown event without opening anything.
     */
    private fun dispatchClick(
        context: Context,
        onClickArea: String,
        ad: IAdEntity,
        clickDelegate: IMixAdActionTemplateDelegate?,
        isLockScreenApp: Boolean
    ) {
        val typeCode = ad.typeCode ?: ""
        val pkg = ad.pkg ?: ""
        val dplUrl = ad.dplUrl ?: ""
        val targetUrl = ad.targetUrl ?: ""
        val onelinkUrl = ad.onelinkUrl ?: ""
        // The bracketed text after storeType belongs to the logged string only. TypeCode.fromValue
        // and ClickArea.fromValue are evaluated just for this log.
        val logPrefix = """onAdClick ====> 
            posId:${ad.posId}
            isLockScreenApp:$isLockScreenApp
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            storeType:${ad.storeType}  << [0:NONE / 1:OPPO /2:GP]
            typeCode:$typeCode ${TypeCode.fromValue(typeCode)}
            onClickArea:$onClickArea ${ClickArea.fromValue(onClickArea)}
            dplUrl:$dplUrl
            targetUrl:$targetUrl
            oneLinkUrl:${onelinkUrl}
            context:$context
            clickDelegate:$clickDelegate
            """
        AdLogUtils.d(TAG, logPrefix)
        // "2" opens the app if the package is installed and otherwise downloads it. "1" and "3"
        // try dplUrl, then targetUrl. "10" uses only onelinkUrl.
        when (typeCode) {
            "2" -> {
                //应用商店
                if (InstallPkgUtil.hasPkgInstalled(pkg)) {
                    openApp(
                        context,
                        isLockScreenApp,
                        onClickArea,
                        ad,
                        clickDelegate
                    )
                } else {
                    // An uninstalled package goes to downloadApp, which chooses among Google Play,
                    // the delegate's download page and the device market app by storeType and
                    // delegate.
                    downloadApp(
                        context, isLockScreenApp, onClickArea, ad, clickDelegate
                    )
                }
            }

            "1", "3" -> {
                //先尝试使用deeplink打开
                if (!TextUtils.isEmpty(dplUrl)) {
                    // A non-empty dplUrl is tried first. targetUrl is reached either here when
                    // dplUrl is empty, or inside openDeeplinkUrl after the deep link fails.
                    openDeeplinkUrl(
                        context, isLockScreenApp, onClickArea, dplUrl, ad, clickDelegate
                    )
                } else {
                    openTargetUrl(
                        context, isLockScreenApp, onClickArea, targetUrl, ad, clickDelegate
                    )
                }
            }

            "10" -> {
                // An empty onelinkUrl is reported as JUMP_ERR_ONE_LINK at once; no other URL of
                // the ad is tried for this type.
                if (TextUtils.isEmpty(onelinkUrl)) {
                    reportClickEvent(
                        onClickArea,
                        EventType.EVENT_TYPE_ONE_LINK,
                        JumpResult.JUMP_ERR_ONE_LINK,
                        clickResultType = ClickResultType.ONE_LINK,
                        ad = ad
                    )
                    AdLogUtils.w(TAG, "$logPrefix  open oneLink fail!!! ")
                } else {
                    // With a delegate the one-link is opened as URL_ONELINK and only reported.
                    // Without one it is loaded through InnerWebViewOpenHelper.
                    if (clickDelegate != null) {
                        AdLogUtils.d(TAG, "$logPrefix \n OPEN ONE_LINK URL BY DELEGATE =====>")
                        clickDelegate.executeBrowserWeb(
                            onelinkUrl,
                            AdUrlType.URL_ONELINK
                        ) { adUrlType, result ->
                            handleOneLinkResult(onClickArea, ad, adUrlType, result)
                        }
                    } else {
                        // A fresh holder per click, seeded with JUMP_SUCCESS and shared with
                        // OneLinkAction; nothing else in this object reads it.
                        val jumpResult = AtomicReference<JumpResult?>(JumpResult.JUMP_SUCCESS)
                        InnerWebViewOpenHelper.openUrl(
                            context,
                            onelinkUrl,
                            OneLinkAction(context, onelinkUrl, ad, onClickArea, jumpResult)
                        )
                    }

                }
            }

            else -> {
                //未知类型
                reportClickEvent(
                    onClickArea,
                    EventType.EVENT_TYPE_UN_KNOW,
                    JumpResult.JUMP_ERR_UN_KNOW,
                    clickResultType = ClickResultType.OTHER,
                    ad = ad
                )
                // No navigation is attempted for an unrecognized typeCode; only the unknown-event
                // report and the delayed log are issued.
                AdLogUtils.delayAsyncLog(UnknownAreaLogAction(onClickArea, ad, clickDelegate))
            }
        }
    }

    /**
     * Reports the delegate's attempt at targetUrl after the market download in
     * handleDownloadAppResult failed. It always reports a web-URL target-link event, with success
     * or JUMP_ERR_TARGET_URL.
     */
    private fun handleOpenTargetUrlResult(
        logPrefix: String,
        onClickArea: String,
        ad: IAdEntity,
        type: AdUrlType?,
        isSuccess: Boolean,
    ) {
        AdLogUtils.d(TAG,
            "$logPrefix  \n download app  by oppo market fail ,open by targetUrl !! \n OPEN TARGET URL BY DELEGATE =====>  END>>>  result :$isSuccess"
        )
        reportClickEvent(
            onClickArea,
            EventType.EVENT_TYPE_TARGET_LINK,
            if (isSuccess) JumpResult.JUMP_SUCCESS else JumpResult.JUMP_ERR_TARGET_URL,
            clickResultType = ClickResultType.WEB_URL,
            ad = ad
        )
    }

    /**
     * Opens edlUrl in the Play Store app and returns whether startActivity succeeded, not whether
     * anything was downloaded. setPackage limits resolution to that package, so no browser or
     * other store can handle the intent. FLAG_ACTIVITY_NEW_TASK is required because the context
     * may not be an Activity. If no activity matches, startActivity throws, and the exception is
     * caught and returned as false.
     */
    internal fun downloadFromGooglePlay(context: Context, ad: IAdEntity): Boolean {
        val edlUrl = ad.edlUrl ?: ""
        val logPrefix = """downloadAppByGooglePlay ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            edlUrl:${edlUrl}
            context:$context
            """
        val isSuccess = try {
            val uri = Uri.parse(edlUrl)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.android.vending")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            AdLogUtils.w(TAG, logPrefix, e)
            false
        }
        AdLogUtils.d(TAG,"$logPrefix\nresult:$isSuccess")
        return isSuccess
    }

    /**
     * Only reports the result. A failed delegate one-link is not retried with dplUrl or targetUrl.
     */
    private fun handleOneLinkResult(
        onClickArea: String,
        ad: IAdEntity,
        type: AdUrlType?,
        result: Boolean
    ) {
        reportClickEvent(
            onClickArea,
            EventType.EVENT_TYPE_ONE_LINK,
            if (result) JumpResult.JUMP_SUCCESS else JumpResult.JUMP_ERR_ONE_LINK,
            clickResultType = ClickResultType.ONE_LINK,
            ad = ad
        )
    }



    /**
     * Tries the deep link for the "1"/"3" types. On the delegate path, failure goes to
     * handleDeeplinkUrlResult, which moves on to openTargetUrl. Without a delegate,
     * openAppByDeepLink runs after any needed unlock, and DeepLinkTargetFallbackAction gets its
     * Boolean result. The deeplinkUrl argument is what gets opened, while the log shows ad.dplUrl;
     * both are the same value when called from dispatchClick.
     */
    private fun openDeeplinkUrl(
        context: Context, isLockScreenApp: Boolean,
        onClickArea: String, deeplinkUrl: String, ad: IAdEntity,
        clickDelegate: IMixAdActionTemplateDelegate?
    ) {
        val logPrefix = """openDeeplinkUrl ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            deeplinkUrl:${ad.dplUrl}
            onClickArea:$onClickArea
            context:$context
            clickDelegate:$clickDelegate
            """

        if (clickDelegate != null) {
            AdLogUtils.d(TAG, "$logPrefix \n OPEN DEEPLINK URL BY DELEGATE =====>")
            clickDelegate.executeBrowserWeb(deeplinkUrl, AdUrlType.URL_DEEPLINK) { _, isSuccess ->
                handleDeeplinkUrlResult(
                    onClickArea,
                    ad,
                    context,
                    isLockScreenApp,
                    clickDelegate,
                    logPrefix,
                    isSuccess
                )
            }
        } else {
            openAppByDeepLink(
                context,
                isLockScreenApp,
                deeplinkUrl,
                onClickArea,
                ad,
                DeepLinkTargetFallbackAction(onClickArea, ad, context, isLockScreenApp)
            )
        }
    }

    /**
     * Success ends the chain with a deep-link report. Failure hands over to openTargetUrl with the
     * same non-null delegate, so targetUrl is also opened through the delegate. The end log is
     * written once openTargetUrl returns.
     */
    private fun handleDeeplinkUrlResult(
        onClickArea: String,
        ad: IAdEntity,
        context: Context,
        isLockScreenApp: Boolean,
        clickDelegate: IMixAdActionTemplateDelegate,
        logPrefix: String,
        isSuccess: Boolean
    ) {
        if (isSuccess) {
            reportClickEvent(
                onClickArea,
                EventType.EVENT_TYPE_DEEPLINK,
                JumpResult.JUMP_SUCCESS,
                ClickResultType.DEEP_LINK,
                ad
            )
        } else {
            //通过targetUrl打开
            openTargetUrl(
                context,
                isLockScreenApp,
                onClickArea,
                ad.targetUrl ?: "",
                ad,
                clickDelegate
            )
        }
        AdLogUtils.d(TAG,
            "$logPrefix \n OPEN DEEPLINK URL BY DELEGATE =====>  END>>> isSuccess:$isSuccess"
        )
    }

    /**
     * Terminal report for the delegate's targetUrl attempt; nothing is tried after a failure here.
     */
    private fun handleTargetUrlResult(
        onClickArea: String,
        ad: IAdEntity,
        logPrefix: String,
        type: AdUrlType?,
        isSuccess: Boolean
    ) {
        reportClickEvent(
            onClickArea,
            EventType.EVENT_TYPE_TARGET_LINK,
            if (isSuccess) JumpResult.JUMP_SUCCESS else JumpResult.JUMP_ERR_TARGET_URL,
            clickResultType = ClickResultType.WEB_URL,
            ad = ad
        )
        AdLogUtils.d(TAG,
            "$logPrefix \n OPEN TARGET URL URL BY DELEGATE =====>  END>>> isSuccess:$isSuccess"
        )
    }

    /**
     * Failure leads to openAppByPkgName, which does not use the delegate. The package-name launch
     * therefore runs through unlockAndAction and OpenAppHomeAction.
     */
    private fun handleDeeplinkAppResult(
        logPrefix: String,
        onClickArea: String,
        ad: IAdEntity,
        context: Context,
        isLockScreenApp: Boolean,
        type: AdUrlType?,
        isSuccess: Boolean
    ) {
        AdLogUtils.d(TAG,
            "$logPrefix\n OPEN APP BY DEEPLINK URL URL BY DELEGATE EMD ====> END>>> isSuccess$isSuccess"
        )
        if (isSuccess) {
            reportClickEvent(
                onClickArea,
                EventType.EVENT_TYPE_DEEPLINK,
                JumpResult.JUMP_SUCCESS,
                ClickResultType.DEEP_LINK,
                ad
            )
        } else {
            //尝试通过packageName打开
            openAppByPkgName(context, isLockScreenApp, onClickArea, ad)
        }
    }

    /**
     * Picks one of three download routes. The Google Play store type skips the delegate entirely
     * and runs UnlockDownloadAction after any unlock. Otherwise, a delegate whose
     * justDelegateExecuteBrowserWeb returns false opens its download detail page. In every other
     * case, including a null delegate, downloadAppByOppoMarket uses the device market app.
     */
    private fun downloadApp(
        context: Context, isLockScreenApp: Boolean,
        onClickArea: String, ad: IAdEntity, clickDelegate: IMixAdActionTemplateDelegate?
    ) {
        val logPrefix = """downloadApp ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            onClickArea:$onClickArea
            context:$context
            clickDelegate:$clickDelegate
            """
        AdLogUtils.d(TAG, logPrefix)
        if(ad.storeType==AdConstants.STORE_TYPE_GOOGLE_PLAY){// googleplay下载
            unlockAndAction(context,isLockScreenApp,UnlockDownloadAction(context, ad, onClickArea))
        }else {
            if (clickDelegate != null && !clickDelegate.justDelegateExecuteBrowserWeb()) {
                AdLogUtils.d(
                    TAG,
                    "$logPrefix \n DOWNLOAD BY DELEGATE =====>  START>>> "
                )
                // The Detail URL is edlUrl when it is non-empty; only otherwise is
                // buildMarketParams evaluated for its marketDeepUrl. Null pkg, placementId,
                // channel and traceId are passed as empty strings.
                clickDelegate.jumpDownloadDetail(
                    IMixAdActionTemplateDelegate.Detail(
                        if (!TextUtils.isEmpty(ad.edlUrl)) ad.edlUrl else buildMarketParams(
                            context,
                            ad
                        ).marketDeepUrl,
                        ad.pkg ?: "",
                        ad.placementId ?: "",
                        ad.channel ?: "",
                        ad.traceId ?: ""
                    )
                ) { isAppStore ->
                    handleDelegateDownloadResult(onClickArea, ad, clickDelegate, logPrefix, isAppStore)
                }
            } else {
                // The lambda serves as the IDownloadResultCallback. Its onResult is called
                // synchronously with false when the market app is unknown or disabled.
                downloadAppByOppoMarket(context, isLockScreenApp, onClickArea, ad) { isSuccess ->
                    handleDownloadAppResult(
                        onClickArea, ad, logPrefix, clickDelegate, context, isLockScreenApp, isSuccess
                    )
                }
            }
        }
    }

    /**
     * A true isAppStore counts as a successful download and is reported twice: as a download and
     * as a downloader click. A false value makes the delegate open targetUrl as URL_NORMAL, and
     * only that attempt is reported, as a target-link event; the end log still shows JUMP_ERR_APP
     * in that case.
     */
    private fun handleDelegateDownloadResult(
        onClickArea: String, ad: IAdEntity, clickDelegate: IMixAdActionTemplateDelegate,
        logPrefix: String, isAppStore: Boolean
    ) {
        val jumpResult = if (isAppStore) JumpResult.JUMP_SUCCESS else JumpResult.JUMP_ERR_APP
        if (isAppStore) {
            reportDownload(onClickArea, jumpResult, ad, true)
            reportClickEvent(
                clickArea = onClickArea,
                eventType = EventType.EVENT_TYPE_APP_DOWNLOAD,
                jumpResult = jumpResult,
                clickResultType = ClickResultType.DOWNLOADER,
                ad
            )

        } else {
            clickDelegate.executeBrowserWeb(
                ad.targetUrl,
                AdUrlType.URL_NORMAL
            ) { type, isSuccess ->
                handleDownloadFallbackResult(logPrefix, onClickArea, ad, type, isSuccess)
            }
        }
        AdLogUtils.d(TAG,
            "$logPrefix \n DOWNLOAD BY DELEGATE =====>  END>>>  jumpResult:$jumpResult"
        )
    }

    /**
     * Terminal report for the targetUrl fallback of a delegate download; there is no further
     * fallback.
     */
    private fun handleDownloadFallbackResult(logPrefix: String, onClickArea: String, ad: IAdEntity, type: AdUrlType?, isSuccess: Boolean) {
        AdLogUtils.d(TAG,
            "$logPrefix  \n DOWNLOAD BY DELEGATE =====>  FAIL >>> download app  by delegate oppo market fail ,open by targetUrl !! \n" +
                    " OPEN TARGET URL BY DELEGATE =====>  END>>>  result :$isSuccess"
        )
        reportClickEvent(
            onClickArea,
            EventType.EVENT_TYPE_TARGET_LINK,
            if (isSuccess) JumpResult.JUMP_SUCCESS else JumpResult.JUMP_ERR_TARGET_URL,
            clickResultType = ClickResultType.WEB_URL,
            ad = ad
        )
    }

    /**
     * Outcome of downloadAppByOppoMarket. Success sends both reportDownload and a downloader
     * click. Failure opens targetUrl through the delegate if one exists, which includes a delegate
     * whose justDelegateExecuteBrowserWeb returned true. Otherwise openUrlByDefaultBrowser is
     * used, with BrowserFallbackAction receiving the JumpResult.
     */
    private fun handleDownloadAppResult(
        onClickArea: String, ad: IAdEntity,
        logPrefix: String,
        clickDelegate: IMixAdActionTemplateDelegate?, context: Context,
        isLockScreenApp: Boolean, isSuccess: Boolean
    ) {
        if (isSuccess) {
            val jumpResult = JumpResult.JUMP_SUCCESS
            reportDownload(onClickArea, jumpResult, ad, true)
            reportClickEvent(
                clickArea = onClickArea,
                eventType = EventType.EVENT_TYPE_APP_DOWNLOAD,
                jumpResult = jumpResult,
                clickResultType = ClickResultType.DOWNLOADER,
                ad
            )
        } else {
            AdLogUtils.d(TAG,
                "$logPrefix download app  by oppo market fail ,open by targetUrl !!"
            )
            val targetUrl = ad.targetUrl
            if (clickDelegate != null) {
                AdLogUtils.d(TAG,
                    "$logPrefix  \n download app  by oppo market fail ,open by targetUrl !! \n" +
                            " OPEN TARGET URL BY DELEGATE =====> START >>> "
                )
                clickDelegate.executeBrowserWeb(
                    targetUrl,
                    AdUrlType.URL_NORMAL
                ) { type, isSuccess ->
                    handleOpenTargetUrlResult(
                        logPrefix,
                        onClickArea,
                        ad,
                        type,
                        isSuccess
                    )
                }
            } else {
                openUrlByDefaultBrowser(
                    context,
                    isLockScreenApp,
                    onClickArea,
                    ad,
                    targetUrl ?: "",
                    BrowserFallbackAction(logPrefix, onClickArea, ad)
                )
            }
        }

    }

    /**
     * Reports through MixReportUtils with the application context rather than the caller's. A null
     * jumpResult is sent as the text "null", because toString is applied to the nullable value. An
     * Exception from reporting is logged and does not reach the click flow, and the debug log runs
     * only if the report call returned normally.
     */
    internal fun reportDownload(
        onClickArea: String,
        jumpResult: JumpResult?,
        ad: IAdEntity?,
        isAppStore: Boolean
    ) {
        try {
            MixReportUtils.reportDownload(
                ContextHelper.getAppContext(),
                onClickArea,
                jumpResult?.value.toString(),
                isAppStore,
                ad
            )
            AdLogUtils.d(
                TAG,
                """reportDownload ====> 
            posId:${ad?.posId}
            ad =${AdTitleAndPkg(ad?.title ?: "", ad?.pkg ?: "")}
            typeCode:${ad?.typeCode}
            onClickArea:$onClickArea
            isAppStore:$isAppStore
            jumpResult:$jumpResult
            """
            )
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }

    }

    /**
     * Builds a MonitorTrackEvent carrying the click result type and jump result, then reports the
     * click area and event type together with it. Null enums become "null" as in reportDownload,
     * and exceptions are contained the same way.
     */
    internal fun reportClickEvent(
        clickArea: String,
        eventType: EventType?,
        jumpResult: JumpResult?,
        clickResultType: ClickResultType?,
        ad: IAdEntity?
    ) {
        try {
            val monitorTrackEvent = MonitorTrackEvent.Builder()
                .setClickResultType(clickResultType?.value.toString())
                .setJumpRet(jumpResult?.value.toString())
                .build()
            MixReportUtils.reportClickArea(
                ContextHelper.getAppContext(),
                clickArea,
                eventType?.value.toString(),
                jumpResult?.value.toString(),
                monitorTrackEvent,
                ad,
                ""
            )
            AdLogUtils.d(
                TAG, """reportClickEvent ====> 
            posId:${ad?.posId}
            ad =${AdTitleAndPkg(ad?.title ?: "", ad?.pkg ?: "")}
            typeCode:${ad?.typeCode}
            onClickArea:$clickArea
            eventType:$eventType
            jumpResult:$jumpResult
            clickResultType:$clickResultType
            """
            )
        } catch (e: Exception) {
            AdLogUtils.e(TAG, e)
        }

    }


    /**
     * Checks in order that a market package name is known and that that app is enabled. Either
     * failure calls onResult(false) synchronously and returns, which in downloadApp leads to the
     * targetUrl fallback. Only after both checks does it wait for any unlock and run
     * OppoMarketDownloadAction, which is given the callback and the resolved package name.
     */
    private fun downloadAppByOppoMarket(
        context: Context, isLockScreenApp: Boolean,
        onClickArea: String, ad: IAdEntity, downloadCallback: IDownloadResultCallback
    ) {
        val logPrefix = """downloadAppByOppoMarket ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            onClickArea:$onClickArea
            context:$context
            """
        val marketPkgName = CmnUtils.getAppMarketPkgName(context) ?: ""
        if (TextUtils.isEmpty(marketPkgName)) {
            AdLogUtils.w(TAG,
                "$logPrefix \nmarket package name is empty !!!"
            )
            downloadCallback.onResult(false)
            return
        }

        if (!PkgMgrTool.isAppEnabled(context, marketPkgName)) {
            AdLogUtils.w(TAG,
                "$logPrefix \nmarketPkgName :$marketPkgName is not enable!!!"
            )
            downloadCallback.onResult(false)
            return
        }
        unlockAndAction(
            context,
            isLockScreenApp,
            OppoMarketDownloadAction(ad, context, logPrefix,downloadCallback,onClickArea, marketPkgName)
        )
    }

    /**
     * Combines the ad's package, posId, traceId and mediaTransparency with market settings from
     * AdStrategyDelegate and a token from the loaded common strategy. When no strategy info is
     * loaded, the token is empty. builder() is the terminal call that yields the MarketParams.
     */
    internal fun buildMarketParams(context: Context, ad: IAdEntity): MarketParams {
        val commonStrategyInfo: CommonStrategyInfo? = AdStrategyLoader.getInstance().commonStrategyInfo
        return MarketParams.Builder(context)
            .setDownLoadPkgName(ad.pkg)
            .setPosId(ad.posId)
            .setTraceId(ad.traceId)
            .setToken(if (commonStrategyInfo == null) "" else commonStrategyInfo.marketToken)
            .setAtd(AdStrategyDelegate.getMarketAtd())
            .setStyle(AdStrategyDelegate.getMarketShowStyle())
            .setGoback(AdStrategyDelegate.getMarketGoback())
            .setMediaTransparency(ad.mediaTransparency)
            .builder()
    }

    /**
     * Launches by package name after any needed unlock. No delegate is consulted, and the launch
     * itself is left to OpenAppHomeAction.
     */
    internal fun openAppByPkgName(
        context: Context, isLockScreenApp: Boolean,
        onClickArea: String, ad: IAdEntity
    ) {
        val logPrefix = """openAppByPkgName ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            dplUrl:${ad.dplUrl}
            onClickArea:$onClickArea
            context:$context
            """
        unlockAndAction(
            context,
            isLockScreenApp,
            OpenAppHomeAction(context, ad, onClickArea, logPrefix)
        )
    }

    /**
     * Shared deep-link opener used when no delegate handles the link. A null deepLink becomes
     * empty and is still handed to ScreenUnlockDeepLinkAction, which runs after unlockAndAction
     * and is given callback. Callers choose the fallback by the callback they pass:
     * DeepLinkAction, PkgNameOpenAction or DeepLinkTargetFallbackAction.
     */
    internal fun openAppByDeepLink(
        context: Context, isLockScreenApp: Boolean, deepLink: String?, onClickArea: String,
        ad: IAdEntity, callback: (Boolean) -> Unit
    ) {
        val logPrefix = """openAppByDeepLink ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            dplUrl:${ad.dplUrl}
            onClickArea:$onClickArea
            context:$context
            """
        unlockAndAction(
            context,
            isLockScreenApp,
            ScreenUnlockDeepLinkAction(context, deepLink ?: "", callback, onClickArea, ad, logPrefix)
        )

    }

    /**
     * Returns its outcome only through callback. An empty url fails at once with
     * JUMP_ERR_TARGET_URL. When h5Engine equals the internal web view value, the URL goes to
     * InnerWebViewOpenHelper without calling unlockAndAction here. Any other value, including
     * null, takes the unlock path. An exception thrown synchronously by either route becomes
     * JUMP_ERR_TARGET_URL.
     */
    private fun openUrlByDefaultBrowser(
        context: Context, isLockScreenApp: Boolean, onClickArea: String,
        ad: IAdEntity, url: String,
        callback: (JumpResult) -> Unit
    ) {
        val h5Engine = ad.h5Engine
        val logPrefix = """
            openUrlByDefaultBrowser ====> 
            posId:${ad.posId ?: ""}
              ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode ?: ""}
            url:$url
            h5Engine:$h5Engine
            """
        if (TextUtils.isEmpty(url)) {
            AdLogUtils.w(TAG,
                """
                $logPrefix
                 url is empty!!
                     """
            )
            callback(JumpResult.JUMP_ERR_TARGET_URL)
            return
        }
        try {
            if (h5Engine == H5EngineType.OPEN_URL_BY_INTERNAL_WEB_VIEW.value) {
                InnerWebViewOpenHelper.openUrl(
                    context,
                    url,
                    UnlockBrowserFallbackAction(callback, context, url, ad)
                )
            } else {
                // 系统底座
                unlockAndAction(
                    context,
                    isLockScreenApp,
                    UnlockResultHandler(context, url, ad, callback, onClickArea)
                )
            }

        } catch (e: Exception) {
            AdLogUtils.w(TAG, "$logPrefix   exception!!!  ", e)
            callback(JumpResult.JUMP_ERR_TARGET_URL)
        }
    }

    /**
     * Asks ActionUtils to open the URL as URL_NORMAL. handleSystemBrowserResult turns the Boolean
     * into a JumpResult, trying a plain view intent first if ActionUtils failed.
     */
    internal fun useSystemBrowser(
        context: Context,
        url: String,
        ad: IAdEntity,
        callback: (JumpResult) -> Unit
    ) {
        val logPrefix = """useSystemBrowser ====> 
            posId:${ad.posId}
            ad =${AdTitleAndPkg(ad.title, ad.pkg)}
            typeCode:${ad.typeCode}
            dplUrl:${ad.dplUrl}
            context:$context
            """
        ActionUtils.executeBrowserWeb(url, AdUrlType.URL_NORMAL) { _, isSuccess ->
            handleSystemBrowserResult(url, context, callback, logPrefix, ad, isSuccess)
        }
    }

    /**
     * On failure the intent names no package, so the system picks any handler, and JUMP_SUCCESS
     * here means only that startActivity returned. If it throws, the error code depends on
     * typeCode: "1" gives JUMP_ERR_TARGET_URL, while any other value, for example "3" or "10",
     * gives JUMP_ERR_ONE_LINK.
     */
    private fun handleSystemBrowserResult(
        url: String,
        context: Context,
        callback: (JumpResult) -> Unit,
        logPrefix: String,
        ad: IAdEntity,
        isSuccess: Boolean
    ) {
        if (!isSuccess) {
            //尝试直接用browser打开
            try {
                val intent =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                // Assigns rather than adds flags, so the intent carries only
                // FLAG_ACTIVITY_NEW_TASK, which is needed when starting from a non-Activity
                // context.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                callback(JumpResult.JUMP_SUCCESS)
            } catch (e: Exception) {
                AdLogUtils.w(TAG,
                    "$logPrefix  ActionUtils.executeBrowserWeb, exception!!!  ", e
                )
                val jumpResultCode =
                    if (ad.typeCode == "1") JumpResult.JUMP_ERR_TARGET_URL else JumpResult.JUMP_ERR_ONE_LINK
                callback(jumpResultCode)
            }
        } else {
            callback(JumpResult.JUMP_SUCCESS)
        }
        AdLogUtils.d(TAG,
            "$logPrefix  ActionUtils.executeBrowserWeb, isSuccess:$isSuccess "
        )
    }

    /**
     * Runs screenUnlockedCallback either at once with true or after asking ScreenLockUtil to
     * unlock. All three conditions must hold for the unlock: API level 17 (JELLY_BEAN_MR1) or
     * higher, the caller marked as a lock-screen app, and the screen currently locked. For
     * example, isLockScreenApp false with a locked screen still runs the action immediately. In
     * the unlock case the action is wrapped in UnlockDismissCallback together with the log prefix.
     */
    private fun unlockAndAction(
        context: Context,
        isLockScreenApp: Boolean,
        screenUnlockedCallback: (Boolean) -> Unit
    ) {
        val screenLockFlag = ScreenLockUtil.isScreenLock(context)
        val sdkIntCheck = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
        val logPrefix = "unlockAndAction ===> context:$context \nisLockScreenApp:$isLockScreenApp \nscreenLock:$screenLockFlag \nsdkIntCheck:$sdkIntCheck\n"
        AdLogUtils.i(TAG,logPrefix)
        if (sdkIntCheck && isLockScreenApp && screenLockFlag) {
            ScreenLockUtil.unlockScreen(
                context,
                UnlockDismissCallback(logPrefix, screenUnlockedCallback)
            )
        } else {
            // 不需要解锁，直接进行操作
            AdLogUtils.i(TAG,"$logPrefix no need unlock ")
            screenUnlockedCallback(true);
        }
    }
}
