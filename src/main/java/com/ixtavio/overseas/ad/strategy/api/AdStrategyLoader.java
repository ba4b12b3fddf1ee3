/*
 * Holds one process-wide strategy loader that forwards every strategy query to an
 * AdStrategyLoaderImpl created with it. init runs once per process: it initializes the delegate on
 * the caller's thread, then refreshes cloud host, init config and JSON config for the device
 * region on an IO thread. Queries made before that refresh completes see whatever the delegate
 * returns without the updated cloud values.
 */
package com.ixtavio.overseas.ad.strategy.api;

import android.content.Context;

import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool;
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.strategy.api.response.CommonStrategyInfo;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;
import com.ixtavio.overseas.ad.strategy.interapi.AdStrategyLoaderImpl;
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigHostManager;
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigInitManager;
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.CloudConfigJsonManager;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Triple;

/** Ad strategy loader that delegates to the strategy implementation */
public class AdStrategyLoader implements IAdStrategyLoader {

    /**
     * The holder class is loaded only on first call, so the instance is created lazily and exactly
     * once under JVM class-init rules.
     */
    public static AdStrategyLoader getInstance() {
        return AdStrategyLoader.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final AdStrategyLoader instance = new AdStrategyLoader();
    }

    private AdStrategyLoader() {
        // Guards init; set before the delegate runs, so a failed delegate init is not retried by
        // later calls.
        initialized = false;
        this.delegate = new AdStrategyLoaderImpl();
    }

    private boolean initialized;
    private final IAdStrategyLoader delegate;

    @Override
    public void init(Context context) {
        // A second or later call returns here without touching the delegate or scheduling another
        // cloud refresh.
        if (initialized) {
            return;
        }
        initialized = true;
        this.delegate.init(context);
        // The three updates run in sequence for the same region; a throw in one skips those after
        // it and is only logged.
        ThreadPoolTool.executeIOTask(new Runnable() {
            @Override
            public void run() {
                try {
                    String region = RegionTool.getRegion(context);
                    CloudConfigHostManager.updateHost(context, region);
                    CloudConfigInitManager.updateInitConfig(context,region);
                    CloudConfigJsonManager.updateJsonConfig(context, region);
                } catch (Throwable tr) {
                    AdLogUtils.e("AdStrategyLoader", tr);
                }
            }
        });
    }

    @Override
    public void clearStrategy() {
        this.delegate.clearStrategy();
    }

    /**
     * Kept for compatibility; getPosIdInfoDataNew is the non-deprecated lookup for a single
     * position id.
     */
    @Override
    @Deprecated
    public PosIdInfoData getPosIdInfoData(String posId) {
        return this.delegate.getPosIdInfoData(posId);
    }

    @Override
    public List<PosIdInfoData> getNeedPreloadAdList() {
        return this.delegate.getNeedPreloadAdList();
    }

    @Override
    public String getAdServerUrl(Context context) {
        return this.delegate.getAdServerUrl(context);
    }

    @Override
    public long getAdServerTimeOut(Context context) {
        return this.delegate.getAdServerTimeOut(context);
    }

    @Override
    public List<PosIdInfoData> getPosIdInfoDataList(Context context, List<String> posIds) {
        return this.delegate.getPosIdInfoDataList(context, posIds);
    }

    @Override
    public List<PosIdInfoData> getNeedPreloadAdListNew() {
        return this.delegate.getNeedPreloadAdListNew();
    }

    @Override
    public String getPlacementId(String posId) {
        return this.delegate.getPlacementId(posId);
    }

    @Override
    public Map<String, PosIdInfoData> getAutoDisplayAdMap() {
        return this.delegate.getAutoDisplayAdMap();
    }

    @Override
    @Deprecated
    public CommonStrategyInfo getCommonStrategyInfo() {
        // Deprecated counterpart of getCommonStrategyInfoNew; both forward straight to the
        // delegate.
        return this.delegate.getCommonStrategyInfo();
    }

    @Override
    public CommonStrategyInfo getCommonStrategyInfoNew() {
        return this.delegate.getCommonStrategyInfoNew();
    }

    @Override
    public PosIdInfoData getPosIdInfoDataNew(String posId) {
        return this.delegate.getPosIdInfoDataNew(posId);
    }

    /**
     * Passes through whatever error details the delegate recorded for the last strategy load.
     */
    @Override
    public Triple<Integer, String, Long> getStrategyLoadErrorInfo() {
        return delegate.getStrategyLoadErrorInfo();
    }

    @Override
    public Long getUserProtectionPeriod(String posId) {
        return this.delegate.getUserProtectionPeriod(posId);
    }

    @Override
    public boolean isApkInWhiteList(String platformPkg, String targetPkg) {
        return this.delegate.isApkInWhiteList(platformPkg, targetPkg);
    }

    @Override
    public Pair<Long, Long> getStrategyUpdateTime() {
        return delegate.getStrategyUpdateTime();
    }

    @Override
    public boolean loadAdIgnoreNetState() {
        // Forwards to the delegate's strategy to decide whether ad loading may ignore network
        // state.
        return delegate.loadAdIgnoreNetState();
    }
}
