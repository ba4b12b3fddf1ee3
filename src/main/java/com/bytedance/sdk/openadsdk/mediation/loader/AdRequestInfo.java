/*
 * Describes one ad request and resolves the slot's configuration into a RewardRecord candidate.
 * The root constructor strips a test-slot suffix from the slot id, reads the stored ad config, and
 * takes the scenario, the banner size for type 1 or the timeout for type 3 from the request; it
 * then calls initCandidate. The copy constructor builds child requests, made through forIndex and
 * nextStep, that share the parent's request, slot, candidate and context. Each child gets a fresh
 * request id and creation time and is linked back through parentRequestId. inheritFrom lets a
 * request take over another's id and index and become a root.
 */
package com.bytedance.sdk.openadsdk.mediation.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.api.PAGRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.bytedance.sdk.openadsdk.mediation.common.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.common.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.common.util.IdUtils;
import com.bytedance.sdk.openadsdk.mediation.core.config.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolUtils;

import java.util.Map;

/**
 * 一次单独的广告请求信息
 */
public class AdRequestInfo {
    private final Context context;
    private final String slotId;
    private final int adType;
    private String scenario;
    /**
     * Both constructors overwrite this with the stored value for the slot, using the same "-1"
     * fallback.
     */
    private String adConfig = "-1";   // 广告配置，默认 -1
    // 不同的请求信息，组成不同的链
    private String parentRequestId = "";
    /**
     * Field initializers run before either constructor body, so the copy constructor's fresh id
     * and time simply repeat this.
     */
    private String requestId = IdUtils.generateRequestId();
    private long createdAt = SystemClock.elapsedRealtime();  // 广告请求开始加载广告的时间
    private String placement;
    private String testParams = "";
    private boolean isRoot = true;
    private RewardRecord candidate;
    private PAGRequest request;
    /**
     * These defaults stay unless the type is 1 and the request is a banner request.
     */
    private int bannerWidth = 640;
    private int bannerHeight = 320;

    private int loadMode = 0;
    /**
     * The copy constructor sets only one of these two counters; the other keeps its default of 1.
     */
    private int requestIndex = 1; // 请求链接序号
    private int fetchStep = 1;  // 请求步骤

    /**
     * Stays 0 unless the type is 3 and the request is an app-open request.
     */
    private int timeout;

    public AdRequestInfo(PAGRequest request, String slotId, int adType) {
        String testDetail = "";
        // For example, "pagm_test_slot_9&k" becomes the slot id "pagm_test_slot_9", and the test
        // details are looked up from "k". With no "&" or with more than one, the id is kept whole
        // and loadMode stays 0.
        if (!TextUtils.isEmpty(slotId) && slotId.contains("pagm_test_slot_")) {
            String[] ids = slotId.split("&");
            if (ids.length == 2) {
                slotId = ids[0];
                loadMode = 2; // 按测试广告位加载
                testDetail = TestToolUtils.getTestSlotId(ids[1]);
            }
        }
        this.request = request;
        // The request must not be null, because getExtraInfo is called on it below.
        MediationSdk2.getInstance().applyRequest(request);
        this.slotId = slotId;
        this.adType = adType;
        this.context = MediationSdk.getContext();
        // Reads the config under the possibly stripped slot id, so test slots use the bare id.
        this.adConfig = SettingsManager.getUserValueStorage().getString(slotId, "-1"); // 取本地数据
        this.testParams = testDetail;

        final Map<String, Object> extraInfo = request.getExtraInfo();
        if (extraInfo != null) {
            // The value must be a String or absent; an empty or missing one leaves scenario null.
            String scenario = (String) extraInfo.get("scenario");
            if (!TextUtils.isEmpty(scenario)) {
                this.scenario = scenario;
            }
        }

        if (this.adType == 1 && request instanceof PAGBannerRequest) {
            PAGBannerSize pagBannerSize = ((PAGBannerRequest) request).getAdSize();
            this.bannerWidth = pagBannerSize.getWidth();
            this.bannerHeight = pagBannerSize.getHeight();
        }
        if (adType == 3 && request instanceof PAGAppOpenRequest) {
            PAGAppOpenRequest openRequest = (PAGAppOpenRequest) request;
            timeout = openRequest.getTimeout();
        }

        // Must run last, because it reads slotId and loadMode and passes this fully filled object
        // to the helpers.
        initCandidate();
    }

    /**
     * The requestIndex argument becomes the request index when isIndex is true, and the fetch step
     * otherwise.
     */
    public AdRequestInfo(AdRequestInfo info, int requestIndex, boolean isIndex) {
        this.requestId = IdUtils.generateRequestId();
        // resetCreatedAt
        this.createdAt = SystemClock.elapsedRealtime();
        // resetPlacement
        this.placement = null;
        // Re-reads storage instead of copying the parent's value, so a child sees the currently
        // stored config.
        this.adConfig = SettingsManager.getUserValueStorage().getString(info.slotId, "-1");
        this.isRoot = false;
        if (isIndex) {
            this.requestIndex = requestIndex;
        } else {
            this.fetchStep = requestIndex;
        }

        // The parent's id links child requests into a chain.
        this.parentRequestId = info.getRequestId();
        this.request = info.request;
        this.slotId = info.slotId;
        this.testParams = info.testParams;
        this.scenario = info.scenario;
        this.adType = info.adType;
        this.bannerWidth = info.bannerWidth;
        this.bannerHeight = info.bannerHeight;
        this.loadMode = info.loadMode;
        this.timeout = info.timeout;

        // Shares the parent's candidate, so initCandidate and its config-error report do not run
        // again for children.
        this.candidate = info.candidate;
        this.context = info.context;
    }

    private void initCandidate() {
        candidate = AdConfig.getInstance().getSdkConfig().getSlotConfig(slotId); // 服务端下发的配置
        // In test mode the candidate is replaced by findTestAd's result; otherwise
        // applySingleSource is applied only when debug logging is enabled.
        if (loadMode == 2) {
            TestToolLog.logDebug("PAGMediationSDK", this.slotId, "load by test id");
            candidate = TestToolUtils.findTestAd(candidate, this);
        } else {
            if (TestToolLog.isDebugEnabled()) {
                candidate = TestToolUtils.applySingleSource(candidate, this);
            }
        }

        // After this fallback the candidate is never null, and children inherit that non-null
        // value.
        if (candidate == null) {
            candidate = RewardRecord.createEmpty(this);  // 创建并获取空的占位广告位记录
            EventReporter.reportGetConfigError(this);
        }
    }

    /**
     * Copies only the id and the request index; fetchStep and parentRequestId keep their current
     * values.
     */
    public void inheritFrom(AdRequestInfo info) {
        requestId = info.getRequestId();
        requestIndex = info.getRequestIndex();
        isRoot = true;  // 将自己设置成根链接
    }

    public AdRequestInfo forIndex(int index) {
        return new AdRequestInfo(this, index, true);
    }

    /**
     * Every call sets fetchStep to 4 while requestIndex stays at 1; for example, a root's nextStep
     * yields index 1, step 4.
     */
    public AdRequestInfo nextStep() {
        return new AdRequestInfo(this, 4, false);
    }

    public Map<String, Object> getExtraInfo() {
        return request.getExtraInfo();
    }

    public Bundle getNetworkExtras() {
        return request.getNetworkExtrasBundle();
    }

    public int getMuteStatus() {
        return request.getMuteStatus();
    }

    public String getSlotId() {
        return slotId;
    }

    public String getRequestId() {
        return requestId;
    }

    public Context getContext() {
        return context;
    }

    public String getScenario() {
        return scenario;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public int getAdType() {
        return adType;
    }

    public int getRequestIndex() {
        return requestIndex;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public int getLoadMode() {
        return loadMode;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    public String getTestParams() {
        return testParams;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns 0 unless the request was an app-open request of type 3.
     */
    public int getTimeout2() {
        return timeout;
    }

    public RewardRecord getCandidate() {
        return candidate;
    }

    public int getFetchStep() {
        return fetchStep;
    }

    public String getAdConfig() {
        return adConfig;
    }
}
