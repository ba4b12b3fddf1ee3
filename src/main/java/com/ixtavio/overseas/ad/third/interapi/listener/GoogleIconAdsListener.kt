/*
 * Turns the Google Mobile Ads callbacks for one native icon-ad request into this SDK's callbacks
 * and event reports. A loaded native ad must have an icon drawable and non-empty store text. It is
 * then wrapped in a GoogleNativeAd, held weakly in multipleAds, and given a GoogleIconAdLayout.
 * That layout is set up on an IO coroutine before IIconAdsListener.onAdLoaded runs on the thread
 * chosen by adCallbackThreadType. Click, close, impression and open callbacks act only on the
 * first stored ad. requestStartTime should be set before the request starts, since every cost time
 * is the current time minus that value (left at -1 it becomes epoch millis plus one).
 */
package com.ixtavio.overseas.ad.third.interapi.listener

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.ixtavio.overseas.ad.api.AdCallbackThreadType
import com.ixtavio.overseas.ad.api.AdRequestType
import com.ixtavio.overseas.ad.api.IAdListener
import com.ixtavio.overseas.ad.api.IIconAdsListener
import com.ixtavio.overseas.ad.api.IMultipleAd
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.EventReportUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.manager.MainHandlerManager
import com.ixtavio.overseas.ad.strategy.api.OverseasAdError
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData
import com.ixtavio.overseas.ad.third.api.ThirdAdParams
import com.ixtavio.overseas.ad.third.interapi.BaseMultipleAd
import com.ixtavio.overseas.ad.third.interapi.nt.GoogleNativeAd
import com.ixtavio.overseas.ad.third.interapi.widget.GoogleIconAdLayout
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance serves both as the AdListener for event callbacks and as the
 * OnNativeAdLoadedListener for the loaded ad, all tied to a single ThirdAdParams and
 * ChannelPosInfoData.
 */
class GoogleIconAdsListener(
    private val mAppContext: Context,
    private val thirdAdParams: ThirdAdParams,
    private val channelPosInfoData: ChannelPosInfoData, private val iIconAdsListener: IIconAdsListener
) : AdListener(), NativeAd.OnNativeAdLoadedListener {

    //请求启动时间
    var requestStartTime: Long = -1

    //广告集合
    private val multipleAds = CopyOnWriteArrayList<WeakReference<IMultipleAd>>()

    private val tag = "AdmobIconAdsLoadListener"

    /**
     * Filled lazily by inflater() on first setup and reused for later setups by this listener.
     */
    private var  layoutInflater : LayoutInflater ?= null

    override fun onAdClicked() {
        super.onAdClicked()
        // The click is forwarded only if the first ad's weak reference is still set and that ad is
        // a BaseMultipleAd; otherwise it is just logged.
        firstAd()?.adListenerOf()?.onAdClick()
        AdLogUtils.i(
            tag,
            "google icon ad onAdClicked  posId:${thirdAdParams.posId} " +
                    "channelPosInfoData:$channelPosInfoData"
        )
    }

    override fun onAdClosed() {
        super.onAdClosed()
        AdLogUtils.i(
            tag,
            "google icon ad onAdClosed  posId:${thirdAdParams.posId} " +
                    "channelPosInfoData:$channelPosInfoData"
        )
        firstAd()?.adListenerOf()?.onAdClose()
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        super.onAdFailedToLoad(loadAdError)
        AdLogUtils.e(
            tag,
            "onAdFailedToLoad ====>  posId:${thirdAdParams.posId}, $channelPosInfoData"
        )

        // Builds a message from the code, domain, message and response info. Code 121103 is also
        // used below when layout setup throws.
        val errMsg = "Admob icon ads onAdFailedToLoad  ====> ${"errCode:${loadAdError.code}"} " +
                "domain:${loadAdError.domain} errMsg:${loadAdError.message} " +
                "resp:${loadAdError.responseInfo}"

        AdLogUtils.e(tag, errMsg)
        AdLogUtils.e(tag, "onAdFailedToLoad ====> loadAdError:$loadAdError")
        AdLogUtils.e(tag, "onAdFailedToLoad ====> resp:${loadAdError.responseInfo}")

        notifyError(
            ErrorResult(
                121103,
                errMsg
            )
        )
    }

    override fun onAdImpression() {
        super.onAdImpression()
        val mFirstAd = firstAd()
        AdLogUtils.i(
            tag,
            "google icon ad onAdImpression  posId:${thirdAdParams.posId} " +
                    "channelPosInfoData:$channelPosInfoData +\n firstAd:${mFirstAd}"
        )
        // Exposure is forwarded, recorded as an event and counted for frequency control only while
        // a first ad is reachable. If every load was rejected, multipleAds is empty and nothing is
        // recorded.
        mFirstAd?.run {
            this.adListenerOf()?.onAdExpose()
            EventReportUtils.recordAdExpEvent(this)
            AdFrequencyDelegate.recordAdExpTime(mAppContext,thirdAdParams.posId)
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        AdLogUtils.i(
            tag,
            "google icon ad onAdLoaded...  posId:${thirdAdParams.posId} channelPosInfoData:$channelPosInfoData"
        )
    }

    override fun onAdOpened() {
        super.onAdOpened()
        AdLogUtils.i(
            tag,
            "google icon ad onAdOpened  posId:${thirdAdParams.posId} channelPosInfoData:$channelPosInfoData"
        )
        // Click reporting happens on open, while onAdClicked only forwards to the ad's own
        // listener.
        firstAd()?.let {
            EventReportUtils.reportClick(it)
        }
    }

    override fun onNativeAdLoaded(unifiedNativeAd: NativeAd) {
        val obtainAdTime: Long = System.currentTimeMillis()
        // Example: requestStartTime 1000 and the callback at 1350 give costTime 350.
        val costTime = obtainAdTime - requestStartTime
        val thirdPosId = thirdAdParams.posId
        val chainId = thirdAdParams.chainId
        val placementId = channelPosInfoData.placementId
        val posType = channelPosInfoData.posType
        val posStyle = channelPosInfoData.posStyle
        val channel = channelPosInfoData.channel
        val callToAction = unifiedNativeAd.callToAction
        val advertiser = unifiedNativeAd.advertiser
        val body = unifiedNativeAd.body
        val price = unifiedNativeAd.price
        val store = unifiedNativeAd.store
        val starRating = unifiedNativeAd.starRating
        val title = unifiedNativeAd.headline
        // True when the ad has no icon at all or the icon has no drawable.
        val noIcon = unifiedNativeAd.icon?.drawable == null

        val info = "posID:$thirdPosId,costTime:$costTime,chainId:$chainId,placementId:$placementId," +
                "creative:$posType posStyle:$posStyle,channel:$channel,title:$title,store:$store," +
                "advertiser:$advertiser,callToAction:$callToAction,price:$price,starRating:$starRating," +
                "noIcon?:$noIcon,body:$body"

        // The icon check runs before the store check. Each rejected ad reports its own error code
        // and has its native ad destroyed 200 ms later. It is never added to multipleAds.
        if (noIcon) {
            val errMsg = "google icon ad: no icon drawable!!! $info"
            notifyError(ErrorResult(121104, errMsg))
            destroyAdDelayed(unifiedNativeAd)
            AdLogUtils.e(tag, "onNativeAdLoaded ====> $errMsg")
            return
        }

        val storeContent = unifiedNativeAd.store
        // Ads with null or empty store text are dropped with code 121105.
        if(storeContent == null || storeContent.isEmpty()){
            val errMsg = "google icon ad: filter link ad!!! $info"
            notifyError(ErrorResult(121105, errMsg))
            destroyAdDelayed(unifiedNativeAd)
            AdLogUtils.e(tag, "onNativeAdLoaded ====> $errMsg")
            return
        }

        AdLogUtils.i(tag, "onNativeAdLoaded ====>  google icon ad:    $info")

        //声明广告对象
        val googleNativeAd = GoogleNativeAd(unifiedNativeAd,channelPosInfoData.posType,channelPosInfoData.posStyle)
        // Held weakly, so once the GoogleNativeAd is collected, firstAd() returns null and later
        // callbacks do nothing for it.
        multipleAds.add(WeakReference(googleNativeAd))

        // 唯一参数
        googleNativeAd.posId = thirdAdParams.posId
        googleNativeAd.placementId = channelPosInfoData.placementId
        googleNativeAd.chainId = thirdAdParams.chainId
        googleNativeAd.costTime = costTime
        googleNativeAd.reqId = thirdAdParams.reqId
        googleNativeAd.mediaReqId = thirdAdParams.mediaReqId
        googleNativeAd.adObtainTime = obtainAdTime
        googleNativeAd.adRequestType = thirdAdParams.adRequestType
        googleNativeAd.ap = channelPosInfoData.thirdPosEcpm

        //统一上报RES事件(三方广告即广告加载成功)
        EventReportUtils.reportShowSuccess(googleNativeAd)
        // The show-success report is always sent, but the RES success record only goes out for
        // REQUEST_NORMAL requests.
        if(thirdAdParams.adRequestType == AdRequestType.REQUEST_NORMAL){
            EventReportUtils.recordAdResEventSuccess(googleNativeAd,false,"","")
        }

        //处理广告
        val googleIconAdLayout = GoogleIconAdLayout(mAppContext, googleNativeAd)

        // Layout setup runs on an IO dispatcher in a new scope not bound to any lifecycle. The
        // load callback is then moved to Main only when THREAD_MAIN is requested.
        CoroutineScope(Dispatchers.IO).launch {
            var isSetUp = false
            try {
                googleIconAdLayout.setup(inflater(mAppContext),thirdAdParams)
                isSetUp = true
                if (thirdAdParams.adCallbackThreadType == AdCallbackThreadType.THREAD_MAIN) {
                    withContext(Dispatchers.Main) {
                        notifyAdLoaded(googleNativeAd,googleIconAdLayout)
                    }
                } else {
                    notifyAdLoaded(googleNativeAd,googleIconAdLayout)
                }
            } catch (e: Exception) {
                AdLogUtils.e(tag, e)
                // Once setup has succeeded, an exception from notifyAdLoaded or the listener is
                // only logged. This keeps the listener from getting an error after the success
                // path has already begun.
                if (isSetUp) return@launch
                val errorResult = ErrorResult(121103, "google icon ad: setup failed!!! ${e.message} $info")
                if (thirdAdParams.adCallbackThreadType == AdCallbackThreadType.THREAD_MAIN) {
                    withContext(Dispatchers.Main) {
                        notifyError(errorResult)
                    }
                } else {
                    notifyError(errorResult)
                }
                // Only a failed setup reaches this point, so the native ad is released only when
                // no layout was delivered.
                destroyAdDelayed(unifiedNativeAd)
            }
        }
    }

    private fun inflater(context: Context):LayoutInflater{
        return if(layoutInflater == null){
            LayoutInflater.from(context).apply {
                layoutInflater = this
            }
        } else {
            layoutInflater!!
        }
    }

    /**
     * Fills the error with request and placement identifiers and a cost time measured now. It then
     * calls onAdsLoadError on the current thread before sending the reports. The RES error record
     * only goes out for REQUEST_NORMAL.
     */
    private fun notifyError(thirdErrorResult: ErrorResult) {
        thirdErrorResult.apply {
            chainId = thirdAdParams.chainId
            channel = Channel.GOOGLE.value
            posId = thirdAdParams.posId
            placementId = channelPosInfoData.placementId
            costTime = System.currentTimeMillis() - requestStartTime
            mediaReqId = thirdAdParams.mediaReqId
            reqId = thirdAdParams.reqId
            iIconAdsListener.onAdsLoadError(this)
        }

        EventReportUtils.reportShowError(thirdErrorResult)

        val adRequestType = thirdAdParams.adRequestType
        if(adRequestType == AdRequestType.REQUEST_NORMAL){
            EventReportUtils.recordAdResEventError(thirdErrorResult,false,adRequestType,"")
        }
    }

    private fun notifyAdLoaded(googleNativeAd: GoogleNativeAd,googleIconAdLayout: GoogleIconAdLayout){
        AdLogUtils.i(tag, "onNativeAdLoaded ====>  googleNativeAd: $googleNativeAd")
        //检测广告监听器是否有效
        if (iIconAdsListener is Activity && (iIconAdsListener.isDestroyed || iIconAdsListener.isFinishing)) {
            val errMsg = "onNativeAdLoaded ====>  google icon ad onNativeAdLoaded.. , listener is activity " +
                    "and destroyed    posId:${thirdAdParams.posId} channelPosInfoData:$channelPosInfoData"
            AdLogUtils.i(tag, errMsg)
            googleNativeAd.destroy()

            ErrorResult(OverseasAdError.ThirdAdError.ERROR_CODE_ACTIVITY_FINISHED, errMsg).run {
                chainId = thirdAdParams.chainId
                channel = Channel.GOOGLE.value
                posId = thirdAdParams.posId
                placementId = channelPosInfoData.placementId
                costTime = System.currentTimeMillis() - requestStartTime
                mediaReqId = thirdAdParams.mediaReqId
                reqId = thirdAdParams.reqId
                iIconAdsListener.onAdsLoadError(this)
            }

            return
        } else if (iIconAdsListener is Activity){
            AdLogUtils.i(tag, "onNativeAdLoaded ====>  google icon ad onNativeAdLoaded.. " +
                    "it: ${iIconAdsListener.isDestroyed} ${iIconAdsListener.isFinishing}")
        }

        iIconAdsListener.onAdLoaded(googleNativeAd,googleIconAdLayout)
    }

    /**
     * Only the earliest entry of the list is used. Because entries are added and never removed,
     * ads loaded later by the same listener receive no event callbacks.
     */
    private fun firstAd(): IMultipleAd? = multipleAds.firstOrNull()?.get()

    /**
     * Only BaseMultipleAd exposes an adListener; any other IMultipleAd yields null.
     */
    private fun IMultipleAd.adListenerOf(): IAdListener? = if (this is BaseMultipleAd) adListener else null

    /**
     * Destroys the native ad on the main handler after 200 ms. Any exception from destroy is
     * logged and not rethrown.
     */
    private fun destroyAdDelayed(unifiedNativeAd: NativeAd){
        MainHandlerManager.getInstance().postDelayRunnable({
            try {
                //销毁三方广告商资源
                unifiedNativeAd.destroy()
            }catch (e : java.lang.Exception){
                AdLogUtils.e(tag,e)
            }
        },200)
    }

}
