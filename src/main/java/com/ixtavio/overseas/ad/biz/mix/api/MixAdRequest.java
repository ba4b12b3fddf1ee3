/*
 * Carries the parameters for one mixed ad load, filled through the nested Builder and read by
 * loaders through the IAdLoadParam getters. Builder.build passes the builder itself to the
 * constructor, which copies each value once, so later setter calls do not change an already built
 * request. The constructor generates a chain id when none was set, and takes the request id from
 * Builder.getReqId, which generates and stores one on first call. newBuilder loads an existing
 * request back into a builder so a variant can be built from it.
 */
package com.ixtavio.overseas.ad.biz.mix.api;

import android.text.TextUtils;

import com.ixtavio.ad.overseas.base.utils.AdCmnUtils;
import com.ixtavio.overseas.ad.api.AdCallbackThreadType;
import com.ixtavio.overseas.ad.api.AdRequestType;
import com.ixtavio.overseas.ad.api.IAdLoadParam;
import com.ixtavio.overseas.ad.api.MixConstants;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MixAdRequest implements IAdLoadParam {
    public final String posId;
    public final String moduleId;
    public final String parModuleId;

    /**
     * Assigned by reference from the builder, so later changes to the caller's map show through
     * here.
     */
    public final Map<String, String> dataMap;

    /**
     * Taken from the builder, or a fresh value from AdCmnUtils.getUUID when the builder's value is
     * null or empty.
     */
    public final String chainId;
    public final String stgId;
    public final String transparent;
    /**
     * Defaults to true in the builder.
     */
    public final boolean isFilterAd;
    public final boolean bidSwitch;
    public final String fbToken;
    /**
     * Set through Builder.setFbDebugMode; 0 unless set.
     */
    public final int debugMode;
    // 拉取广告类型
    public final AdRequestType adRequestType;
    public final String mediaReqId;
    public final List<String> placementIdList;
    /**
     * The array is shared with the builder, not copied.
     */
    public final String[] posSize;
    public final List<String> testDeviceList;

    @Deprecated
    public final double lat;
    @Deprecated
    public final double lon;
    @Deprecated
    public final String page;

    /**
     * The only non-final field, so it can be changed after build.
     */
    public int scenesId;

    /**
     * Defaults to THREAD_MAIN, but the builder setter stores null as given.
     */
    public final AdCallbackThreadType adCallbackThreadOn;

    /**
     * Comes from Builder.getReqId, so a generated id is used when none was set.
     */
    public final String reqId;

    public final String mediaTransparency;

    // 超时时间
    public final long timeout;

    // 是否开启 personalized
    public final boolean personalized;

    /**
     * Copies builder values as they stand, except chainId and reqId, which get generated ids when
     * missing; lists, the map and the posSize array are shared with the builder.
     */
    public MixAdRequest(Builder builder) {
        this.posId = builder.posId;
        this.placementIdList = builder.placementIdList;
        this.moduleId = builder.moduleId;
        this.parModuleId = builder.parModuleId;
        this.scenesId = builder.scenesId;
        this.lat = builder.lat;
        this.lon = builder.lon;
        this.posSize = builder.posSize;
        this.dataMap = builder.dataMap;
        // TextUtils.isEmpty treats null and "" alike, so both lead to a generated chain id.
        if(TextUtils.isEmpty(builder.chainId)) {
            this.chainId = AdCmnUtils.INSTANCE.getUUID();
        } else {
            this.chainId = builder.chainId;
        }
        this.stgId = builder.stgId;
        this.transparent = builder.transparent;
        this.page = builder.page;
        this.isFilterAd = builder.isFilterAd;
        this.adCallbackThreadOn = builder.adCallbackThreadOn;
        this.bidSwitch = builder.bidSwitch;
        this.fbToken = builder.fbToken;
        this.debugMode = builder.debugMode;
        this.testDeviceList = builder.testDeviceList;
        this.mediaReqId = builder.mediaReqId;
        this.adRequestType = builder.adRequestType;
        // Calling getReqId rather than reading the field also stores the generated id in the
        // builder, so a second build from the same builder gets the same reqId.
        this.reqId = builder.getReqId();
        this.mediaTransparency = builder.mediaTransparency;
        this.timeout = builder.timeout;
        this.personalized = builder.personalized;
    }

    /**
     * Falls back to UNKNOW so callers never receive null.
     */
    @Override
    public AdRequestType getAdRequestType() {
        return adRequestType == null ? AdRequestType.UNKNOW : adRequestType;
    }

    /**
     * The three id getters map null to an empty string so callers can use the result without a
     * null check.
     */
    @Override
    public String getLoadAdChainId() {
        return chainId == null ? "" : chainId;
    }

    @Override
    public String getLoadAdReqId() {
        return reqId == null ? "" : reqId;
    }

    @Override
    public String getLoadMediaReqId() {
        return mediaReqId == null ? "" : mediaReqId;
    }

    /**
     * Chained setters each return this; build can be called more than once, and each call makes a
     * new request from the builder's current state.
     */
    public static class Builder {
        private String reqId;
        private String posId;
        /**
         * Defaults to REQUEST_NORMAL; setAdRequestType ignores null, so only newBuilder can
         * overwrite this value.
         */
        private AdRequestType adRequestType = AdRequestType.REQUEST_NORMAL;
        private String moduleId;
        private String parModuleId;
        private int scenesId;

        private Map<String, String> dataMap;

        private String chainId;

        /**
         * mediaReqId and mediaTransparency start as empty strings, but their setters accept null.
         */
        private String mediaReqId = "";

        private String stgId;
        private String transparent;
        private boolean isFilterAd = true;
        private boolean bidSwitch;
        private String fbToken;
        private int debugMode;
        private List<String> testDeviceList;
        private AdCallbackThreadType adCallbackThreadOn = AdCallbackThreadType.THREAD_MAIN;

        /**
         * lat and lon start at MixConstants.DEFAULT_LAT_OR_LON_VALUE until setLocation or
         * newBuilder changes them.
         */
        @Deprecated
        private double lat = MixConstants.DEFAULT_LAT_OR_LON_VALUE;
        @Deprecated
        private double lon = MixConstants.DEFAULT_LAT_OR_LON_VALUE;
        @Deprecated
        private String page;
        private List<String> placementIdList;
        private String[] posSize;

        private String mediaTransparency = "";
        private long timeout;

        private boolean personalized = false;

        @Deprecated
        public Builder setPage(String page) {
            this.page = page;
            return this;
        }

        public Builder setTransparent(String transparent) {
            this.transparent = transparent;
            return this;
        }

        public Builder setScenesId(int id) {
            this.scenesId = id;
            return this;
        }

        public Builder setMediaTransparency(String transparency) {
            this.mediaTransparency = transparency;
            return this;
        }

        public Builder setAdCallbackThreadOn(AdCallbackThreadType adCallbackThreadOn) {
            this.adCallbackThreadOn = adCallbackThreadOn;
            return this;
        }

        public Builder setStgId(String stgId) {
            this.stgId = stgId;
            return this;
        }

        public Builder setChainId(String chainId) {
            this.chainId = chainId;
            return this;
        }

        /**
         * Creates the id lazily: a null or empty reqId is replaced by a generated one and stored,
         * so on a fresh builder two calls, or two builds, return the same value.
         */
        public String getReqId() {
            if(TextUtils.isEmpty(reqId)) {
                reqId = AdCmnUtils.INSTANCE.getUUID();
            }
            return reqId;
        }

        public Builder setReqId(String requestId) {
            this.reqId = requestId;
            return this;
        }

        /**
         * Sets both coordinates together; deprecated along with the lat and lon fields.
         */
        @Deprecated
        public Builder setLocation(double latValue, double lonValue) {
            this.lat = latValue;
            this.lon = lonValue;
            return this;
        }

        public Builder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder setParModuleId(String parModuleId) {
            this.parModuleId = parModuleId;
            return this;
        }

        public Builder setModuleId(String moduleId) {
            this.moduleId = moduleId;
            return this;
        }

        public Builder setDataMap(Map<String, String> map) {
            this.dataMap = map;
            return this;
        }

        public Builder setIsFilterAd(boolean isFilterAd) {
            this.isFilterAd = isFilterAd;
            return this;
        }

        public Builder setBidSwitch(boolean bidswitch) {
            this.bidSwitch = bidswitch;
            return this;
        }

        public Builder setFbToken(String bidToken) {
            this.fbToken = bidToken;
            return this;
        }

        public Builder setFbDebugMode(int debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * A null argument is ignored and the previous type is kept, REQUEST_NORMAL by default.
         */
        public Builder setAdRequestType(AdRequestType adRequestType) {
            if(adRequestType != null) {
                this.adRequestType = adRequestType;
            }
            return this;
        }

        public Builder setMediaReqId(String mediaReqId) {
            this.mediaReqId = mediaReqId;
            return this;
        }

        public Builder setTestDeviceList(List<String> deviceList) {
            this.testDeviceList = deviceList;
            return this;
        }

        public Builder setPlacementIdList(List<String> placementIds) {
            this.placementIdList = placementIds;
            return this;
        }

        public Builder setPosSize(String[] posSize) {
            this.posSize = posSize;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Overwrites this builder's values with the given request's; a null request leaves the
         * builder unchanged. Because reqId and chainId are copied, a request built afterwards
         * keeps those ids unless the setters change them.
         */
        public Builder newBuilder(MixAdRequest request) {
            if (request != null) {
                lat = request.lat;
                lon = request.lon;

                posId = request.posId;
                moduleId = request.moduleId;
                parModuleId = request.parModuleId;
                scenesId = request.scenesId;
                placementIdList = request.placementIdList;
                posSize = request.posSize;
                dataMap = request.dataMap;
                chainId = request.chainId;
                stgId = request.stgId;
                transparent = request.transparent;
                page = request.page;
                isFilterAd = request.isFilterAd;
                adCallbackThreadOn = request.adCallbackThreadOn;
                bidSwitch = request.bidSwitch;
                fbToken = request.fbToken;
                debugMode = request.debugMode;
                testDeviceList = request.testDeviceList;
                adRequestType = request.adRequestType;
                mediaReqId = request.mediaReqId;
                reqId = request.reqId;
                mediaTransparency = request.mediaTransparency;
                timeout = request.timeout;
                personalized = request.personalized;
            }
            return this;
        }

        public Builder setPersonalized(boolean personalized) {
            this.personalized = personalized;
            return this;
        }

        /**
         * Each call creates a new request; the first call also fixes reqId through getReqId.
         */
        public MixAdRequest build() {
            return new MixAdRequest(this);
        }
    }

    /**
     * Shows most fields for logging; posSize goes through Arrays.toString because an array would
     * otherwise print only its identity.
     */
    @Override
    public String toString() {
        return "MixAdRequest{" +
                "placementId='" + placementIdList + '\'' +
                ", posId='" + posId + '\'' +
                ", adRequestType='" + adRequestType + '\'' +
                ", moduleId='" + moduleId + '\'' +
                ", parModuleId='" + parModuleId + '\'' +
                ", scenesId=" + scenesId +
                ", dataMap=" + dataMap +
                ", chainId='" + chainId + '\'' +
                ", mediaReqId='" + mediaReqId + '\'' +
                ", reqId='" + reqId + '\'' +
                ", stgId='" + stgId + '\'' +
                ", transparent='" + transparent + '\'' +
                ", isFilterAd=" + isFilterAd +
                ", adCallbackThreadOn=" + adCallbackThreadOn +
                ", bidSwitch=" + bidSwitch +
                ", fbToken='" + fbToken + '\'' +
                ", debugMode=" + debugMode +
                ", testDeviceList=" + testDeviceList +
                ", posSize=" + Arrays.toString(posSize) +
                '}';
    }
}
