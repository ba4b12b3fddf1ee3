/*
 * Keeps, per ad position id, a cap on cached ads and the ordered list of placement ids used for
 * ranking, in a static map guarded by the class lock. An entry is created from strategy data by
 * initRankInfoByPosIdInfoDataLock, later given a new order by updateRankInfoByPosIdLock, and read
 * through getRankInfoByPosIdLock, which hands out copies so callers cannot change the stored
 * entry.
 */
package com.ixtavio.overseas.ad.api.utils;

import android.util.ArrayMap;

import com.ixtavio.ad.overseas.base.utils.CheckUtils;
import com.ixtavio.overseas.ad.strategy.api.response.ChannelPosInfoData;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;

import java.util.ArrayList;
import java.util.List;

public class RankInfoHelper {
    public static final String TAG = "RankInfoHelper";

    private static final ArrayMap<String, RankInfoData> mRankInfoDataMap = new ArrayMap<>(4);

    public static synchronized void initRankInfoByPosIdInfoDataLock(PosIdInfoData posIdInfoData) {
        String adPosId = posIdInfoData.adPosId;
        RankInfoData rankInfoData = mRankInfoDataMap.get(adPosId);
        if (rankInfoData == null) {
            // The cache cap is clamped to 10, e.g. adCacheNum 15 stores 10; an existing entry
            // keeps its rank list and only has its cap refreshed.
            rankInfoData = new RankInfoData(Math.min(posIdInfoData.adCacheNum, 10), getRankListByPosIdInfo(posIdInfoData));
            mRankInfoDataMap.put(adPosId, rankInfoData);
        } else if (rankInfoData.getMaxAdCacheCount() != posIdInfoData.adCacheNum) {
            rankInfoData.setMaxAdCacheCount(Math.min(posIdInfoData.adCacheNum, 10));
        }

        OverseasAdLoaderLogger.d(
                TAG, "initRankInfoByPosIdInfoDataLock " +
                        "adPosId = " + adPosId +
                        ", rankInfoData = " + rankInfoData);
    }

    public static synchronized RankInfoData getRankInfoByPosIdLock(String posId) {
        List<String> rankListTemp = null;
        RankInfoData rankInfoData = mRankInfoDataMap.get(posId);
        if (rankInfoData == null){
            return null;
        }

        // An empty or missing stored list comes back as null in the copy rather than an empty
        // list.
        if (!CheckUtils.INSTANCE.isListEmpty(rankInfoData.getPlacementIdRankList())) {
            rankListTemp = new ArrayList<>(rankInfoData.getPlacementIdRankList());
        }

        return new RankInfoData(rankInfoData.getMaxAdCacheCount(), rankListTemp);
    }

    public static synchronized void updateRankInfoByPosIdLock(String posId, List<String> placementRankList) {
        String logInfo = "updateRankInfoByPosIdLock posId = " + posId;
        // Ids containing "|" are skipped as preload positions; otherwise a null or empty list, or
        // a position never initialized, leaves the map unchanged.
        if (posId.contains("|")) {
            logInfo += ", preload don`t need to update rankInfo!";
        } else {
            if (!CheckUtils.INSTANCE.isListEmpty(placementRankList)) {
                RankInfoData rankInfoData = mRankInfoDataMap.get(posId);
                if (rankInfoData != null) {
                    // Stores a copy so later changes to the caller's list do not alter the
                    // ranking.
                    rankInfoData.setPlacementIdRankList(new ArrayList<>(placementRankList));
                    mRankInfoDataMap.put(posId, rankInfoData);
                }
                logInfo += ", rankInfoData = " + rankInfoData;
            }

            logInfo += ", placementRankList = " + placementRankList;
        }
        OverseasAdLoaderLogger.d(TAG, logInfo);
    }

    /**
     * Builds the order from the channel list, mapping a null placement id to an empty string and
     * keeping only first occurrences: [a, null, a, b] gives [a, "", b]. Returns null for null
     * input or an empty channel list.
     */
    public static List<String> getRankListByPosIdInfo(PosIdInfoData posIdInfoData) {
        if (posIdInfoData == null || posIdInfoData.channelPosInfoDataList.isEmpty()) {
            return null;
        }
        List<String> rankList = new ArrayList<>();
        for (ChannelPosInfoData info : posIdInfoData.channelPosInfoDataList) {
            if (!rankList.contains(info.placementId == null ? "" : info.placementId)) {
                rankList.add(info.placementId == null ? "" : info.placementId);
            }
        }
        return rankList;
    }

    public static synchronized boolean isHaveRankInfo(String posId) {
        return mRankInfoDataMap.containsKey(posId);
    }

    /**
     * Mutable value kept in the map; the instance there is updated in place, while
     * getRankInfoByPosIdLock returns separate copies.
     */
    public static class RankInfoData {
        int maxAdCacheCount;
        List<String> placementIdRankList;

        public RankInfoData(int maxAdCacheCount, List<String> placementIdRankList) {
            this.maxAdCacheCount = maxAdCacheCount;
            this.placementIdRankList = placementIdRankList;
        }

        public int getMaxAdCacheCount() {
            return maxAdCacheCount;
        }

        public List<String> getPlacementIdRankList() {
            return placementIdRankList;
        }

        public void setMaxAdCacheCount(int maxAdCacheCount) {
            this.maxAdCacheCount = maxAdCacheCount;
        }

        public void setPlacementIdRankList(List<String> placementIdRankList) {
            this.placementIdRankList = placementIdRankList;
        }

        @Override
        public String toString() {
            return "RankInfoData{" +
                    "maxAdCacheCount=" + maxAdCacheCount +
                    ", placementIdRankList=" + (placementIdRankList != null ? placementIdRankList.toString() : "null") +
                    '}';
        }
    }
}
