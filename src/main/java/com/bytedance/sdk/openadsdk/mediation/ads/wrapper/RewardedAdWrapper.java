/*
 * Wraps a mediation rewarded-ad core behind the public PAGRewardedAd API. The constructor
 * registers the request and takes a context; load builds a slot from the request's extras, mute
 * status and bundle, and starts the core loading. The core reports success or failure to the load
 * listener. show attaches a bridge that turns core events, including reward grants and failures,
 * into public types for the interaction listener and callback. load must run before show, since
 * show uses the core that load creates.
 */
package com.bytedance.sdk.openadsdk.mediation.ads.wrapper;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.bytedance.sdk.openadsdk.mediation.WKc.QF_2;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardItem;
import com.bytedance.sdk.openadsdk.mediation.xr.WKc.xr.uf;
import com.bytedance.sdk.openadsdk.mediation.xr_2;

import java.util.HashMap;
import java.util.Map;

public class RewardedAdWrapper extends PAGRewardedAd {

    private final static String TAG = "TA";

    /**
     * Null until load; each load replaces it, and isReady and getMediaExtraInfo guard against
     * null.
     */
    private com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.TA.QF mediationAd;
    private PAGRewardedAdLoadListener loadListener;
    private PAGRewardedAdInteractionListener interactionListener;
    /**
     * The listener and the callback may both be set; each event goes to whichever is non-null,
     * listener first.
     */
    private PAGRewardedAdInteractionCallback interactionCallback;
    private Context context;
    private final PAGRewardedRequest request;
    private String adSlotId;
    /**
     * Created lazily and shared between getPAGRevenueInfo and revenue events.
     */
    private xr_2 revenueInfo;

    /**
     * Hands the request to a process-wide singleton, and takes the context from a static accessor
     * rather than from the caller.
     */
    public RewardedAdWrapper(PAGRewardedRequest request, PAGRewardedAdLoadListener loadListener) {
        this.request = request;
        com.bytedance.sdk.openadsdk.mediation.WKc.xr_2.fOp().QF(request);
        this.context = QF_2.QF();
        this.loadListener = loadListener;
    }

    /**
     * Calling this again builds a new core, dropping the earlier one.
     */
    public void load(String adslotId, String adm) {
        this.adSlotId = adslotId;
        startLoad(adslotId, adm);
    }

    private void startLoad(String adslotId, String adm) {
        mediationAd = new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.TA.QF(context, adslotId);

        Map<String, Object> extraInfo = request.getExtraInfo();
        Map<String, String> localExtras = new HashMap<>();
        String scenario = "";
        // Without extras, scenario stays empty; with extras but no "scenario" key it becomes null,
        // and a non-String value throws ClassCastException.
        if (extraInfo != null) {
            scenario = (String) extraInfo.get("scenario");
            for (Map.Entry<String, Object> entry : extraInfo.entrySet()) {
                // Values are stringified, so {"level": 5} becomes {"level": "5"}.
                localExtras.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Build the ad slot from the request settings
        uf adSlot = new uf.QF()
                .QF(true)
                .QF(0.0F)
                .QF(localExtras)
                .xr(false)
                .sy(true)
                .QF("publisher_bundle", request.getNetworkExtrasBundle())
                .sy(adm)
                .sy(request.getMuteStatus())
                .WKc(scenario)
                .QF();
        // Failure passes the error's two fields to onError; success passes this wrapper to
        // onAdLoaded.
        mediationAd.QF(adSlot, new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.TA.sy() {
            @Override
            public void QF(com.bytedance.sdk.openadsdk.mediation.xr.QF_2 adError) {
                loadListener.onError(adError.QF, adError.xr);
            }

            @Override
            public void QF() {
                loadListener.onAdLoaded(RewardedAdWrapper.this);
            }
        });

    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (mediationAd != null) {
            return mediationAd.TA();
        }
        return null;
    }

    @Override
    public Object getExtraInfo(String s) {
        // Null when nothing has loaded or the key is absent.
        Map<String, Object> extraInfo = getMediaExtraInfo();
        if (extraInfo != null) {
            return extraInfo.get(s);
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return mediationAd != null && mediationAd.fOp();
    }

    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        // Wraps whichever core exists at the first call; calling this before load caches an
        // instance built without a core.
        if (revenueInfo == null) {
            revenueInfo = new xr_2(mediationAd, "Rewarded");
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
    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setAdInteractionCallback(PAGRewardedAdInteractionCallback callback) {
        this.interactionCallback = callback;
    }

    @Override
    public void show(Activity activity) {
        show(activity, null);
    }

    @Override
    public void show(Activity activity, Map<String, Object> map) {
        // The bridge is attached before showing so events during the show are forwarded. The
        // listener and callback are read when each event fires, so setting them later still works.
        mediationAd.QF(new com.bytedance.sdk.openadsdk.mediation.xr.WKc.QF.TA.xr() {
            @Override
            public void onUserEarnedReward(PAGMRewardItem pagmRewardItem) {
                if (interactionListener != null) {
                    // Each receiver gets its own PAGRewardItem built from the same amount and
                    // name.
                    interactionListener.onUserEarnedReward(new PAGRewardItem(pagmRewardItem.getRewardAmount(), pagmRewardItem.getRewardName()));
                }
                if (interactionCallback != null) {
                    interactionCallback.onUserEarnedReward(new PAGRewardItem(pagmRewardItem.getRewardAmount(), pagmRewardItem.getRewardName()));
                }
            }

            @Override
            public void onUserEarnedRewardFail(PAGMErrorModel pagmErrorModel) {
                if (interactionListener != null) {
                    // The two interfaces differ here: the listener receives the code and message
                    // separately, and the callback receives them wrapped in a PAGErrorModel.
                    interactionListener.onUserEarnedRewardFail(pagmErrorModel.getErrorCode(), pagmErrorModel.getErrorMessage());
                }
                if (interactionCallback != null) {
                    interactionCallback.onUserEarnedRewardFail(new PAGErrorModel(pagmErrorModel.getErrorCode(), pagmErrorModel.getErrorMessage()));
                }
            }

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
                // Show failures reach only the callback.
                if (interactionCallback != null) {
                    interactionCallback.onAdShowFailed(new PAGErrorModel(pagmErrorModel.getErrorCode(), pagmErrorModel.getErrorMessage()));
                }
            }

            @Override
            public void onAdReturnRevenue(HashMap<String, String> rawMap) {
                // Uses the cached revenue instance, creating it if getPAGRevenueInfo was never
                // called, to convert the raw map.
                if (revenueInfo == null) {
                    revenueInfo = new xr_2(mediationAd, "Rewarded");
                }
                if (interactionCallback != null) {
                    interactionCallback.onAdReturnRevenue(revenueInfo.QF(rawMap));
                }
            }

        });
        // The one-argument show reaches here with a null map.
        mediationAd.QF(activity, map);
    }
}
