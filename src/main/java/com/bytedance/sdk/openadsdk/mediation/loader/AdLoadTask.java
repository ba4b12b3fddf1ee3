/*
 * Holds the state of one ad load attempt. The request and the network result are fixed at
 * construction, and two of the constructors also build an AdInstance from either an ad or a source
 * link. Start time, error, timeout task, done flag and stage are plain mutable fields. Their
 * setters return this so calls can be chained, and nothing in the class enforces an order between
 * them.
 */
package com.bytedance.sdk.openadsdk.mediation.loader;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMBaseAd;
import com.bytedance.sdk.openadsdk.mediation.error.AdError2;

public class AdLoadTask  {
    private final AdRequestInfo request;    // 请求时的广告信息
    private final AdLoadResult networkInfo; // 网络信息
    
    /**
     * Stays null when the two-argument constructor is used, so getBidInfo can return null.
     */
    private AdInstance bidInfo;

    /**
     * Stored exactly as given; the class never reads a clock itself.
     */
    private long startTime; // 超时计时时间
    private AdError2 error; // 存储发生的错误
    /**
     * Only stored and returned here; this class never runs or cancels it.
     */
    private Runnable timeoutTask;
    private boolean done;
    /**
     * Any int is accepted; there is no range check.
     */
    private int stage;

    public AdLoadTask(AdRequestInfo request, AdLoadResult networkInfo) {
        this.request = request;
        this.networkInfo = networkInfo;
    }

    public AdLoadTask(AdRequestInfo request, AdLoadResult networkInfo, PAGMBaseAd ad) {
        this.request = request;
        this.networkInfo = networkInfo;
        bidInfo = new AdInstance(request, networkInfo, ad);
    }

    public AdLoadTask(AdRequestInfo request, AdLoadResult networkInfo, SourceLink sourceLink) {
        this.request = request;
        this.networkInfo = networkInfo;
        this.bidInfo = new AdInstance(request, networkInfo, sourceLink);
    }

    public AdInstance getBidInfo() {
        return bidInfo;
    }

    public long getStartTime() {
        return startTime;
    }

    public AdLoadTask setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public AdLoadTask setError(AdError2 error) {
        this.error = error;
        return this;
    }

    public AdError2 getError() {
        // Never returns null: when no error has been set, each call builds a new error with code 0
        // and "unknown error".
        if (error == null) {
            return new AdError2(0, "unknown error");
        }
        return error;
    }

    public AdLoadTask setTimeoutTask(Runnable timeoutTask) {
        this.timeoutTask = timeoutTask;
        return this;
    }

    public Runnable getTimeoutTask() {
        return timeoutTask;
    }

    public AdLoadTask setDone(boolean done) {
        this.done = done;
        return this;
    }

    public boolean isDone() {
        return done;
    }

    public AdLoadTask setStage(int stage) {
        this.stage = stage;
        return this;
    }

    public int getStage() {
        return stage;
    }

    public AdRequestInfo getRequest() {
        return request;
    }

    public AdLoadResult getNetworkInfo() {
        return networkInfo;
    }
}
