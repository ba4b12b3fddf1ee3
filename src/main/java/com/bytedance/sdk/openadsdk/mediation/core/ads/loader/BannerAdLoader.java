/*
 * Loads banner ads through a mediation adapter and computes the banner size an adapter would serve
 * for a request. loadAd follows the same path as the other loaders: it gets the adapter, builds a
 * configuration that also carries the requested width and height, and translates the adapter's
 * callback into the loader callback. getBannerSizes is static and separate from loading; it wraps
 * one size object in a JSON array for the caller.
 */
package com.bytedance.sdk.openadsdk.mediation.core.ads.loader;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.core.model.AdLoadResult;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdRequest;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.setting.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerSize;
import com.bytedance.sdk.openadsdk.mediation.adapter.banner.PAGMBannerUtils;
import com.bytedance.sdk.openadsdk.mediation.error.AdError2;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerAdLoader extends BaseAdLoader<PAGMBannerAdConfiguration> {

    public PAGMBannerAdConfiguration createBannerConfiguration(PAGMAdapter adapter, AdRequest request) {
        AdRequestInfo requestInfo = request.getRequestInfo();
        // Unlike the other loaders' configurations, this one includes a PAGMBannerSize built
        // directly from the request's width and height, with no mapping applied in loadAd.
        return new PAGMBannerAdConfiguration(
                MediationSdk.getInstance(),
                MediationSdk2.getInstance().getSdkInfo(),
                request.getAdConfig() != null ? request.getAdConfig().getSlotId() : null,
                getBidResponse(request),
                getServerParameters(adapter, requestInfo),
                MediationConfig.getInstance().getSettings().getRequestTimeout(),
                MediationConfig.getInstance().getSettings().getLoadTimeout(),
                MediationConfig.getInstance().getSettings().getShowTimeout(),
                MediationConfig.getInstance().getSettings().getRetryCount(),
                new PAGMBannerSize(requestInfo.getWidth(), requestInfo.getHeight()),
                requestInfo.getExtras());
    }

    @Override
    public void loadAd(final AdRequest request, final AdLoadCallback callback) {
        try {
            final PAGMAdapter adapter = getAdapter(request, callback);
            // Returns silently when getAdapter yields null; no callback is sent from this method
            // in that case.
            if (adapter == null) {
                return;
            }
            PAGMBannerAdConfiguration configuration = createBannerConfiguration(adapter, request);
            adapter.loadBannerAd(configuration, new PAGMAdLoadCallback<PAGMBannerAd>() {
                @Override
                public void onSuccess(PAGMBannerAd ad) {
                    callback.onLoadSuccess(createAdInstance(request, ad));
                }

                @Override
                public void onFailure(PAGMErrorModel model) {
                    callback.onLoadFailed(createLoadError(request,
                            new AdError2(model.getErrorCode(), model.getErrorMessage())));
                }
            });
        } catch (Throwable throwable) {
            // Throwables raised before or during the adapter call are reported as code 41010 with
            // the throwable's message.
            callback.onLoadFailed(createLoadError(request, new AdError2(41010, throwable.getMessage())));
        }
    }

    public static JSONArray getBannerSizes(AdRequestInfo requestInfo, Context context, AdLoadResult loadResult) {
        // The array holds exactly one object, created and added up front so every return path
        // hands back the same shape; early exits leave that object empty, so a null context yields
        // [{}].
        JSONArray croAdSize = new JSONArray();
        JSONObject adSize = new JSONObject();
        croAdSize.put(adSize);
        if (requestInfo == null || context == null || loadResult == null) {
            return croAdSize;
        }
        try {
            PAGMAdapter adapter = loadResult.getAdapter();
            if (adapter == null) {
                return croAdSize;
            }
            // The AdRequest is built from the info and load result only to obtain the context
            // passed to the size mapping.
            AdRequest adRequest = new AdRequest(requestInfo, loadResult);
            PAGMBannerSize requestedSize = new PAGMBannerSize(requestInfo.getWidth(), requestInfo.getHeight());
            // 将请求尺寸映射到适配器支持的尺寸，无法映射时为 -1
            PAGMBannerSize bannerSize = PAGMBannerUtils.mappingSize(getContext(adRequest), requestedSize, adapter.supportBannerSizeCollection(context));
            // Example: a mapped size of 320 by 50 yields {"width":320,"height":50} inside the
            // array.
            if (bannerSize != null) {
                adSize.put("width", bannerSize.getWidth());
                adSize.put("height", bannerSize.getHeight());
            } else {
                adSize.put("width", -1);
                adSize.put("height", -1);
            }

        } catch (Throwable throwable) {
        }
        // Any failure during mapping is swallowed, leaving whatever fields were already put, so
        // callers must handle an object without width or height.
        return croAdSize;
    }

}
