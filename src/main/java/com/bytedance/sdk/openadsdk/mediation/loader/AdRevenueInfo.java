package com.bytedance.sdk.openadsdk.mediation.loader;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.model.PAGAdEcpmInfo;
import com.bytedance.sdk.openadsdk.api.model.PAGRevenueInfo;
import com.bytedance.sdk.openadsdk.mediation.core.config.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.core.fetch.pipeline.AdLoader2;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;

import java.util.Map;

/**
 * Builds eCPM info objects for the revenue API. When an ad instance has been set, getWinEcpm
 * returns the shown ad's info. Otherwise it uses the loader's winner, or an all-empty info with
 * zero values when there is no loader. buildEcpmInfo turns the stored price string into a number,
 * using the price extras only when building the shown ad's info.
 */
public class AdRevenueInfo extends PAGRevenueInfo {
    /**
     * Once set, this switches getWinEcpm from the loader's winner to the shown ad.
     */
    private  AdInstance bidInfo;
    private  AdLoader2 adLoader;
    /**
     * Read only when building the shown ad's info.
     */
    private Map<String, String> priceExtras;
    private final String slotId;

    public AdRevenueInfo(String slotId) {
        this.slotId = slotId;
    }

    public AdRevenueInfo(AdLoader2 record, String slotId) {
        adLoader = record;
        this.slotId = slotId;
    }

    @Override
    public PAGAdEcpmInfo getWinEcpm() {
        if (bidInfo == null) {
            if (adLoader == null) {
                return new PAGAdEcpmInfo("", "", "", "", "", 0, "", 0, "", "", "");
            }
            // Passing false means priceExtras is ignored and the price string is divided by 100.
            return buildEcpmInfo(adLoader.getWinner(), false);
        } else {
            return getShowEcpm();
        }
    }

    @Override
    public PAGAdEcpmInfo getShowEcpm() {
        return buildEcpmInfo(bidInfo, true);
    }

    public void setPriceExtras(Map<String, String> priceExtras) {
        this.priceExtras = priceExtras;
    }

    public void setBidInfo(AdInstance bidInfo) {
        this.bidInfo = bidInfo;
    }


    public void setRecord(AdLoader2 record) {
        this.adLoader = record;
    }

    private PAGAdEcpmInfo buildEcpmInfo(AdInstance adInstance, boolean isShowEcpm) {
        if (adInstance == null) {
            return new PAGAdEcpmInfo("", "", "", "", "", 0, "", 0, "", "", "");
        }
        AdRequestInfo requestInfo = adInstance.getRequestInfo();
        AdLoadResult networkInfo = adInstance.getNetworkInfo();
        String appId = AdConfig.getInstance().getSdkConfig().getAppId();
        String accountId = requestInfo.getSlotId();
        String tWinEcpm = adInstance.getEcpm(isShowEcpm);
        String currency = AdConfig.getInstance().getSdkConfig().getCurrency();
        // Stays -1 when the price string is empty or when parsing fails.
        double ecpm = -1;
        if (!TextUtils.isEmpty(tWinEcpm)) {
            try {
                // On this path the map's cpm is used unscaled and can override the currency. If
                // cpm is empty, ecpm stays -1 even though the price string is set.
                if (priceExtras != null && isShowEcpm) {
                    String cpm = priceExtras.get("cpm");
                    String cpmCurrency = priceExtras.get("currency");
                    if (!TextUtils.isEmpty(cpm)) {
                        ecpm = Double.parseDouble(cpm);
                    }
                    if (!TextUtils.isEmpty(cpmCurrency)) {
                        currency = cpmCurrency;
                    }
                } else {
                    double value = Double.parseDouble(tWinEcpm);
                    // For example, "250" gives 2.5, while "0" and "-5" pass through unchanged.
                    ecpm = value > 0 ? value / 100 : value;
                }
            } catch (Throwable throwable) {
                TestToolLog.logError("PAGMediationSDK", "getEcpmFail: ", throwable.getMessage());
            }
        }

        return new PAGAdEcpmInfo(
                appId,
                accountId,
                slotId,
                networkInfo.getNetworkName(),
                networkInfo.getNetworkSlotId(),
                networkInfo.getBiddingType(),
                currency,
                ecpm,
                adInstance.getInstanceTag(),
                String.valueOf(requestInfo.getCandidate().getStrategyId()),
                requestInfo.getCandidate().getStrategyName()
        );
    }
}
