/*
 * Holds the settings for one native ad load request; instances are built through the nested
 * Builder. The constructor copies every Builder field as is, except chainId, which gets a new UUID
 * when it is null or empty. The getters for request type and ids swap a null for a fallback value,
 * and the media transparency string is computed once and cached after its first non-empty result.
 * newBuilder copies the display and targeting settings into a fresh Builder; newBuilderWithReqId
 * also carries over posId, mediaReqId, reqId and chainId.
 */
package com.ixtavio.overseas.ad.entry.nv.api.params;

import android.text.TextUtils;

import com.ixtavio.ad.overseas.base.utils.AdCmnUtils;
import com.ixtavio.overseas.ad.api.AdCallbackThreadType;
import com.ixtavio.overseas.ad.api.AdRequestType;
import com.ixtavio.overseas.ad.api.IAdLoadParam;
import com.ixtavio.overseas.ad.third.api.AdCardSize;
import com.ixtavio.overseas.ad.third.api.IconAdsDisplayParam;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ReqNativeAdParams implements IAdLoadParam {
    /**
     * Cache for getMediaTransparencyString; it stays null until MediaTransparencyUtil returns a
     * non-empty string.
     */
    private String mediaTransparencyString;
    public final Map<String, String> dataMap;
    public final int adDisplayRadius;
    public final int adChoicesPlacement;
    public final AdCallbackThreadType adCallbackThreadOn;
    public final AdCardSize iconAdInnerCardSize;
    public final AdCardSize iconAdOutCardSize;
    public final int adContainerWidth;
    public final int bannerAspectRatioWidth;
    public final IconAdsDisplayParam iconAdsDisplayParam;
    public final int iconAdsLoadCount;
    public final int iconAdsTempLayoutRes;
    /**
     * Not final, unlike most fields, so it can still be changed after build().
     */
    public boolean isUseTemplate;
    /**
     * The same array reference the Builder held; it is not copied.
     */
    public final String[] posSize;
    public final List<String> testDeviceList;
    @Deprecated
    public final String reqPage;
    @Deprecated
    public final double lat;
    @Deprecated
    public final double lon;
    public final String reqId;
    public final String mediaReqId;
    public final AdRequestType adRequestType;
    /**自定义透传媒体侧各种信息*/
    protected final Map<String, String> mediaTransparency;
    public final PageInfo pageInfo;
    /**广告位id*/
    public final String posId;
    public final String chainId;
    public final boolean isPersonalized;

    /**
     * Private and read through getTimeout; it is 0 unless setTimeout was called.
     */
    private final int timeout;

    /**
     * The maps, list and array are assigned by reference, so later changes to the caller's
     * collections show up here. chainId is checked because the Builder starts it at "": a Builder
     * with no setChainId call gives each built instance its own UUID.
     */
    public ReqNativeAdParams(ReqNativeAdParams.Builder builder) {
        if (!TextUtils.isEmpty(builder.chainId)) {
            this.chainId = builder.chainId;
        } else {
            this.chainId = AdCmnUtils.INSTANCE.getUUID();
        }
        this.lat = builder.lat;
        this.lon = builder.lon;
        this.posSize = builder.posSize;
        this.dataMap = builder.dataMap;
        this.testDeviceList = builder.testDeviceList;
        this.reqPage = builder.reqPage;
        this.isUseTemplate = builder.isUseTemplate;
        this.adChoicesPlacement = builder.adChoicesPlacement;
        this.adContainerWidth = builder.adContainerWidth;
        this.bannerAspectRatioWidth = builder.bannerAspectRatioWidth;
        this.iconAdInnerCardSize = builder.iconAdInnerCardSize;
        this.iconAdOutCardSize = builder.iconAdOutCardSize;
        this.iconAdsTempLayoutRes = builder.iconAdsTempLayoutRes;
        this.iconAdsLoadCount = builder.iconAdsLoadCount;
        this.adDisplayRadius = builder.adDisplayRadius;
        this.iconAdsDisplayParam = builder.iconAdsDisplayParam;
        this.adCallbackThreadOn = builder.adCallbackThreadOn;
        this.mediaReqId = builder.mediaReqId;
        this.reqId = builder.reqId;
        this.adRequestType = builder.adRequestType;
        this.timeout = builder.timeout;
        this.pageInfo = builder.pageInfo;
        this.mediaTransparency = builder.mediaTransparency;
        this.posId = builder.posId;
        this.isPersonalized = builder.isPersonalized;
    }

    /**
     * Each constructor argument that is null is stored as "", so the three fields are never null.
     */
    public static class PageInfo {
        /**
         * 页面ID
         */
        public final String pageId;
        /**
         * 页面模块ID
         */
        public final String modelId;
        /**
         * 广告位id
         */
        public final String posId;

        /**
         * Same as PageInfo(pageId, "", ""), which leaves the module id and position id empty.
         */
        public PageInfo(String pageId) {
            this(pageId, "", "");
        }

        public PageInfo(String pageId, String modelId, String posId) {
            this.pageId = pageId == null ? "" : pageId;
            this.modelId = modelId == null ? "" : modelId;
            this.posId = posId == null ? "" : posId;
        }
    }

    /**
     * Defaults when no setter is called: adChoicesPlacement 1, both widths Integer.MAX_VALUE,
     * adDisplayRadius -1, mediaReqId "", posId "", chainId "", isPersonalized false, callback
     * thread THREAD_MAIN, request type REQUEST_NORMAL.
     */
    public static class Builder {
        private Map<String, String> dataMap;
        private boolean isUseTemplate;
        @Deprecated
        private double lat;
        @Deprecated
        private double lon;
        private int adChoicesPlacement = 1;
        private String[] posSize;
        private int adContainerWidth = Integer.MAX_VALUE;
        private int bannerAspectRatioWidth = Integer.MAX_VALUE;
        private List<String> testDeviceList;
        private AdCardSize iconAdInnerCardSize;
        private AdCardSize iconAdOutCardSize;
        private int iconAdsLoadCount;
        private int iconAdsTempLayoutRes;
        @Deprecated
        private String reqPage;
        private int adDisplayRadius = -1;
        private String mediaReqId = "";
        /**
         * Created once per Builder, so calling build() twice on one Builder gives both instances
         * the same reqId. A new Builder, including one from newBuilder, gets a new id.
         */
        private String reqId = AdCmnUtils.INSTANCE.getUUID();
        private IconAdsDisplayParam iconAdsDisplayParam;
        private AdCallbackThreadType adCallbackThreadOn;
        private AdRequestType adRequestType;
        private int timeout;
        private PageInfo pageInfo;
        /**自定义透传媒体侧各种信息*/
        private Map<String, String> mediaTransparency;
        /**广告位id*/
        private String posId;
        private String chainId;
        private boolean isPersonalized = false;

        public Builder() {
            this.adCallbackThreadOn = AdCallbackThreadType.THREAD_MAIN;
            this.adRequestType = AdRequestType.REQUEST_NORMAL;
            this.timeout = 0;
            this.pageInfo = null;
            this.posId = "";
            this.chainId = "";
        }

        public Builder setLocation(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
            return this;
        }

        public Builder setPosSize(String[] posSize) {
            this.posSize = posSize;
            return this;
        }

        public Builder setDataMap(Map<String, String> dataMap) {
            this.dataMap = dataMap;
            return this;
        }

        public Builder setTestDeviceList(List<String> testDeviceList) {
            this.testDeviceList = testDeviceList;
            return this;
        }

        public Builder setReqPage(String reqPage) {
            this.reqPage = reqPage;
            return this;
        }

        public Builder setUseTemplate(boolean isUseTemplate) {
            this.isUseTemplate = isUseTemplate;
            return this;
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;
            return this;
        }

        public Builder setAdContainerWidth(int adContainerWidth) {
            this.adContainerWidth = adContainerWidth;
            return this;
        }

        public Builder setBannerAspectRatioWidth(int bannerAspectRatioWidth) {
            this.bannerAspectRatioWidth = bannerAspectRatioWidth;
            return this;
        }

        public Builder setIconAdInnerCardSize(AdCardSize iconAdInnerCardSize) {
            this.iconAdInnerCardSize = iconAdInnerCardSize;
            return this;
        }

        public Builder setIconAdOutCardSize(AdCardSize iconAdOutCardSize) {
            this.iconAdOutCardSize = iconAdOutCardSize;
            return this;
        }

        public Builder setIconAdsTempLayoutRes(int iconAdsTempLayoutRes) {
            this.iconAdsTempLayoutRes = iconAdsTempLayoutRes;
            return this;
        }

        public Builder setIconAdsLoadCount(int iconAdsLoadCount) {
            this.iconAdsLoadCount = iconAdsLoadCount;
            return this;
        }

        public Builder setAdDisplayRadius(int adDisplayRadius) {
            this.adDisplayRadius = adDisplayRadius;
            return this;
        }

        @Deprecated
        public Builder setCustomReqId(String customReqId) {
            // Only forwards to setMediaReqId, so both calls set the same field.
            return this.setMediaReqId(customReqId);
        }

        public Builder setMediaReqId(String mediaReqId) {
            this.mediaReqId = mediaReqId;
            return this;
        }

        /**
         * Private, so callers outside this class cannot replace the generated reqId. Only
         * newBuilderWithReqId uses it, to keep an existing id.
         */
        private Builder setReqId(String reqId) {
            this.reqId = reqId;
            return this;
        }

        public Builder setIconAdsDisplayParam(IconAdsDisplayParam iconAdsDisplayParam) {
            this.iconAdsDisplayParam = iconAdsDisplayParam;
            return this;
        }

        public Builder setAdCallbackThreadOn(AdCallbackThreadType adCallbackThreadOn) {
            this.adCallbackThreadOn = adCallbackThreadOn;
            return this;
        }

        /**
         * A null argument is ignored and the earlier value, REQUEST_NORMAL by default, is kept.
         * Because of this the Builder never holds a null request type.
         */
        public ReqNativeAdParams.Builder setAdRequestType(AdRequestType adRequestType) {
            if (adRequestType != null) {
                this.adRequestType = adRequestType;
            }

            return this;
        }

        public ReqNativeAdParams.Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public ReqNativeAdParams.Builder setPageInfo(PageInfo pageInfo) {
            this.pageInfo = pageInfo;
            return this;
        }

        /**设置透传信息*/
        public ReqNativeAdParams.Builder setMediaTransparency(Map<String, String> mediaTransparency) {
            this.mediaTransparency = mediaTransparency;
            return this;
        }

        /**设置广告位id */
        public ReqNativeAdParams.Builder setPosId(String posId){
            // A null or empty posId is ignored, so the field keeps its last non-empty value or the
            // default "".
            if (!TextUtils.isEmpty(posId)) {
                this.posId = posId;
            }
            return this;
        }

        /**设置 chainId */
        public ReqNativeAdParams.Builder setChainId(String chainId){
            // null and "" are accepted here; the ReqNativeAdParams constructor replaces either
            // with a UUID.
            this.chainId = chainId;
            return this;
        }
        /**
         * 设置个性化广告参数
         */
        public ReqNativeAdParams.Builder setPersonalized(boolean personalized){
            this.isPersonalized = personalized;
            return this;
        }

        public ReqNativeAdParams build() {
            return new ReqNativeAdParams(this);
        }
    }

    @Override
    public AdRequestType getAdRequestType() {
        // Returns UNKNOW when the field is null, so callers never get null.
        return this.adRequestType == null ? AdRequestType.UNKNOW : this.adRequestType;
    }

    @Override
    public String getLoadMediaReqId() {
        return this.mediaReqId == null ? "" : this.mediaReqId;
    }

    @Override
    public String getLoadAdReqId() {
        return this.reqId == null ? "" : this.reqId;
    }

    @Override
    public String getLoadAdChainId() {
        return this.chainId == null ? "" : this.chainId;
    }

    /**
     * The result is cached only when it is non-empty. After a null or empty result the field stays
     * null and the next call runs MediaTransparencyUtil again.
     */
    public String getMediaTransparencyString() {
        if (this.mediaTransparencyString == null) {
            String mts = MediaTransparencyUtil.getMediaTransparencyString(this);
            if (!TextUtils.isEmpty(mts)) {
                this.mediaTransparencyString = mts;
            }

        }
        return this.mediaTransparencyString;
    }

    public int getTimeout() {
        return this.timeout;
    }

    @Override
    public String toString() {
        // posSize goes through Arrays.toString so the output shows the array's elements, not its
        // identity hash.
        return "ReqNativeAdParams{posId=" + this.posId + ",mediaReqId=" + this.mediaReqId + ",reqId=" + this.reqId +",timeout="+this.timeout+ ",posSize=" + Arrays.toString(this.posSize) + ", dataMap=" + this.dataMap + ", testDeviceList=" + this.testDeviceList + ", adRequestType=" + this.adRequestType + ", isUseTemplate=" + this.isUseTemplate + ", adContainerWidth=" + this.adContainerWidth + ", bannerAspectRatioWidth=" + this.bannerAspectRatioWidth + ", adChoicesPlacement=" + this.adChoicesPlacement + ", iconAdInnerCardSize=" + this.iconAdInnerCardSize + ", iconAdOutCardSize=" + this.iconAdOutCardSize + ", iconAdsTempLayoutRes=" + this.iconAdsTempLayoutRes + ", iconAdsLoadCount=" + this.iconAdsLoadCount + ", adDisplayRadius=" + this.adDisplayRadius + ", adCallbackThreadOn=" + this.adCallbackThreadOn + "}";
    }

    /**
     * Copies every setting except posId, mediaReqId, reqId and chainId. The new Builder therefore
     * has a fresh reqId, mediaReqId "", posId "" and chainId "", and build() gives it a new
     * chainId UUID. Collections are passed by reference and stay shared with this instance.
     */
    public Builder newBuilder(){
        Builder builder = new ReqNativeAdParams.Builder();
        builder.setTestDeviceList(this.testDeviceList)
                .setAdRequestType(this.adRequestType)
                .setLocation(this.lat, this.lon).setPosSize(this.posSize)
                .setDataMap(this.dataMap)
                .setUseTemplate(this.isUseTemplate)
                .setReqPage(this.reqPage)
                .setAdContainerWidth(this.adContainerWidth)
                .setBannerAspectRatioWidth(this.bannerAspectRatioWidth)
                .setIconAdsLoadCount(this.iconAdsLoadCount)
                .setAdChoicesPlacement(this.adChoicesPlacement)
                .setAdDisplayRadius(this.adDisplayRadius)
                .setIconAdInnerCardSize(this.iconAdInnerCardSize)
                .setIconAdOutCardSize(this.iconAdOutCardSize)
                .setIconAdsTempLayoutRes(this.iconAdsTempLayoutRes)
                .setAdCallbackThreadOn(this.adCallbackThreadOn)
                .setIconAdsDisplayParam(this.iconAdsDisplayParam)
                .setTimeout(this.timeout)
                .setPageInfo(this.pageInfo)
                .setMediaTransparency(this.mediaTransparency)
                .setPersonalized(this.isPersonalized);
        return builder;
    }

    /**
     * Adds the identity fields to newBuilder, so the built copy keeps the same reqId and chainId
     * as this instance. posId is kept only when it is non-empty, because setPosId ignores an empty
     * value.
     */
    public Builder newBuilderWithReqId() {
        return this.newBuilder()
                .setPosId(this.posId)
                .setMediaReqId(this.mediaReqId)
                .setReqId(this.reqId)
                .setChainId(this.chainId);
    }

}
