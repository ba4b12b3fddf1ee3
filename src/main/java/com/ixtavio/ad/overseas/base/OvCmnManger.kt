/*
 * Keeps one process-wide manager that stores the application context and init parameters on the
 * first init call, then sets up common logging and records brand and region; later init calls
 * return at once.
 */
package com.ixtavio.ad.overseas.base

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.ext.BrandTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.CmnLogUtils

/**
 * @Description : 海外广告sdk公共模块管理器
 */
open class OvCmnManger private constructor() {

    companion object {
        const val TAG = "OvCmnManger"

        /**
         * Created once, on first access, under a lock.
         */
        val instance: OvCmnManger by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            OvCmnManger()
        }
    }

    var context: Context? = null
    var initParams: OvCmnManagerInitParams? = null

    /**
     * 初始化
     * @param baseInitParams
     */
    fun init(baseInitParams: OvCmnManagerInitParams) {
        if (context != null) {
            return
        }

        // Keeping the application context instead of the passed one avoids holding an Activity for
        // the life of this singleton, and setting it here makes the guard above reject every later
        // call.
        context = baseInitParams.context.applicationContext
        initParams = baseInitParams

        val start = System.currentTimeMillis()

        CmnLogUtils.init(baseInitParams.context, baseInitParams.logDelegate)
        CmnLogUtils.d(TAG, "init baseInitParams applicationContext = $context")

        //设置品牌、地区
        BrandTool.setBrand(context, baseInitParams.brand)
        RegionTool.setRegion(context, baseInitParams.region)

        CmnLogUtils.d(TAG, "init cost time " + (System.currentTimeMillis() - start))
    }

}
