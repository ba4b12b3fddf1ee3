/*
 * Connects a reward video ad loaded through the waterfall base class to the app's
 * RewardAdCallback. loadAd stores the request, registers this object as the interaction listener
 * and starts loadInternal, and load results come back through the overridden notifyLoadSuccess and
 * notifyError. The on... callbacks then forward to rewardListener, post show failures to the UI
 * thread and send tracking events built from the shared loadedAd and adRequest. With CallerGuard
 * enabled, callbacks for a pangle ad whose call stack is not trusted are tracked and dropped. With
 * rewardGate enabled, the reward reaches the listener later, from the gate's result.
 */
package com.bytedance.sdk.openadsdk.mediation.banner;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.reward.PAGMRewardItem;
import com.bytedance.sdk.openadsdk.mediation.api.AdError;
import com.bytedance.sdk.openadsdk.mediation.api.MediationAd;
import com.bytedance.sdk.openadsdk.mediation.xr.base.reward.RewardAdCallback;
import com.bytedance.sdk.openadsdk.mediation.xr.base.reward.RewardLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.api.listener.load.AdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.api.reward.RewardResult;
import com.bytedance.sdk.openadsdk.mediation.common.listener.AdInteractionListener;
import com.bytedance.sdk.openadsdk.mediation.common.util.LogFormat;
import com.bytedance.sdk.openadsdk.mediation.common.util.Logger;
import com.bytedance.sdk.openadsdk.mediation.common.util.UiThread;
import com.bytedance.sdk.openadsdk.mediation.waterfall.AbstractWaterfallAd;
import com.bytedance.sdk.openadsdk.mediation.core.event.AdEventReporter;
import com.bytedance.sdk.openadsdk.mediation.core.event.ShowRecorder;
import com.bytedance.sdk.openadsdk.mediation.core.stats.ShowStats;
import com.bytedance.sdk.openadsdk.mediation.format.AdTypes;
import com.bytedance.sdk.openadsdk.mediation.report.TrackReporter;
import com.bytedance.sdk.openadsdk.mediation.util.CallerGuard;
import com.bytedance.sdk.openadsdk.mediation.util.TraceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Adapter for reward-based video ads.
 * Handles loading and showing of reward videos.
 */
public class RewardAdapter extends AbstractWaterfallAd implements AdInteractionListener {

    /**
     * May be null, so each use checks it first; release() clears it.
     */
    private RewardAdCallback rewardListener;
    private RewardLoadCallback requestListener;
    /**
     * When enabled, onUserEarnedReward only signals onLocalReward, and the listener gets a reward
     * or a reward failure once the gate's RewardResult arrives through the listener set in
     * onAdShowed.
     */
    private final RewardGate rewardGate = new RewardGate(adUnitId);
    private final RewardGate showGate = new RewardGate(adUnitId);
    /**
     * Limits onAdShowed forwarding for admob_m ads to the first call; nothing in this class resets
     * it, release() included.
     */
    private AtomicBoolean showReported = new AtomicBoolean(false);

    public RewardAdapter(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    /**
     * Does nothing when canLoad() is false, so a rejected call stores neither listener nor
     * request. A null ad is still stored; only the category and count setup is skipped.
     */
    public void loadAd(MediationAd ad, AdLoadCallback loader, RewardLoadCallback requestListener) {
        if (canLoad()) {
            this.requestListener = requestListener;
            this.adRequest = ad;
            if (adRequest != null) {
                adRequest.setAdCategory(7);
                adRequest.setAdCount(1);
            }
            // Registering this adapter is what routes the on... callbacks below to it; it and
            // loadCallback are set before loadInternal runs.
            this.interactionListener = this;
            this.loadCallback = loader;
            loadInternal();
        }
    }

    /**
     * A null result or null extras sends reason 0, code 0 and an empty message. With extras
     * present, a missing key gives 0 for the numbers but a null message, e.g. {reason=2} sends
     * reason 2, code 0, message null. The stack trace goes along only when tracing is enabled for
     * loadedAd.
     */
    private void reportEvent(RewardResult result, int responseFrom) {
        String extInfo = null;
        if (TraceUtil.isTraceEnabled(loadedAd)) {
            extInfo = TraceUtil.formatStack(Thread.currentThread().getStackTrace());
        }
        Map<String, Object> extras;
        String errorMsg;
        int errorCode;
        int reason;
        if (result != null && (extras = result.getExtraInfo()) != null) {
            Integer reasonObj = (Integer) extras.get("reason");
            reason = reasonObj != null ? reasonObj : 0;
            Integer codeObj = (Integer) extras.get("errorCode");
            errorCode = codeObj != null ? codeObj : 0;
            errorMsg = (String) extras.get("errorMsg");
        } else {
            errorMsg = "";
            reason = 0;
            errorCode = 0;
        }
        
        TrackReporter.reportReward(loadedAd, adRequest, responseFrom, extInfo, reason, errorCode, errorMsg);
    }

    /**
     * The callback's onFinish becomes a 40052 show failure posted to the UI thread. The
     * missing-listener note is logged after showAd returns, whatever the outcome.
     */
    public void show(Activity activity, Map<String, Object> extra) {
        super.showAd(activity, extra, new AbstractWaterfallAd.ShowCallback() {
            @Override
            public void onFinish() {
                notifyShowFailed(new PAGMErrorModel(40052, AdError.messageOf(40052)));
            }
        });
        
        if (rewardListener == null) {
            Logger.log("PAGMediationSDK", "Note: If GMRewardedAdListener is not set, callback information such as ad play/click/close will not be received");
        }
    }

    public void setRewardListener(RewardAdCallback rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * Callbacks that arrive afterwards, including runnables already posted by notifyShowFailed or
     * the gate listener, find rewardListener null and do nothing.
     */
    @Override
    public void release() {
        super.release();
        rewardGate.release();
        showGate.release();
        requestListener = null;
        rewardListener = null;
    }

    @Override
    protected void notifyLoadSuccess() {
        // Reading the field once keeps the null check and the call on the same object even if
        // release() clears it in between.
        RewardLoadCallback listener = this.requestListener;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    protected void notifyError(AdError adError) {
        RewardLoadCallback listener = this.requestListener;
        if (listener != null) {
            listener.onError(adError);
        }
    }
    
    /**
     * rewardListener is read when the runnable runs on the UI thread, not when the failure is
     * posted.
     */
    private void notifyShowFailed(final PAGMErrorModel error) {
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                if (rewardListener != null) {
                    rewardListener.onAdShowFailed(error);
                }
            }
        });
    }

    @Override
    public void onAdShowed() {
        String extPangle = null;
        // An untrusted pangle caller turns this show into a 40063 show failure, and none of the
        // show handling below runs.
        if (CallerGuard.isEnabled() && loadedAd != null && "pangle".equals(loadedAd.getNetworkName())) {
            if (!CallerGuard.isTrustedCaller(Thread.currentThread().getStackTrace())) {
                // This is what the !getShown() checks in onAdClicked, onAdDismissed and
                // onUserEarnedReward test, so later callbacks for this ad skip the listener.
                setShown(true);
                AdError error = new AdError(40063, AdError.messageOf(40063));
                
                String callerTrace = TraceUtil.formatCaller(Thread.currentThread().getStackTrace());
                TrackReporter.reportShowFail(loadedAd, adRequest, error, 1, 0, callerTrace);
                notifyShowFailed(new PAGMErrorModel(error.code, error.message));
                return; 
            }
            if (CallerGuard.shouldTraceShow()) {
                extPangle = TraceUtil.formatCaller(Thread.currentThread().getStackTrace());
            }
        }

        if (rewardListener != null) {
            if (loadedAd != null && "admob_m".equals(loadedAd.getNetworkName())) {
                if (!showReported.get()) {
                    showReported.set(true);
                    rewardListener.onAdShowed();
                }
            } else {
                rewardListener.onAdShowed();
            }
        }
        
        // The gate's result is posted to the UI thread, then turned into a reward or reward
        // failure by deliverReward and tracked.
        if (rewardGate.isEnabled()) {
            rewardGate.setListener(new RewardGate.Listener() {
                @Override
                public void onResult(final RewardResult result) {
                    UiThread.post(new Runnable() {
                        @Override
                        public void run() {
                             if (rewardListener != null) {
                                 deliverReward(result, rewardListener);
                                 reportEvent(result, 0);
                             }
                        }
                    });
                }
            });
            rewardGate.start(adRequest, loadedAd);
        }
        
        // After the listener has heard of the show, the show is recorded, the waterfall reloaded
        // and preloading triggered, before the show is tracked.
        AdEventReporter.get().markShown("" + adUnitId);
        if (loadedAd != null) {
            Logger.log("PAGMediationSDK", LogFormat.prefix(adUnitId, "show_listen") + "adSlotId：" + loadedAd.getAdSlotId() + ", adType: " + AdTypes.nameOf(loadedAd.getAdType()));
            ShowRecorder.get().recordShow(adUnitId, loadedAd.getAdSlotId());
        }
        reloadWaterfall();
        triggerPreload(loadedAd);
        
        String body = null;
        if (TraceUtil.isTraceEnabled(loadedAd)) {
             body = TraceUtil.formatStack(Thread.currentThread().getStackTrace());
        }
        
        if (loadedAd != null) {
            TrackReporter.reportShow(loadedAd, adRequest, 0, body, extPangle, loadedAd.isFirstShow());
            ShowStats.get().record(loadedAd.getAdnId(), loadedAd.getEcpm());
        }
    }

    @Override
    public void onAdClicked() {
        // Under CallerGuard, an untrusted pangle caller gets only a callback-tracking event and
        // returns before click tracking, and other clicks reach the listener only while getShown()
        // is false. Without CallerGuard each click is forwarded.
        String extPangle = null;
        if (CallerGuard.isEnabled()) {
             if (loadedAd != null && "pangle".equals(loadedAd.getNetworkName())) {
                 if (!CallerGuard.isTrustedCaller(Thread.currentThread().getStackTrace())) {
                     String callerTrace = TraceUtil.formatCaller(Thread.currentThread().getStackTrace());
                     TrackReporter.reportCallback(loadedAd, adRequest, 5, 1, 0, callerTrace);
                     return;
                 }
                 if (CallerGuard.shouldTraceClick())
                        extPangle = TraceUtil.formatCaller(Thread.currentThread().getStackTrace());
             }
             if (!getShown() && rewardListener != null) {
                 rewardListener.onAdClicked();
             }
        } else {
             if (rewardListener != null) {
                 rewardListener.onAdClicked();
             }
        }
        
        String body = null;
        if (TraceUtil.isTraceEnabled(loadedAd)) {
             body = TraceUtil.formatStack(Thread.currentThread().getStackTrace());
        }
        
        if (loadedAd != null) {
            TrackReporter.reportClick(loadedAd, adRequest, 0, body, extPangle, loadedAd.isFirstClick());
        }
    }

    @Override
    public void onAdDismissed() {
        // An untrusted pangle dismiss returns early, skipping refreshLoad, the listener and
        // DismissTracker. Otherwise, under CallerGuard, refreshLoad and the listener run only
        // while getShown() is false, and DismissTracker runs on each path that does not return
        // early.
        if (CallerGuard.isEnabled()) {
            if (loadedAd != null && "pangle".equals(loadedAd.getNetworkName())) {
                if (!CallerGuard.isTrustedCaller(Thread.currentThread().getStackTrace())) {
                    String extPangle = TraceUtil.formatCaller(Thread.currentThread().getStackTrace());
                    TrackReporter.reportCallback(loadedAd, adRequest, 2, 1, 0, extPangle);
                    return;
                }
                TrackReporter.reportCallback(loadedAd, adRequest, 2, 0, 0, null);
            }
            if (!getShown()) {
                refreshLoad();
                if (rewardListener != null) {
                    rewardListener.onAdDismissed();
                }
            }
        } else {
            refreshLoad();
            if (rewardListener != null) {
                rewardListener.onAdDismissed();
            }
        }
        DismissTracker.onDismissed(loadedAd);
    }

    @Override
    public void onAdShowFailed(PAGMErrorModel error) {
        String body = null;
        if (TraceUtil.isTraceEnabled(loadedAd)) {
             body = TraceUtil.formatStack(Thread.currentThread().getStackTrace());
        }
        
        TrackReporter.reportShowFail(loadedAd, adRequest, new AdError(error.getErrorCode(), error.getErrorMessage()), 
                1, 0, body);
        
        notifyShowFailed(error);
    }

    @Override
    public void onAdReturnRevenue(HashMap<String, String> hashMap) {
        if (rewardListener != null) {
            rewardListener.onAdReturnRevenue(hashMap);
        }
    }

    @Override
    public void onUserEarnedReward(PAGMRewardItem reward) {
        String errPangle = null;

        // Same CallerGuard screening as the other callbacks, and trusted pangle rewards are
        // tracked too. With the gate enabled, the network's reward item is not used and the reward
        // comes later through deliverReward.
        if (CallerGuard.isEnabled()) {
            if (loadedAd != null && "pangle".equals(loadedAd.getNetworkName())) {
                if (!CallerGuard.isTrustedCaller(Thread.currentThread().getStackTrace())) {
                    errPangle = TraceUtil.formatCaller(Thread.currentThread().getStackTrace());
                    TrackReporter.reportCallback(loadedAd, adRequest, 4, 1, 0, errPangle);
                    return;
                }
                if (CallerGuard.shouldTraceReward())
                    errPangle = TraceUtil.formatCaller(Thread.currentThread().getStackTrace());
                TrackReporter.reportCallback(loadedAd, adRequest, 4, 0, 0, errPangle);
            }
            if (!getShown()) {
                if (rewardGate.isEnabled()) {
                    rewardGate.onLocalReward();
                } else if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(reward);
                    // Passing a null result tracks this direct reward with reason 0, code 0 and an
                    // empty message.
                    reportEvent(null, 0);
                }
            }
        } else {
             if (rewardGate.isEnabled()) {
                rewardGate.onLocalReward();
            } else if (rewardListener != null) {
                rewardListener.onUserEarnedReward(reward);
                reportEvent(null, 0);
            }
        }
    }

    @Override
    public void onUserEarnedRewardFail(PAGMErrorModel error) {
        if (rewardListener != null) {
            rewardListener.onUserEarnedRewardFail(error);
        }
    }

    /**
     * A verified result becomes a reward item, its amount narrowed by an (int) cast. An unverified
     * one becomes a reward failure with code 0 and an empty message unless its extras supply them.
     */
    private void deliverReward(RewardResult result, RewardAdCallback listener) {
         if (result.isVerified()) {
             if (listener != null) {
                 listener.onUserEarnedReward(new PAGMRewardItem((int) result.getRewardAmount(), result.getRewardName()));
             }
         } else {
             Map<String, Object> extras = result.getExtraInfo();
             int code = 0;
             String msg = "";
             if (extras != null) {
                 // errorMsg is read before the parse, so it survives a parse failure. {errorMsg=x}
                 // gives "x" and code 0 because parseInt("null") throws, while {errorCode=12}
                 // gives code 12 and the message "null" from String.valueOf.
                 try {
                    msg = String.valueOf(extras.get("errorMsg"));
                    code = Integer.parseInt(String.valueOf(extras.get("errorCode")));
                 } catch (Exception e) { /* Ignore */ }
             }
             if (listener != null) {
                 listener.onUserEarnedRewardFail(new PAGMErrorModel(code, msg));
             }
         }
    }
}
