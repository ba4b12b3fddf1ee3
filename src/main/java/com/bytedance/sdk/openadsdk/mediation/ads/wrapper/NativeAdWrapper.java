/*
 * Wraps a mediation native loader and its loaded ad behind the public PAGNativeAd API. load builds
 * a slot that carries the requested ad count and starts the loader. Its success callback keeps
 * only the first returned ad, which every later method reads. registerViewForInteraction attaches
 * an event bridge to that ad and binds the caller's views through a converted view binder.
 * getNativeAdData and the revenue info also wrap the kept ad. Load must finish before views are
 * registered; otherwise the registration reports error 40052 instead.
 */
package com.bytedance.sdk.openadsdk.mediation.ads.wrapper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGViewBinder;
import com.bytedance.sdk.openadsdk.mediation.WKc.QF_2;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.feed.PAGMViewBinder;
import com.bytedance.sdk.openadsdk.mediation.xr.Ld;
import com.bytedance.sdk.openadsdk.mediation.xr_2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdWrapper extends PAGNativeAd {
    private PAGNativeAdLoadListener loadListener;
    /**
     * The first ad from the last successful load; it stays null when the load returned an empty
     * list.
     */
    private com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.WKc.QF nativeAdCore;
    private Context context;
    private final PAGNativeRequest request;
    private String adSlotId;
    private int adCount;
    /**
     * Kept after loading so the revenue info can be built from both the loader and the kept ad.
     */
    private com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.WKc.TA nativeLoader;
    /**
     * Cached on first use by getPAGRevenueInfo or by a revenue event.
     */
    private xr_2 revenueInfo;

    /**
     * The request goes to a process-wide singleton, and the context comes from a static accessor,
     * not from the caller.
     */
    public NativeAdWrapper(PAGNativeRequest request, PAGNativeAdLoadListener loadListener) {
        this.request = request;
        com.bytedance.sdk.openadsdk.mediation.WKc.xr_2.fOp().QF(request);
        this.context = QF_2.QF();
        this.loadListener = loadListener;
    }

    /**
     * adCount is stored and also placed in the slot, so the loader may return several ads; only
     * the first is kept.
     */
    public void load(String adslotId, String adm, int adCount) {
        this.adSlotId = adslotId;
        this.adCount = adCount;
        startLoad(adslotId, adm, adCount);
    }

    private void startLoad(String adslotId, String adm, int adCount) {
        // A new loader per load call, replacing any earlier one.
        nativeLoader = new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.WKc.TA(context, adslotId);
        // Top-right layout params; the result is not used further
        int widthPixels = Ld.QF(context.getApplicationContext(), 40f);
        int heightPixels = Ld.QF(context.getApplicationContext(), 13f);
        FrameLayout.LayoutParams dislikeLp = new FrameLayout.LayoutParams(widthPixels, heightPixels, Gravity.TOP | Gravity.RIGHT);
        Map<String, Object> extraInfo = request.getExtraInfo();
        Map<String, String> localExtras = new HashMap<>();
        String scenario = "";
        // Without extras, scenario stays empty; with extras but no "scenario" key it becomes null,
        // and a non-String value throws ClassCastException.
        if (extraInfo != null) {
            scenario = (String) extraInfo.get("scenario");
            for (Map.Entry<String, Object> entry : extraInfo.entrySet()) {
                // Values are stringified, so {"count": 2} becomes {"count": "2"}.
                localExtras.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Build the ad slot from the request settings
        com.bytedance.sdk.openadsdk.mediation.xr.WKc.xr.Ld nativeSlot = new com.bytedance.sdk.openadsdk.mediation.xr.WKc.xr.Ld.QF()
                .QF((int) Ld.TA(context.getApplicationContext()), 340)
                .QF(adCount)
                .sy(true)
                .xr(adm)
                .QF("publisher_bundle", request.getNetworkExtrasBundle())
                .sy(request.getMuteStatus())
                .QF(localExtras)
                .sy(scenario)
                .QF();
        // The loader answers through one of two overloads: a list of ads on success, or an error
        // whose two fields become onError's arguments.
        nativeLoader.QF(nativeSlot, new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.WKc.sy() {
            @Override
            public void QF(List<com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.WKc.QF> nativeAds) {
                // An empty list still reports onAdLoaded, leaving nativeAdCore null; isReady then
                // returns false and registration fails with 40052.
                if (!nativeAds.isEmpty()) {
                    nativeAdCore = nativeAds.get(0);
                }
                // The listener receives this wrapper, so later calls use the kept ad.
                loadListener.onAdLoaded(NativeAdWrapper.this);
            }

            @Override
            public void QF(com.bytedance.sdk.openadsdk.mediation.xr.QF_2 adError) {
                loadListener.onError(adError.QF, adError.xr);
            }
        });

    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Null before a successful non-empty load.
        if (nativeAdCore != null) {
            return nativeAdCore.DB();
        }
        return null;
    }

    @Override
    public Object getExtraInfo(String s) {
        // Returns null when no ad is kept or the key is absent.
        Map<String, Object> extraInfo = getMediaExtraInfo();
        if (extraInfo != null) {
            return extraInfo.get(s);
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return nativeAdCore != null && nativeAdCore.QF();
    }

    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        // Captures the loader and the ad as they are at the first call, so calling this before
        // load caches an instance built from nulls.
        if (revenueInfo == null) {
            revenueInfo = new xr_2(nativeLoader, "Native", nativeAdCore);
        }
        return revenueInfo;
    }

    @Override
    public void win(Double ecpm) {

    }

    @Override
    public void loss(Double ecpm, String adnId, String reason) {

    }

    @Override
    public void registerViewForInteraction(PAGViewBinder binder, List<View> clickViews, PAGNativeAdInteractionCallback callback) {
        // Without a loaded ad, only the callback hears of it, as code 40052 with its message from
        // AdError2, and nothing is bound.
        if (nativeAdCore == null) {
            if (callback != null) {
                callback.onAdShowFailed(new PAGErrorModel(40052,
                        com.bytedance.sdk.openadsdk.mediation.common.AdError2.getErrorMessage(40052)));
            }
            return;
        }
        // The bridge is attached before the views are bound, so events triggered by binding reach
        // the callback.
        nativeAdCore.QF(new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.WKc.xr() {
            @Override
            public void onAdShowed() {
                if (callback != null) {
                    callback.onAdShowed();
                }
            }

            @Override
            public void onAdClicked() {
                if (callback != null) {
                    callback.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (callback != null) {
                    callback.onAdDismissed();
                }
            }

            @Override
            public void onAdShowFailed(PAGMErrorModel pagmErrorModel) {
                if (callback != null) {
                    callback.onAdShowFailed(new PAGErrorModel(pagmErrorModel.getErrorCode(), pagmErrorModel.getErrorMessage()));
                }
            }

            @Override
            public void onAdReturnRevenue(HashMap<String, String> rawMap) {
                // Shares the cached revenue instance with getPAGRevenueInfo, creating it here if
                // needed.
                if (revenueInfo == null) {
                    revenueInfo = new xr_2(nativeLoader, "Native", nativeAdCore);
                }
                if (callback != null) {
                    callback.onAdReturnRevenue(revenueInfo.QF(rawMap));
                }
            }

        });
        // The same clickViews list is passed twice, for both view roles the core accepts, together
        // with the binder's container and its converted form.
        nativeAdCore.QF(context, binder.containerViewGroup, clickViews, clickViews, toMediationBinder(binder));
    }

    @Override
    public void registerViewForInteraction(
            ViewGroup container,
            List<View> clickViews,
            List<View> creativeViews,
            View dislikeView,
            PAGNativeAdInteractionListener adInteractionListener) {

    }

    @Override
    public void unregisterView() {
        // Safe to call before load; it does nothing while no ad is kept.
        if (nativeAdCore != null) {
            nativeAdCore.Uf();
        }
    }

    @Override
    public void showPrivacyActivity() {

    }

    @Override
    public PAGNativeAdData getNativeAdData() {
        // A new data object per call, built from the kept ad, which may still be null.
        return new com.bytedance.sdk.openadsdk.mediation.Ld.xr(context, nativeAdCore);
    }

    /**
     * Copies each view reference and the extras from the public binder into the mediation builder,
     * keyed by the binder's container; a null binder yields null.
     */
    private static PAGMViewBinder toMediationBinder(PAGViewBinder binder) {
        if (binder != null) {
            PAGMViewBinder.Builder builder = new PAGMViewBinder.Builder(binder.containerViewGroup);

            builder.titleId(binder.titleTextView)
                    .callToActionId(binder.callToActionButtonView)
                    .descriptionTextId(binder.descriptionTextView)
                    .mediaViewIdId(binder.mediaContentViewGroup)
                    .iconImageId(binder.iconImageView)
                    .logoLayoutId(binder.logoViewGroup)
                    .dislikeViewId(binder.dislikeView)
                    .addExtras(binder.extras);

            return builder.build();
        }
        return null;
    }


}
