/*
 * Turns a whole StrategyResponse into ready-to-use settings, giving top-level values defaults when
 * fields are absent. Each PosIdInfo becomes a PosIdInfoData that is indexed by media position
 * flag, also indexed by auto-display page name when one is set, and appended to a preload list
 * when it asks for resource preloading. The same PosIdInfoData instance is shared across these
 * collections. The constructor finishes by handing itself to CommonStrategyInfo.
 */
package com.ixtavio.overseas.ad.strategy.api.response;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.ixtavio.overseas.ad.biz.strategy.proto.AutoDisplayPage;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelAppInfo;
import com.ixtavio.overseas.ad.biz.strategy.proto.IVTInitTime;
import com.ixtavio.overseas.ad.biz.strategy.proto.PosIdInfo;
import com.ixtavio.overseas.ad.biz.strategy.proto.StrategyResponse;
import com.ixtavio.overseas.ad.strategy.interapi.data.SafeScannerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyResponseData {
    public final int code;
    public final String msg;
    /**
     * Keyed by the converted channel int; a later entry with the same channel replaces an earlier
     * one.
     */
    public final Map<Integer, ChannelAppInfoData> channelAppInfoDataMap = new ArrayMap<>();
    /**
     * Keyed by mediaPosFlag, which becomes an empty string when absent, so several flagless
     * positions collapse into one entry and the last one wins.
     */
    public final ArrayMap<String, PosIdInfoData> posIdInfoDataMap = new ArrayMap<>();
    public final HashMap<String, PosIdInfoData> autoDisplayPageMap = new HashMap<>();
    public final long nextTime;
    public final String ext;
    public final String adServerUrl;
    public final String adSourcePreloadServerUrl;
    public final int adServerRequestTimeout;
    public SafeScannerData safeScanerData;
    public final String marketToken;
    public final long lastUpdateTime;
    public final boolean logPrintSwitch;
    public final int marketShowStyle;
    public final int marketGoback;

    public final boolean marketAtd;
    public final boolean loadAdIgnoreNetState;
    public final boolean ivtSDKEnable;
    public IVTInitTime ivtSDKInitTime;
    public List<String> ivtSDKAdPosIDs;
    public long delayInitIVTSDK;
    public CommonStrategyInfo mCommonStrategyInfo;
    /**
     * Unlike the maps, this list keeps duplicates, so it may hold an entry whose map slot was
     * later overwritten.
     */
    public final ArrayList<PosIdInfoData> needPreloadAdList = new ArrayList<>();

    /**
     * A null response fails with a NullPointerException on the first getter call.
     */
    public StrategyResponseData(StrategyResponse strategyResponse) throws Exception {
        this.code = strategyResponse.getCode() != null ? strategyResponse.getCode() : 0;
        this.msg = strategyResponse.getMsg() != null ? strategyResponse.getMsg() : "";
        List<ChannelAppInfo> channelAppinfoList = strategyResponse.getChannelAppInfo();
        if (channelAppinfoList != null && channelAppinfoList.size() > 0) {
            for (int i = 0; i < channelAppinfoList.size(); i++) {
                ChannelAppInfo channelAppInfo = channelAppinfoList.get(i);
                if (channelAppInfo != null) {
                    ChannelAppInfoData channelAppInfoData = new ChannelAppInfoData(channelAppInfo);
                    channelAppInfoDataMap.put(channelAppInfoData.channel, channelAppInfoData);
                }
            }
        }

        // Null entries are skipped, and an empty or absent list leaves all three position
        // collections empty.
        List<PosIdInfo> posIdInfoList = strategyResponse.getPosIdInfoList();
        if (posIdInfoList != null && posIdInfoList.size() > 0) {
            for (int i = 0; i < posIdInfoList.size(); i++) {
                PosIdInfo posIdInfo = posIdInfoList.get(i);
                if (posIdInfo != null) {
                    PosIdInfoData posIdInfoData = new PosIdInfoData(posIdInfo);
                    posIdInfoDataMap.put(posIdInfoData.mediaPosFlag, posIdInfoData);

                    //处理自动展示页面广告
                    AutoDisplayPage autoDisplayPage = posIdInfo.getAutoDisplayPage();
                    // Uses the same non-empty page-name test as PosIdInfoData, so every value
                    // stored here has its autoDisplayPage field set.
                    if (autoDisplayPage != null && !TextUtils.isEmpty(autoDisplayPage.getPageName())) {
                        autoDisplayPageMap.put(autoDisplayPage.getPageName(), posIdInfoData);
                    }

                    if (needPreloadAdResource(posIdInfoData)) {
                        needPreloadAdList.add(posIdInfoData);
                    }
                }
            }
        }

        this.nextTime = strategyResponse.getNextTime() != null ? strategyResponse.getNextTime() : 0;
        this.ext = strategyResponse.getExt() != null ? strategyResponse.getExt() : "";
        this.adServerUrl = strategyResponse.getAdserver_url() != null ? strategyResponse.getAdserver_url() : "";
        this.adSourcePreloadServerUrl = strategyResponse.getAdserver_preload_url() != null ? strategyResponse.getAdserver_preload_url() : "";
        // Negative timeouts are clamped to 0; for example -5 gives 0 while 3000 stays 3000.
        this.adServerRequestTimeout = strategyResponse.getAdserver_request_timeout() != null ? Math.max(strategyResponse.getAdserver_request_timeout(), 0) : 0;

        // Without scanner info, safeScanerData stays null and must be null-checked.
        if (strategyResponse.getSafeScannerInfo() != null) {
            this.safeScanerData = new SafeScannerData(strategyResponse.getSafeScannerInfo().getAppPackageWhiteList(),
                    strategyResponse.getSafeScannerInfo().getInstall_channel_whitelist());
        }

        this.marketToken = strategyResponse.getMarketToken() != null ? strategyResponse.getMarketToken() : "";
        this.lastUpdateTime = strategyResponse.getLastUpdateTime() != null ? strategyResponse.getLastUpdateTime() : 0;
        this.logPrintSwitch = strategyResponse.getLogPrintSwitch() != null ? strategyResponse.getLogPrintSwitch() : false;
        this.marketShowStyle = strategyResponse.getMarketShowStyle() != null ? strategyResponse.getMarketShowStyle() : 0;
        // marketGoback defaults to 1 and marketAtd to true, unlike the 0 or false defaults around
        // them.
        this.marketGoback = strategyResponse.getMarketGoback() != null ? strategyResponse.getMarketGoback() : 1;
        this.marketAtd = strategyResponse.getMarketAtd() != null ? strategyResponse.getMarketAtd() : true;
        this.loadAdIgnoreNetState = strategyResponse.getLoadAdIgnoreNetState() != null ? strategyResponse.getLoadAdIgnoreNetState() : false;
        this.ivtSDKEnable = strategyResponse.getIvtSdkEnabled() != null ? strategyResponse.getIvtSdkEnabled() : false;
        this.ivtSDKInitTime = strategyResponse.getIvtSdkInitTime() != null ? strategyResponse.getIvtSdkInitTime() : IVTInitTime.DEFAULT;//IVTSdk初始化时间，默认DEFAULT
        // The fallback Collections.emptyList() is immutable, so adding to ivtSDKAdPosIDs throws
        // UnsupportedOperationException when the response had no IDs.
        this.ivtSDKAdPosIDs = strategyResponse.getIvtSdkAdPosIds() != null ? strategyResponse.getIvtSdkAdPosIds() : Collections.emptyList();
        this.delayInitIVTSDK = strategyResponse.getDelayInitIVTSDK() != null ? strategyResponse.getDelayInitIVTSDK() : 0;
        // Must stay last: CommonStrategyInfo receives this, and any field it reads that is
        // assigned after this call would still hold its default.
        mCommonStrategyInfo = new CommonStrategyInfo(this);
    }

    /**
     * The null guard never triggers from the constructor, which only passes freshly built objects.
     */
    private static boolean needPreloadAdResource(PosIdInfoData posIdInfoData) {
        if (posIdInfoData == null) {
            return false;
        }
        return posIdInfoData.needPreloadResource;
    }

    @Override
    public String toString() {
        return "StrategyResponseData{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", channelAppInfoDataMap=" + channelAppInfoDataMap +
                ", posIdInfoDataMap=" + posIdInfoDataMap +
                ", autoDisplayPageMap=" + autoDisplayPageMap +
                ", nextTime=" + nextTime +
                ", ext='" + ext + '\'' +
                ", adServerUrl='" + adServerUrl + '\'' +
                ", adServerRequestTimeout=" + adServerRequestTimeout +
                ", safeScanerData=" + safeScanerData +
                ", marketToken='" + marketToken + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", logPrintSwitch=" + logPrintSwitch +
                ", marketShowStyle=" + marketShowStyle +
                ", marketGoback=" + marketGoback +
                ", marketAtd=" + marketAtd +
                '}';
    }
}
