/*
 * Adapts an IAdData into a native template ad. It links the template's download button to a click
 * and download action strategy, and it reports download, install, exposure, click and close
 * events. buildTemplateView picks the strategy and subscribes a progress callback. On Android Q
 * and later it also ties that callback's registration to the host Activity's resume and pause.
 * Progress events are filtered against the last status, then posted to the button, where each
 * status code sets the button's text, state and progress and fires reports. Subclasses wire views
 * through bindAreaClick and startViewMonitor, and destroy undoes the setup in reverse order.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad.template

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.ad.overseas.base.cmn.syssvc.ConnMgrTool
import com.ixtavio.overseas.ad.api.IAdData
import com.ixtavio.overseas.ad.api.IMixAd
import com.ixtavio.overseas.ad.api.IViewMonitorListener
import com.ixtavio.overseas.ad.api.template.AbstractNativeTemplateAd
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.MixReportUtils
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil
import com.ixtavio.overseas.ad.biz.mix.interapi.action.ActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.BrowserActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.NormalActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsActionStrategy
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsManager
import com.ixtavio.overseas.ad.biz.mix.interapi.action.ProgressCallback
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdClick
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.logAdShowed
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener
import com.ixtavio.overseas.ad.cmn.base.widget.AdFrameLayout
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData
import java.lang.ref.WeakReference
import java.util.Arrays
import java.util.concurrent.atomic.AtomicReference

/**
 * When adData is null, the super constructor gets the UNKNOWN posType and posStyle values, and
 * every getter below falls back to an empty string, 0, 1 or false.
 */
abstract class AbstractMixTemplateNativeAd(
    context: Context?,
    adData: IAdData?
) : AbstractNativeTemplateAd(
    context,
    adData?.let { it.posType } ?: ChannelPlacement.PosType.UNKNOWN_TYPE.value,
    adData?.let { it.posStyle } ?: ChannelPlacement.PosStyle.UNKNOWN_STYLE.value
), IViewMonitorListener, IMixAd {

    companion object {
        private const val TAG = "AbstractMixTemplateNativeAd"
    }

    val adData: IAdData? = adData

    // Taken from the template's root view by the first successful startViewMonitor call; while it
    // is non-null, later calls do not open the monitor again.
    private var customAnimView: AdFrameLayout? = null

    // The last percent stored by onDownloadProgress, exposed to subclasses through
    // getProgressPercent.
    private var progressPercent: Float = 0f
    /**
     * OapsActionStrategy, NormalActionStrategy or BrowserActionStrategy
     */
    private var actionHandler: ActionStrategy? = null
    /**
     * progress callback
     */
    private var actionCallback: ProgressCallback? = null
    // Ensures reportDownload fires once per download cycle: it is set on the first status 0 and
    // cleared only by a status -1 update.
    private var downloadReported: Boolean = false
    /**
     * Set when the button area is clicked; the click is dispatched again if the download resets while offline
     */
    private var pendingNetworkClick: Boolean = false
    /**
     * Passed to the close report
     */
    private var closeType: Int = 0
    // Starts at -1, the same value a reset update uses, and is passed to the strategy on a
    // button-area click so it can act on the current state.
    private var downloadStatus: Int = -1
    // Held weakly so this ad does not keep the Activity alive; it is only set on Android Q and
    // later.
    private var boundActivityRef: WeakReference<Activity>? = null

    override fun buildTemplateView(context: Context): View {
        return buildTemplateView(context, null)
    }

    // needCheckScreenLock is only changed when attributes are given, so the no-attribute overload
    // keeps the earlier value. The handler is set up before super builds the view.
    override fun buildTemplateView(context: Context, templateAdViewAttributes: TemplateAdViewAttributes?): View {
        if (templateAdViewAttributes != null) {
            needCheckScreenLock = (templateAdViewAttributes.scene == TemplateAdViewAttributes.SCENE_LOCK_SCREEN)
        }
        setupActionHandler(context, needCheckScreenLock)
        return super.buildTemplateView(context, templateAdViewAttributes)
    }

    override fun generateAdViewRootContainer(context: Context): ViewGroup? {
        return null
    }

    // The old handler stops listening with the old callback before either is replaced, so
    // rebuilding does not leave a stale subscription. downloadStatus is reset so the first event
    // for the new handler is not filtered as a repeat. If anything throws, the error is only
    // logged and the handler may be only partly set up.
    private fun setupActionHandler(context: Context, needCheckScreenLock: Boolean) {
        try {
            downloadStatus = -1
            actionHandler?.stopListening(adData?.pkg, actionCallback)
            AdLogUtils.d(
                TAG,
                "oapsActionStrategy --> mMixAdActionTemplateDelegate>>$mMixAdActionTemplateDelegate"
            )
            // When a template action delegate exists, the browser strategy always wins. Otherwise
            // the OAPS strategy is used when OapsManager reports download support, and the normal
            // strategy in every other case.
            mMixAdActionTemplateDelegate?.let {
                actionHandler = BrowserActionStrategy(adData, it, needCheckScreenLock)
            } ?: run {
                actionHandler =
                    if (OapsManager.getInstance().isSupportDownload(adData)) OapsActionStrategy(
                        adData,
                        needCheckScreenLock
                    ) else NormalActionStrategy(adData, needCheckScreenLock)
            }
            // The lambda captures the needCheckScreenLock value from this build, so later changes
            // to the field do not reach progress handling.
            actionCallback = ProgressCallback { status, errorCode, percent ->
                onDownloadProgress(
                    needCheckScreenLock,
                    status,
                    errorCode,
                    percent
                )
            }
            actionHandler?.startListening(adData?.pkg, actionCallback)
            // On Q and later, this registration is then dropped on every Activity pause and added
            // again on resume by lifecycleCallbacks.
            actionHandler?.registerCallback(adData?.pkg, actionCallback)
            // When the context is not an Activity, no lifecycle binding happens, so the callback
            // stays registered from here until destroy.
            if (context is Activity) {
                bindActivityLifecycle(context)
            } else {
                AdLogUtils.w(TAG, "context is not activity, can not register oaps!")
            }
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "buildTemplateView:", e)
        }
    }

    @Suppress("LongMethod")
    private fun onDownloadProgress(needCheckScreenLock: Boolean, status: Int, errorCode: Int, percent: Float) {
        AdLogUtils.d(TAG, "onProgressCallback...status>>$status, percent>>$percent")
        // With no download button nothing is posted, but status and percent are still recorded
        // below.
        mDownloadButton?.let { downloadButton ->
            val currentStatus = downloadStatus
            // A repeated status is dropped, except for 0, -1, 8 and 2, which pass every time. For
            // example, two status 5 events in a row post one update, while status 0 at 30% and
            // then 45% post two. A dropped event also leaves progressPercent unchanged.
            if (currentStatus == status && status != 0 && status != -1 &&
                    status != 8 && status != 2) {
                AdLogUtils.d(TAG, "has sam currentStatus>>$currentStatus")
                return
            }
            // currentStatus is read before downloadStatus is overwritten, so the posted update
            // gets the previous status as lastStatus. The fields below change at once, before the
            // posted block runs.
            downloadButton.post { updateDownloadButton(status, percent, errorCode, needCheckScreenLock, currentStatus) }
        }
        downloadStatus = status
        progressPercent = percent
    }

    @Suppress("LongMethod")
    private fun AbstractMixTemplateNativeAd.updateDownloadButton(
        status: Int,
        percent: Float,
        errorCode: Int,
        needCheckScreenLock: Boolean,
        lastStatus: Int
    ) {
        // Status 1 changes nothing on the button, and it returns before pendingNetworkClick is
        // cleared.
        if (status == 1) {
            return
        }
        kotlin.runCatching {
            when (status) {
                0 -> {
                    mDownloadButton.setProgressText("", percent)
                    mDownloadButton.setProgress(percent)
                    mDownloadButton.setState(1)
                    // Status 0 arrives repeatedly with new percents, so this flag limits the
                    // download report to the first one.
                    if (!downloadReported) {
                        downloadReported = true
                        MixReportUtils.reportDownload(mContext, adData)
                    }
                }
                2 -> {
                    mDownloadButton.setCurrentResume()
                    mDownloadButton.setState(2)
                    mDownloadButton.setProgress(percent)
                }
                3 -> {
                    mDownloadButton.setProgress(percent)
                    mDownloadButton.setState(3)
                    MixReportUtils.reportDownloadResult(mContext, "1", errorCode, adData)
                }
                4 -> {
                    // Reports a success result on reaching status 4 unless the previous status was
                    // already 4. The install report below is sent as well.
                    if (lastStatus != 4) {
                        MixReportUtils.reportDownloadResult(mContext, "1", errorCode, adData)
                    }
                    mDownloadButton.setCurrentInstalling()
                    mDownloadButton.setProgress(percent)
                    mDownloadButton.setState(3)
                    MixReportUtils.reportInstall(mContext, adData)
                }
                5 -> {
                    mDownloadButton.setCurrentTextOpen()
                    mDownloadButton.setProgress(percent)
                    mDownloadButton.setState(3)
                    MixReportUtils.reportInstallRes(mContext, "1", 0, adData)
                }
                -1 -> {
                    downloadReported = false
                    mDownloadButton.setCurrentText(adData?.btnText ?: "")
                    mDownloadButton.setState(0)
                    // A button-area click made just before this reset is sent again as area "3"
                    // through MixAdClickActionUtil, with no delegate. This happens only for the
                    // OAPS strategy while no network is available.
                    if (pendingNetworkClick) {
                        actionHandler?.takeIf { it is OapsActionStrategy && !ConnMgrTool.isNetAvailable(mContext) }?.let {
                            pendingNetworkClick = false
                            MixAdClickActionUtil.onMixAdClick(mContext, "3", adData, null, needCheckScreenLock)
                        }
                    }
                }
                8 -> {
                    // Status 8 passes the repeat filter, so lastStatus picks the report. After
                    // status 4 it reports an install failure. After any status other than 8 it
                    // reports a download failure. Further 8s report nothing.
                    if (lastStatus == 4) {
                        MixReportUtils.reportInstallRes(mContext, "0", errorCode, adData)
                    } else if (lastStatus != 8) {
                        MixReportUtils.reportDownloadResult(mContext, "0", errorCode, adData)
                    }
                    mDownloadButton.setCurrentResume()
                    mDownloadButton.setState(2)
                    mDownloadButton.setProgress(percent)
                }
            }
            // Cleared after any handled status, so a pending click only lasts until the next
            // posted update.
            pendingNetworkClick = false
        }.onFailure {
            AdLogUtils.e(TAG, it)
        }
    }

    // Order matters: the view monitor and lifecycle callbacks are released, and the strategy stops
    // listening, before super.destroy(). The close report is skipped when mIsDestroy is already
    // true, and it is sent with the type set through setCloseType. An exception skips every
    // remaining step and logs the stack trace at debug level.
    override fun destroy() {
        try {
            AdLogUtils.d(TAG, "destroy..." + adData?.pkg)
            closeViewMonitor()
            unbindActivityLifecycle()
            actionHandler?.let {
                it.stopListening(adData?.pkg, actionCallback)
                actionHandler = null
                actionCallback = null
            }
            animClickListener = null
            if (!mIsDestroy) {
                MixReportUtils.reportClose(mContext, adData, closeType)
            }
            adData?.destroy()
            super.destroy()
        } catch (e: Exception) {
            val log = Arrays.toString(e.stackTrace)
            AdLogUtils.d(TAG, "destroy...$log")
        }
    }

    private fun closeViewMonitor() {
        customAnimView?.closeViewMonitor()
    }

    // Passes this ad as the listener, so monitor events arrive at onExpose and isViewCover. If
    // adRootView is null, the field stays null and a later call tries again.
    protected fun startViewMonitor() {
        if (customAnimView == null) {
            customAnimView = templateAdViewImpl?.adRootView
            customAnimView?.openViewMonitor(posId, needCheckAdViewCoverInsert(), this)
        }
    }

    // Guarded by the same API level as registration, because Activity-level lifecycle callbacks
    // exist only from Android Q. If the Activity was already collected, there is nothing to
    // unregister.
    private fun unbindActivityLifecycle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            var activity: Activity? = null
            boundActivityRef?.let {
                activity = it.get()
                it.clear()
                boundActivityRef = null
            }
            activity?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
            AdLogUtils.d(TAG, "unBindActivityLifecycle...activity=$activity")
        }
    }

    override fun isViewCover(isCover: Boolean) {
    }

    // The clicked area comes from the view's String tag, which bindAreaClick sets, and defaults to
    // "6". Area "3" goes to the action strategy with the current downloadStatus and marks a
    // pending click for the reset path. Every other area goes through MixAdClickActionUtil with
    // the template delegate. onAdClick runs after either path unless an exception is thrown.
    private val onViewClickListener = object : NoDoubleClickListener() {
        override fun onNoDoubleClick(v: View) {
            var id = "6"
            try {
                v.tag?.let {
                    if (it is String) {
                        id = it.toString()
                    }
                }
                AdLogUtils.d(
                    "OVERSEAS_AD:AD_CLICK:MixTemplateAdImpl",
                    " onViewClickListener... area:$id actionStrategy:$actionHandler"
                )
                logAdClick(id)
                if ("3" == id) {
                    pendingNetworkClick = true
                    actionHandler?.onClickAction(mContext, downloadStatus, adData)
                } else {
                    MixAdClickActionUtil.onMixAdClick(
                        mContext,
                        id,
                        adData,
                        mMixAdActionTemplateDelegate,
                        needCheckScreenLock
                    )
                }
                onAdClick()
            } catch (e: Exception) {
                AdLogUtils.w("OVERSEAS_AD:AD_CLICK:MixTemplateAdImpl", "onViewClickListener...", e)
            }
        }
    }

    // Only resume and pause do work here: they add and remove the strategy's progress callback
    // registration, so it follows the Activity's foreground state.
    private val lifecycleCallbacks: Application.ActivityLifecycleCallbacks =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AdLogUtils.d(TAG, "onActivityCreated...")
            }

            override fun onActivityStarted(activity: Activity) {
                AdLogUtils.d(TAG, "onActivityStarted...")
            }

            override fun onActivityResumed(activity: Activity) {
                AdLogUtils.d(TAG, "onActivityResumed...")
                try {
                    actionHandler?.registerCallback(adData?.pkg, actionCallback)
                } catch (e: Exception) {
                    AdLogUtils.w(TAG, "onActivityResumed:", e)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                AdLogUtils.d(TAG, "onActivityPaused...")
                try {
                    actionHandler?.unregisterCallback(adData?.pkg, actionCallback)
                } catch (e: Exception) {
                    AdLogUtils.w(TAG, "onActivityPaused:", e)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                AdLogUtils.d(TAG, "onActivityStopped...")
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                AdLogUtils.d(TAG, "onActivitySaveInstanceState...")
            }

            override fun onActivityDestroyed(activity: Activity) {
                AdLogUtils.d(TAG, "onActivityDestroyed...")
            }
        }

    // The AtomicReference holds the posId read so far, so the deferred error logger gets "" if
    // reading posId itself threw. The exposure event and the frequency time are recorded only when
    // adData exists. The monitor is closed afterwards, so it stops reporting exposure.
    override fun onExpose() {
        val ref = AtomicReference<String?>()
        ref.set("")
        try {
            ref.set(posId)
            logAdShowed()
            adData?.let {
                MixReportUtils.recordAdExpEvent(mContext, it)
                AdFrequencyDelegate.recordAdExpTime(mContext, ref.get())
            }
            closeViewMonitor()
            onAdExpose()
        } catch (e: Exception) {
            AdLogUtils.delayAsyncLog(ExposeErrorLogger(ref, e, this))
        }
    }

    // Stored for the close report that destroy sends.
    protected fun setCloseType(closeType: Int) {
        this.closeType = closeType
    }

    // Read-only views of the progress state, kept up to date by onDownloadProgress.
    protected fun getDownloadStatus(): Int {
        return downloadStatus
    }

    protected fun getProgressPercent(): Float {
        return progressPercent
    }

    // Subclasses attach this to clickable views that bindAreaClick does not handle.
    protected fun getClickListener(): View.OnClickListener {
        return onViewClickListener
    }

    // Gathers the non-clickable areas from every channel entry whose posType and posStyle match
    // adData. The result is empty when the data, its list or adData is null, or when nothing
    // matches. A matching entry with a null area list throws, and bindAreaClick catches that.
    private fun getNotClickableAreas(posIdInfoData: PosIdInfoData?): List<ChannelPlacement.AdNotClickableArea> {
        var total = mutableListOf<ChannelPlacement.AdNotClickableArea>()
        posIdInfoData?.channelPosInfoDataList?.let { list ->
            if (list.isEmpty()) {
                return@let
            }
            for (data in list) {
                adData?.takeIf { it.posType == data.posType && it.posStyle == data.posStyle }?.let {
                    total.addAll(data.adNotClickableAreaList!!)
                }
            }
        }
        return total
    }

    // Binds nothing for native ads in the VERTICAL_LARGE_1 or VERTICAL_LARGE_2 style. Otherwise,
    // an area listed as non-clickable gets animClickListener. Any other area gets its value as a
    // tag string plus the shared click listener. For example, an area whose value is 3 is tagged
    // "3" and routed to the action strategy.
    protected fun bindAreaClick(v: View, area: ChannelPlacement.AdNotClickableArea) {
        try {
            var adDisClickableAreaList = getNotClickableAreas(AdStrategyDelegate.getPosIdInfoData(adData?.posId))
            AdLogUtils.d(TAG, "adDisClickableAreaList...$adDisClickableAreaList")
            val templateNativeType: Boolean =
                (ChannelPlacement.PosType.fromValue(posType) == ChannelPlacement.PosType.NATIVE)
            val styleType: ChannelPlacement.PosStyle? = ChannelPlacement.PosStyle.fromValue(posStyle)
            val largePicType: Boolean = (styleType === ChannelPlacement.PosStyle.VERTICAL_LARGE_1 ||
                    styleType === ChannelPlacement.PosStyle.VERTICAL_LARGE_2)

            if (!templateNativeType || !largePicType) {
                if (adDisClickableAreaList.contains(area)) {
                    v.setOnClickListener(animClickListener)
                } else {
                    v.tag = "" + area.value
                    v.setOnClickListener(onViewClickListener)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.w(TAG, "onElementClick...", e)
        }
    }

    // Any earlier binding is removed first, so building the view again does not register the
    // callbacks twice.
    private fun bindActivityLifecycle(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            unbindActivityLifecycle()
            this.boundActivityRef = WeakReference(activity)
            activity.registerActivityLifecycleCallbacks(lifecycleCallbacks)
            AdLogUtils.d(TAG, "bindActivityLifecycle...activity=$activity")
        }
    }

    override fun getChannel(): Int {
        return Channel.ADSERVER.value
    }

    // Brand ads take their URL from AcsAdUtils; all other ads take the jump URL from MixAdUtils.
    override fun getAdUrl(): String? {
        return if (adData?.isBrandAd == true) AcsAdUtils.getAdUrl(adData)
        else MixAdUtils.getJumpUrl(adData)
    }

    override fun getPkg(): String {
        return adData?.pkg ?: ""
    }

    override fun getTraceId(): String {
        return adData?.traceId ?: ""
    }

    override fun getAdId(): String {
        return adData?.id ?: ""
    }

    override fun getChainId(): String {
        return adData?.chainId ?: ""
    }

    override fun getPosId(): String {
        return adData?.posId ?: ""
    }

    @Deprecated(
        message = "Deprecated in Java",
        replaceWith = ReplaceWith(expression = "adReqId")
    )
    // Kept only as an alias that returns getAdReqId.
    override fun getReqId(): String {
        return getAdReqId()
    }

    @Deprecated(
        message = "Deprecated in Java",
        replaceWith = ReplaceWith(expression = "mediaReqId")
    )
    // Kept only as an alias that returns getMediaReqId.
    override fun getCustomReqId(): String {
        return getMediaReqId()
    }

    override fun getMediaReqId(): String {
        return adData?.mediaReqId ?: ""
    }

    override fun getAdReqId(): String {
        return adData?.reqId ?: ""
    }

    override fun getCreative(): Int {
        return adData?.creative ?: 0
    }

    override fun getEcpm(): Long {
        return adData?.ecpm ?: 0
    }

    override fun getAppInfo(): AppInfo? {
        return adData?.appInfo
    }

    override fun getUiType(): Int {
        return adData?.uiType ?: 1
    }

    override fun getRawAdData(): IAdData? {
        return adData
    }

    override fun isAdValid(): Boolean {
        return adData?.isAdValid ?: false
    }

}
