/*
 * Describes one ad source candidate: its price, the adapter ad bound to it, the shown and reported
 * flags and, for waterfall configs, the load and show eCPMs. price starts from the slot CPM and is
 * replaced by the show eCPM in the waterfall constructor. For bidding sources it is recomputed in
 * bindAd. Instances sort highest price first, with ties broken by slot.compareWith. isReady
 * combines the shown flag, the adapter's ready status and the expiry time counted from bindAd.
 */
package com.bytedance.sdk.openadsdk.mediation.loader;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.settings.AdnConfigManager;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.init3.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.model.AdItem;
import com.bytedance.sdk.openadsdk.mediation.model.PriceConfig;

import java.math.BigDecimal;

import org.json.JSONObject;

public class SourceLink implements Comparable{
    /**
     * This is the request id of the AdRequestInfo; getRequestId instead returns the bound ad's own
     * request id.
     */
    private final String unitId;
    private double price = 0;
    private PAGMBaseAd ad;
    private boolean reported = false;
    private boolean shown = false;
    private long lastUpdateTime = 0;
    /**
     * Set to 1 only in bindAd, for a bidding source whose client price is not positive.
     */
    private int sourceType = 0; //1:使用服务端竞价价格
    private final AdLoadResult slot;
    private double loadEcpm; //瀑布流加载时的ecpm
    private double showEcpm;//瀑布流展示时的ecpm
    private AdItem config;

    /**
     * Any argument that is not a SourceLink throws ClassCastException here.
     */
    @Override
    public int compareTo(Object o) {
        SourceLink bid = (SourceLink) o;
        return compareByPrice(bid);
    }

    public SourceLink(AdRequestInfo request, AdLoadResult slot) {
        this.slot = slot;

        try {
            // If parsing fails, price keeps its initial 0.
            price = Double.valueOf(slot.getSlotCpm());
        } catch (Throwable e) {
            TestToolLog.logError("PAGMediationSDK", "price cast error", e);
        }

        this.unitId = request.getRequestId();
    }

    /**
     * 瀑布流初始化
     */
    public SourceLink(AdRequestInfo request, AdLoadResult slot, AdItem waterFallConfig){
        // Runs the basic constructor first, then replaces its price with the show eCPM. For
        // example, a show eCPM of "2.5" gives a price of 2.5, while an empty or unparsable value
        // gives -1 and so a price of 0.
        this(request, slot);

        this.config = waterFallConfig;

        loadEcpm = parseLoadEcpm();
        showEcpm = parseShowEcpm();

        if (showEcpm < 0) {
            price = 0;
        } else {
            price = showEcpm;
        }
    }

    public void bindAd(PAGMBaseAd ad) {
        // This timestamp is the starting point for the expiry check in isReady.
        this.lastUpdateTime = SystemClock.elapsedRealtime();
        this.ad = ad;

        // Only bidding sources (request bidding type 1) recompute the price; other types keep the
        // price set by the constructor.
        if (isBiddingType()) {
            PriceConfig priceConfig = AdnConfigManager.getInstance().getAdnConfig(slot.getAdnName());
            // Without a config for this network, a unit rate of 1 is used.
            double usdUnitRate = priceConfig != null ? priceConfig.getUsdUnitRate() : 1d;
            double clientPrice = ad != null ? ad.getClientBiddingCpm() : -1; //adn 返回的客户端竞价ecpm
            // Example: a client price of 3, an exchange rate of "7" and a unit rate of 1 give a
            // price of 21.
            if (clientPrice > 0) {
                price = clientPrice * Double.valueOf(slot.getExchangeRate()) * usdUnitRate; //ADN客户端竞价出价价格
            } else {
                sourceType = 1; //sdk 侧返回的服务端竞价数据
                // The server-side estimate is used when the adapter gives no positive client
                // price. These parses are not caught, so a non-numeric string throws out of
                // bindAd.
                price = Double.valueOf(slot.getEstBiddingPrice()) * Double.valueOf(slot.getExchangeRate()) * usdUnitRate; //服务端竞价出价价格
            }
        }
    }

    public boolean isBiddingType() {
        return slot.getReqBiddingType() == 1;
    }

    public boolean isWaterfallType() {
        return slot.getReqBiddingType() == 2;
    }

    public void setPrice(double price) {
        // The new price is also pushed into the bound ad as its client bidding CPM.
        this.price = price;

        if (ad != null) {
            ad.setClientBiddingCpm(price);
        }
    }

    public boolean isReady() {
        // A source that has already been shown is never reported as ready again.
        if (ad == null || shown) {
            return false;
        }

        PAGMBaseAd.AdIsReadyStatus readyStatus = ad.isReadyStatus();
        if (readyStatus == PAGMBaseAd.AdIsReadyStatus.ADN_NO_READY_API) {
            // For a network with no ready API, readiness is based on time. Example: bound at 1000
            // ms with an expiry of 500 ms, it counts as ready up to 1500 ms.
            long expiredTime = slot.getAdExpiredTime();
            long now = SystemClock.elapsedRealtime();
            return now <= lastUpdateTime + expiredTime;
        } else if (readyStatus == PAGMBaseAd.AdIsReadyStatus.AD_IS_READY) {
            return true;
        } else {
            // Every other status counts as not ready.
            return false;
        }
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public String getUnitId() {
        return unitId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public PAGMBaseAd getAd() {
        return ad;
    }

    public String getSubAdnName() {
        return ad != null ? ad.getSubAdnName() : "";
    }

    public JSONObject getAdnEventExtra() {
        return ad != null ? ad.getAdnEventExtra() : null;
    }

    public boolean isPreload() {
        return ad != null ? ad.isAdnPreload() : false;
    }

    public boolean isShown() {
        return shown;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public double getPrice() {
        return price;
    }

    public double getLoadEcpm() {
        return loadEcpm;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public boolean isReported() {
        return reported;
    }

    /**
     * Returns -1 when there is no config, the value is empty or it cannot be parsed; parseShowEcpm
     * follows the same rule.
     */
    private double parseLoadEcpm() {
        double realtimeEcpm = -1;

        if (config == null) {
            return realtimeEcpm;
        }

        if (!TextUtils.isEmpty(config.getLoadEcpm())) {
            try {
                realtimeEcpm = Double.valueOf(config.getLoadEcpm());
            } catch (Exception e) {
                TestToolLog.log("WaterFallConfig", "getServerBiddingLoadEcpm error " + e.toString());
            }
        }

        return realtimeEcpm;
    }

    private double parseShowEcpm() {
        double showEcpm = -1;

        if (config == null) {
            return showEcpm;
        }

        if (!TextUtils.isEmpty(config.getShowEcpm())) {
            try {
                showEcpm = Double.valueOf(config.getShowEcpm());
            } catch (Exception e) {
                TestToolLog.log("WaterFallConfig", "getServerBiddingShowEcpm error " + e.toString());
            }
        }

        return showEcpm;
    }

    public AdItem getConfig() {
        return config;
    }

    /**
     * forShow selects between the show eCPM and the load eCPM.
     */
    public String getEcpmText(boolean forShow) {
        if (forShow) {
            // With show reporting off, waterfall and bidding sources return "-3" and all other
            // types return the price.
            if (!AdConfig.getInstance().getService().isEcpmShowEnabled()) {
                if ((isWaterfallType() || isBiddingType())) {
                    return "-3"; //不上传，按照未获取到处理
                } else {
                    return String.valueOf(price);
                }
            }
            if (isWaterfallType()) {
                // A waterfall source with a negative show eCPM reports "-1".
                return showEcpm < 0 ? "-1" : String.valueOf(showEcpm);
            } else {
                return String.valueOf(price);
            }
        } else {
            // The load switch affects only waterfall sources; a bidding source still returns its
            // price.
            if (!AdConfig.getInstance().getService().isEcpmLoadEnabled() && (isWaterfallType())) {
                return "-3"; //不上传，按照未获取到处理
            }
            if (isWaterfallType()) {
                return loadEcpm < 0 ? "-1" : String.valueOf(loadEcpm);
            } else {
                return String.valueOf(price);
            }
        }
    }

    //价格精度：undefined、publisher_defined 或 exact
    public String getPriceAccuracy() {
        // A bottom slot is "undefined" whatever its bidding type.
        if (slot.isBottom()) {
            return "undefined";
        }
        if (slot.getReqBiddingType() == 0) {
            return "publisher_defined";
        } else if (isWaterfallType() || isBiddingType()) {
            return "exact";
        } else {
            return "undefined";
        }
    }

    public String getRequestId() {
        return ad != null ? ad.getReqId() : null;
    }

    /**
     * 按照价格比较
     */
    public int compareByPrice(SourceLink otherAd) {
        if (otherAd == null) {
            return 1;
        }

        // The other source's price comes first, so a higher price sorts earlier. For example, this
        // 5 against other 3 gives -1. BigDecimal(double) keeps the exact binary value, so prices
        // that differ only slightly still compare as unequal.
        int compare = new BigDecimal(otherAd.price).compareTo(new BigDecimal(price));
        if (compare != 0) {
            return compare;
        }

        if (slot != null && otherAd.slot != null) {
            compare = slot.compareWith(otherAd.slot);
        } else {
            // When either slot is null, this source sorts after the other.
            compare = 1;
        }

        return compare;
    }
}
