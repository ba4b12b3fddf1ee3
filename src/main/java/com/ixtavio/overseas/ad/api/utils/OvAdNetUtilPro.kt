/*
 * Runs synchronous ad network requests after the shared network tool has been set up once.
 * execSyncMixAd logs, calls initIfNeed and only then hands the request to OverseaAdNet.execSync.
 * initIfNeed builds the init parameters from the app context, region, log switch and two delegates
 * that route library logging to AdLogUtils and supply the app version name.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.net.api.HttpDnsConfig
import com.ixtavio.ad.net.api.HttpRequest
import com.ixtavio.ad.net.api.HttpResponse
import com.ixtavio.ad.net.api.INetLogDelegate
import com.ixtavio.ad.net.api.INetParamDelegate
import com.ixtavio.ad.net.api.NetInitParam
import com.ixtavio.ad.net.api.OvAdNetTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.overseas.ad.api.net.OverseaAdNet

import kotlin.jvm.JvmStatic

object OvAdNetUtilPro {
    private const val tag = "OvAdNetUtilPro"

    @Volatile
    private var hasInit = false

    /**
     * 融合类
     */
    @JvmStatic
    fun execSyncMixAd(posId: String?, request: HttpRequest): HttpResponse? {
        AdLogUtils.i(tag, " execSyncMixAd ====> posId:${posId} useHttpDns:${request.openHttpDns}")
        initIfNeed()
        return OverseaAdNet.execSync(request)
    }

    /**
     * 日志相关
     */
    private val netLogDelegate: INetLogDelegate = object : INetLogDelegate {
        override fun d(tag: String, s: String) {
            AdLogUtils.d(tag, s)
        }

        override fun e(tag: String, s: String) {
            AdLogUtils.e(tag, s)
        }

        override fun i(tag: String, s: String) {
            AdLogUtils.i(tag, s)
        }

        override fun w(tag: String, s: String) {
            AdLogUtils.w(tag, s)
        }

        override fun d(tag: String, s: String, throwable: Throwable) {
            AdLogUtils.d(tag, s, throwable)
        }

        override fun e(tag: String, throwable: Throwable) {
            AdLogUtils.e(tag, throwable)
        }

        override fun i(tag: String, s: String, throwable: Throwable) {
            AdLogUtils.i(tag, s, throwable)
        }

        override fun w(tag: String, throwable: Throwable) {
            // This overload has no message, so an empty one is passed.
            AdLogUtils.w(tag, "", throwable)
        }
    }
    /**
     * 参数相关
     */
    private var iNetParamDelegate: INetParamDelegate = object : INetParamDelegate {
        override fun getAppVersionName(): String {
            // Looked up on each call; a null context, package info or version name all yield an
            // empty string.
            return InstallPkgUtil.getPkgInfo(ContextHelper.getAppContext()?.packageName)?.verName
                ?: ""
        }
    }

    /**
     * Together with the volatile flag this lets concurrent first calls run init once; hasInit is
     * set only after OvAdNetTool.init returns, so if any step throws, the flag stays false and the
     * next call retries.
     */
    @Synchronized
    fun initIfNeed() {
        if (hasInit) {
            return
        }
        val region = RegionTool.getRegion(ContextHelper.getAppContext())
        // Here and on the context below, !! throws NullPointerException when the value is null,
        // which propagates out of execSyncMixAd.
        val httpDnsConfig = HttpDnsConfig(region!!, true)
        val netInitParam = NetInitParam(
            ContextHelper.getAppContext()!!,
            AdLogUtils.isAdLogOpen(),
            iNetParamDelegate,
            netLogDelegate,
            httpDnsConfig
        )
        OvAdNetTool.init(netInitParam)
        hasInit = true
    }
}
