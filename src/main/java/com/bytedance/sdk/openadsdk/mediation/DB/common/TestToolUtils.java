/*
 * Narrows a RewardRecord's three result lists down to one chosen result for testing. findTestAd
 * matches a slot id taken from the request's test params. applySingleSource matches an ad-network
 * type and a level read from an encoded shared-preferences entry. Both search the primary, then
 * secondary, then tertiary results, take the first match, and pass it to keepOnly together with
 * its list index 0, 1 or 2. When nothing matches, findTestAd returns null while applySingleSource
 * returns the record unchanged.
 */
package com.bytedance.sdk.openadsdk.mediation.DB.common;

import android.text.TextUtils;

import com.bytedance.sdk.component.SharedPrefs;
import com.bytedance.sdk.openadsdk.mediation.loader.AdLoadResult;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.RewardRecord;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.util.SourceCodec;

public class TestToolUtils {
    /**
     * 通过 slotId 返回数据
     */
    public static RewardRecord findTestAd(RewardRecord rewardRecord, AdRequestInfo requestInfo) {
        // requestInfo is used before any null check, so it must not be null; the raw test params
        // string is compared with slot ids exactly as it is, without the prefix stripping done by
        // getTestSlotId.
        String testSlotId = requestInfo.getTestParams();
        if (rewardRecord != null && !TextUtils.isEmpty(testSlotId)) {
            // A record with all three lists empty gives null, as do a null record and empty test
            // params.
            if (rewardRecord.getPrimaryResults().isEmpty() && rewardRecord.getSecondaryResults().isEmpty() && rewardRecord.getTertiaryResults().isEmpty()) {
                return null;
            }
            AdLoadResult loadResult = null;
            int where = 0;
            for (AdLoadResult next : rewardRecord.getPrimaryResults()) {
                if (testSlotId.equals(next.getSlotId())) {
                    loadResult = next;
                    where = 0;
                    break;
                }
            }
            if (loadResult == null) {
                for (AdLoadResult next : rewardRecord.getSecondaryResults()) {
                    if (testSlotId.equals(next.getSlotId())) {
                        loadResult = next;
                        where = 1;
                        break;
                    }
                }
            }
            if (loadResult == null) {
                for (AdLoadResult next : rewardRecord.getTertiaryResults()) {
                    if (testSlotId.equals(next.getSlotId())) {
                        loadResult = next;
                        where = 2;
                        break;
                    }
                }
            }
            if (loadResult == null) {
                return null;
            } else {
                return rewardRecord.keepOnly(loadResult, where);
            }
        }
        return null;
    }

    public static String getTestSlotId(String testParams) {
        try {
            if (TextUtils.isEmpty(testParams)) return null;
            if (!testParams.startsWith("pagm_test_slot_")) return null;
            // Strips the fixed prefix, so "pagm_test_slot_123" gives "123"; empty input, or input
            // without the prefix, gives null.
            return testParams.substring("pagm_test_slot_".length());
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * 读取配置的单一数据源，是否匹配上目标参数
     */
    public static RewardRecord applySingleSource(RewardRecord rewardRecord, AdRequestInfo requestInfo) {
        if (rewardRecord == null) return null;

        // 判断已经拿到了广告
        if (rewardRecord.getPrimaryResults().isEmpty() && rewardRecord.getSecondaryResults().isEmpty() && rewardRecord.getTertiaryResults().isEmpty()) {
            return rewardRecord;
        }
        TestToolLog.logError("PAGMediationSDK", "judge has test tool");
        // 读取指定的单一数据源
        String encodedSingleSource = SharedPrefs.get(MediationSdk.getContext(), "tt_single_source").getString("single_source", "");
        if (TextUtils.isEmpty(encodedSingleSource)) {
            return rewardRecord;
        }

        // 单一数据源 处理
        String single_source = SourceCodec.decode(encodedSingleSource);
        TestToolLog.logDebug("PAGMediationSDK", "test tool loaded advertisements ......... single_source: ", single_source);
        String[] split = single_source.split("&");
        // The decoded value must split on "&" into exactly two parts, type then level: "A&2"
        // qualifies, while "A", "A&" (trailing empty part dropped) or "A&2&3" leave the record
        // unchanged.
        if (split.length != 2) return rewardRecord;
        // Load mode 2 is set as soon as the format is valid and before any match is found, so it
        // stays set even when the record comes back unchanged.
        requestInfo.setLoadMode(2);
        String adnAdType = split[0];
        String level = split[1];
        // 根据 广告类型 和 层级 过滤
        int belong = 0;
        AdLoadResult loadResult = null;
        for (AdLoadResult next : rewardRecord.getPrimaryResults()) {
            // The level is compared as text, so "02" never matches a level whose string form is
            // "2".
            if (adnAdType.equals(next.getAdnAdType()) && level.equals(String.valueOf(next.getLevel()))) {
                loadResult = next;
                break;
            }
        }
        if (loadResult == null) {
            for (AdLoadResult next : rewardRecord.getSecondaryResults()) {
                if (adnAdType.equals(next.getAdnAdType()) && level.equals(String.valueOf(next.getLevel()))) {
                    loadResult = next;
                    belong = 1;
                    break;
                }
            }
        }
        if (loadResult == null) {
            for (AdLoadResult next : rewardRecord.getTertiaryResults()) {
                if (adnAdType.equals(next.getAdnAdType()) && level.equals(String.valueOf(next.getLevel()))) {
                    loadResult = next;
                    belong = 2;
                    break;
                }
            }
        }
        if (loadResult == null) {
            return rewardRecord;
        }
        return rewardRecord.keepOnly(loadResult, belong);
    }

}
