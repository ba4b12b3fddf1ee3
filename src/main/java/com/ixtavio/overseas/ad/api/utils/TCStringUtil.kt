/*
 * Decodes the core segment of an IAB TCF v2 consent string and uses its purpose-consent bits to
 * set two consent flags, one stored in MMKV under DISABLE_ADS and one through IdUtil.putMMKV.
 * isValidAdRequestByTCString is the entry point: it checks whether the region needs consent
 * parsing, gets the TC string from the CMP or from storage, and hands it to
 * configAdRequestByTCString. tcStringParse keeps the segment before the first '.', then runs
 * parseBase64String, which calls convertBase64ToBinary and then parseBits at fixed offsets. It
 * saves the raw string and reports the outcome. One lazily created MMKV instance holds both the
 * DISABLE_ADS flag and the TCSTRING_KEY string.
 */
package com.ixtavio.overseas.ad.api.utils

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil
import com.ixtavio.ad.overseas.base.utils.IdUtil
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.cmn.base.AppManager
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import kotlin.jvm.JvmStatic

/**
 *    IAB TCString 解析工具类
 */
object TCStringUtil {

    private const val tag: String = "OVERSEAS_AD:ParseTCString"

    // Base64 字符表，用于 Base64 解码
    private const val base64Chars =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/_-"

    /**
     * Key for the boolean written by setOpenEuropeanAdTracking and read by
     * getOpenEuropeanAdTracking.
     */
    @JvmStatic
    val DISABLE_ADS = "disable_ads"

    @JvmStatic
    val TCSTRING_KEY = "TCString"

    /**
     * The synchronized lazy gives one instance even if several threads touch it first at the same
     * time.
     */
    private val mmkv by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MMKVUtils.createMMKV("OVERSEA-SDK-TCStringUtil") }

    /**
     * 解析二进制字符串的指定位范围为整数
     * @param binaryString 二进制字符串（不含空格）
     * @param startBit 起始位（从0开始）
     * @param bitLength 位数
     * @return 解析后的整数值
     * @throws IllegalArgumentException 如果范围超出字符串长度
     */
    private fun parseBits(binaryString: String, startBit: Int, bitLength: Int): Long {
        // Example: the purpose field needs startBit 152 and length 24, so a string under 176
        // characters throws here, and parseBase64String catches the exception and wraps it.
        if (startBit + bitLength > binaryString.length) {
            throw IllegalArgumentException("请求异常 超出了二进制字符串的长度")
        }

        val bitSubstring = binaryString.substring(startBit, startBit + bitLength)
        // A field up to 36 bits wide fits in a Long; for example "000010" gives 2.
        return bitSubstring.toLong(2) // 按二进制解析为十进制
    }

    /**
     * 校验二进制字符串中指定的各位是否都为 '1'
     * @param binaryString 二进制字符串（不含空格）
     * @param bitSums 需要校验的位（从0开始）
     * @return 所有指定位都为 '1' 时返回 true；位超出范围或未指定位时返回 false
     */
    private fun checkPrivacyAgreement(binaryString: String, vararg bitSums: Int): Boolean {
        if (binaryString == null || bitSums == null || bitSums.size == 0) return false
        for (i in bitSums){
            // An index outside the string returns false instead of throwing, so a short purpose
            // string counts as no consent.
            if (i < 0 || i >= binaryString.length) return false
            if (binaryString[i] != '1') return false
        }
        return true
    }

    /**
     * 将Base64编码的字符串转换为二进制字符串（每个字符 6 位，以空格分隔）
     * @param base64
     * @return
     */
    fun convertBase64ToBinary(base64: String): String {
        val building = StringBuilder()

        // Each accepted character adds 6 bits. A character not in the table is dropped, which
        // moves every later bit to an earlier offset.
        for (ch in base64.toCharArray()) {
            if (ch == '=') continue // 跳过填充字符 '='
            val value = base64Chars.indexOf(ch)
            // If value == -1 then the character is
            // not base64, skip it...
            var value64 = 0
            value64 = if (ch == '_') {
                63
            } else if (ch == '-') {
                62
            } else {
                value
            }
            if (value64 != -1) { // 有效的Base64字符
                // 将解码后的值转换为6位二进制字符串并拼接
                var binary = Integer.toBinaryString(value64)
                // Left-pads to a fixed width, so value 2 becomes "10" and then "000010".
                while (binary.length < 6) {
                    binary = "0$binary"
                }
                // The separating spaces must be stripped before bit offsets are used, as
                // parseBase64String does.
                building.append(binary).append(" ")
            }
            // 如果字符不在Base64字符表中，已经通过IndexOf返回-1进行了跳过处理
        }

        return building.toString()
    }

    /**
     * 解析 TCString 核心段，返回 Purpose Consent（第 153-176 位）的二进制字符串
     */
    fun parseBase64String(base64Str: String): String {
        try {
            // Base64解码为二进制字符串
            val binaryStr = convertBase64ToBinary(base64Str).replace(" ","")

            // index is the running bit offset, and each field's also-block moves it forward by the
            // field's width. The reads therefore have to stay in the order of the TCF core layout.
            var index = 0

            // 版本（6位，必须为2）
            val version = parseBits(binaryStr, index, 6).toInt().also {
                index += 6
                AdLogUtils.d(tag, "version："+it)
                if (it != 2) throw IllegalArgumentException("版本不匹配，当前版本: $it，期望版本: 2")
            }


            // 时间戳（36位，两个字段）
            val created = parseBits(binaryStr, index, 36).also { index += 36 }
            val lastUpdated = parseBits(binaryStr, index, 36).also { index += 36 }

            // CMP ID（12位）
            val cmpId = parseBits(binaryStr, index, 12).toInt().also { index += 12 }
            // CMP 版本（12位）
            val cmpVersion = parseBits(binaryStr, index, 12).toInt().also { index += 12 }
            // 屏幕编号（6位）
            val consentScreen = parseBits(binaryStr, index, 6).toInt().also { index += 6 }
            // 语言代码（12位）
            val languageCode = parseBits(binaryStr, index, 12).toInt().also { index += 12 }

            // 供应商列表版本（12位）
            val vendorListVersion = parseBits(binaryStr, index, 12).toInt().also { index += 12 }
            // TCF政策版本（6位）
            val policyVersion = parseBits(binaryStr, index, 6).toInt().also { index += 6 }

            // 是否仅适用于CMP服务（1位）
            val isServiceSpecific = parseBits(binaryStr, index, 1).toInt().also { index += 1 }
            // 是否使用非标准栈（1位）
            val useNonStandardStacks = parseBits(binaryStr, index, 1).toInt().also { index += 1 }

            // 特殊功能选择（12位）
            val specialFeatureOptInsBinary = parseBits(binaryStr, index, 12).also { index += 12 }

            // 目的同意（24位）
            val purposesConsentBinary = parseBits(binaryStr, index, 24).also { index += 24 }

            // The widths add up to 6+36+36+12+12+6+12+12+6+1+1+12+24 = 176, so this takes
            // characters 152 to 175, where character 0 is purpose 1.
            val purposesConsent = binaryStr.substring(index - 24, index)
            AdLogUtils.d(tag, "purposesConsent:  $purposesConsent")
            return purposesConsent
        } catch (e: Exception) {
            AdLogUtils.e(tag,"解析错误: ${e.message}")
            // Rethrown so that tcStringParse's outer catch records the failure and falls back to
            // the caller's flag.
            throw RuntimeException(e)
        }
    }

    /**
     *    TCString解析：根据 Purpose Consent 设置欧盟区广告追踪与标识获取开关，
     *    保存 TCString 并上报解析结果。
     */
    @JvmStatic
    fun tcStringParse(tcString: String?,openEuropeanAdTracking:Boolean) {
        // These defaults are what gets reported when a branch leaves them alone; binaryStr stays
        // "-1" if the inner block fails.
        var purpose1 = "0"
        var purpose7 = "-1"
        var binaryStr = "-1"
        var error: Exception? = null
        try {
            if (!tcString.isNullOrEmpty()) {
                var ts = tcString
                if (ts.contains(".")) {
                    // Only the core segment is parsed; any segments after the first '.' are
                    // ignored.
                    ts = ts.split(".")[0]
                }
                val purposes = parseBase64String(ts)

                // A string of only '0's means nothing was granted. It takes the refusal path and
                // reports purpose7 as "0" rather than a single bit.
                if (purposes.any { it != '0' }){
                    purpose1 = purposes.get(0).toString()
                    try {
                        purpose7 = purposes.get(6).toString()
                        // Consent requires '1' at both position 0 (purpose 1) and position 6
                        // (purpose 7); for example, "1000001..." gives true.
                        val isAgree= checkPrivacyAgreement(purposes,0,6)
                        AdLogUtils.d(tag,"  purpose   $purposes  isAgree:  $isAgree")
                        if (isAgree){
                            // This makes the same two writes as shouldRequestAdNormally, then asks
                            // IdUtil for DUID and GAID early.
                            IdUtil.putMMKV(false)
                            setOpenEuropeanAdTracking(true)
                            //   提前初始化 IDutils
                            IdUtil.getDUID(ContextHelper.getAppContext())
                            IdUtil.getGAID(ContextHelper.getAppContext())
                        }else{
                            // On refusal, the tracking flag takes the caller's
                            // openEuropeanAdTracking value instead of a fixed value.
                            IdUtil.putMMKV(true)
                            setOpenEuropeanAdTracking(openEuropeanAdTracking)

                        }
                    } catch (e: Exception) {
                        error = e
                    }
                }else{
                    IdUtil.putMMKV(true)
                    setOpenEuropeanAdTracking(openEuropeanAdTracking)
                    purpose7 = "0"
                }
                // The purpose bits are reported only when the inner block finished without an
                // exception.
                if (error == null) {
                    binaryStr = purposes
                }

            } else {
                // An empty or null string skips parsing and is reported as "NULL" with both
                // purposes set to "-1".
                setOpenEuropeanAdTracking(openEuropeanAdTracking)
                purpose1 = "-1"
                purpose7 = "-1"
                binaryStr = "NULL"
            }
        } catch (e: Exception) {
            purpose1 = "-1"
            purpose7 = "-1"
            error = e
        }
        if (error != null) {
            // Any recorded error, from the inner or the outer block, sets the tracking flag back
            // to the caller's argument.
            setOpenEuropeanAdTracking(openEuropeanAdTracking)
            AdLogUtils.e(tag,"tcStringParse.err:　　${error.message}  tcString$tcString")
        }

        // The raw string is stored even after a parse failure, and null is stored as "".
        // isValidAdRequestByTCString reads it back when no cmpSettingsId is given.
        putMMKV(TCSTRING_KEY,tcString ?:"")
        EventReportUtils.recordPurposesConsentEvent(binaryStr, tcString, purpose1, purpose7)
    }


    private fun putMMKV(key: String,value: String) {
        mmkv?.putString(key,value)
    }

    @JvmStatic
    fun getMMKV(key: String): String? {
        // Returns "" when the key was never written.
        return mmkv?.getString(key,"")
    }

    @JvmStatic
    fun setOpenEuropeanAdTracking(disableAllTracking: Boolean){
        mmkv?.putBoolean(DISABLE_ADS,disableAllTracking)
    }

    fun getOpenEuropeanAdTracking(): Boolean {
        // Treated as true when nothing has been stored yet.
        return mmkv?.getBoolean(DISABLE_ADS,true) ?: true
    }

    /**
     * 根据地区与 CMP 配置确定广告请求方式
     */
    @JvmStatic
    fun isValidAdRequestByTCString(initParams: InitParams){
        val region = RegionTool.getRegion(ContextHelper.getAppContext())

        // region!! throws if RegionTool returns null.
        val isTCStringRegion = CloudJsonConfigDelegate.enableTCStringRegionParsing(region!!)

        AdLogUtils.d("$tag:","isTCStringRegion is :$isTCStringRegion  region $region cmpSettingsId is ${initParams?.cmpSettingsId}")

        CmpConfig.setTCStringRegionEnabled(isTCStringRegion)

        if (isTCStringRegion){

            // Without a CMP settings id, the string last saved by tcStringParse is used.
            val tcString = if (initParams?.cmpSettingsId.isNullOrEmpty()){
                getMMKV(TCSTRING_KEY)
            }else{
                // 初始化 CMP 并刷新 TCString
                try {
                    CmpConfig.initialize(initParams.context, initParams.cmpSettingsId)
                } catch (th: Throwable) {
                    // A failed initialize is only logged; the refresh calls below still run.
                    AdLogUtils.e(tag,ExceptionUtil.stackTraceToString(th))
                }
                CmpConfig.refreshTcString(initParams.context,false)
                CmpConfig.refreshSelectedVendorIds()
                // The refreshed string is read back from AppManager after the CMP calls.
                AppManager.getInstance().getTcString()
            }

            configAdRequestByTCString(tcString)
        }else{    //  不需要根据TCString判断同意/拒绝的区域，正常请求广告
            shouldRequestAdNormally()
        }
    }

    @JvmStatic
    fun setAdForbiddenInEu(){
        // Writes the opposite pair of values to shouldRequestAdNormally.
        setOpenEuropeanAdTracking(false)
        IdUtil.putMMKV(true)
    }

    @JvmStatic
    fun shouldRequestAdNormally(){
        setOpenEuropeanAdTracking(true)
        IdUtil.putMMKV(false)
    }

    private fun configAdRequestByTCString(tcString: String?){
        if (tcString.isNullOrEmpty()){
            // A missing string in a consent region forbids tracking.
            setAdForbiddenInEu() // TCString为空时禁止欧盟区广告追踪
        }else{
            val isOpenEuropeanAdTracking = CloudJsonConfigDelegate.openEuropeanAdTracking()
            AdLogUtils.d("$tag:","openEuropeanAdTracking is :$isOpenEuropeanAdTracking tcString is :$tcString")
            // The string is stored in AppManager but not parsed here; the tracking flag comes from
            // cloud config instead.
            AppManager.getInstance().setTcString(tcString)
            setOpenEuropeanAdTracking(isOpenEuropeanAdTracking)
            if (!isOpenEuropeanAdTracking){
                // The IdUtil flag is set to true only when cloud config turns tracking off;
                // otherwise it keeps its earlier value.
                IdUtil.putMMKV(true)
            }
        }
    }

}
