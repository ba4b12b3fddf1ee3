/*
 * Keeps one banner on screen inside a BannerContainerLayout and, when the slot's RitConfig gives a
 * positive rotation time, periodically loads a replacement BannerAd and swaps it in. The
 * constructor reads and clamps the interval. loadAd and getBannerView serve the first ad, held in
 * shownAd. rotateTask fires on a work-looper handler, hops to the main thread, loads the next ad
 * into currentAd and tracks its progress in pendingStatus. Attach, visibility and dismiss events
 * start or cancel the timer, destroy stops both handlers and releases both ads, and the public
 * getters read shownAd.
 */
package com.bytedance.sdk.openadsdk.mediation.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.util.Logger;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.util.ThreadHelper;
import com.bytedance.sdk.openadsdk.mediation.api.AdError2;
import com.bytedance.sdk.openadsdk.mediation.api.AdInfo;
import com.bytedance.sdk.openadsdk.mediation.api.MediationAd;
import com.bytedance.sdk.openadsdk.mediation.xr.base.banner.BannerAdCallback;
import com.bytedance.sdk.openadsdk.mediation.xr.base.banner.BannerConfig;
import com.bytedance.sdk.openadsdk.mediation.xr.base.banner.BannerLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.api.base.load.LoadCallback;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.core.model.RitConfig;
import com.bytedance.sdk.openadsdk.mediation.core.widget.BannerContainerLayout;
import com.bytedance.sdk.openadsdk.mediation.wrapper.AdWrapper;

import java.util.HashMap;
import java.util.Map;

public class BannerRotator {

    private final Context context;
    private LoadCallback loadCallback;
    private int rotationInterval = 0; // rotation interval in milliseconds, 0 disables rotation
    /**
     * Timer handler on the ThreadHelper work looper; scheduleRotation and cancelRotation clear
     * every message on it, so it holds at most the one pending rotation tick.
     */
    private final Handler rotateHandler;

    /**
     * Main-thread handler that runs every swap, destroy and shownAd reassignment; destroy clears
     * it so delayed swaps already posted never run.
     */
    private final Handler mainHandler;

    private MediationAd adSlot;
    private BannerAdCallback adListener;
    private BannerConfig internalListener;

    private final String slotId;
    /**
     * Ad currently displayed; getters, isReady and getBannerView read it, and it is replaced 250
     * ms after each successful swap.
     */
    private BannerAd shownAd;
    /**
     * Ad being loaded or waiting to be shown during rotation; null until the first rotation tick
     * and again after destroy.
     */
    private BannerAd currentAd;
    private int pendingStatus = -1; // -1 idle, 0 loading, 1 failed, 2 loaded

    private BannerContainerLayout bannerContainer;

    /**
     * Reattaching restarts the timer and detaching stops it, so no loads happen while the banner
     * is off screen.
     */
    private final View.OnAttachStateChangeListener attachListener =
            new View.OnAttachStateChangeListener() {
                @Override public void onViewAttachedToWindow(View v) {
                    // An interval of 0 means rotation was never configured or destroy already ran,
                    // so nothing is restarted.
                    if (rotationInterval == 0) return;
                    scheduleRotation();          // restart rotation after reattaching
                }
                @Override public void onViewDetachedFromWindow(View v) {
                    cancelRotation();            // stop rotation while detached
                }
            };

    /**
     * Each rotated BannerAd gets this same object, so the caller's listener keeps receiving events
     * across swaps and can be set or replaced at any time through adListener.
     */
    private final BannerAdCallback forwardingListener =
            new BannerAdCallback() {
                @Override
                public void onAdShowed() {
                    if (adListener != null) adListener.onAdShowed();
                }

                @Override
                public void onAdClicked() {
                    if (adListener != null) adListener.onAdClicked();
                }

                @Override
                public void onAdDismissed() {
                    cancelRotation();            // stop rotation once dismissed
                    if (adListener != null) adListener.onAdDismissed();
                }

                @Override
                public void onAdShowFailed(PAGMErrorModel error) {
                    if (adListener != null) adListener.onAdShowFailed(error);
                }

                @Override
                public void onAdReturnRevenue(HashMap<String, String> rivenueMap) {
                    if (adListener != null) adListener.onAdReturnRevenue(rivenueMap);
                }
            };

    /**
     * Fires on the work thread after rotationInterval and posts its body to the main thread, so
     * view changes and pendingStatus updates all happen on the UI thread.
     */
    private final Runnable rotateTask =
            new Runnable() {
                @Override
                public void run() {
                    mainHandler.post(new Runnable() {
                        @Override public void run() {
                            // destroy zeroes the interval, so a tick already queued exits here.
                            if (rotationInterval == 0) return;

                            // skip while the container is hidden
                            if (bannerContainer != null &&
                                    (bannerContainer.getWindowVisibility() != View.VISIBLE || !bannerContainer.isShown())) {
                                return;
                            }

                            // A previous load finished while the banner was hidden; show that
                            // ready ad now instead of loading another.
                            if (currentAd != null && pendingStatus == 2) {
                                View skView = currentAd.getAdView();
                                if (skView != null) {
                                    // Back to idle so a later tick does not try to show this ad
                                    // again.
                                    pendingStatus = -1;
                                    if (bannerContainer != null) {
                                        bannerContainer.switchAdView(skView);
                                    }
                                    // The previous ad stays alive for 250 ms after the switch
                                    // before it is destroyed; the next tick is scheduled only
                                    // after shownAd points at the new ad.
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override public void run() {
                                            if (shownAd != null) {
                                                shownAd.destroy();
                                            }
                                            shownAd = currentAd;
                                            scheduleRotation();
                                        }
                                    }, 250);
                                    return;
                                } else if (currentAd != null) {
                                    currentAd.destroy();
                                }
                            }

                            // A load still running (0) or one that failed (1) is abandoned and
                            // destroyed before a new request starts.
                            if (currentAd != null && (pendingStatus == 0 || pendingStatus == 1)) {
                                currentAd.destroy();
                            }
                            pendingStatus = 0;
                            currentAd = new BannerAd(context, slotId);
                            // Captures this request so its callbacks can be matched by identity
                            // against currentAd after later ticks replace it.
                            final BannerAd loadingAd = currentAd;
                            currentAd.setAdCallback(forwardingListener);
                            currentAd.setBannerConfig(internalListener);
                            // Reuses the slot and callback that loadAd stored; rotation loads
                            // report through the same LoadCallback as the first ad.
                            currentAd.loadAd(adSlot, loadCallback, new BannerLoadCallback() {
                                @Override
                                public void onError(AdError2 error) {
                                    // A callback from a superseded request is ignored.
                                    if (loadingAd != currentAd) return;
                                    // On failure the retry is scheduled only while visible;
                                    // otherwise status stays 1 and the next visible tick destroys
                                    // the failed ad and reloads.
                                    pendingStatus = 1;
                                    if (bannerContainer != null && bannerContainer.getWindowVisibility() == View.VISIBLE && bannerContainer.isShown()) {
                                        scheduleRotation();
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    if (loadingAd != currentAd) return;
                                    // If the banner is hidden, status stays 2 and the branch near
                                    // the top of the task shows this ad on the first tick after it
                                    // becomes visible again.
                                    pendingStatus = 2;
                                    if (bannerContainer != null && bannerContainer.getWindowVisibility() == View.VISIBLE && bannerContainer.isShown()) {
                                        View adView = loadingAd.getAdView();
                                        if (adView != null) {
                                            if (bannerContainer != null) {
                                                bannerContainer.switchAdView(adView);
                                            }
                                            mainHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (shownAd != null) {
                                                        shownAd.destroy();
                                                    }
                                                    shownAd = loadingAd;
                                                    scheduleRotation();
                                                }
                                            }, 250);
                                        } else {
                                            // Loaded without a view: discard it and try again
                                            // after one more interval.
                                            if (currentAd != null) {
                                                currentAd.destroy();
                                            }
                                            scheduleRotation();
                                        }
                                        // Handled while visible, so back to idle; currentAd still
                                        // refers to the ad that was just shown.
                                        pendingStatus = -1;
                                    }
                                }
                            });
                        }
                    });
                }
            };

    /**
     * shownAd is created up front so the getters have an ad to read; the container exists only
     * with a non-null context, and without it swaps and visibility checks are skipped.
     */
    public BannerRotator(Context context, String slotId) {
        this.context = context;
        this.slotId = slotId;
        shownAd = new BannerAd(context, slotId);

        if (context != null) {
            bannerContainer = new BannerContainerLayout(context);
            bannerContainer.addOnAttachStateChangeListener(attachListener);
            // Set the visibility change listener, start the rotation when visible, stop when not visible.
            bannerContainer.setVisibilityChangeListener(new BannerContainerLayout.VisibilityChangeListener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (visible) {
                        if (rotationInterval == 0) return;
                        scheduleRotation();
                    } else {
                        cancelRotation();
                    }
                }
            });
        }
        this.rotateHandler = new Handler(ThreadHelper.getWorkLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());

        // The interval comes from the slot config and is clamped; for example 5000 becomes 10000,
        // 400000 becomes 300000 and 60000 is kept, while zero or a negative value leaves rotation
        // disabled.
        SettingsManager adStrategyManager = MediationSdk.getSettingsManager();
        if (adStrategyManager != null) {
            RitConfig ritModel = adStrategyManager.getRitConfig(slotId);
            if (ritModel != null) {
                int loopRotViewTime = ritModel.getBannerRotationTime();
                if (loopRotViewTime > 0) {
                    // clamp the interval to 10s..300s
                    if (loopRotViewTime < 10 * 1000) {
                        loopRotViewTime = 10 * 1000;
                    } else if (loopRotViewTime > 300 * 1000) {
                        loopRotViewTime = 300 * 1000;
                    }
                    rotationInterval = loopRotViewTime;
                    Logger.info("PAGMediationSDK", "--- == ------ banner Rotation time:" + rotationInterval);
                } else {
                    Logger.info("PAGMediationSDK",
                            "---==-----banner Carousel time delivery is not available 10*1000 \uff5e 300*1000 range: " + loopRotViewTime + ", prohibit banner rotation ");
                }
            }
        }

    }

    // Task scheduling methods
    private void scheduleRotation() {
        // Clearing first keeps a single pending tick, so repeated calls restart the countdown
        // instead of stacking ticks.
        rotateHandler.removeCallbacksAndMessages(null);
        rotateHandler.postDelayed(rotateTask, rotationInterval);
    }

    private void cancelRotation() {
        rotateHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Loads the first ad straight into shownAd with the caller's listener; the timer is not
     * started here but by the attach and visibility listeners, and the slot and callback are kept
     * for rotation loads.
     */
    public void loadAd(MediationAd adSlot, LoadCallback loadCallback, BannerLoadCallback listener) {
        this.adSlot = adSlot;
        this.loadCallback = loadCallback;
        shownAd.loadAd(this.adSlot, this.loadCallback, listener);
    }

    /**
     * Only shownAd is wired here; ads created by rotation get forwardingListener when they are
     * built.
     */
    public void setAdListener(BannerAdCallback listener) {
        this.adListener = listener;
        if (shownAd != null) {
            // The shown ad reports through the forwarding listener
            shownAd.setAdCallback(forwardingListener);
        }
    }

    /**
     * The interval is zeroed before the handlers are cleared so any task already running exits.
     * The visibility listener stays registered, but its visible branch does nothing once the
     * interval is 0.
     */
    public void destroy() {
        rotationInterval = 0; // disable rotation
        mainHandler.removeCallbacksAndMessages(null);
        cancelRotation(); // stop the rotation timer
        if (bannerContainer != null) {
            bannerContainer.removeOnAttachStateChangeListener(attachListener); // Remove the listeners
        }
        if (shownAd != null) {
            shownAd.destroy(); // Destroy the currently displayed ad
        }
        if (currentAd != null) {
            currentAd.destroy(); // Destroy ads that have not yet been displayed
            currentAd = null;
        }
    }

    /**
     * Readiness reflects only the ad on screen, not a pending rotation ad.
     */
    public boolean isReady() {
        return shownAd != null && shownAd.isReady();
    }

    /**
     * Moves the shown ad's view into the container, first detaching it from any previous parent
     * because an Android View can have only one parent. Returns null when there is no ad view or
     * no container.
     */
    public View getBannerView() {
        if (shownAd != null) {
            shownAd.setAdWrapper((AdWrapper) null);
            View adView = shownAd.getAdView();
            if (adView != null && bannerContainer != null) {
                bannerContainer.removeAllViews(); // Clear the container
                if (adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                bannerContainer.addView(adView);
                return bannerContainer;
            }
        }
        return null;
    }

    /**
     * Forwarded only to the ad on screen at the time of the call.
     */
    public void setShown(boolean shown) {
        if (shownAd != null) {
            shownAd.setShown(shown);
        }
    }

    public String getRequestId() {
        if (shownAd != null) {
            return shownAd.getRequestId();
        }
        return null;
    }

    /**
     * Returns an empty map rather than null when there is no shown ad.
     */
    public Map<String, Object> getExtras() {
        if (shownAd != null) {
            return shownAd.getExtras();
        }
        return new HashMap<>();
    }

    public AdInfo getAdInfo() {
        if (shownAd != null) {
            return shownAd.getAdInfo();
        }
        return null;
    }

    public AdInfo getRevenueInfo() {
        if (shownAd != null) {
            return shownAd.getRevenueInfo();
        }
        return null;
    }
}
