/*
 * Shows a banner and, when the slot's carousel time is positive, rotates it by loading a fresh
 * waterfall in the background and swapping its view into one shared container. scheduleRefresh
 * posts loadTask after initialDelayMs and showTask after refreshIntervalMs on a timer handler.
 * loadTask builds nextWaterfall, and showTask puts its view in the container, then releases the
 * old waterfall and schedules the next cycle. loadState and resumed are shared between the two
 * tasks. They cover the case where a load ends after the show time has already passed, in which
 * case the load callback runs showTask itself. Attach, detach and visibility changes start or stop
 * this cycle.
 */
package com.bytedance.sdk.openadsdk.mediation.banner2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.component.thread.Task;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.bidding.AdLoader2;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.DB.interstitial.BannerAdWrapper2;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.RewardRecord;
import com.bytedance.sdk.openadsdk.mediation.error.AdError2;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.sdk.view.BannerContainer;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BannerController {
    private final String slotId;
    private final PAGBannerRequest bannerRequest;
    private BannerAdWrapper2 currentWaterfall;
    private BannerAdWrapper2 nextWaterfall;
    private final BannerContainer container;
    private final AdRevenueInfo revenueInfo;
    private int refreshIntervalMs = 0;
    private int initialDelayMs = 0;
    private Handler timerHandler;
    private PAGBannerAdInteractionCallback interactionCallback;
    // -1 idle, 0 loading, 1 load failed, 2 loaded
    private final AtomicInteger loadState = new AtomicInteger(-1);
    /**
     * True once showTask has run in the current cycle. It tells a late load callback to show or
     * reschedule on its own.
     */
    private final AtomicBoolean resumed = new AtomicBoolean(false);
    private volatile boolean destroyed;
    private Handler mainHandler;
    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            int state = loadState.get();
            // Skips when rotation is off, a load is in flight, or a loaded ad is still waiting for
            // showTask.
            if (refreshIntervalMs == 0 || (state == 0) || (state == 2)) {
                return;
            }
            // No preload while the banner is not visible on screen.
            if (container.getWindowVisibility() != View.VISIBLE || !container.isShown()) {
                return;
            }
            loadState.set(0);
            // Allocate a task to load the next wf request.
            MediationExecutors.execute(new Task("pagm_banner_refresh") {
                @Override
                public void run() {
                    // Each refresh builds a new wrapper and replaces the field, so the field
                    // always holds the latest preload.
                    if (destroyed) {
                        return;
                    }
                    nextWaterfall = new BannerAdWrapper2(bannerRequest, slotId, revenueInfo);
                    if (destroyed) {
                        nextWaterfall.release();
                        return;
                    }
                    nextWaterfall.load(new AdLoader2.AdLoaderCallback() {
                        @Override
                        public void onSuccess() {
                            loadState.set(2);
                            if (!resumed.get()) {
                                return;
                            }
                            // Reached only when showTask already ran and found nothing loaded, so
                            // the show happens now on the load callback's thread.
                            showTask.run();
                        }

                        @Override
                        public void onError(AdError2 error) {
                            loadState.set(1);
                            if (!resumed.get()) {
                                return;
                            }
                            if (container.getWindowVisibility() != View.VISIBLE || !container.isShown()) {
                                return;
                            }
                            // The failure came after the show time, so a new cycle is started
                            // here. Before the show time, showTask sees state 1 and reschedules
                            // itself.
                            scheduleRefresh();
                        }
                    });
                }
            });
        }
    };

    private final Runnable showTask = new Runnable() {
        @Override
        public void run() {
            resumed.set(true);
            if (refreshIntervalMs == 0) {
                return;
            }
            if (container.getWindowVisibility() != View.VISIBLE || !container.isShown()) {
                return;
            }
            // A failed preload is retried on the next cycle.
            if (loadState.get() == 1) {
                scheduleRefresh();
                return;
            }
            // Back to idle so the next loadTask is not blocked by the state-2 check.
            if (!loadState.compareAndSet(2, -1)) {
                return;
            }
            if (nextWaterfall == null) {
                scheduleRefresh();
                return;
            }
            final View nextAd = nextWaterfall.showBannerView(interactionCallback);
            // The wrapper gave no view, so it is released and the next cycle tries again.
            if (nextAd == null) {
                if (nextWaterfall != null) {
                    nextWaterfall.release();
                }
                scheduleRefresh();
                return;
            }

            // Post to main
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    container.setBannerView(nextAd);
                }
            });
            // The 250ms delay lets the view posted just above be set first. Only after that is the
            // old wrapper released and the new one made current.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentWaterfall != null) {
                        currentWaterfall.release();
                    }
                    currentWaterfall = nextWaterfall;
                    scheduleRefresh();
                }
            }, 250L);
        }
    };
    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (refreshIntervalMs == 0) {
                return;
            }
            scheduleRefresh();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            cancelRefresh();
        }
    };

    public BannerController(PAGBannerRequest request, String slotId) {
        this.bannerRequest = request;
        this.slotId = slotId;
        revenueInfo = new AdRevenueInfo("Banner");
        currentWaterfall = new BannerAdWrapper2(request, slotId, revenueInfo);
        AdRequestInfo requestInfo = currentWaterfall.getRequestInfo();
        if (requestInfo != null) {
            RewardRecord record = requestInfo.getCandidate();
            if (record != null) {
                int carouselTime = record.getCarouselTime();
                if (carouselTime > 0) {
                    // Clamp the rotation interval to the 10s..300s range
                    if (carouselTime < 10 * 1000) {
                        carouselTime = 10 * 1000;
                    } else if (carouselTime > 300 * 1000) {
                        carouselTime = 300 * 1000;
                    }
                    refreshIntervalMs = carouselTime;
                    // With interval 30000 and offset 5000, the preload starts at 25000ms and the
                    // show at 30000ms. An offset larger than the interval gives a negative value,
                    // and then both start at 30000ms.
                    int initialOffset = refreshIntervalMs - record.getInitialOffset();
                    if (initialOffset < 0) {
                        initialDelayMs = refreshIntervalMs;
                    } else {
                        initialDelayMs = initialOffset;
                    }
                    TestToolLog.logDebug("PAGMediationSDK", "--- == ------ banner Rotation time:" + refreshIntervalMs);
                } else {
                    // A carousel time of zero or less leaves refreshIntervalMs at 0, which turns
                    // rotation off.
                    TestToolLog.logDebug("PAGMediationSDK", "---==-----banner Carousel time delivery is not available 10*1000 ～ 300*1000 range: " + carouselTime + ", prohibit banner rotation ");
                }
            }
        }

        container = new BannerContainer(MediationSdk.getContext());
        // Without rotation, no listeners are added and timerHandler and mainHandler stay null,
        // which is why later code checks them for null.
        if (refreshIntervalMs == 0) {
            return;
        }
        container.addOnAttachStateChangeListener(attachListener);
        container.setVisibilityChangeListener(new BannerContainer.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean v) {
                if (v) {
                    if (refreshIntervalMs == 0 || destroyed) {
                        return;
                    }
                    scheduleRefresh();
                } else {
                    cancelRefresh();
                }
            }
        });
        timerHandler = MediationExecutors.getHandler();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void loadWaterfall(final AdLoader2.AdLoaderCallback callback) {
        currentWaterfall.load(new AdLoader2.AdLoaderCallback() {
            @Override
            public void onSuccess() {
                // The revenue record is bound to the first waterfall only after it loads.
                revenueInfo.setRecord(currentWaterfall);
                callback.onSuccess();
            }

            @Override
            public void onError(AdError2 error) {
                callback.onError(error);
            }
        });
    }

    public void setInteractionCallback(PAGBannerAdInteractionCallback interactionCallback) {
        this.interactionCallback = interactionCallback;
    }

    /**
     * Gets hosting views for interaction advertising.
     *
     * @return Container layout.
     */
    public View getBannerView() {
        // A view can have only one parent, so the banner is taken off any earlier parent before it
        // goes into the container. If there is no ad, an empty View takes its place.
        View bannerView = currentWaterfall.showBannerView(interactionCallback);
        if (bannerView != null) {
            container.removeAllViews();
            ViewParent parent = bannerView.getParent();
            if (parent != null) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(bannerView);
                }
            }
        } else {
            bannerView = new View(MediationSdk.getContext());
        }

        container.addView(bannerView);
        return container;
    }

    public Map<String, Object> getExtraInfo() {
        return currentWaterfall.getExtraInfo();
    }

    public boolean isReady() {
        return currentWaterfall.isReady();
    }

    public void destroy() {
        // Pending view swaps and timers are removed before the wrappers are released, so no posted
        // step touches a released wrapper.
        destroyed = true;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        cancelRefresh();
        if (container != null) {
            container.removeOnAttachStateChangeListener(attachListener);
        }
        if (currentWaterfall != null) {
            currentWaterfall.release();
        }
        if (nextWaterfall != null) {
            nextWaterfall.release();
        }
    }

    public PAGRevenueInfo getRevenueInfo() {
        return revenueInfo;
    }

    public AdRequestInfo getSlotConfig() {
        return currentWaterfall.getRequestInfo();
    }

    private void scheduleRefresh() {
        // Clearing resumed makes a load that ends before this cycle's showTask wait for it.
        resumed.set(false);
        if (timerHandler != null) {
            // All earlier timer posts are removed, so repeated calls from attach and visibility
            // events leave only one pending cycle.
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler.postDelayed(loadTask, initialDelayMs);
            timerHandler.postDelayed(showTask, refreshIntervalMs);
        }
    }

    private void cancelRefresh() {
        // Also clears resumed, so a load that ends after cancelling does not show or reschedule.
        resumed.set(false);
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
    }
}
