/*
 * Adapts a mediated rewarded ad to the public PAGRewardedAd API. loadAd waits for mediation init,
 * refuses blocked regions, then builds the request info, reward verifier and loader, and reports
 * the load result on the main thread. show takes the best loaded ad, installs an adapter callback
 * that turns adapter events into calls on both the app's listener and its callback, and then asks
 * the adapter to display. show, isReady and the revenue and extras getters rely on the loader and
 * adSlot that a successful loadAd creates, so loading must come first.
 */
package com.bytedance.sdk.openadsdk.mediation.DB.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAd;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardAdCallback;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardItem;
import com.bytedance.sdk.openadsdk.mediation.common.AdError2;
import com.bytedance.sdk.openadsdk.mediation.request.MediationInitCallback;
import com.bytedance.sdk.openadsdk.mediation.common.reward.RewardResult;
import com.bytedance.sdk.openadsdk.mediation.core.ads.banner2.RewardVerifier;
import com.bytedance.sdk.openadsdk.mediation.bidding.AdLoader2;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.RewardAdLoader;
import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.core.init.MediationInitManager;
import com.bytedance.sdk.openadsdk.mediation.core.init.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.loader.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.preload.AdDismissTracker;
import com.bytedance.sdk.openadsdk.mediation.preload.AdShowTracker;
import com.bytedance.sdk.openadsdk.mediation.showconfig.AdEventReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RewardedAdWrapper extends PAGRewardedAd {

    /**
     * Created only by loadAd after the region check. It supplies the ad that show displays, plus
     * readiness and media extras.
     */
    private AdLoader2 loader;
    private AdRequestInfo adSlot;
    private AdRevenueInfo revenueInfo;

    /**
     * Built from the slot's candidate in loadAd. It decides whether a reward goes straight to the
     * app or waits for a verification result, and it is released when the ad is dismissed.
     */
    private RewardVerifier rewardVerifier;

    private PAGRewardedAdInteractionListener interactionListener;
    private PAGRewardedAdInteractionCallback interactionCallback;

    /**
     * Set by the first show call and never reset, so one wrapper displays at most one ad. This
     * holds even when that first call failed for lack of an ad.
     */
    private final AtomicBoolean isShowing = new AtomicBoolean(false);
    /**
     * The first adapter show or click is reported with the repeat flag false and later ones with
     * true. Show listeners fire only on the first show event, while clicks are forwarded every
     * time.
     */
    private final AtomicBoolean showReported = new AtomicBoolean(false);
    private final AtomicBoolean clickReported = new AtomicBoolean(false);

    public void loadAd(final PAGRewardedRequest pagRewardedRequest, final String slotId, final PAGRewardedAdLoadListener listener) {
        // The body runs only once mediation init is ready. Every load outcome, including the
        // region refusal, reaches the listener through a post to the main thread.
        MediationInitManager.getInstance().runWhenReady(new MediationInitCallback() {
            @Override
            public void execute() {
                // Returning here leaves loader, adSlot and rewardVerifier unset.
                if (SettingsManager.getInstance().getService().isBlockedRegion()) {
                    MediationExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(41007, "Pangle Mediation can't serve ad requests from current region");
                            }
                        }
                    });
                    return;
                }

                // 7: ad format code of rewarded requests
                adSlot = new AdRequestInfo(pagRewardedRequest, slotId, 7);
                rewardVerifier = new RewardVerifier(adSlot.getCandidate());
                loader = new AdLoader2(new RewardAdLoader(), adSlot);
                // The loader's callback can arrive on any thread, so both outcomes hop to the main
                // thread. With a null listener the outcome is dropped.
                loader.load(new AdLoader2.AdLoaderCallback() {
                    @Override
                    public void onError(final AdError2 error2) {
                        if (listener != null) {
                            MediationExecutors.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(error2.code, error2.message);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            MediationExecutors.postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdLoaded(RewardedAdWrapper.this);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Bid win and loss notices are accepted and ignored.
     */
    @Override
    public void win(Double aDouble) {

    }

    @Override
    public void loss(Double aDouble, String s, String s1) {

    }

    @Override
    public void setAdInteractionListener(final PAGRewardedAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setAdInteractionCallback(final PAGRewardedAdInteractionCallback callback) {
        interactionCallback = callback;
    }

    @Override
    public void show(Activity activity) {
        show(activity, null);
    }

    @Override
    public void show(Activity activity, final Map<String, Object> scenario) {
        // A second call fails with 41008. It logs a will-show event and a show failure, and only
        // the callback, not the listener, hears about it.
        if (!isShowing.compareAndSet(false, true)) {
            EventReporter.reportMediaWillShow(adSlot);
            EventReporter.reportMediaShowFail((List) null, adSlot, new AdError2(41008, "Please do not call ad display repeatedly"));
            if (interactionCallback != null) {
                PAGErrorModel model = new PAGErrorModel(41008, "Please do not call ad display repeatedly");
                interactionCallback.onAdShowFailed(model);
            }

            return;
        }

        // A null result means nothing is available to display. This is reported to the callback
        // only, with no failure event logged.
        final AdInstance adInstance = loader.pollBestAd();
        if (adInstance == null) {
            if (interactionCallback != null) {
                interactionCallback.onAdShowFailed(new PAGErrorModel(40052, AdError2.getErrorMessage(40052)));
            }
            return;
        }

        final PAGMBaseAd pagmBaseAd = adInstance.getAd();
        // Only the rewarded adapter type can be driven by the callback below. Any other type is
        // logged and reported as 41009.
        if (!(pagmBaseAd instanceof PAGMRewardAd)) {
            EventReporter.reportMediaShowFail((List) null, adSlot, new AdError2(41009, "advertising failed, wrong ad type"));
            if (interactionCallback != null) {
                interactionCallback.onAdShowFailed(new PAGErrorModel(41009, "advertising failed, wrong ad type"));
            }
            return;
        }

        // The scenario is stored on the instance before the show event is logged. The instance
        // also leaves the show tracker here; once the ad shows, it is handed to the tracker's
        // preload.
        adInstance.updateScenario(scenario);
        AdShowTracker.getInstance().removeAd(adInstance);

        EventReporter.reportMediaShow(adInstance, adSlot, false);
        PAGMRewardAd pagmRewardAd = (PAGMRewardAd) pagmBaseAd;
        // This is assigned before showAd so that events raised during display reach it.
        pagmRewardAd.pagmRewardAdCallback = new PAGMRewardAdCallback() {
            @Override
            public void onAdShowed() {
                // The pause flag is set on every show event, not just the first.
                adInstance.setPaused(true);
                if (showReported.compareAndSet(false, true)) {
                    EventReporter.reportMediaShowListen(adInstance, adSlot, false);
                    AdEventReporter.getInstance().updateShowTime(adSlot.getSlotId());
                    AdEventReporter.getInstance().increaseShowCount(adSlot.getSlotId());

                    // Verification starts only on the first show event. Its result is posted to
                    // the main thread, where handleReward tells the app and reportRewardError logs
                    // the verify outcome.
                    if (rewardVerifier.isVerifyRequired()) {
                        rewardVerifier.setCallback(new RewardVerifier.RewardCallback() {
                            @Override
                            public void onResult(final RewardResult result) {
                                MediationExecutors.postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleReward(result);
                                        reportRewardError(result, adInstance);
                                    }
                                });
                            }
                        });
                        rewardVerifier.start(adSlot, adInstance);
                    }
                    AdShowTracker.getInstance().preload(adInstance);
                    if (interactionListener != null) {
                        interactionListener.onAdShowed();
                    }
                    if (interactionCallback != null) {
                        interactionCallback.onAdShowed();
                    }
                } else {
                    EventReporter.reportMediaShowListen(adInstance, adSlot, true);
                }
            }

            @Override
            public void onAdClicked() {
                if (clickReported.compareAndSet(false, true)) {
                    EventReporter.reportMediaClickListen(adInstance, adSlot, false);
                } else {
                    EventReporter.reportMediaClickListen(adInstance, adSlot, true);
                }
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
                // Dismissal releases the verifier and untracks the instance. This pairs with the
                // track call made after showAd.
                rewardVerifier.release();
                AdDismissTracker.getInstance().untrack(adInstance);
            }

            @Override
            public void onAdShowFailed(PAGMErrorModel pagmErrorModel) {
                if (interactionCallback != null) {
                    interactionCallback.onAdShowFailed(new PAGErrorModel(pagmErrorModel.getErrorCode(), pagmErrorModel.getErrorMessage()));
                }
            }

            @Override
            public void onAdReturnRevenue(HashMap<String, String> pagmRevenue) {
                // The revenue info is created lazily and shared with show and getPAGRevenueInfo,
                // so whichever runs first builds it. Each revenue event overwrites its price
                // extras before the eCPM is passed on.
                if (revenueInfo == null) {
                    revenueInfo = new AdRevenueInfo(loader, "Rewarded");
                }
                revenueInfo.setPriceExtras(pagmRevenue);

                if (interactionCallback != null) {
                    interactionCallback.onAdReturnRevenue(revenueInfo.getShowEcpm());
                }
            }

            @Override
            public void onUserEarnedReward(PAGMRewardItem pagmRewardItem) {
                // When verification is required, the adapter's reward only signals the verifier,
                // and the app receives the reward later through handleReward.
                if (rewardVerifier.isVerifyRequired()) {
                    rewardVerifier.onRewardEarned();
                    return;
                }

                if (interactionListener != null) {
                    interactionListener.onUserEarnedReward(new PAGRewardItem(pagmRewardItem.getRewardAmount(), pagmRewardItem.getRewardName()));
                }
                if (interactionCallback != null) {
                    interactionCallback.onUserEarnedReward(new PAGRewardItem(pagmRewardItem.getRewardAmount(), pagmRewardItem.getRewardName()));
                }

                // A passed-through reward is logged with reason 0, code 0 and an empty message.
                reportRewardError(null, adInstance);
            }

            @Override
            public void onUserEarnedRewardFail(PAGMErrorModel pagmErrorModel) {
                if (interactionListener != null) {
                    interactionListener.onUserEarnedRewardFail(pagmErrorModel.getErrorCode(), pagmErrorModel.getErrorMessage());
                }
                if (interactionCallback != null) {
                    interactionCallback.onUserEarnedRewardFail(new PAGErrorModel(pagmErrorModel.getErrorCode(), pagmErrorModel.getErrorMessage()));
                }
            }
        };

        // The revenue info is bound to the instance being shown before display, so eCPM lookups
        // refer to this ad.
        if (revenueInfo == null) {
            revenueInfo = new AdRevenueInfo(loader, "Rewarded");
        }
        revenueInfo.setRecord(adInstance);

        AdEventReporter.getInstance().updateShowTime(adSlot.getSlotId());

        // If the adapter throws, the failure is logged as 41011 and reported to the callback.
        // Dismiss tracking is then skipped.
        try {
            pagmRewardAd.showAd(activity, scenario);
        } catch (Throwable e) {
            EventReporter.reportMediaShowFailListen(adInstance, adSlot, new AdError2(41011, AdError2.getErrorMessage(41011)));
            if (interactionCallback != null) {
                interactionCallback.onAdShowFailed(new PAGErrorModel(41011, AdError2.getErrorMessage(41011)));
            }
            return;
        }

        AdDismissTracker.getInstance().track(adInstance);
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Returns null until loadAd has created a loader.
        return loader != null ? loader.getMediaExtras() : null;
    }

    @Override
    public Object getExtraInfo(String key) {
        Map<String, Object> extras = getMediaExtraInfo();
        if (extras != null) {
            return extras.get(key);
        }
        return null;
    }

    @Override
    public boolean isReady() {
        return loader != null && loader.hasAds();
    }

    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        if (revenueInfo == null) {
            revenueInfo = new AdRevenueInfo(loader, "Rewarded");
        }
        return revenueInfo;
    }

    /**
     * On success the verified amount is cast to int and delivered to both listener and callback.
     * On failure, errorCode is parsed from its string form. For example, extras with errorCode
     * "500" and errorMsg "x" give 500 and "x". A missing errorCode becomes the text "null", which
     * fails to parse and leaves code 0, and the message stays empty because its assignment is
     * skipped.
     */
    private void handleReward(final RewardResult result) {
        if (result.isSuccess()) {
            if (interactionListener != null) {
                interactionListener.onUserEarnedReward(new PAGRewardItem((int) result.getRewardAmount(), result.getRewardName()));
            }
            if (interactionCallback != null) {
                interactionCallback.onUserEarnedReward(new PAGRewardItem((int) result.getRewardAmount(), result.getRewardName()));
            }
        } else {
            Map<String, Object> errInfo = result.getExtras();
            int errCode = 0;
            String errMsg = "";
            if (errInfo != null) {
                try {
                    errCode = Integer.parseInt(String.valueOf(errInfo.get("errorCode")));
                    errMsg = String.valueOf(errInfo.get("errorMsg"));
                } catch (Exception e) {

                }
            }

            if (interactionListener != null) {
                interactionListener.onUserEarnedRewardFail(errCode, errMsg);
            }
            if (interactionCallback != null) {
                interactionCallback.onUserEarnedRewardFail(new PAGErrorModel(errCode, errMsg));
            }
        }
    }

    /**
     * A null result, or one without extras, logs reason 0, code 0 and an empty message. Otherwise
     * the reason and errorCode values are cast directly to Integer, with absent keys becoming 0,
     * and an absent errorMsg leaves the message null.
     */
    private void reportRewardError(final RewardResult result, final AdInstance instance) {
        int reason = 0;
        int errCode = 0;
        String errMsg = "";

        if (result != null) {
            Map<String, Object> extras = result.getExtras();
            if (extras != null) {
                Integer reasonValue = (Integer) extras.get("reason");
                reason = reasonValue != null ? reasonValue : 0;

                Integer errCodeValue = (Integer) extras.get("errorCode");
                errCode = errCodeValue != null ? errCodeValue : 0;

                errMsg = (String) extras.get("errorMsg");
            }
        }

        EventReporter.reportMediaRewardVerify(instance, adSlot, reason, new AdError2(errCode, errMsg));
    }
}
