/*
 * Base for waterfalls that work through a list of ad-network configs for one request and report to
 * an AdQueue and a finish callback. It keeps the shared inputs and a three-valued state (running,
 * filled, failed). Subclasses fill adnConfigs and their own fields in initConfig, and callers use
 * isReady to tell whether the run is over.
 */
package com.bytedance.sdk.openadsdk.mediation.bidding;

import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.BaseAdapter;
import com.bytedance.sdk.openadsdk.mediation.loader.AdLoadResult;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.RewardRecord;

import java.util.List;

public abstract class AbstractWaterfall {
    protected final AdRequestInfo requestInfo;
    protected final BaseAdapter<?> loader;
    protected final AdQueue callback;
    protected final AdLoader2.FinishCallback finishCallback;
    protected List<AdLoadResult> adnConfigs;
    // 0 running, 1 filled, 2 failed
    protected int state = 0;


    public AbstractWaterfall(AdRequestInfo requestInfo, BaseAdapter<?> loader, AdQueue callback, RewardRecord record, AdLoader2.FinishCallback finishCallback) {
        this.requestInfo = requestInfo;
        this.loader = loader;
        this.callback = callback;
        this.finishCallback = finishCallback;
        // initConfig runs inside the superclass constructor, before subclass field initializers,
        // so any subclass field given an initializer would overwrite what initConfig set here.
        initConfig(record);
    }

    abstract void initConfig(RewardRecord record);

    public boolean isReady() {
        // True for both filled (1) and failed (2), so it means the run has ended, not that an ad
        // is available.
        return state != 0;
    }
}
