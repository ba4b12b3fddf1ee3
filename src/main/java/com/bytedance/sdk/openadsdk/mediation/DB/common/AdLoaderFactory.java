/*
 * Maps a numeric ad type id to a new loader instance and builds cache keys from a request and a
 * load result; both methods are static and keep no state.
 */
package com.bytedance.sdk.openadsdk.mediation.DB.common;

import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AppOpenAdLoader;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.BannerAdLoader;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.BaseAdapter;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.InterstitialAdLoader2;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.NativeAdSource;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.RewardAdLoader;
import com.bytedance.sdk.openadsdk.mediation.loader.AdLoadResult;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;

public class AdLoaderFactory {
    /**
     * 创建具体适配器。
     * 会统一返回具体的  {@link BaseAdapter} 的子类
     */
    public static BaseAdapter<?> createAdapter(int adPlotId) {
        // Ids 1, 3, 5, 7 and 8 each give a new instance on every call; any other id falls through
        // to null, so callers must null-check the result.
        switch (adPlotId) {
            case 1:
                return new BannerAdLoader();
            case 3:
                return new AppOpenAdLoader();
            case 5:
                return new NativeAdSource();
            case 7:
                return new RewardAdLoader();
            case 8:
                return new InterstitialAdLoader2();
        }
        return null;
    }


    /**
     * Joins the request id and the slot id with an underscore, so request "r1" and slot "s9" give
     * "r1_s9"; with a null result only the request id is returned, and with both arguments null
     * the key is null.
     */
    public static String buildCacheKey(AdRequestInfo requestInfo, AdLoadResult result) {
        String code_id = null;
        if (requestInfo != null) {
            code_id = requestInfo.getRequestId();
        }
        if (result != null) {
            code_id += "_" + result.getSlotId();
        }
        return code_id;
    }

}
