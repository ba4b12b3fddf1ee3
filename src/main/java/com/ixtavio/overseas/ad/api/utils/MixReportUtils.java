/*
 * Builds and sends analytics events across an ad's life, such as download, click, exposure, video
 * play, close, filter, reward, install, errors and tracking link results, each tagged by its own
 * dataType string. Most methods read the ad entity and its position's strategy data, fill a string
 * map, pass a deferred debug line to delayAsyncLog and send the map through EventReportDelegate.
 * Only the click and exposure paths run on net tasks. They also fire third-party URLs through
 * MonitorReportUtils, whose callback may save retry data and report link results through
 * reportTrackLinkUpdateResult. The class keeps no mutable state.
 */
package com.ixtavio.overseas.ad.api.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.ixtavio.ad.overseas.base.cmn.crypt.UrlCoderTool;
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate;
import com.ixtavio.ad.overseas.base.utils.CmnUtils;
import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.ad.overseas.base.utils.MonitorTrackEvent;
import com.ixtavio.overseas.ad.api.FeedbackReason;
import com.ixtavio.overseas.ad.api.IAdData;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.MixConstants;
import com.ixtavio.overseas.ad.api.pro.response.ResponseErr;
import com.ixtavio.overseas.ad.api.tracklink.RetryTrackLinkManager;
import com.ixtavio.overseas.ad.api.tracklink.entity.RetryTrackData;
import com.ixtavio.overseas.ad.cmn.base.AppManager;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate;
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate;
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.FormatTrackLinksUtils;
import com.ixtavio.overseas.ad.cmn.interapi.tracklink.MonitorReportUtils;
import com.ixtavio.overseas.ad.strategy.api.response.PosIdInfoData;

import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * 上报
 */
public final class MixReportUtils {
    /**
     * Log tag used by every log call in this class, including the deferred debug lines.
     */
    private static final String TAG = "OVERSEAS_AD:REPORT:MixReportUtils";

    /**
     * Private and empty, so the class cannot be instantiated; every member is static.
     */
    private MixReportUtils() {

    }

    /**
     * Reports a download event. It builds the mix_fr_down map from the ad and its position
     * strategy, sends it through EventReportDelegate with an id derived from the ad id and source,
     * then fires the ad's third-party download tracking URLs. The log line records the position id
     * even when adData is null.
     */
    public static void reportDownload(final Context context, final IAdEntity adData) {
        AdLogUtils.i(TAG, "reportDownload 2 ===> posId:" + (adData == null ? "null" : adData.getPosId()));
        // Both context and adData must be non-null; otherwise only an error is logged and nothing
        // is sent or tracked.
        if (context != null && adData != null) {
            try {
                // Strategy data for the position may be null. Every field taken from it below
                // falls back to an empty string, or 0 for sttype, so the event is still sent.
                final PosIdInfoData posIdInfo = AdStrategyDelegate.INSTANCE.getPosIdInfoData(
                        adData.getPosId());
                // The initial capacity is only a sizing hint, and ArrayMap grows as the nineteen
                // entries below are added. Numeric ad fields are turned into decimal strings
                // because the map holds only strings.
                Map<String, String> dataMap = new ArrayMap<>(16);
                dataMap.put("appId", AppManager.Companion.getInstance().getAppId());

                dataMap.put("dataType", "mix_fr_down");
                dataMap.put("chainId", adData.getChainId());
                dataMap.put("mdPos", adData.getPlacementId());
                dataMap.put("adPos", adData.getPosId());
                dataMap.put("stgId", posIdInfo != null ? posIdInfo.strategyId : "");
                dataMap.put("reqId", adData.getReqId());
                dataMap.put("traceId", adData.getTraceId());
                dataMap.put("adSpec", Integer.toString(adData.getCreative()));
                dataMap.put("price", Long.toString(adData.getAp()));
                dataMap.put("adServerSource", Integer.toString(adData.getAdmSource()));
                dataMap.put("storeSource", Integer.toString(adData.getStoreType()));
                dataMap.put("adId", adData.getId());
                dataMap.put("sdkVersion", CmnUtils.getSdkVerName());
                // Example: with no strategy data sttype is sent as "0"; with sttype 2 it is sent
                // as "2".
                dataMap.put("sttype", String.valueOf(posIdInfo != null ? posIdInfo.sttype : 0));
                dataMap.put("posType", adData.getPosType() + "");
                dataMap.put("posStyle", adData.getPosStyle() + "");
                dataMap.put("matSpec", adData.getMatSpec() + "");
                dataMap.put("reqType", adData.getAdRequestType() + "");
                // The log text is built inside a lambda given to delayAsyncLog, so the map's
                // toString runs only when that helper invokes it. The replace rewrites only the
                // logged text, turning the key price into ap. The map that is sent keeps price.
                AdLogUtils.delayAsyncLog(() ->
                        AdLogUtils.d(TAG, "reportDownload start OVERSEAS_AD:REPORT_AD_DOWNLOAD map=" + dataMap.toString()
                                .replace("price", "ap")));
                // Event id: the ad id and ad source are joined with an ampersand and encoded, then
                // every hyphen in the encoded text becomes a dollar sign. Every later method that
                // passes an event id uses the same recipe, so events about the same ad id and
                // source carry the same id.
                String eventId = UrlCoderTool
                        .encode(adData.getId() + "&" + adData.getAdSource())
                        .replace("-", "$");
                // The four-argument onEvent carries the fixed string "102" and the event id. The
                // click event and reportException use the two-argument form without them.
                EventReportDelegate.INSTANCE.onEvent(context, dataMap,
                        "102", eventId);
                // Third-party download tracking runs after the internal event, with no click area,
                // result type, monitor event or callback, so no retry data is saved here. An
                // exception from onEvent skips this step because both share the try.
                MonitorReportUtils.INSTANCE.reportTrack("mix_fr_down", false, adData.getEventUrlList(MixConstants.TRACK_EVENT_DOWNLOAD)
                        , null, null, null, null);
            } catch (Exception e) {
                // Failures are logged as warnings and not rethrown, so a broken report never
                // reaches the caller.
                AdLogUtils.w(TAG, "", e);
            }
        } else {
            // Reached when context or adData is null; nothing is reported.
            AdLogUtils.e(TAG, "reportDownload start param err! OVERSEAS_AD:REPORT_AD_DOWNLOAD context == null or adData == null!");
        }
    }

    /**
     * 上报-用户点击广告
     */
    public static void reportClickArea(final Context context, final String clickArea,
            final String clickResultType, final String jumpRet, final MonitorTrackEvent monitorTrackEvent
            , IAdEntity adData, final String clickElement) {
        // Reports a click. All work, including the validity check, runs as a net task, so the
        // caller returns at once, and a missing click area or ad shows up only as an error log
        // from the worker thread.
        AdLogUtils.i(TAG, "reportClickArea ===> posId:" + (adData == null ? "null" : adData.getPosId()));
        ThreadPoolTool
                .executeNetTask(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty clickArea blocks both the internal event and third-party
                        // tracking, just as a null ad does.
                        if (!TextUtils.isEmpty(clickArea) && adData != null) {
                            try {
                                // The task takes its context from ContextHelper, and the link
                                // update report in the callback uses the same context.
                                Context appContext = ContextHelper.getAppContext();
                                // Order inside the task: recordAdClickEvent queues the internal
                                // click event, which is itself another net task and may finish
                                // after the tracking. Then reportTrack fires the ad's click URLs
                                // with the click area, result type and monitor event. The strategy
                                // data looked up here is shared by both steps and by any retry
                                // data built in the callback.
                                PosIdInfoData posIdInfo = AdStrategyDelegate.INSTANCE.getPosIdInfoData(
                                        adData.getPosId());
                                //内部埋点上报
                                recordAdClickEvent(appContext, clickArea, clickResultType, jumpRet, adData, clickElement, posIdInfo);
                                //外部第三方上报
                                MonitorReportUtils.INSTANCE.reportTrack("mix_fr_click", false
                                        , adData.getEventUrlList(MixConstants.TRACK_EVENT_CLICK)
                                        , clickArea, clickResultType, monitorTrackEvent, info -> {
                                            //上报客户加入重试队列
                                            if (adData.isNeedRetry(MixConstants.TRACK_EVENT_CLICK)) {
                                                // Runs in the reportTrack callback only when the ad
                                                // asks for click retries. info, the value the
                                                // tracker hands back, is combined with the click
                                                // area, result type, monitor event and strategy data
                                                // into retry data.
                                                RetryTrackData data =
                                                        FormatTrackLinksUtils.INSTANCE.buildRetryTrackData(info,
                                                        adData, MixConstants.TRACK_EVENT_CLICK, clickArea, clickResultType,
                                                                monitorTrackEvent, posIdInfo);
                                                // buildRetryTrackData may return null; then nothing
                                                // is written to disk.
                                                if (data != null) {
                                                    RetryTrackLinkManager.saveRetryDataToDisk(data);
                                                }
                                            }

                                            // Independent of the retry check: when the ad's metric
                                            // switch is on for clicks, the same info is reported
                                            // as a link update result.
                                            // reportRetryTrackLinkUpdateResult drops it when info
                                            // is null or empty.
                                            if (adData.metricSwitch(MixConstants.TRACK_EVENT_CLICK)) {
                                                //上报链接更新结果
                                                reportRetryTrackLinkUpdateResult(appContext,
                                                        MixConstants.TRACK_EVENT_CLICK, adData, info);
                                            }
                                        });

                            } catch (Exception e) {
                                // Failures raised synchronously inside the task are logged as
                                // warnings, not rethrown.
                                AdLogUtils.w(TAG, "", e);
                            }
                        } else {
                            AdLogUtils.e(TAG, "reportClickArea param err! adData == null");
                        }
                    }
                });
    }

    /**
     * Reports the outcome of a download as mix_fr_downresult. downRes is sent as given and
     * downFail as decimal text, so 3 becomes "3". Unlike reportDownload, it fires no third-party
     * URLs. It needs non-null context and adData.
     */
    public static void reportDownloadResult(final Context context, final String downRes
            , final int downFail, IAdEntity adData) {
        AdLogUtils.i(TAG, "reportDownloadResult ===> posId:" + (adData == null ? "null" : adData.getPosId()));
        // A null context or adData skips the report with only an error log.
        if (context != null && adData != null) {
            try {
                final PosIdInfoData posIdInfo = AdStrategyDelegate.INSTANCE.getPosIdInfoData(
                        adData.getPosId());
                // Same field set as reportDownload, plus downRes and downFail.
                Map<String, String> dataMap = new ArrayMap<>(16);
                dataMap.put("appId", AppManager.Companion.getInstance().getAppId());
                dataMap.put("sdkVersion", CmnUtils.getSdkVerName());
                dataMap.put("dataType", "mix_fr_downresult");
                dataMap.put("chainId", adData.getChainId());
                dataMap.put("mdPos", adData.getPlacementId());
                dataMap.put("adPos", adData.getPosId());
                dataMap.put("stgId", posIdInfo != null ? posIdInfo.strategyId : "");
                dataMap.put("reqId", adData.getReqId());
                dataMap.put("traceId", adData.getTraceId());
                dataMap.put("adId", adData.getId());
                dataMap.put("adSpec", Integer.toString(adData.getCreative()));
                dataMap.put("price", Long.toString(adData.getAp()));
                dataMap.put("adServerSource", Integer.toString(adData.getAdmSource()));
                dataMap.put("storeSource", Integer.toString(adData.getStoreType()));
                dataMap.put("downRes", downRes);
                dataMap.put("downFail", Integer.toString(downFail));
                dataMap.put("sttype", String.valueOf(posIdInfo != null ? posIdInfo.sttype : 0));
                dataMap.put("posType", adData.getPosType() + "");
                dataMap.put("posStyle", adData.getPosStyle() + "");
                dataMap.put("matSpec", adData.getMatSpec() + "");
                dataMap.put("reqType", adData.getAdRequestType() + "");
                // Deferred log as in reportDownload; price appears as ap only in the logged text.
                AdLogUtils.delayAsyncLog(() ->
                        AdLogUtils.d(TAG, "reportDownloadResult OVERSEAS_AD:REPORT_AD_DOWNLOAD_RESULT map=" + dataMap.toString()
                                .replace("price", "ap")));
                String eventId = UrlCoderTool
                        .encode(adData.getId() + "&" + adData.getAdSource())
                        .replace("-", "$");

                // Sent with the fixed "102" argument and the per-ad event id built just above.
                EventReportDelegate.INSTANCE.onEvent(context, dataMap,
                        "102", eventId);
            } catch (Exception e) {
                AdLogUtils.w(TAG, "", e);
            }
        } else {
            AdLogUtils.e(TAG, "reportDownloadResult param err! OVERSEAS_AD:REPORT_AD_DOWNLOAD_RESULT context == null or adData == null!");
        }
    }

    /**
     * Report when AD click operation
     * @param context
     * @param clickArea 点击区域
     * @param clickResultType 点击结果类型
     */
    public static void recordAdClickEvent(Context context, String clickArea, String clickResultType,
            String jumpRet, IAdEntity adData, String clickElement, PosIdInfoData posIdInfoData) {
        // Builds and sends the internal mix_fr_click event on a net task, so the method returns
        // before anything is sent. adData must be non-null: there is no check, and a null makes
        // the first getter throw inside run, where the catch logs it. posIdInfoData may be null;
        // then stgId and expIds are empty and sttype is "0".
        ThreadPoolTool.executeNetTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> dataMap = new ArrayMap<>(16);
                    dataMap.put("appId", AppManager.Companion.getInstance().getAppId());
                    dataMap.put("sdkVersion", CmnUtils.getSdkVerName());
                    dataMap.put("dataType", "mix_fr_click");
                    dataMap.put("chainId", adData.getChainId());
                    dataMap.put("traceId", adData.getTraceId());
                    dataMap.put("adPos", adData.getPosId());
                    // mdPos and placementId both carry the same placement id.
                    dataMap.put("mdPos", adData.getPlacementId());
                    dataMap.put("placementId", adData.getPlacementId());
                    dataMap.put("adId", adData.getId());
                    dataMap.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");
                    dataMap.put("reqId", adData.getReqId());
                    dataMap.put("extsType", adData.getTypeCode());
                    dataMap.put("adSpec", Integer.toString(adData.getCreative()));
                    dataMap.put("adSource", adData.getAdSource());
                    dataMap.put("adServerSource", Integer.toString(adData.getAdmSource()));
                    dataMap.put("clickArea", clickArea);
                    // The click result type is sent under the key evtType, and jumpRet and
                    // clickElement are stored as given.
                    dataMap.put("evtType", clickResultType);
                    dataMap.put("jumpRet", jumpRet);
                    dataMap.put("expIds", posIdInfoData != null ? posIdInfoData.expIds : "");
                    dataMap.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));
                    // offlineShow is a boolean mapped to "1" for true and "0" for false.
                    dataMap.put("offlineShow", adData.getOfflineShow() ? "1" : "0");

                    dataMap.put("clickElement", clickElement);
                    dataMap.put("posType", adData.getPosType() + "");
                    dataMap.put("posStyle", adData.getPosStyle() + "");
                    dataMap.put("matSpec", adData.getMatSpec() + "");
                    dataMap.put("reqType", adData.getAdRequestType() + "");
                    dataMap.put("obtainType", adData.getObtainType() + "");
                    dataMap.put("mediaTransparency", adData.getMediaTransparency() + "");
                    // adInfo is produced by ReportInfoDelegate from a one-element list holding
                    // this ad. List.of throws on a null element, which also requires a non-null
                    // adData.
                    dataMap.put("adInfo", ReportInfoDelegate.INSTANCE.getAdInfo(List.of(adData)));
                    AdLogUtils.delayAsyncLog(() ->
                            AdLogUtils.d(TAG, "recordAdClickEvent "
                                    + " OVERSEAS_AD:REPORT_AD_CLICK map=" + dataMap));
                    // Uses the two-argument onEvent, so the click event carries no fixed string or
                    // event id, unlike most events in this class.
                    EventReportDelegate.INSTANCE.onEvent(context, dataMap);
                } catch (Exception e) {
                    // Any failure inside the task, including a null adData, ends here as a warning
                    // log.
                    AdLogUtils.w(TAG, "", e);
                }
            }
        });
    }

    /**
     * Convenience form for a successful exposure: reqRet "1" and the success code of
     * ResponseErr.Expose. It passes the application context of the given context, or null when
     * context is null.
     */
    public static void recordAdExpEvent(Context context, IAdEntity adData) {
        recordAdExpEvent(context == null ? null : context.getApplicationContext(), adData, "1", ResponseErr.Expose.EXPOSE_SUCCESS.getValue());
    }

    /**
     * Reports an exposure on a net task. First it sends the internal mix_fr_expose event through
     * recordAdExpOnlyEvent, then it fires the ad's third-party expose URLs through reportTrack,
     * whose callback may save retry data and report link results. reqRet and errCode reach the
     * internal event as given.
     */
    public static void recordAdExpEvent(Context context, IAdEntity adData, String reqRet, int errCode) {
        ThreadPoolTool.executeNetTask(new Runnable() {
            @Override
            public void run() {
                // The prefix is reused by every log line of this task, so those lines can be
                // matched to one posId; a null ad is shown as "null".
                String prefix = "recordAdExpEvent ===> OVERSEAS_AD:REPORT_AD_EXPOSE: posId:" + (adData == null ? "null" : adData.getPosId());
                AdLogUtils.i(TAG, prefix);
                // A null adData skips both the internal event and the third-party tracking and
                // logs an error.
                if (adData != null) {
                    try {
                        // The task takes its context from ContextHelper, and both the internal
                        // event and the link update report in the callback use it.
                        Context appContext = ContextHelper.getAppContext();
                        // Strategy data is looked up once and shared by the internal event and any
                        // retry data built later.
                        PosIdInfoData posIdInfo = AdStrategyDelegate.INSTANCE.getPosIdInfoData(
                                adData.getPosId());
                        //内部埋点上报
                        recordAdExpOnlyEvent(appContext, reqRet, errCode, adData, posIdInfo);
                        //外部第三方上报
                        MonitorReportUtils.INSTANCE.reportTrack("mix_fr_expose", false, adData.getEventUrlList(MixConstants.TRACK_EVENT_EXPOSE), null, null, null, info -> {
                            //上报客户加入重试队列
                            if (adData.isNeedRetry(MixConstants.TRACK_EVENT_EXPOSE)) {
                                // Expose retry data carries an empty click area and result type
                                // and no monitor event, because an exposure supplies none of
                                // those.
                                RetryTrackData data =
                                        FormatTrackLinksUtils.INSTANCE.buildRetryTrackData(info,
                                        adData, MixConstants.TRACK_EVENT_EXPOSE, "", "", null, posIdInfo);
                                // A null result from buildRetryTrackData means nothing is queued
                                // on disk.
                                if (data != null) {
                                    RetryTrackLinkManager.saveRetryDataToDisk(data);
                                }
                            }

                            // As for clicks: with the metric switch on for exposure, the tracker's
                            // info is reported as a link update result, and null or empty info is
                            // dropped there.
                            if (adData.metricSwitch(MixConstants.TRACK_EVENT_EXPOSE)) {
                                //上报链接更新结果
                                reportRetryTrackLinkUpdateResult(appContext,
                                        MixConstants.TRACK_EVENT_EXPOSE, adData, info);
                            }
                        });
                    } catch (Exception e) {
                        // Exceptions from recordAdExpOnlyEvent's map building end up here, because
                        // that method guards only its onEvent call.
                        AdLogUtils.w(TAG, prefix, e);
                    }
                } else {
                    AdLogUtils.e(TAG, prefix + " param err!  adData == null");
                }
            }
        });
    }

    /**
     * Builds and sends the internal exposure event. adData must be non-null: the caller checks it,
     * and although the prefix tolerates null, the map building below would throw. Only onEvent
     * sits inside a try, so earlier failures propagate to recordAdExpEvent's catch.
     */
    private static void recordAdExpOnlyEvent(Context context, final String reqRet, int errCode, IAdEntity adData, PosIdInfoData posIdInfoData) {
        String prefix = "recordAdExpEvent ===> OVERSEAS_AD:REPORT_AD_EXPOSE: posId:" + (adData == null ? "null" : adData.getPosId());
        Map<String, String> map = new ArrayMap<>(16);
        map.put("appId", AppManager.Companion.getInstance().getAppId());
        map.put("sdkVersion", CmnUtils.getSdkVerName());
        map.put("dataType", "mix_fr_expose");
        map.put("adId", adData.getId());
        map.put("reqId", adData.getReqId());
        map.put("chainId", adData.getChainId());
        map.put("adPos", adData.getPosId());
        map.put("mdPos", adData.getPlacementId());
        map.put("placementId", adData.getPlacementId());
        map.put("traceId", adData.getTraceId());
        map.put("stgId", posIdInfoData != null ? posIdInfoData.strategyId : "");
        map.put("extsType", adData.getTypeCode());
        map.put("adSpec", Integer.toString(adData.getCreative()));
        map.put("adSource", adData.getAdSource());
        map.put("adServerSource", Integer.toString(adData.getAdmSource()));
        map.put("expIds", posIdInfoData != null ? posIdInfoData.expIds : "");
        map.put("sttype", String.valueOf(posIdInfoData != null ? posIdInfoData.sttype : 0));
        map.put("offlineShow", adData.getOfflineShow() ? "1" : "0");
        map.put("posType", adData.getPosType() + "");
        map.put("posStyle", adData.getPosStyle() + "");
        map.put("matSpec", adData.getMatSpec() + "");
        map.put("reqType", adData.getAdRequestType() + "");
        map.put("obtainType", adData.getObtainType() + "");
        //1: success 0: fail
        map.put("reqRet", reqRet);
        // errCode is sent as decimal text. The convenience overload supplies the exposure success
        // code together with reqRet "1".
        map.put("errCode", errCode + "");
        map.put("mediaTransparency", adData.getMediaTransparency() + "");
        map.put("adInfo", ReportInfoDelegate.INSTANCE.getAdInfo(List.of(adData)));
        AdLogUtils.delayAsyncLog(() ->
                AdLogUtils.d(TAG, prefix + " recordAdExpEvent "
                        + " OVERSEAS_AD:REPORT_AD_EXPOSE  map=" + map));
        // Same event id recipe as the other ad events, computed outside the try.
        String eventId = UrlCoderTool
                .encode(adData.getId() + "&" + adData.getAdSource())
                .replace("-", "$");
        try {
            // A send failure is logged at error level with the prefix and does not propagate.
            EventReportDelegate.INSTANCE.onEvent(context, map,
                    "102", eventId);
        } catch (Exception e) {
            AdLogUtils.e(TAG, prefix + "recordAdExpEvent "
                    + " OVERSEAS_AD:REPORT_AD_EXPOSE error", e);
        }
    }

    /**
     * Video Play Finish
     * @param context
     * @param isPlayEnd 0：中断；1：结束
     */
    public static void recordAdPlayEnd(Context context, final long totalPlayTime
            , boolean isPlayEnd, final IAdEntity adData) {
        // Records the end of video play. A null context or ad returns silently, without the error
        // log that most methods write. totalPlayTime is sent as text under playedLength, so 15000
        // becomes "15000". reqRet is always "1".
        if (context != null && adData != null) {
            try {
                PosIdInfoData posIdInfo = AdStrategyDelegate.INSTANCE.getPosIdInfoData(
                        adData.getPosId());
                Map<String, String> dataMap = new ArrayMap<>(16);
                dataMap.put("appId", AppManager.Companion.getInstance().getAppId());
                dataMap.put("dataType", "mix_fr_end");
                dataMap.put("chainId", adData.getChainId());
                dataMap.put("mdPos", adData.getPlacementId());
                dataMap.put("adPos", adData.getPosId());
                dataMap.put("stgId", posIdInfo != null ? posIdInfo.strategyId : "");
                dataMap.put("reqId", adData.getReqId());
                dataMap.put("traceId", adData.getTraceId());
                dataMap.put("adSource", adData.getAdSource());
                dataMap.put("adServerSource", Integer.toString(adData.getAdmSource()));
                dataMap.put("reqRet", "1");
                dataMap.put("adId", adData.getId());
                dataMap.put("playedLength", "" + totalPlayTime);
                // Example: isPlayEnd true gives endType "1", false gives "0".
                dataMap.put("endType", isPlayEnd ? "1" : "0");
                dataMap.put("sdkVersion", CmnUtils.getSdkVerName());
                dataMap.put("sttype", String.valueOf(posIdInfo != null ? posIdInfo.sttype : 0));
                dataMap.put("reqType", adData.getAdRequestType() + "");
                AdLogUtils.delayAsyncLog(() ->
                        AdLogUtils.d(TAG, "recordAdPlayEnd map=" + dataMap));
                // Event id built the same way as for the other ad events.
                String eventId = UrlCoderTool
                        .encode(adData.getId() + "&" + adData.getAdSource())
                        .replace("-", "$");

                EventReportDelegate.INSTANCE.onEvent(context, dataMap,
                        "102", eventId);
            } catch (Exception e) {
                AdLogUtils.w(TAG, "", e);
            }
        }
    }

    public static void reportClose(Context context, IAdEntity adData, int feedbackType) {
        AdLogUtils.i(TAG, "reportClose ===> posId:" + (adData == null ? "null" : adData.getPosId()));
        // A null context or adData logs an error and skips both the close URLs and the event.
        if (context != null && adData != null) {
            //关闭链第三方上报
            MonitorReportUtils.INSTANCE.triggerMonitorLinkUrl(context
                    , adData.getEventUrlList(MixConstants.TRACK_EVENT_CLOSE));

            try {
                final PosIdInfoData posIdInfo = AdStrategyDelegate.INSTANCE.getPosIdInfoData(
                        adData.getPosId());
                Map<String, String> dataMap = new ArrayMap<>(16);
                dataMap.put("appId", AppManager.Companion.getInstance().getAppId());
                dataMap.put("dataType", "mix_fr_close");
                dataMap.put("chainId", adData.getChainId());
                dataMap.put("mdPos", adData.getPlacementId());
                dataMap.put("placementId", adData.getPlacementId());
                dataMap.put("adPos", adData.getPosId());
                dataMap.put("stgId", posIdInfo != null ? posIdInfo.strategyId : "");
                dataMap.put("reqId", adData.getReqId());
                dataMap.put("traceId", adData.getTraceId());
                dataMap.put("adSpec", Integer.toString(adData.getCreative()));
                dataMap.put("adSource", adData.getAdSource());
                dataMap.put("adServerSource", Integer.toString(adData.getAdmSource()));
                dataMap.put("reqRet", "1");
                dataMap.put("adId", adData.getId());
                dataMap.put("extsType", adData.getTypeCode());
                dataMap.put("sdkVersion", CmnUtils.getSdkVerName());
                dataMap.put("sttype", String.valueOf(posIdInfo != null ? posIdInfo.sttype : 0));
                // feedbackType is added under feedback only when it differs from
                // FeedbackReason.NONE's value. With NONE the map has no feedback entry at all,
                // rather than an empty one.
                if (FeedbackReason.NONE.getI() != feedbackType) {
                    dataMap.put("feedback", String.valueOf(feedbackType));
                }
                dataMap.put("posType", adData.getPosType() + "");
                dataMap.put("posStyle", adData.getPosStyle() + "");
                dataMap.put("matSpec", adData.getMatSpec() + "");
                dataMap.put("reqType", adData.getAdRequestType() + "");
                dataMap.put("mediaTransparency", adData.getMediaTransparency() + "");
                // adInfo comes from ReportInfoDelegate for a one-element list of this ad, as in
                // the click and exposure events.
                dataMap.put("adInfo", ReportInfoDelegate.INSTANCE.getAdInfo(List.of(adData)));
                AdLogUtils.delayAsyncLog(() ->
                        AdLogUtils.d(TAG, "recordAdCloseEvent"
                                + " OVERSEAS_AD:REPORT_AD_CLOSE map=" + dataMap));
                String eventId = UrlCoderTool
                        .encode(adData.getId() + "&" + adData.getAdSource())
                        .replace("-", "$");
                // Sent with the fixed "102" argument and the per-ad event id.
                EventReportDelegate.INSTANCE.onEvent(context, dataMap,
                        "102", eventId);
            } catch (Exception e) {
                AdLogUtils.w(TAG, "", e);
            }
        } else {
            AdLogUtils.e(TAG, "reportClose param err! context == null or adData == null");
        }
    }

    /**
     * Report Video Play Error
     * @param context
     */
    public static void recordAdPlayFail(Context context, int errorCode, final IAdEntity adData) {
        // Records a video play failure with the given error code as text, so -1 becomes "-1". Like
        // recordAdPlayEnd, it returns silently on a null context or ad, and it always sends reqRet
        // "1".
        if (context != null && adData != null) {
            try {
                PosIdInfoData posIdInfo = AdStrategyDelegate.INSTANCE.getPosIdInfoData(
                        adData.getPosId());
                Map<String, String> dataMap = new ArrayMap<>(16);
                dataMap.put("appId", AppManager.Companion.getInstance().getAppId());
                dataMap.put("dataType", "mix_fr_fail");
                dataMap.put("chainId", adData.getChainId());
                dataMap.put("mdPos", adData.getPlacementId());
                dataMap.put("adPos", adData.getPosId());
                dataMap.put("stgId", posIdInfo != null ? posIdInfo.strategyId : "");
                dataMap.put("reqId", adData.getReqId());
                dataMap.put("traceId", adData.getTraceId());
                dataMap.put("adSource", adData.getAdSource());
                dataMap.put("adServerSource", Integer.toString(adData.getAdmSource()));
                dataMap.put("reqRet", "1");
                dataMap.put("adId", adData.getId());
                dataMap.put("errCode", errorCode + "");
                dataMap.put("sdkVersion", CmnUtils.getSdkVerName());
                dataMap.put("sttype", String.valueOf(posIdInfo != null ? posIdInfo.sttype : 0));
                dataMap.put("reqType", adData.getAdRequestType() + "");
                AdLogUtils.delayAsyncLog(() ->
                        AdLogUtils.d(TAG, "recordAdPlayFail map=" + dataMap));
                String eventId = UrlCoderTool
                        .encode(adData.getId() + "&" + adData.getAdSource())
                        .replace("-", "$");

                EventReportDelegate.INSTANCE.onEvent(context, dataMap,
                        "102", eventId);
            } catch (Exception e) {
                AdLogUtils.w(TAG, "", e);
            }
        }
    }

    /**
     * Video Func
     * @param context
     * @param funcType 功能类型
     */
    public static void recordAdPlayFunc(Context context, String funcType, final IAdEntity adData) {
        // Records a video function use. context and adData must be non-null and funcType
        // non-empty; otherwise only a debug line is logged and nothing is sent.
        if (context != null && !TextUtils.isEmpty(funcType) && adData != null) {
            try {
                PosIdInfoData posIdInfo = AdStrategyDelegate.INSTANCE.getPosIdInfoData(
                        adData.getPosId());
                Map<String, String> dataMap = new ArrayMap<>(16);
                dataMap.put("appId", AppManager.Companion.getInstance().getAppId());
                dataMap.put("dataType", "mix_fr_func");
                dataMap.put("chainId", adData.getChainId());
                dataMap.put("mdPos", adData.getPlacementId());
                dataMap.put("adPos", adData.getPosId());
                dataMap.put("stgId", posIdInfo != null ? posIdInfo.strategyId : "");
                dataMap.put("reqId", adData.getReqId());
                dataMap.put("traceId", adData.getTraceId());
                dataMap.put("adSource", adData.getAdSource());
                dataMap.put("adServerSource", Integer.toString(adData.getAdmSource()));
                dataMap.put("reqRet", "1");
                dataMap.put("adId", adData.getId());
                // funcType is stored as given; the check above ensures it is non-empty.
                dataMap.put("funcType", funcType);
                dataMap.put("sdkVersion", CmnUtils.getSdkVerName());
                dataMap.put("sttype", String.valueOf(posIdInfo != null ? posIdInfo.sttype : 0));
                dataMap.put("reqType", adData.getAdRequestType() + "");
                AdLogUtils.delayAsyncLog(() ->
                        AdLogUtils.d(TAG, "recordAdPlayFunc map=" + dataMap));
                String eventId = UrlCoderTool
                        .encode(adData.getId() + "&" + adData.getAdSource())
                        .replace("-", "$");

                EventReportDelegate.INSTANCE.onEvent(context, dataMap,
                        "102", eventId);
            } catch (Exception e) {
                AdLogUtils.w(TAG, "", e);
            }
        } else {
            AdLogUtils.d(TAG, "recordAdPlayFunc param err! context == null or funcType is empty or adData == null!");
        }
    }

    /**
     * Reports that an ad was filtered, with filterType stored as given. reqId comes from the
     * argument, while traceId and the other ids come from adData. The map is built and logged for
     * every valid ad, but the event is sent only when the ad is not a disk-cache ad.
     */
    public static void reportFilter(final Context context, final String traceId, final String reqId, IAdData adData, String filterType) {
        AdLogUtils.i(TAG, "reportFilter ===> posId:" + (adData == null ? "null" : adData.getPosId()));
        if (context != null && adData != null) {
            try {
                final PosIdInfoData posIdInfo = AdStrategyDelegate.INSTANCE.getPosIdInfoData(
                        adData.getPosId());
                // Read once, so the log line and the send decision below agree.
                final boolean isDiskCache = adData.isDiskCacheAd();
                Map<String, String> dataMap = new ArrayMap<>(16);
                dataMap.put("appId", AppManager.Companion.getInstance().getAppId());
                dataMap.put("sdkVersion", CmnUtils.getSdkVerName());
                dataMap.put("dataType", "mix_fr_filter");
                dataMap.put("chainId", adData.getChainId());
                // This event carries placementId but no mdPos, and it adds the ad's pkg value.
                dataMap.put("placementId", adData.getPlacementId());
                dataMap.put("adPos", adData.getPosId());
                dataMap.put("stgId", posIdInfo != null ? posIdInfo.strategyId : "");
                dataMap.put("reqId", reqId);
                dataMap.put("traceId", adData.getTraceId());
                dataMap.put("adId", adData.getId());
                dataMap.put("adSpec", Integer.toString(adData.getCreative()));
                dataMap.put("sttype", String.valueOf(posIdInfo != null ? posIdInfo.sttype : 0));
                dataMap.put("adServerSource", Integer.toString(adData.getAdmSource()));
                dataMap.put("pkg", adData.getPkg());
                dataMap.put("filterType", filterType);
                dataMap.put("posType", adData.getPosType() + "");
                dataMap.put("posStyle", adData.getPosStyle() + "");
                dataMap.put("matSpec", adData.getMatSpec() + "");
                dataMap.put("reqType", adData.getAdRequestType() + "");
                AdLogUtils.delayAsyncLog(() ->
                        AdLogUtils.d(TAG, "reportFilter OVERSEAS_AD:REPORT_AD_FILTER "
                                + "isDiskCacheAd:" + isDiskCache
                                + ", map=" + dataMap));
                String eventId = UrlCoderTool
                        .encode(adData.getId() + "&" + adData.getAdSource())
                        .replace("-", "$");
                // Disk-cache ads are logged above but never sent.
                if (!isDiskCache) {
                    EventReportDelegate.INSTANCE.onEvent(context, dataMap,
                            "102", eventId);
                }
            } catch (Exception e) {
                AdLogUtils.w(TAG, "", e);
            }
        } else {
            AdLogUtils.e(TAG, "reportFilter param err! context == null or adData == null!");
        }
    }

    /**
     * Reports a reward outcome. It needs no context argument, because the send uses the context
     * held by AppManager. reqRet is "1" for success and "0" otherwise, and rewardType and code are
     * sent as decimal text.
     */
    public static void reportReward(IAdData adData, boolean isSuccess, int rewardType, int code) {
        String prefix = "reportReward ===> OVERSEAS_AD:REPORT_AD_REWARD: posId:" + (adData == null ? "null" : adData.getPosId());
        AdLogUtils.i(TAG, prefix);
        if (adData != null) {
            try {
                final PosIdInfoData posIdInfo = AdStrategyDelegate.INSTANCE.getPosIdInfoData(
                        adData.getPosId());
                // adInfo and the reward action string are computed before the map is filled; a
                // failure in either falls to the outer catch and nothing is sent.
                String adInfo = ReportInfoDelegate.INSTANCE.getAdInfo(List.of(adData));
                String rewardAction = getRewardActionString(adData);
                Map<String, String> map = new ArrayMap<>(16);
                map.put("dataType", "mix_fr_reward");
                map.put("appId", AppManager.Companion.getInstance().getAppId());
                map.put("sdkVersion", CmnUtils.getSdkVerName());
                map.put("expIds", posIdInfo != null ? posIdInfo.expIds : "");
                map.put("sttype", String.valueOf(posIdInfo != null ? posIdInfo.sttype : 0));
                map.put("stgId", posIdInfo != null ? posIdInfo.strategyId : "");
                map.put("traceId", adData.getTraceId());
                map.put("chainId", adData.getChainId());
                map.put("adPos", adData.getPosId());
                map.put("mdPos", adData.getPlacementId());
                map.put("placementId", adData.getPlacementId());
                map.put("adSource", adData.getAdSource());
                map.put("reqType", adData.getAdRequestType() + "");
                map.put("reqId", adData.getReqId());
                map.put("posType", adData.getPosType() + "");
                map.put("mediaTransparency", adData.getMediaTransparency());
                map.put("adInfo", adInfo);
                // rewardAction is the vertical-bar joined list from getRewardActionString, or an
                // empty string when the ad has no actions.
                map.put("rewardAction", rewardAction);
                map.put("rewardType", rewardType + "");
                map.put("reqRet", isSuccess ? "1" : "0");
                map.put("errCode", code + "");
                AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, prefix + " reportReward "
                        + " OVERSEAS_AD:REPORT_AD_REWARD  map=" + map));
                String eventId = UrlCoderTool
                        .encode(adData.getId() + "&" + adData.getAdSource())
                        .replace("-", "$");
                // The send has its own try, so its failure is logged at error level with the
                // prefix, while failures while building the map fall to the outer warning.
                try {
                    EventReportDelegate.INSTANCE.onEvent(
                            AppManager.Companion.getInstance().getContext(), map,
                            "102", eventId);
                } catch (Exception e) {
                    AdLogUtils.e(TAG, prefix + "reportReward "
                            + " OVERSEAS_AD:REPORT_AD_REWARD error", e);
                }
            } catch (Exception e) {
                AdLogUtils.w(TAG, prefix, e);
            }
        } else {
            AdLogUtils.e(TAG, prefix + " param err! adData == null");
        }
    }

    /**
     * Joins the ad's reward actions with a vertical bar: [3, 5, 7] gives "3|5|7", [4] gives "4"
     * and an empty list gives "". A bar is appended after every element except the last, so the
     * result never ends with one.
     */
    private static String getRewardActionString(IAdData adData) {
        List<Integer> rewardAction = adData.getRewardAction();
        StringBuilder sbAction = new StringBuilder();
        if (!rewardAction.isEmpty()) {
            for (int i = 0; i < rewardAction.size(); i++) {
                sbAction.append(rewardAction.get(i));
                if (i < rewardAction.size() - 1) {
                    sbAction.append("|");
                }
            }
        }
        return sbAction.toString();
    }

    /**
     * Overload that fires only the ad's third-party download URLs, with an empty dataType, no
     * internal event and no retry callback. ret goes into the monitor event as the jump result. It
     * needs non-null context and adData and a non-empty clickArea.
     */
    public static void reportDownload(Context context, String clickArea, String ret, boolean needDeeplink, IAdEntity adData) {
        AdLogUtils.i(TAG, "reportDownload ===> posId:" + (adData == null ? "null" : adData.getPosId()));
        if (context != null && adData != null && !TextUtils.isEmpty(clickArea)) {
            try {
                // needDeeplink picks the codes. True gives result type "5" in the monitor event
                // and "1" to reportTrack. False gives "6" in both.
                MonitorTrackEvent track = new MonitorTrackEvent.Builder().setClickResultType(needDeeplink ? "5" : "6")
                        .setJumpRet(ret).build();
                MonitorReportUtils.INSTANCE.reportTrack("", false
                        , adData.getEventUrlList(MixConstants.TRACK_EVENT_DOWNLOAD)
                        , clickArea, needDeeplink ? "1" : "6", track, null);
            } catch (Exception e) {
                AdLogUtils.w(TAG, "", e);
            }
        } else {
            AdLogUtils.w(TAG, "reportDownload: context == null or adData == null or area is empty!");
        }
    }

    /**
     * Triggers the ad's third-party install URLs, then records the internal mix_fr_install event
     * through recordInstall. Both need non-null context and adData, and recordInstall checks them
     * again.
     */
    public static void reportInstall(Context context, IAdEntity adData) {
        AdLogUtils.i(TAG, "reportInstall ===> posId:" + (adData == null ? "null" : adData.getPosId()));
        if (context != null && adData != null) {
            //install链第三方上报
            MonitorReportUtils.INSTANCE.triggerMonitorLinkUrl(context
                    , adData.getEventUrlList(MixConstants.TRACK_EVENT_INSTALL));
            // Called only after the install URLs have been triggered, so the third-party report
            // goes out even if building the internal event fails.
            recordInstall(context, adData);
        } else {
            AdLogUtils.e(TAG, "reportInstall param err! context == null or adData == null!");
        }
    }

    /**
     * Sends the internal install event. The map has the same fields as reportDownload's under
     * dataType mix_fr_install, including price, which appears as ap only in the log.
     */
    private static void recordInstall(Context context, IAdEntity adData) {
        AdLogUtils.i(TAG, "recordInstall ===> posId:" + (adData == null ? "null" : adData.getPosId()));
        if (context != null && adData != null) {
            try {
                final PosIdInfoData posIdInfo = AdStrategyDelegate.INSTANCE.getPosIdInfoData(
                        adData.getPosId());
                Map<String, String> dataMap = new ArrayMap<>(16);
                dataMap.put("appId", AppManager.Companion.getInstance().getAppId());
                dataMap.put("sdkVersion", CmnUtils.getSdkVerName());
                dataMap.put("dataType", "mix_fr_install");
                dataMap.put("chainId", adData.getChainId());
                dataMap.put("mdPos", adData.getPlacementId());
                dataMap.put("adPos", adData.getPosId());
                dataMap.put("stgId", posIdInfo != null ? posIdInfo.strategyId : "");
                dataMap.put("reqId", adData.getReqId());
                dataMap.put("traceId", adData.getTraceId());
                dataMap.put("adSpec", Integer.toString(adData.getCreative()));
                dataMap.put("price", Long.toString(adData.getAp()));
                dataMap.put("adServerSource", Integer.toString(adData.getAdmSource()));
                dataMap.put("storeSource", Integer.toString(adData.getStoreType()));
                dataMap.put("adId", adData.getId());
                dataMap.put("sttype", String.valueOf(posIdInfo != null ? posIdInfo.sttype : 0));
                dataMap.put("posType", adData.getPosType() + "");
                dataMap.put("posStyle", adData.getPosStyle() + "");
                dataMap.put("matSpec", adData.getMatSpec() + "");
                dataMap.put("reqType", adData.getAdRequestType() + "");
                AdLogUtils.delayAsyncLog(() ->
                        AdLogUtils.d(TAG, "recordInstall"
                                + " start OVERSEAS_AD:REPORT_AD_INSTALL"
                                + " map=" + dataMap.toString().replace("price", "ap")));
                String eventId = UrlCoderTool
                        .encode(adData.getId() + "&" + adData.getAdSource())
                        .replace("-", "$");

                // Sent with the fixed "102" argument and the per-ad event id; failures are logged
                // as warnings.
                EventReportDelegate.INSTANCE.onEvent(context, dataMap,
                        "102", eventId);
            } catch (Exception e) {
                AdLogUtils.w(TAG, "", e);
            }
        } else {
            AdLogUtils.e(TAG, "reportDownload start param err! context == null or adData == null!");
        }
    }

    /**
     * Reports an install result. isSuccess is a string sent as given under installRes, and
     * installFail is sent as decimal text, so 2 becomes "2". No third-party URLs are fired here.
     */
    public static void reportInstallRes(Context context, String isSuccess, int installFail, IAdEntity adData) {
        AdLogUtils.i(TAG, "reportInstallRes ===> posId:" + (adData == null ? "null" : adData.getPosId()));
        if (context != null && adData != null) {
            try {
                final PosIdInfoData posIdInfo = AdStrategyDelegate.INSTANCE.getPosIdInfoData(
                        adData.getPosId());
                Map<String, String> dataMap = new ArrayMap<>(16);
                dataMap.put("appId", AppManager.Companion.getInstance().getAppId());
                dataMap.put("sdkVersion", CmnUtils.getSdkVerName());
                dataMap.put("dataType", "mix_fr_installres");
                dataMap.put("chainId", adData.getChainId());
                dataMap.put("mdPos", adData.getPlacementId());
                dataMap.put("adPos", adData.getPosId());
                dataMap.put("stgId", posIdInfo != null ? posIdInfo.strategyId : "");
                dataMap.put("reqId", adData.getReqId());
                dataMap.put("traceId", adData.getTraceId());
                dataMap.put("adId", adData.getId());
                dataMap.put("adSpec", Integer.toString(adData.getCreative()));
                dataMap.put("price", Long.toString(adData.getAp()));
                dataMap.put("adServerSource", Integer.toString(adData.getAdmSource()));
                dataMap.put("storeSource", Integer.toString(adData.getStoreType()));
                // installRes holds whatever string the caller passed; no mapping from a boolean
                // happens here.
                dataMap.put("installRes", isSuccess);
                dataMap.put("installFail", Integer.toString(installFail));
                dataMap.put("sttype", String.valueOf(posIdInfo != null ? posIdInfo.sttype : 0));
                dataMap.put("posType", adData.getPosType() + "");
                dataMap.put("posStyle", adData.getPosStyle() + "");
                dataMap.put("matSpec", adData.getMatSpec() + "");
                dataMap.put("reqType", adData.getAdRequestType() + "");
                AdLogUtils.delayAsyncLog(() ->
                        AdLogUtils.d(TAG, "reportInstallRes map==" + dataMap.toString()
                                .replace("price", "ap")));
                String eventId = UrlCoderTool
                        .encode(adData.getId() + "&" + adData.getAdSource())
                        .replace("-", "$");

                EventReportDelegate.INSTANCE.onEvent(context, dataMap,
                        "102", eventId);
            } catch (Exception e) {
                AdLogUtils.w(TAG, "", e);
            }
        } else {
            AdLogUtils.e(TAG, "reportDownloadResult param err! context == null or adData == null!");
        }
    }

    /**
     * Reports an error as mix_fr_ept with the given code and message. Unlike the ad events, it
     * takes plain ids instead of an ad entity, reads sttype through getStType for posId, logs at
     * error level and uses the two-argument onEvent.
     */
    public static void reportException(Context context, final String traceId, final String reqId, String chainId
            , String errorCode, String errorMsg, String posId) {
        AdLogUtils.e(TAG, "reportException ===> posId:" + posId);
        try {
            // Sized for the eight entries it holds.
            Map<String, String> dataMap = new ArrayMap<>(8);
            dataMap.put("appId", AppManager.Companion.getInstance().getAppId());
            dataMap.put("sdkVersion", CmnUtils.getSdkVerName());
            dataMap.put("dataType", "mix_fr_ept");
            dataMap.put("chainId", chainId);
            dataMap.put("reqId", reqId);
            dataMap.put("errCode", errorCode);
            dataMap.put("errMsg", errorMsg);
            // sttype comes straight from the strategy delegate for posId rather than from
            // PosIdInfoData.
            dataMap.put("sttype", String.valueOf(AdStrategyDelegate.INSTANCE.getStType(posId)));
            AdLogUtils.delayAsyncLog(() ->
                    AdLogUtils.e(TAG, "reportException map=" +
                            dataMap));
            EventReportDelegate.INSTANCE.onEvent(context, dataMap);
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    /**
     * Reports the result of a retried tracking link from saved retry data. Every field comes from
     * retryTrackData, the link info is formatted from its link bean, and isRetry is true. A null
     * argument returns without reporting.
     */
    public static void reportTrackLinkUpdateResult(Context context, RetryTrackData retryTrackData) {
        if (retryTrackData == null) {
            return;
        }
        reportTrackLinkUpdateResult(context,
                retryTrackData.getId(),
                retryTrackData.getReqId(),
                retryTrackData.getChainId(),
                retryTrackData.getPosId(),
                retryTrackData.getTraceId(),
                retryTrackData.getTypeCode(),
                retryTrackData.getAdmSource(),
                retryTrackData.getMediaTransparency(),
                retryTrackData.getAdSource(),
                retryTrackData.getLinkType(),
                FormatTrackLinksUtils.formatTrackLinksFromBean(retryTrackData.getLinkBean()),
                true);

    }

    /**
     * Reports the tracking link result of a first attempt from the ad entity. eventCode becomes
     * linkType, retryList is formatted into linkInfo, and isRetry is false.
     */
    public static void reportRetryTrackLinkUpdateResult(Context context, final int eventCode
            , IAdEntity adEntity, final List<Pair<String, Integer>> retryList) {
        if (adEntity == null) {
            return;
        }
        // A null or empty list means there is no link result, so no event is sent.
        if(retryList == null || retryList.isEmpty()){
            return;
        }
        reportTrackLinkUpdateResult(context, adEntity.getId(),
                adEntity.getReqId(),
                adEntity.getChainId(),
                adEntity.getPosId(),
                adEntity.getTraceId(),
                adEntity.getTypeCode(),
                adEntity.getAdmSource(),
                adEntity.getMediaTransparency(),
                adEntity.getAdSource(),
                eventCode,
                FormatTrackLinksUtils.formatTrackLinks(retryList),
                false);
    }

    /**
     * Common sender for link update results under dataType mix_fr_track. adSource feeds only the
     * event id, which uses the same recipe as the ad events, and is not put into the map. Only
     * onEvent is guarded; its failure is logged at error level.
     */
    public static void reportTrackLinkUpdateResult(Context context, final String adId, final String reqId,
                                        final String chainId, final String posId, final String traceId,
                                        final String typeCode, final int admSource, final String mediaTransparency,
                                        final String adSource, final int linkType, final String linkInfo,
                                        final boolean isRetry) {
        // Log prefix reused by both log lines below.
        final String prefix = "recordAdExpEvent ===> OVERSEAS_AD:REPORT_AD_EXPOSE: posId:" + posId;
        Map<String, String> map = new ArrayMap<>(16);
        map.put("dataType", "mix_fr_track");
        map.put("adId", adId);
        map.put("reqId", reqId);
        map.put("chainId", chainId);
        map.put("adPos", posId);
        map.put("traceId", traceId);
        map.put("extsType", typeCode);
        map.put("adServerSource", Integer.toString(admSource));
        map.put("mediaTransparency", mediaTransparency);
        map.put("linkType", linkType + "");
        map.put("linkInfo", linkInfo);
        // isRetry maps true to "1" and false to "2". The RetryTrackData overload sends "1", and
        // reportRetryTrackLinkUpdateResult sends "2".
        map.put("isRetry", isRetry ? "1" : "2");
        AdLogUtils.delayAsyncLog(() -> AdLogUtils.d(TAG, prefix + " recordAdExpEvent "
                + " OVERSEAS_AD:REPORT_AD_EXPOSE  map=" + map));
        // Event id from the given adId and adSource, with every hyphen in the encoded text
        // replaced by a dollar sign.
        String eventId = UrlCoderTool
                .encode(adId + "&" + adSource)
                .replace("-", "$");
        try {
            EventReportDelegate.INSTANCE.onEvent(context, map,
                    "102", eventId);
        } catch (Exception e) {
            AdLogUtils.e(TAG, prefix + "recordAdExpEvent "
                    + " OVERSEAS_AD:REPORT_AD_EXPOSE error", e);
        }
    }

    /**
     * Close without feedback: it passes FeedbackReason.NONE's value, so reportClose omits the
     * feedback key.
     */
    public static void reportClose(Context context, IAdEntity adData) {
        reportClose(context, adData, FeedbackReason.NONE.getI());
    }
}
