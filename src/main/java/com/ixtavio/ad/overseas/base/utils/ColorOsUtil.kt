/*
 * Reads the vendor OS version code once through OSPropertyTool and answers threshold checks
 * against it. Each version check calls checkColorOsVerCode first, so the cache is filled lazily.
 * The system image type is not cached and is read again on each call.
 */
package com.ixtavio.ad.overseas.base.utils

import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSPropertyTool
import kotlin.jvm.JvmStatic

object ColorOsUtil {

    private const val NOT_INIT = -1
    private const val colorOs_15_VerCode = 34
    private const val colorOs_14_VerCode = 30
    private const val colorOs_13_1_VerCode = 27
    private const val colorOs_13_VerCode = 26

    private const val colorOs_12_1_VerCode = 24
    private const val colorOs_11_1_VerCode = 20


    // 缓存的 ColorOS 版本号，未读取时为 NOT_INIT
    private var colorOsCode: Int = NOT_INIT

    @JvmStatic
    fun needCompatColorOS15():Boolean{
        checkColorOsVerCode()
        // The checks compare against thresholds. A cached code of 30 passes the 14 and 13 checks
        // but fails the 15 check, which needs 34.
        return colorOsCode >= colorOs_15_VerCode
    }

    @JvmStatic
    fun needCompatColorOS14():Boolean{
        checkColorOsVerCode()
        return colorOsCode >= colorOs_14_VerCode
    }

    @JvmStatic
    fun needCompatColorOS13():Boolean{
        checkColorOsVerCode()
        return colorOsCode >= colorOs_13_VerCode
    }

    @JvmStatic
    fun isColorOS():Boolean{
        checkColorOsVerCode()
        // Zero and negative codes, including NOT_INIT, count as not running this OS.
        return colorOsCode > 0
    }

    @JvmStatic
    fun getColorOSVersionCode():Int{
        checkColorOsVerCode()
        return colorOsCode
    }

    @JvmStatic
    fun getSystemImageType(): String? {
        return OSPropertyTool.getProperty("ro.oplus.image.my_heytap.type")
    }

    /**
     * Whether the system image type is GDPR.
     *
     * @return
     */
    @JvmStatic
    fun isGDPRSystemImage(): Boolean {
        return "GDPR" == getSystemImageType()
    }

    private fun checkColorOsVerCode(){
        // If getCOSVerCode itself returns NOT_INIT, the property is read again on every call.
        if (colorOsCode == NOT_INIT){
            colorOsCode = OSPropertyTool.getCOSVerCode()
        }
    }

}
