/*
 * Wraps a mediation interstitial core behind the public PAGInterstitialAd API. The constructor
 * registers the request and takes a context; load then builds a slot from the request's extras,
 * mute status and bundle, and starts the core loading. The outcome is reported to the load
 * listener as the wrapper itself or as an error. show attaches a bridge that forwards each core
 * event to the interaction listener and callback, then asks the core to show. load must run before
 * show, because show dereferences the core that load creates.
 */
package com.bytedance.sdk.openadsdk.mediation.ads.wrapper;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.WKc.QF_2;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.xr_2;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAdWrapper extends PAGInterstitialAd {

    private final static String TAG = "sy";

    /**
     * Null until load runs; each load replaces it with a new core, which is why isReady and
     * getMediaExtraInfo check for null.
     */
    private com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.sy.QF interstitialCore;
    private PAGInterstitialAdLoadListener loadListener;
    private PAGInterstitialAdInteractionListener interactionListener;
    /**
     * The listener and the callback may both be set; each event reaches whichever of them is
     * non-null, listener first.
     */
    private PAGInterstitialAdInteractionCallback interactionCallback;
    private Context context;
    private final PAGInterstitialRequest request;
    /**
     * Created lazily and cached; getPAGRevenueInfo and revenue events share the same instance.
     */
    private xr_2 revenueInfo;
    private String adSlotId;

    /**
     * The request is handed to a process-wide singleton before loading, and the context comes from
     * a static accessor rather than from the caller.
     */
    public InterstitialAdWrapper(PAGInterstitialRequest request, PAGInterstitialAdLoadListener loadListener) {
        this.request = request;
        com.bytedance.sdk.openadsdk.mediation.WKc.xr_2.fOp().QF(request);
        this.context = QF_2.QF();
        this.loadListener = loadListener;
    }

    public void load(String adslotId, String adm) {
        this.adSlotId = adslotId;
        startLoad(adslotId, adm);
    }

    private void startLoad(String adslotId, String adm) {
        // A fresh core per load call, so a second load drops the earlier core and its state.
        interstitialCore = new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.sy.QF(context, adslotId);
        Map<String, Object> extraInfo = request.getExtraInfo();
        Map<String, String> localExtras = new HashMap<>();
        String scenario = "";
        // Without extras, scenario stays empty; with extras but no "scenario" key it becomes null,
        // and a non-String value there throws ClassCastException.
        if (extraInfo != null) {
            scenario = (String) extraInfo.get("scenario");
            for (Map.Entry<String, Object> entry : extraInfo.entrySet()) {
                // Every value is stringified, so {"level": 3, "x": null} becomes {"level": "3",
                // "x": "null"}.
                localExtras.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Build the ad slot from the request settings
        com.bytedance.sdk.openadsdk.mediation.xr.WKc.xr.WKc slot = new com.bytedance.sdk.openadsdk.mediation.xr.WKc.xr.WKc.QF()
                .QF(0.5f)
                .sy(true)
                .sy(adm)
                .QF("publisher_bundle", request.getNetworkExtrasBundle())
                .sy(request.getMuteStatus())
                .QF(localExtras)
                .WKc(scenario)
                .QF();
        // The error's two fields are passed straight through as onError's two arguments.
        interstitialCore.QF(slot, new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.sy.sy() {
            @Override
            public void QF(com.bytedance.sdk.openadsdk.mediation.xr.QF_2 adError) {
                loadListener.onError(adError.QF, adError.xr);
            }

            @Override
            public void QF() {
                // The listener receives this wrapper, not the core, so later calls go through the
                // same forwarding.
                loadListener.onAdLoaded(InterstitialAdWrapper.this);
            }
        });

    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (interstitialCore != null) {
            return interstitialCore.TA();
        }
        return null;
    }

    @Override
    public Object getExtraInfo(String s) {
        // Returns null when nothing has loaded yet or when the key is absent from the media map.
        Map<String, Object> extraInfo = getMediaExtraInfo();
        if (extraInfo != null) {
            return extraInfo.get(s);
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return interstitialCore != null && interstitialCore.fOp();
    }

    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        // Wraps whichever core exists at the first call; if that call comes before load, the
        // cached object keeps that state.
        if (revenueInfo == null) {
            revenueInfo = new xr_2(interstitialCore, "Interstitial");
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
    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setAdInteractionCallback(PAGInterstitialAdInteractionCallback callback) {
        this.interactionCallback = callback;
    }

    @Override
    public void show(Activity activity) {
        show(activity, null);
    }

    @Override
    public void show(Activity activity, Map<String, Object> map) {
        // The bridge is attached before showing, so events raised while the ad opens are
        // forwarded. The listener and callback fields are read when each event fires, so setting
        // them after show still takes effect.
        interstitialCore.QF(new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.sy.xr() {
            @Override
            public void onAdShowed() {
                if (interactionListener != null) {
                    interactionListener.onAdShowed();
                }
                if (interactionCallback != null) {
                    interactionCallback.onAdShowed();
                }

            }

            @Override
            public void onAdClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClicked();
                }
                if (interactionCallback != null) {
                    interactionCallback.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (interactionListener != null) {
                    interactionListener.onAdDismissed();
                }
                if (interactionCallback != null) {
                    interactionCallback.onAdDismissed();
                }
            }

            @Override
            public void onAdShowFailed(PAGMErrorModel pagmErrorModel) {
                // Show failures are reported only to the callback, converted to the public
                // PAGErrorModel.
                if (interactionCallback != null) {
                    interactionCallback.onAdShowFailed(new PAGErrorModel(pagmErrorModel.getErrorCode(), pagmErrorModel.getErrorMessage()));
                }
            }

            @Override
            public void onAdReturnRevenue(HashMap<String, String> rawMap) {
                // The same lazily created instance used by getPAGRevenueInfo turns the raw map
                // into the public revenue object.
                if (revenueInfo == null) {
                    revenueInfo = new xr_2(interstitialCore, "Interstitial");
                }
                if (interactionCallback != null) {
                    interactionCallback.onAdReturnRevenue(revenueInfo.QF(rawMap));
                }
            }

        });
        // A null map is passed through unchanged when the one-argument show is used.
        interstitialCore.QF(activity, map);
    }
}
