/*
 * Loads an interstitial ad via the adapter chosen for the request and reports the result through
 * AdLoadCallback. The configuration is assembled from the SDK instances, slot id, bid response,
 * adapter-specific server parameters, global timeouts, retry count and request extras. The
 * adapter's PAGMAdLoadCallback is then adapted so that its success yields an ad instance and its
 * failure yields a load error.
 */
package com.bytedance.sdk.openadsdk.mediation.core.ads.loader;

import com.bytedance.sdk.openadsdk.mediation.core.model.AdRequest;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.setting.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.interstitial.PAGMInterstitialAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.error.AdError2;

public class InterstitialAdLoader2 extends BaseAdLoader<PAGMInterstitialAdConfiguration> {

    public PAGMInterstitialAdConfiguration createInterstitialConfiguration(PAGMAdapter adapter, AdRequest request) {
        // Request info is dereferenced for its extras, so it must not be null; the slot id falls
        // back to null when there is no ad config.
        AdRequestInfo requestInfo = request.getRequestInfo();
        return new PAGMInterstitialAdConfiguration(
                MediationSdk.getInstance(),
                MediationSdk2.getInstance().getSdkInfo(),
                request.getAdConfig() != null ? request.getAdConfig().getSlotId() : null,
                getBidResponse(request),
                getServerParameters(adapter, requestInfo),
                MediationConfig.getInstance().getSettings().getRequestTimeout(),
                MediationConfig.getInstance().getSettings().getLoadTimeout(),
                MediationConfig.getInstance().getSettings().getShowTimeout(),
                MediationConfig.getInstance().getSettings().getRetryCount(),
                requestInfo.getExtras());
    }

    @Override
    public void loadAd(final AdRequest request, final AdLoadCallback callback) {
        try {
            final PAGMAdapter adapter = getAdapter(request, callback);
            // No adapter means no load and no callback from this method.
            if (adapter == null) {
                return;
            }
            PAGMInterstitialAdConfiguration configuration = createInterstitialConfiguration(adapter, request);
            adapter.loadInterstitialAd(configuration, new PAGMAdLoadCallback<PAGMInterstitialAd>() {
                @Override
                public void onSuccess(PAGMInterstitialAd ad) {
                    callback.onLoadSuccess(createAdInstance(request, ad));
                }

                @Override
                public void onFailure(PAGMErrorModel model) {
                    // The adapter's error code and message are copied into an AdError2 before
                    // createLoadError attaches it to the request.
                    callback.onLoadFailed(createLoadError(request,
                            new AdError2(model.getErrorCode(), model.getErrorMessage())));
                }
            });
        } catch (Throwable throwable) {
            // Failures thrown synchronously, including those from configuration building, arrive
            // as code 41010 with the throwable's message.
            callback.onLoadFailed(createLoadError(request, new AdError2(41010, throwable.getMessage())));
        }

    }

}
