/*
 * Loads a rewarded ad through the request's mediation adapter and forwards the result to the
 * caller's AdLoadCallback. Control runs from getAdapter to createRewardConfiguration to the
 * adapter's loadRewardAd. That call's asynchronous callback later converts success into an ad
 * instance and failure into a load error. Synchronous exceptions are caught and reported through
 * the same callback.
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
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.error.AdError2;

public class RewardAdLoader extends BaseAdLoader<PAGMRewardAdConfiguration> {

    public PAGMRewardAdConfiguration createRewardConfiguration(PAGMAdapter adapter, AdRequest request) {
        AdRequestInfo requestInfo = request.getRequestInfo();
        // Each field is read fresh from the current singletons and global settings, so no state is
        // kept between loads.
        return new PAGMRewardAdConfiguration(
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
            // When no adapter is available, the method returns without starting a load or
            // notifying the callback itself.
            if (adapter == null) {
                return;
            }
            PAGMRewardAdConfiguration configuration = createRewardConfiguration(adapter, request);
            adapter.loadRewardAd(configuration, new PAGMAdLoadCallback<PAGMRewardAd>() {
                @Override
                public void onSuccess(PAGMRewardAd ad) {
                    // Success is reported only once the adapter calls back, which may be after
                    // loadAd has returned.
                    callback.onLoadSuccess(createAdInstance(request, ad));
                }

                @Override
                public void onFailure(PAGMErrorModel model) {
                    callback.onLoadFailed(createLoadError(request,
                            new AdError2(model.getErrorCode(), model.getErrorMessage())));
                }
            });
        } catch (Throwable throwable) {
            // Exceptions thrown here are reported with fixed code 41010, unlike adapter failures,
            // which carry the adapter's own code.
            callback.onLoadFailed(createLoadError(request, new AdError2(41010, throwable.getMessage())));
        }
    }
}
