/*
 * Reads platform feature flags to classify the device's fold type. An error while reading a flag
 * is logged and treated as the feature being absent. Only the horizontal check caches its answer,
 * combining both flags once for the life of the process.
 */
package com.ixtavio.ad.overseas.base.utils

import com.oplus.content.OplusFeatureConfigManager

object FoldableDeviceUtils {
    const val TAG = "FoldableDeviceUtils"

    private const val FEATURE_FOLD = "oplus.hardware.type.fold"
    private const val FEATURE_VERTICAL_FOLD = "oplus.software.fold_remap_display_disabled"

    /**
     * Null until the first horizontal check; after that it holds the combined result, which is
     * never reset.
     */
    private var cachedIsFoldableDevice: Boolean? = null

    @JvmStatic
    fun isFoldableDevice(): Boolean {
        try {
            return OplusFeatureConfigManager.getInstance().hasFeature(FEATURE_FOLD)
        } catch (e: Throwable) {
            CmnLogUtils.e(TAG, "FoldableDevice", e)
        }

        return false
    }

    @JvmStatic
    fun isVerticalFoldableDevice(): Boolean {
        try {
            return OplusFeatureConfigManager.getInstance().hasFeature(FEATURE_VERTICAL_FOLD)
        } catch (e: Throwable) {
            CmnLogUtils.e(TAG, "VerticalFoldableDevice", e)
        }

        return false
    }

    @JvmStatic
    fun isHorizontalFoldableDevice(): Boolean {
        if (cachedIsFoldableDevice != null) {
            return cachedIsFoldableDevice!!
        }
        // A device that has the fold flag and also the second flag counts as not horizontal.
        cachedIsFoldableDevice = isFoldableDevice() && !isVerticalFoldableDevice()
        return cachedIsFoldableDevice!!
    }

}
