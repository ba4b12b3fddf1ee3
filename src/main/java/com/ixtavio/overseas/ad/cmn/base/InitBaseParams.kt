package com.ixtavio.overseas.ad.cmn.base

import android.content.Context
import com.ixtavio.ad.overseas.base.delegate.ILogDelegate
import com.ixtavio.overseas.ad.api.delegate.IActionDelegate
import com.ixtavio.overseas.ad.api.delegate.IImageDelegate

/**
 * The [InitBaseParams] holds the basic config params required to initialize the AdSDK.
 *
 * @param context the context used by the SDK
 * @param systemId the system id
 * @param channel the promoter channel code
 * @param appId the app id
 * @param brand the brand of this phone
 * @param region the user's country region.
 * @param activeTime the active time.
 * @param enableTrace if or not enable the log trace.
 * @param actionDelegate the app delegate to handle deep-link or market-link actions.
 * @param logDelegate the app delegate to record the monitor logs.
 * @param webViewOptimizeType decides if and how the system's webview is optimized.
 *
 * @param skipInitChannelList the channels whose initialization is skipped.
 *
 */
open class InitBaseParams(builder: BaseBuilder<*>){
    val context: Context = builder.context
    val systemId = builder.systemId
    //渠道
    val channel = builder.channel
    //appId
    val appId = builder.appId
    var roundLogo = builder.roundLogo
    //开屏top需要显示的logo
    var topLogo = builder.topLogo
    //开屏bottom需要显示的logo
    var bottomLogo = builder.bottomLogo
    //品牌
    val brand = builder.brand
    //地区
    val region = builder.region
    //激活时间
    val activeTime = builder.activeTime
    //打开 action 交给宿主处理
    var actionDelegate = builder.actionDelegate
    //用于记录监测日志
    var logDelegate = builder.logDelegate
    //用于 图片的加载
    var imageDelegate = builder.imageDelegate
    //对系统webview的优化,
    var webViewOptimizeType = builder.webViewOptimizeType
    //跳过某些channel的初始化环节
    var skipInitChannelList = builder.skipInitChannelList
    //启用trace
    var enableTrace = builder.enableTrace
    //是否开启SDK异步线程异常统一捕获
    var openThreadExceptionHandler = builder.openThreadExceptionHandler
    //决定当前app走那套灯加控制
    var lightOsFlag = builder.lightOsFlag
    //cmp配置id
    var cmpSettingsId = builder.cmpSettingsId

    open class BaseBuilder<T : BaseBuilder<T>>(context: Context) {
        var context: Context = context
        var systemId: String? = null
            private set
        var channel: String? = null
            private set
        var appId: String? = null
            private set
        var roundLogo: Int? = 0
            private set
        var topLogo: Int? = 0
            private set
        var bottomLogo: Int? = 0
            private set
        var brand: String? = null
            private set
        var region: String? = null
            private set
        var activeTime: Long = 0
            private set
        var enableTrace: Boolean = false
        var openThreadExceptionHandler: Boolean = true
            private set
        var actionDelegate: IActionDelegate? = null
            private set
        var logDelegate: ILogDelegate? = null
            private set
        var imageDelegate: IImageDelegate? = null
            private set
        var webViewOptimizeType: WebViewOptimizeType = WebViewOptimizeType.OPTIMIZE_TYPE_NONE
            private set
        var skipInitChannelList: ArrayList<Int>? = null
            private set
        var lightOsFlag: Int? = 0
            private set
        var cmpSettingsId: String? = null
            private set

        infix fun setSystemId(systemId: String?): T {
            this.systemId = systemId ?: ""
            return this as T
        }

        infix fun enableTrace(enableTrace: Boolean?): T {
            this.enableTrace = enableTrace ?: false
            return this as T
        }

        infix fun openWebViewOptimize(openWebViewOptimize: WebViewOptimizeType): T {
            this.webViewOptimizeType = openWebViewOptimize
            return this as T
        }

        infix fun setChannel(channel: String?): T {
            this.channel = channel ?: ""
            return this as T
        }

        infix fun setAppId(appId: String?): T {
            this.appId = appId ?: ""
            return this as T
        }

        infix fun setBrand(brand: String?): T {
            this.brand = brand ?: ""
            return this as T
        }

        infix fun setRegion(region: String?): T {
            this.region = region ?: ""
            return this as T
        }

        infix fun setActiveTime(activeTime: Long?): T {
            this.activeTime = activeTime ?: 0
            return this as T
        }

        infix fun setActionDelegate(actionDelegate: IActionDelegate?): T {
            this.actionDelegate = actionDelegate
            return this as T
        }

        infix fun setLogDelegate(logDelegate: ILogDelegate?): T {
            this.logDelegate = logDelegate
            return this as T
        }

        infix fun setImageDelegate(imageDelegate: IImageDelegate?) : T {
            this.imageDelegate = imageDelegate
            return this as T
        }

        infix fun setOpenThreadExceptionHandler(open: Boolean?): T {
            this.openThreadExceptionHandler = open ?: true
            return this as T
        }

        infix fun setSkipInitChannel(skipInitChannelList: ArrayList<Int>): T {
            this.skipInitChannelList = skipInitChannelList
            return this as T
        }

        infix fun setOpenScreenTopLogo(topLogo: Int?): T {
            this.topLogo = topLogo ?: 0
            return this as T
        }

        infix fun setOpenScreenBottomLogo(bottomLogo: Int?): T {
            this.bottomLogo = bottomLogo ?: 0
            return this as T
        }

        infix fun setOpenScreenRoundLogo(roundLogo: Int?): T {
            this.roundLogo = roundLogo ?: 0
            return this as T
        }

        infix fun setLightOsFlag(lightOsFlag: Int?): T {
            this.lightOsFlag = lightOsFlag ?: 0
            return this as T
        }

        infix fun setCmpSettingsId(cmpSettingsId: String?): T {
            this.cmpSettingsId = cmpSettingsId ?: ""
            return this as T
        }
    }


    enum class WebViewOptimizeType {
        //不开启
        OPTIMIZE_TYPE_NONE,
        //仅对provider进行优化
        OPTIMIZE_TYPE_ONLY_PROVIDER,
        //普通对系统进行优化
        OPTIMIZE_TYPE_NORMAL,
        //进行反射优化
        OPTIMIZE_TYPE_REFLECT;
    }

    override fun toString(): String {
        return "InitBaseParams(context=$context, systemId=$systemId, channel=$channel, appId=$appId, brand=$brand, region=$region, activeTime=$activeTime, enableTrace=$enableTrace, actionDelegate=$actionDelegate, logDelegate=$logDelegate, imageDelegate=$imageDelegate, webViewOptimizeType=$webViewOptimizeType, openThreadExceptionHandler=$openThreadExceptionHandler, skipInitChannelList=$skipInitChannelList, roundLogo=$roundLogo, topLogo=$topLogo, bottomLogo=$bottomLogo, lightOsFlag=$lightOsFlag, cmpSettingId=$cmpSettingsId)"
    }

}
