/*
 * Loads native ads through a network adapter. doLoad runs the shared checks in startAdapterLoad,
 * builds a native configuration, and wraps the adapter's callbacks into AdLoadTasks for the
 * LoadListener, so loadAd in the base class handles timeouts, floors and reporting.
 */
package com.bytedance.sdk.openadsdk.mediation.core.ads.loader;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMNativeAdConfiguration;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestTask;
import com.bytedance.sdk.openadsdk.mediation.error.AdErrorSimple;
import com.bytedance.sdk.openadsdk.mediation.runtime.MediationRuntime;
import com.bytedance.sdk.openadsdk.mediation.runtime.MediationSdk;

public class NativeAdSource extends BaseAdapter<PAGMNativeAdConfiguration> {

    /**
     * Combines the SDK context, the runtime media config, the task config's extra (or null when
     * there is no config), the request and per-adapter bundles, the configured load, fetch and
     * request timeouts, the network mode and the request's mute status.
     */
    public PAGMNativeAdConfiguration buildConfiguration(PAGMAdapter adapter, AdRequestTask task) {
        AdRequestInfo request = task.getRequest();
        return new PAGMNativeAdConfiguration(
                MediationSdk.getContext(),
                MediationRuntime.getInstance().getMediaConfig(),
                task.getConfig() != null ? task.getConfig().getExtra() : null,
                buildRequestBundle(task),
                buildAdapterBundle(adapter, request),
                MediationConfig.getInstance().getConfig().getLoadTimeout(),
                MediationConfig.getInstance().getConfig().getFetchTimeout(),
                MediationConfig.getInstance().getConfig().getRequestTimeout(),
                MediationConfig.getInstance().getConfig().getNetworkMode(),
                request.getMuteStatus()
        );
    }

    @Override
    public void doLoad(final AdRequestTask task, final LoadListener listener) {
        try {
            // A null adapter means the listener has already received a failure or a cached ad, so
            // nothing is loaded.
            PAGMAdapter adapter = startAdapterLoad(task, listener);
            if (null == adapter) {
                return;
            }
            // Network errors keep their code and message when wrapped into AdErrorSimple.
            adapter.loadNativeAd(buildConfiguration(adapter, task), new PAGMAdLoadCallback<PAGMNativeAd>() {
                @Override
                public void onSuccess(final PAGMNativeAd ad) {
                    listener.onSuccess(NativeAdSource.this.buildSuccess(task, ad));
                }

                @Override
                public void onFailure(PAGMErrorModel error) {
                    listener.onFailure(NativeAdSource.this.buildFailure(task, new AdErrorSimple(error.getErrorCode(), error.getErrorMessage())));
                }
            });

        } catch (Throwable throwable) {
            // Any throwable raised while building the configuration or calling the adapter becomes
            // error 41010 with its message.
            listener.onFailure(buildFailure(task, new AdErrorSimple(41010, throwable.getMessage())));
        }
    }
}
