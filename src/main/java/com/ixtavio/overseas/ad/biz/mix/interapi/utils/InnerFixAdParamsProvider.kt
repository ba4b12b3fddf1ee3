/*
 * Builds an InnerFixAdParams snapshot of device, locale, network, user-agent and app-market
 * version details, turning every null string from the helper tools into an empty string. It is a
 * no-argument function object, which lets MixAdDataHelper hand it straight to lazy() as the
 * initializer. Its values are read once, when that lazy property is first accessed.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.utils

import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.LocalTool
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSPropertyTool
import com.ixtavio.ad.overseas.base.cmn.ext.BrandTool
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.cmn.syssvc.tel.TelMgrTool
import com.ixtavio.ad.overseas.base.utils.AdCmnUtils
import com.ixtavio.ad.overseas.base.utils.CmnUtils
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.InstallPkgUtil
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.biz.mix.interapi.interdata.InnerFixAdParams

internal object InnerFixAdParamsProvider : () -> InnerFixAdParams {

    override fun invoke(): InnerFixAdParams {
        val innerFixAdParams = InnerFixAdParams()

        // Without an application context, the object comes back with only the defaults that
        // InnerFixAdParams declares, and none of the fields below are filled.
        val appContext = ContextHelper.getAppContext() ?: return innerFixAdParams
        innerFixAdParams.brand = BrandTool.getBrand(appContext) ?: ""
        innerFixAdParams.cosVerCode = OSPropertyTool.getCOSVerCode()
        innerFixAdParams.cosVerName = OSPropertyTool.getOSVerName() ?: ""

        innerFixAdParams.region = RegionTool.getRegion(appContext) ?: ""
        innerFixAdParams.simRegion = CmnUtils.getSimCountryIso(appContext) ?: ""
        innerFixAdParams.simProvider = CmnUtils.getSimOperator(appContext) ?: ""
        innerFixAdParams.carrier = TelMgrTool.getNetOperator(appContext) ?: ""
        innerFixAdParams.screenHeight = WinMgrTool.getScreenHeight(appContext)
        innerFixAdParams.screenWidth = WinMgrTool.getScreenWidth(appContext)

        // Joins language and country with an underscore, so "en" and "US" give "en_US".
        innerFixAdParams.language = LocalTool.getLanguage() + "_" + LocalTool.getCountry()
        innerFixAdParams.userAgent = AdCmnUtils.getUserAgent() ?: ""

        // This provider always leaves the encrypted id empty.
        innerFixAdParams.encryptAnId = ""

        // 获取运行应用的市场的实例版本
        CmnUtils.getAppMarketPkgName(appContext).also {
            AdLogUtils.d("MixAdDataHelper", "getAppMarketPkgName:$it")
        }.also { pkgId ->
            if (!TextUtils.isEmpty(pkgId)) {
                // The !! relies on the isEmpty check just above, which has already ruled out a
                // null or empty package name.
                val marketPkgInfo = InstallPkgUtil.getPkgInfo(pkgId!!)
                AdLogUtils.d("MixAdDataHelper", "marketPkgInfo:" + marketPkgInfo?.verCode + "," + marketPkgInfo?.verName)
                innerFixAdParams.marketAppVerName = marketPkgInfo?.verName ?: ""
                // -1 marks an unknown market version. It is used both when the package info lookup
                // returns null and, in the else branch, when no market package name was found.
                innerFixAdParams.marketAppVerCode = marketPkgInfo?.verCode ?: -1
            } else {
                innerFixAdParams.marketAppVerName = ""
                innerFixAdParams.marketAppVerCode = -1
            }
        }
        return innerFixAdParams
    }
}
