/*
 * Wraps one app open ad load on the legacy mediation path. The constructor registers the request
 * and takes its timeout, and load builds a SplashSlot from the request and starts an
 * AdLoadWrapper. show attaches a callback that relays show, click, dismiss, failure and revenue
 * events to the interaction listener and callback. A static map keyed by load listener lets
 * getCachedAd find the instance while its load is pending or done; the entry is removed on load
 * error and when show is called. load must run before show, since show uses the loadedAd it
 * creates.
 */
package com.bytedance.sdk.openadsdk.mediation.ads.wrapper;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.mediation.AdRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.internal.AdError2;
import com.bytedance.sdk.openadsdk.mediation.internal.AdSdkInfo;
import com.bytedance.sdk.openadsdk.mediation.internal.base.ad.appopen.AdLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.internal.base.ad.appopen.AdLoadWrapper;
import com.bytedance.sdk.openadsdk.mediation.internal.base.ad.appopen.AdapterSettingsBase;
import com.bytedance.sdk.openadsdk.mediation.internal.base.slot.SplashSlot;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppOpenAdImpl extends PAGAppOpenAd {
    private static final String TAG = "QF";
    // Pending ads keyed by their load listener, used for synchronous lookup
    private static final ConcurrentHashMap<PAGAppOpenAdLoadListener, AppOpenAdImpl> adCache = new ConcurrentHashMap<>();
    private final PAGAppOpenRequest request;
    private final Context context;
    private final PAGAppOpenAdLoadListener loadListener;
    /**
     * Built lazily by either the revenue event or getPAGRevenueInfo and then reused, so both hand
     * out the same object.
     */
    private AdRevenueInfo revenueInfo;
    private PAGAppOpenAdInteractionListener interactionListener;
    private PAGAppOpenAdInteractionCallback interactionCallback;
    private AdLoadWrapper loadedAd;
    private int timeout = 0;

    /**
     * request must be non-null, since its timeout is read here.
     */
    public AppOpenAdImpl(PAGAppOpenRequest request, PAGAppOpenAdLoadListener loadListener) {
        this.request = request;
        MediationSdk2.getInstance().registerRequest(request);
        this.context = MediationSdk.getContext();
        this.timeout = request.getTimeout();
        this.loadListener = loadListener;
    }

    public void load(String adUnit, String testSlot) {
        // A new AdLoadWrapper is created on each call, replacing any earlier one held by this
        // instance.
        loadedAd = new AdLoadWrapper(context, adUnit);


        Map<String, String> extra = new HashMap<>();
        String scene = "";
        Map<String, Object> requestExtraInfo = request.getExtraInfo();
        if (requestExtraInfo != null) {
            // The scenario value must be a String or null, or the cast throws ClassCastException;
            // without extra info the scene stays empty.
            scene = (String) requestExtraInfo.get("scenario");
            for (Map.Entry<String, Object> entry : requestExtraInfo.entrySet()) {
                // Every extra value is turned into text with String.valueOf, so 42 becomes '42'
                // and a null value becomes 'null'; the scenario entry is copied too.
                extra.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // setMuted is called twice, and the request's mute status is passed after the fixed true.
        SplashSlot slot = new SplashSlot.Builder()
                .setAppInfo(AdSdkInfo.getAppId(context), AdSdkInfo.getAppName(context))
                .setTimeout(timeout)
                .setMuted(true)
                .setSkipEnabled(true)
                .addExtra("publisher_bundle", request.getNetworkExtrasBundle())
                .setTestSlot(testSlot)
                .setMuted(request.getMuteStatus())
                .setExtras(extra)
                .setScenario(scene)
                .build();
        // Load results go straight to the load listener; on success the listener gets this
        // instance, whose isReady and show then work through loadedAd.
        loadedAd.load(slot, null, new AdLoadCallback() {
            @Override
            public void onError(AdError2 error2) {
                if (loadListener != null) {
                    loadListener.onError(error2.code, error2.message);
                    // Drops the failed instance so getCachedAd no longer returns it.
                    adCache.remove(loadListener);
                }
            }

            @Override
            public void onSuccess() {
                if (loadListener != null) {
                    loadListener.onAdLoaded(AppOpenAdImpl.this);
                }
            }
        });
        // Registered after the load starts so synchronizedGetAd can find it by listener; a null
        // listener leaves the instance out of the cache.
        if (loadListener != null) {
            adCache.put(loadListener, AppOpenAdImpl.this);
        }

    }


    @Override
    public void setAdInteractionListener(PAGAppOpenAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }


    @Override
    public void setAdInteractionCallback(PAGAppOpenAdInteractionCallback interactionCallback) {
        this.interactionCallback = interactionCallback;
    }

    @Override
    public void show(Activity activity) {
        show(activity, null);
    }

    @Override
    public void show(Activity activity, Map<String, Object> extraInfo) {
        // Removing the entry first means getCachedAd returns null for this listener once show has
        // been called.
        if (loadListener != null) {
            adCache.remove(loadListener);
        }
        // The callback is set before show so that events raised during show reach both receivers.
        loadedAd.setShowCallback(new AdapterSettingsBase() {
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
            public void onAdShowFailed(PAGMErrorModel adError2) {
                // Show failures go only to the interaction callback, converted to a PAGErrorModel
                // with the same code and message.
                if (interactionCallback != null) {
                    interactionCallback.onAdShowFailed(new PAGErrorModel(adError2.getErrorCode(), adError2.getErrorMessage()));
                }
            }

            @Override
            public void onAdReturnRevenue(HashMap<String, String> params) {
                if (revenueInfo == null) {
                    revenueInfo = new AdRevenueInfo(loadedAd, "AppOpenAd");
                }
                if (interactionCallback != null) {
                    // Revenue is reported only to the interaction callback, parsed from the
                    // adapter's parameters by the shared revenue object.
                    interactionCallback.onAdReturnRevenue(revenueInfo.parseRevenue(params));
                }
            }
        });

        loadedAd.show(activity, extraInfo);
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (loadedAd != null) {
            return loadedAd.getExtraInfo();
        }
        return null;
    }

    @Override
    public Object getExtraInfo(String s) {
        Map<String, Object> info = getMediaExtraInfo();
        if (info != null) {
            return info.get(s);
        }
        return null;
    }

    @Override
    public boolean isReady() {
        // False before load has been called, and false until the wrapped ad reports ready.
        return loadedAd != null && loadedAd.isReady();
    }


    @Override
    public void loss(Double price, String reason, String AdnId) {
    }

    @Override
    public void win(Double price) {
    }

    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        if (revenueInfo == null) {
            revenueInfo = new AdRevenueInfo(loadedAd, "AppOpenAd");
        }
        return revenueInfo;
    }

    /**
     * Returns this instance only once the wrapped ad reports valid, and null otherwise.
     */
    public PAGAppOpenAd getReadyAd() {
        return loadedAd != null && loadedAd.isValid() ? this : null;
    }


    /**
     * Lookup used by AdLoaderFactory.synchronizedGetAd on the legacy path; a null key, a missing
     * entry or an ad that is not yet valid all give null.
     */
    public static PAGAppOpenAd getCachedAd(final PAGAppOpenAdLoadListener key) {
        if (key == null) {
            return null;
        }
        AppOpenAdImpl ad = adCache.get(key);
        return ad == null ? null : ad.getReadyAd();
    }

}
