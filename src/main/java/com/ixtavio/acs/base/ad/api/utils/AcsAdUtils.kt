/*
 * Validates ad entities and chooses which URL to open. checkClickAble maps the entity's typeCode
 * to the fields that type needs and returns an ErrorResult whose code 0 means the ad can be
 * opened. checkMixAdImageSizeOK compares the size of the locally stored image with two thirds of
 * the screen, or of a fixed 720x1280 frame. getAdUrl uses the same typeCode values to choose
 * between the deeplink, one-link and target URLs. The object holds no state beyond its log tag, so
 * the methods do not depend on each other or on call order.
 */
package com.ixtavio.acs.base.ad.api.utils

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.syssvc.WinMgrTool
import com.ixtavio.ad.overseas.base.utils.ImageUtil
import com.ixtavio.overseas.ad.api.AdConstants
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.ixtavio.overseas.ad.cmn.base.ErrorResult
import com.ixtavio.overseas.ad.strategy.api.OverseasAdError

object AcsAdUtils {

    private const val TAG = "AcsAdUtils"

    /**
     * 根据广告类型判断广告信息是否完整，以及是否可实施跳转操作
     * 返回ErrorResult(0, "no err")：可执行跳转操作
     * 其他ErrorResult：对应的错误
     */
    @JvmStatic
    fun checkClickAble(adEntity: IAdEntity): ErrorResult {
        // Shared success value, which a branch returns as its when result when no required field
        // is missing.
        val result = ErrorResult(0, "no err")
        return when (adEntity.typeCode) {
            "1" -> {
                val targetUrl = adEntity.targetUrl ?: ""
                if (TextUtils.isEmpty(targetUrl)) {
                    AdLogUtils.e(TAG," isAdValid: false ==> TYPE_LINK ad targetUrl is empty  adData:$adEntity")
                    return ErrorResult(OverseasAdError.MixAdError.ERROR_CODE_AD_LINK_TARGET_URL_EMPTY, "TYPE_LINK ad targetUrl is empty")
                }
                result
            }
            "2" -> {
                val pkg = adEntity.pkg ?: ""
                if (TextUtils.isEmpty(pkg)) {
                    AdLogUtils.e(TAG," isAdValid: false ==> TYPE_APP ad pkg is empty  adData:$adEntity")
                    ErrorResult(OverseasAdError.MixAdError.ERROR_CODE_AD_PKG_EMPTY, "TYPE_APP ad pkg is empty")
                }else if(AdConstants.STORE_TYPE_GOOGLE_PLAY == adEntity.storeType && TextUtils.isEmpty(adEntity.edlUrl ?: "")){
                    AdLogUtils.e(TAG," isAdValid: false ==> TYPE_APP ad edlUrl is empty  adData:$adEntity")
                    ErrorResult(OverseasAdError.MixAdError.ERROR_CODE_AD_LINK_EDL_EMPTY, "TYPE_APP ad edlUrl is empty")
                }else result
            }
            "3" -> {
                // Type "3" checks dplUrl first, so an entity missing both URLs reports the
                // deeplink error code.
                if (TextUtils.isEmpty(adEntity.dplUrl)) {
                    AdLogUtils.e(TAG," isAdValid: false ==> TYPE_DEEPLINK ad dpUrl is empty  adData:$adEntity")
                    return ErrorResult(OverseasAdError.MixAdError.ERROR_CODE_AD_LINK_DP_EMPTY, "TYPE_DEEPLINK ad dpUrl is empty")
                }
                if (TextUtils.isEmpty(adEntity.targetUrl)) {
                    AdLogUtils.e(TAG," isAdValid: false ==> TYPE_DEEPLINK ad target is empty  adData:$adEntity")
                    ErrorResult(OverseasAdError.MixAdError.ERROR_CODE_AD_LINK_TARGET_URL_EMPTY, "TYPE_DEEPLINK ad target is empty")
                } else result
            }
            "10" -> {
                // Type "10" needs only onelinkUrl; targetUrl and dplUrl are not checked.
                if (TextUtils.isEmpty(adEntity.onelinkUrl)) {
                    AdLogUtils.e(TAG," isAdValid: false ==> TYPE_ONE_LINK ad oneLink Url is empty  adData:$adEntity")
                    return ErrorResult(OverseasAdError.MixAdError.ERROR_CODE_AD_LINK_ONE_LINK_EMPTY, "TYPE_ONE_LINK ad oneLink Url is empty")
                }
                result
            }
            else -> {
                // Any other typeCode, including null, fails with the wrong-format-or-style code;
                // the message quotes styleCode, not typeCode.
                val errMsg = "unkonwn splash ad, style is: ${adEntity.styleCode}"
                AdLogUtils.e(TAG," isAdValid: false ==> $errMsg  adData:$adEntity")
                ErrorResult(OverseasAdError.MixAdError.ERR_CODE_MIX_RESP_WRONG_FORMAT_OR_STYLE, errMsg)
            }
        }
    }

    @JvmStatic
    fun checkMixAdImageSizeOK(ctx: Context?, adEntity: IAdEntity): Boolean {
        if (MixAdUtils.isStandardAd(adEntity)) {
            //标准广告无需检查图片尺寸
            return true
        }
        val screenWidth: Int
        val screenHeight: Int
        if (ctx != null) {
            // The vertical-large app-open style is measured against a fixed 720x1280 frame instead
            // of the device screen, which gives a minimum of 480x853.
            if (OvAdStyleUtil.isAppOpenAdVerticalLarge(adEntity.posType, adEntity.posStyle)) {
                screenHeight = 1280
                screenWidth = 720
            } else {
                screenWidth = WinMgrTool.getScreenWidth(ctx)
                screenHeight = WinMgrTool.getScreenHeight(ctx)
            }
        } else {
            // Without a context the minimums become 0x0, so the size check runs with zero
            // thresholds.
            screenWidth = 0
            screenHeight = 0
        }
        //本地素材尺寸
        val bitmap: Bitmap? = ImageUtil.inJustDecodeBounds(adEntity.storeUri ?: "")
        //最小宽高
        val minWidth = (screenWidth * 0.6666667f).toInt()
        val minHeight = (screenHeight * 0.6666667f).toInt()
        var checkImgOk = ImageUtil.checkLocalImageSizeOK(bitmap, minWidth, minHeight)

        OverseasAdLoaderLogger.d(
            "SplashAdCheckHelper", "checkInterstitialPicture ===> posId:" +
                    adEntity.posId + "  checkLocalImageSizeOK:" + checkImgOk +
                    " \npictureProportion：0.6666667" +
                    "  bitmap.height：" + (bitmap?.height) +
                    " bitmap.width：" + (bitmap?.width) +
                    " \nScreenWidth：" + screenWidth +
                    "  ScreenHeight：" + screenHeight +
                    "  minWidth：" + minWidth +
                    "  minHeight：" + minHeight,
            adEntity.posId
        )
        return checkImgOk
    }

    @JvmStatic
    fun getAdUrl(adEntity: IAdEntity?): String {
        // A null entity yields an empty string, the same as an entity with no URLs.
        adEntity ?: return ""
        val dplUrl = adEntity.dplUrl ?: ""
        val oneLinkUrl = adEntity.onelinkUrl ?: ""
        val targetUrl = adEntity.targetUrl ?: ""
        // Types "3", "1" and unknown types prefer a non-empty dplUrl and fall back to targetUrl.
        // For example, type "1" with an empty dplUrl returns targetUrl. Type "10" returns
        // onelinkUrl even when it is empty.
        return when (adEntity.typeCode) {
            "3", "1" -> {
                if (TextUtils.isEmpty(dplUrl)) targetUrl else dplUrl
            }
            "10" -> oneLinkUrl
            else -> if (TextUtils.isEmpty(dplUrl)) {
                targetUrl
            } else {
                dplUrl
            }
        }
    }



}
