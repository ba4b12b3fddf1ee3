/*
 * Converts one PosIdInfo message into a flat holder of per-placement ad settings, replacing each
 * absent value with a default so callers read primitives and non-null strings. The constructor
 * fills fields in one pass, building nested holders for channel placements, the auto-display page
 * and the rank rule, and mapping raw numbers to the two nested enums. isValid then checks the
 * stored expiry against the clock. The no-argument constructor and a null message both leave every
 * field at its Java default, including null enums and nested holders.
 */
package com.ixtavio.overseas.ad.strategy.api.response;

import android.text.TextUtils;

import com.ixtavio.overseas.ad.biz.strategy.proto.AutoDisplayAdSize;
import com.ixtavio.overseas.ad.biz.strategy.proto.AutoDisplayPage;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.biz.strategy.proto.DisplayLocation;
import com.ixtavio.overseas.ad.biz.strategy.proto.PosIdInfo;
import com.ixtavio.overseas.ad.strategy.api.StrategyConstants;

import java.util.ArrayList;
import java.util.List;

public class PosIdInfoData {
    public String mediaPosFlag;
    public String adPosId;
    public boolean useHttpDns;
    public String strategyId;
    /**
     * Stays null, not empty, when the message has no non-null placements, so readers must
     * null-check it.
     */
    public List<ChannelPosInfoData> channelPosInfoDataList;
    public String transparent;
    /**
     * Expiry in seconds since the epoch, since isValid multiplies it by 1000 before comparing it
     * with milliseconds.
     */
    public long invalidTime;
    public int adCacheNum;
    public boolean fbBidSwitch;
    public boolean videoSwitch;
    public int realRequestTimeout;
    public int realRequestPollingTime;
    public String expIds;
    public int sttype;
    public long isShowCornerMark;
    //用户保护期 单位毫秒
    public long userProtectionPeriod;
    public int adFrequency;
    public int frequencyType;
    public int isShowInstallButton;
    public int adBidPriority;
    public int cacheStrategyType;
    public int exposeSwitch;
    public int exposeAreaPercent;
    public int exposeDuration;
    public boolean preRequestWhenInit;
    public PreRequestWhenInitStg preRequestWhenInitStg;
    public MediaPreRequest mediaPreRequest;
    public boolean preRequestWhenLoadAd;
    public boolean onlyPreRequestMixAd;
    public boolean needPreloadResource;
    /**
     * Set only when the message names a non-empty page; otherwise it stays null.
     */
    public AutoDisplayAdPageData autoDisplayPage;
    public boolean clientBiddingSwitch;
    public RankRuleData rankRuleData;

    public PosIdInfoData() {

    }

    public PosIdInfoData(PosIdInfo posIdInfo) {
        if (posIdInfo != null) {
            this.mediaPosFlag = posIdInfo.getMediaPosFlag() != null ? posIdInfo.getMediaPosFlag() : "";
            this.adPosId = posIdInfo.getAdPosId() != null ? posIdInfo.getAdPosId() : "";
            this.strategyId = posIdInfo.getStrategyId() != null ? posIdInfo.getStrategyId() : "";

            List<ChannelPlacement> channelPlacementList = posIdInfo.getChannelPlacementList();
            if (channelPlacementList != null && channelPlacementList.size() > 0) {
                for (int i = 0; i < channelPlacementList.size(); i++) {
                    ChannelPlacement channelPlacement = channelPlacementList.get(i);
                    if (channelPlacement != null) {
                        // The list is created lazily on the first non-null placement, so null
                        // entries are skipped and a list holding only nulls leaves the field null.
                        if (channelPosInfoDataList == null) {
                            channelPosInfoDataList = new ArrayList<>();
                        }
                        ChannelPosInfoData channelPosInfoData = new ChannelPosInfoData(channelPlacement);
                        channelPosInfoDataList.add(channelPosInfoData);
                    }
                }
            }
            this.transparent = posIdInfo.getTransparent() != null ? posIdInfo.getTransparent() : "";
            this.invalidTime = posIdInfo.getInvalidTime() != null ? posIdInfo.getInvalidTime() : 0;
            // Unlike the other numeric fields, a missing cache count defaults to 1, not 0.
            this.adCacheNum = posIdInfo.getAdCacheNums() != null ? posIdInfo.getAdCacheNums() : 1;
            this.fbBidSwitch = posIdInfo.getFbBidSwitch() != null ? posIdInfo.getFbBidSwitch() : false;
            this.videoSwitch = posIdInfo.getVideoSwitch() != null ? posIdInfo.getVideoSwitch() : false;
            // Zero or negative timeouts collapse to 0 just like missing ones; for example -300
            // gives 0 while 300 stays 300.
            this.realRequestTimeout = posIdInfo.getReal_request_time_out() != null && posIdInfo.getReal_request_time_out() > 0 ? posIdInfo.getReal_request_time_out() : 0;
            // Same rule as the timeout: only positive polling times are kept, anything else
            // becomes 0.
            this.realRequestPollingTime = posIdInfo.getReal_request_polling_time() != null && posIdInfo.getReal_request_polling_time() > 0 ? posIdInfo.getReal_request_polling_time() : 0;
            this.expIds = posIdInfo.getExpIds() != null ? posIdInfo.getExpIds() : "";
            this.sttype = posIdInfo.getSttype() != null ? posIdInfo.getSttype() : 0;
            // days to milliseconds
            this.userProtectionPeriod = posIdInfo.getUserProtectionPeriod() != null ? posIdInfo.getUserProtectionPeriod() * 86400000L : 0;
            this.isShowCornerMark = posIdInfo.isShowCornerMark() != null ? posIdInfo.isShowCornerMark() : 0;
            this.adFrequency = posIdInfo.getAdFrequency() != null ? posIdInfo.getAdFrequency() : 0;
            // Absent or unrecognized frequency types become FREQUENCY_UNKNOWN via
            // getFrequencyType.
            this.frequencyType = getFrequencyType(posIdInfo.getFrequencyType());
            this.isShowInstallButton = posIdInfo.isShowInstallButton() != null ? posIdInfo.isShowInstallButton() : 0;
            this.adBidPriority = posIdInfo.getAdBidPriority() != null ? posIdInfo.getAdBidPriority() : 0;
            this.cacheStrategyType = posIdInfo.getCacheStrategyType() != null ? posIdInfo.getCacheStrategyType() : 0;
            this.exposeSwitch = posIdInfo.getExposeSwitch() != null ? posIdInfo.getExposeSwitch() : 0;
            this.exposeAreaPercent = posIdInfo.getExposeAreaPercent() != null ? posIdInfo.getExposeAreaPercent() : 0;
            this.exposeDuration = posIdInfo.getExposeDuration() != null ? posIdInfo.getExposeDuration() : 0;

            AutoDisplayPage autoDisplayPage = posIdInfo.getAutoDisplayPage();
            // StrategyResponseData applies the same non-empty page-name test when filling its page
            // map, so the two stay in step.
            if (autoDisplayPage != null && !TextUtils.isEmpty(autoDisplayPage.getPageName())) {
                DisplayLocation displayLocation = autoDisplayPage.getLocation();
                DisplayLocationData locationData = null;
                if (displayLocation != null) {
                    // Location and size are optional; each stays null when its message is absent.
                    locationData = new DisplayLocationData(displayLocation.getLeft(), displayLocation.getTop(), displayLocation.getRight(), displayLocation.getBottom());
                }
                AutoDisplayAdSize adSize = autoDisplayPage.getAutoDisplayAdSize();
                DisplayAdSizeData displayAdSizeData = null;
                if (adSize != null) {
                    displayAdSizeData = new DisplayAdSizeData(adSize.getWidth(), adSize.getHeight());
                }
                // Reads this.adPosId, already defaulted above, so this step must stay after that
                // assignment; delay duration and location type are passed through unchanged.
                this.autoDisplayPage = new AutoDisplayAdPageData(autoDisplayPage.getPageName(), this.adPosId, autoDisplayPage.getDisplayDelayDuration(), autoDisplayPage.getLocationType(), locationData, displayAdSizeData);
            }

            this.needPreloadResource = posIdInfo.getNeedPreloadResource() != null ? posIdInfo.getNeedPreloadResource() : false;
            this.useHttpDns = posIdInfo.getUseHttpDns() != null ? posIdInfo.getUseHttpDns() : false;
            this.preRequestWhenInit = posIdInfo.getPreRequestWhenInit() != null ? posIdInfo.getPreRequestWhenInit() : false;
            this.preRequestWhenLoadAd = posIdInfo.getPreRequestWhenLoadAd() != null ? posIdInfo.getPreRequestWhenLoadAd() : false;
            this.onlyPreRequestMixAd = posIdInfo.getOnlyPreRequestMixAd() != null ? posIdInfo.getOnlyPreRequestMixAd() : false;
            this.clientBiddingSwitch = posIdInfo.getClientBiddingSwitch() != null ? posIdInfo.getClientBiddingSwitch() : false;

            // Built unconditionally from whatever getRankRule returns.
            rankRuleData = new RankRuleData(posIdInfo.getRankRule());
            // Only the raw value 2 selects HAVE_NO_VALID_AD; null, 1 or any other number yields
            // WHAT_EVER, so this field is never null once a message is given.
            if (posIdInfo.getPreRequestWhenInitStg() != null && posIdInfo.getPreRequestWhenInitStg()
                    == PreRequestWhenInitStg.HAVE_NO_VALID_AD.value) {
                this.preRequestWhenInitStg = PreRequestWhenInitStg.HAVE_NO_VALID_AD;
            } else {
                this.preRequestWhenInitStg = PreRequestWhenInitStg.WHAT_EVER;
            }

            // Pre-requesting is on by default: only a raw value of 0 disables it, while null, 1 or
            // for example 5 give ENABLE.
            if (posIdInfo.getMediaPreRequest() != null) {
                if (posIdInfo.getMediaPreRequest() == MediaPreRequest.DISABLE.code) {
                    this.mediaPreRequest = MediaPreRequest.DISABLE;
                } else {
                    this.mediaPreRequest = MediaPreRequest.ENABLE;
                }
            } else {
                this.mediaPreRequest = MediaPreRequest.ENABLE;
            }
        }
    }

    /**
     * Maps the proto enum to the StrategyConstants codes; null and any value other than HOUR, DAY
     * or MONTH give FREQUENCY_UNKNOWN.
     */
    private int getFrequencyType(PosIdInfo.FrequencyType frequencyType) {
        if (frequencyType != null) {
            switch (frequencyType) {
                case HOUR:
                    return StrategyConstants.FREQUENCY_HOUR;
                case DAY:
                    return StrategyConstants.FREQUENCY_DAY;
                case MONTH:
                    return StrategyConstants.FREQUENCY_MONTH;
                default:
                    return StrategyConstants.FREQUENCY_UNKNOWN;
            }
        }
        return StrategyConstants.FREQUENCY_UNKNOWN;
    }

    /**
     * Compares the current time in milliseconds with invalidTime converted from seconds, and the
     * exact moment still counts as valid. With invalidTime 0, which is what an omitted value or
     * the no-argument constructor leaves, this returns false for any current clock.
     */
    public boolean isValid() {
        return System.currentTimeMillis() <= invalidTime * 1000;
    }

    @Override
    public String toString() {
        return "PosIdInfoData{" +
                "mediaPosFlag='" + mediaPosFlag + '\'' +
                ", adPosId='" + adPosId + '\'' +
                ", useHttpDns='" + useHttpDns + '\'' +
                ", strategyId='" + strategyId + '\'' +
                ", channelPosInfoDataList=" + channelPosInfoDataList +
                ", transparent='" + transparent + '\'' +
                ", invalidTime=" + invalidTime +
                ", adCacheNum=" + adCacheNum +
                ", fbBidSwitch=" + fbBidSwitch +
                ", videoSwitch=" + videoSwitch +
                ", realRequestTimeout=" + realRequestTimeout +
                ", realRequestPollingTime=" + realRequestPollingTime +
                ", expIds=" + expIds +
                ", sttype=" + sttype +
                ", isShowCornerMark=" + isShowCornerMark +
                ", userProtectionPeriod=" + userProtectionPeriod +
                ", adFrequency=" + adFrequency +
                ", frequencyType=" + frequencyType +
                ", isShowInstallButton=" + isShowInstallButton +
                ", adBidPriority=" + adBidPriority +
                ", cacheStrategyType=" + cacheStrategyType +
                ", exposeSwitch=" + exposeSwitch +
                ", exposeAreaPercent=" + exposeAreaPercent +
                ", exposeDuration=" + exposeDuration +
                ", preRequestWhenInit=" + preRequestWhenInit +
                ", preRequestWhenLoadAd=" + preRequestWhenLoadAd +
                ", onlyPreRequestMixAd=" + onlyPreRequestMixAd +
                ", autoDisplayPage=" + autoDisplayPage +
                ", clientBiddingSwitch=" + clientBiddingSwitch +
                ", rankRuleData=" + rankRuleData +
                '}';
    }

    /**
     * Values 1 and 2 match the raw numbers in the message; the constructor compares the raw number
     * against value to pick a constant.
     */
    public enum PreRequestWhenInitStg {
        WHAT_EVER(1),
        HAVE_NO_VALID_AD(2);
        public final int value;

        PreRequestWhenInitStg(int value) {
            this.value = value;
        }
    }

    /**
     * code is package-private and mirrors the raw message number: 1 enables and 0 disables.
     */
    public enum MediaPreRequest {
        ENABLE(1),
        DISABLE(0);
        final int code;
        MediaPreRequest(int code) {
            this.code = code;
        }
    }
}
