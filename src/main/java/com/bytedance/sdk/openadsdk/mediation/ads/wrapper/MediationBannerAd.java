/*
 * Implements the public PAGBannerAd API on top of the mediation banner flow. The constructor
 * registers the request and captures its size and load listener. load builds a BannerSlot from the
 * request, hands it to a new BannerAdapter and forwards that adapter's success or error to the
 * load listener. getBannerView routes the adapter's show, click, dismiss, revenue and show-failure
 * events to the interaction listener and callback, then returns the adapter's view. After destroy
 * the adapter is gone, so reads return null, false or an empty View.
 */
package com.bytedance.sdk.openadsdk.mediation.ads.wrapper;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.common.AdError2;
import com.bytedance.sdk.openadsdk.mediation.xr.base.banner.BannerAdCallback;
import com.bytedance.sdk.openadsdk.mediation.xr.base.banner.BannerAdapter;
import com.bytedance.sdk.openadsdk.mediation.xr.base.banner.BannerLoadCallback;
import com.bytedance.sdk.openadsdk.mediation.common.base.slot.BannerSlot;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk2;

import java.util.HashMap;
import java.util.Map;

public class MediationBannerAd extends PAGBannerAd {
    private static final String TAG = "QF";
    /**
     * Replaced on every load and nulled by destroy. The methods below treat null as not loaded.
     */
    private BannerAdapter bannerController;
    private Context context;
    private PAGBannerAdInteractionCallback adInteractionCallback;
    private PAGBannerAdInteractionListener adInteractionListener;
    private final PAGBannerRequest request;
    private final PAGBannerSize adSize;
    private PAGBannerAdLoadListener loadListener;
    private String slotId;
    /**
     * Created on first use by getPAGRevenueInfo or the first revenue event. It is bound to the
     * controller current at that moment and is not rebuilt on later loads.
     */
    private MediationRevenueInfo revenueInfo;

    /**
     * The request is used at once, so it must be non-null. Its size is captured here once and
     * reused by every load.
     */
    public MediationBannerAd(PAGBannerRequest request, PAGBannerAdLoadListener loadListener) {
        this.request = request;
        MediationSdk2.getInstance().handleRequest(request);
        this.context = MediationSdk.getContext();
        this.adSize = request.getAdSize();
        this.loadListener = loadListener;
    }

    public void load(String slotId, String adm) {
        this.slotId = slotId;
        loadBanner(slotId, adm);
    }

    /**
     * Any earlier adapter is destroyed first, so each ad keeps at most one live BannerAdapter,
     * built with the given slotId.
     */
    private void loadBanner(String slotId, String adm) {
        BannerAdapter bannerAdapter = this.bannerController;
        if (bannerAdapter != null) {
            bannerAdapter.destroy();
        }
        this.bannerController = new BannerAdapter(this.context, slotId);
        HashMap hashMap = new HashMap();
        Map<String, Object> extraInfo = this.request.getExtraInfo();
        String scenario = "";
        // Every extra value is stored as its String.valueOf text, so a null value becomes "null".
        // scenario must be a String or absent, since it is cast directly.
        if (extraInfo != null) {
            scenario = (String) extraInfo.get("scenario");
            for (Map.Entry<String, Object> entry : extraInfo.entrySet()) {
                hashMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The network extras Bundle goes under the publisher_bundle key, the same key
        // AdapterManager.buildAdapterExtras reads to pick per-adapter extras.
        BannerSlot bannerSlot = new BannerSlot.Builder().setAdType(6).setAdSize(this.adSize.getWidth(), this.adSize.getHeight()).setSupportDeepLink(true).setSupportRenderControl(true).setSupportMultiProcess(true).setAdm(adm).putExtra("publisher_bundle", this.request.getNetworkExtrasBundle()).setMuteStatus(this.request.getMuteStatus()).setExtraParams(hashMap).setScenario(scenario).build();
        this.bannerController.fillBannerInfo(bannerSlot, new BannerLoadCallback() {
            @Override
            public void onSuccess() {
                MediationBannerAd.this.loadListener.onAdLoaded(MediationBannerAd.this);
            }

            @Override
            public void onError(AdError2 adError) {
                // The AdError2 code and message pass straight through to the public listener.
                MediationBannerAd.this.loadListener.onError(adError.code, adError.message);
            }
        });
    }

    /**
     * Clears only the adapter, context, load listener and interaction listener. The request, size,
     * revenue info and interaction callback stay in place.
     */
    @Override
    public void destroy() {
        BannerAdapter bannerAdapter = this.bannerController;
        if (bannerAdapter != null) {
            bannerAdapter.destroy();
        }
        this.context = null;
        this.bannerController = null;
        this.loadListener = null;
        this.adInteractionListener = null;
    }

    /**
     * Delegates to the current adapter, so it returns null before load and after destroy.
     */
    @Override
    public Map<String, Object> getMediaExtraInfo() {
        BannerAdapter bannerAdapter = this.bannerController;
        if (bannerAdapter != null) {
            return bannerAdapter.getExtraInfo();
        }
        return null;
    }

    @Override
    public Object getExtraInfo(String key) {
        Map<String, Object> mediaExtraInfo = getMediaExtraInfo();
        if (mediaExtraInfo != null) {
            return mediaExtraInfo.get(key);
        }
        return null;
    }

    @Override
    public void win(Double d) {
    }

    @Override
    public void loss(Double d, String reason, String winner) {
    }

    @Override
    public boolean isReady() {
        BannerAdapter bannerAdapter = this.bannerController;
        // False before load and after destroy, otherwise whatever the adapter reports.
        return bannerAdapter != null && bannerAdapter.isReady();
    }

    /**
     * Built from whichever adapter is current, even a null one before load.
     */
    @Override
    public PAGRevenueInfo getPAGRevenueInfo() {
        if (this.revenueInfo == null) {
            this.revenueInfo = new MediationRevenueInfo(this.bannerController, "Banner");
        }
        return this.revenueInfo;
    }

    @Override
    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.adInteractionListener = listener;
    }

    @Override
    public void setAdInteractionCallback(PAGBannerAdInteractionCallback callback) {
        this.adInteractionCallback = callback;
    }

    /**
     * Registers the event bridge on every call, then returns the adapter's view. It returns an
     * empty View when there is no adapter or the adapter has no view, so callers never get null.
     */
    @Override
    public View getBannerView() {
        BannerAdapter bannerAdapter = this.bannerController;
        if (bannerAdapter == null) {
            return new View(MediationSdk.getContext());
        }
        // Show, click and dismiss go first to the listener and then to the callback, each only if
        // set. Revenue and show failures reach only the callback.
        bannerAdapter.fillBaseInfo(new BannerAdCallback() {
            @Override
            public void onAdShowed() {
                if (MediationBannerAd.this.adInteractionListener != null) {
                    MediationBannerAd.this.adInteractionListener.onAdShowed();
                }
                if (MediationBannerAd.this.adInteractionCallback != null) {
                    MediationBannerAd.this.adInteractionCallback.onAdShowed();
                }
            }

            @Override
            public void onAdClicked() {
                if (MediationBannerAd.this.adInteractionListener != null) {
                    MediationBannerAd.this.adInteractionListener.onAdClicked();
                }
                if (MediationBannerAd.this.adInteractionCallback != null) {
                    MediationBannerAd.this.adInteractionCallback.onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (MediationBannerAd.this.adInteractionListener != null) {
                    MediationBannerAd.this.adInteractionListener.onAdDismissed();
                }
                if (MediationBannerAd.this.adInteractionCallback != null) {
                    MediationBannerAd.this.adInteractionCallback.onAdDismissed();
                }
            }

            @Override
            public void onAdReturnRevenue(HashMap<String, String> hashMap) {
                // Revenue info may not exist yet when revenue arrives before getPAGRevenueInfo was
                // called, so it is created here the same way.
                if (MediationBannerAd.this.revenueInfo == null) {
                    MediationBannerAd mediationBannerAd = MediationBannerAd.this;
                    mediationBannerAd.revenueInfo = new MediationRevenueInfo(mediationBannerAd.bannerController, "Banner");
                }
                if (MediationBannerAd.this.adInteractionCallback != null) {
                    // parseRevenue turns the raw string map into the revenue object handed to the
                    // callback.
                    MediationBannerAd.this.adInteractionCallback.onAdReturnRevenue(MediationBannerAd.this.revenueInfo.parseRevenue(hashMap));
                }
            }

            @Override
            public void onAdShowFailed(PAGMErrorModel errorModel) {
                if (MediationBannerAd.this.adInteractionCallback != null) {
                    // Converts the adapter-layer error into the public PAGErrorModel with the same
                    // code and message.
                    MediationBannerAd.this.adInteractionCallback.onAdShowFailed(new PAGErrorModel(errorModel.getErrorCode(), errorModel.getErrorMessage()));
                }
            }
        });
        View bannerView = this.bannerController.getBannerView();
        return bannerView != null ? bannerView : new View(this.context);
    }
}
