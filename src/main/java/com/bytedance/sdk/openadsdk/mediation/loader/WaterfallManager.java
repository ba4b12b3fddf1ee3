/*
 * Chooses which RewardRecord is current for a placement, based on the average eCPM recorded for
 * it. setCurrentAd must come first: it sets both the current and the default record, and the
 * methods below dereference them. addAd registers the candidates, reportBidResult records an eCPM
 * and then reselects, and refresh reselects without recording. chooseAd always publishes the
 * average to the user value storage. Only when bidding is enabled does it switch records, keeping
 * the current one while the average lies in its range and otherwise scanning the candidates.
 */
package com.bytedance.sdk.openadsdk.mediation.loader;

import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.banner.EcpmRecorder;

import java.util.ArrayList;

/**
 * 瀑布流广告管理器
 */
public class WaterfallManager {
    
    private final String placementId;
    private final boolean biddingEnabled;
    private final boolean reportEnabled;
    /**
     * Candidates are scanned in insertion order and the first match wins, so order matters when
     * ranges overlap.
     */
    private final ArrayList<RewardRecord> ads = new ArrayList<>();
    
    /**
     * 当前选中的广告
     */
    private RewardRecord currentAd;
    
    /**
     * 默认广告
     */
    private RewardRecord defaultAd;
    
    public WaterfallManager(String placementId, boolean biddingEnabled, boolean reportEnabled) {
        this.placementId = placementId;
        this.biddingEnabled = biddingEnabled;
        this.reportEnabled = reportEnabled;
    }
    
    public void addAd(RewardRecord adRecord) {
        ads.add(adRecord);
    }
    
    public void refresh() {
        // With both flags off, no selection happens and the average is not published.
        if (!biddingEnabled && !reportEnabled) {
            return;
        }
        
        // 重新选择广告
        chooseAd();
    }
    
    public void reportBidResult(AdInstance item, String eCPM) {
        if (!biddingEnabled && !reportEnabled) {
            return;
        }
        
        // 记录本次ECPM，使用默认广告的采样配置
        EcpmRecorder.getInstance().recordEcpm(item, eCPM, defaultAd.getSampleCount());

        // The new sample is recorded first, so the average used by chooseAd already includes it.
        chooseAd();
    }
    

    private void chooseAd() {
        // 获取平均ECPM，使用当前广告的配置
        double avgEcpm = EcpmRecorder.getInstance().getAverageEcpm(placementId, currentAd.getSampleCount(), currentAd.getSampleTime());
        
        // 将平均ECPM 记录到用户变量
        SettingsManager.getUserValueStorage().put(placementId, String.valueOf(avgEcpm));

        // With reporting on but bidding off, only the average is published and currentAd stays as
        // it is.
        if (biddingEnabled) {
            // 如果开启了bidding，根据ecpm选择广告
            if (currentAd == null || avgEcpm == -1) {
                // An average of -1 makes the selection fall back to the default record.
                currentAd = defaultAd;
            } else {
                int includeMax = currentAd.getMaxEcpm();
                int excludeMin = currentAd.getMinEcpm();
                // The range excludes its minimum and includes its maximum. For example, with min
                // 10 and max 20, an average of 20 keeps the record but an average of 10 does not.
                // A bound of -1 means the record never matches.
                if (includeMax != -1 && excludeMin != -1 && avgEcpm <= includeMax && avgEcpm > excludeMin) {
                    // 平均ECPM在配置范围内，继续使用当前广告
                    currentAd.setEcpm(avgEcpm);
                } else {
                    // 平均ECPM在配置范围外，重新选择广告
                    selectAdByPrice(avgEcpm);
                }
            }
        }
    }
    
    /**
     * 根据价格选择广告
     */
    private void selectAdByPrice(double avgEcpm) {
        RewardRecord adRecord = null;

        for (RewardRecord item : ads) {
            int includeMax = item.getMaxEcpm();
            int excludeMin = item.getMinEcpm();
            
            // Uses the same (min, max] rule as chooseAd; a record whose bound is -1 is skipped.
            if (includeMax != -1 && excludeMin != -1
                    && avgEcpm <= includeMax
                    && avgEcpm > excludeMin) {
                adRecord = item;
                adRecord.setEcpm(avgEcpm);
                break;
            }
        }
        
        // If no candidate's range contains the average, the selection goes back to the default
        // record.
        if (adRecord == null) {
            currentAd = defaultAd;
        } else {
            currentAd = adRecord;
        }
    }
    
    /**
     * Resets both references, so this record also becomes the fallback for every later failed
     * match.
     */
    public void setCurrentAd(RewardRecord adProvider) {
        currentAd = adProvider;
        defaultAd = adProvider;
    }
    
    public RewardRecord getCurrentAd() {
        return currentAd;
    }
}
