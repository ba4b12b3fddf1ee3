/*
 * Builds analytics events for the mediation layer's ad lifecycle (requests, bidding, fills, shows,
 * clicks, rewards, SDK init and config fetch) and queues them for upload. Each public report
 * method hands sendEvent a tag and an anonymous AdInfoHolder whose callbacks supply the base
 * LogEvent, the adjustments made after it is built, and the extra JSON. sendEvent drops events
 * until setSdkInitialized has run, numbers each accepted event on the caller's thread, then on a
 * background task loads the sampling config, filters by label, builds and sends the event. The
 * static config fields are filled by loadConfig and read by isUploadBlocked.
 */
package com.bytedance.sdk.openadsdk.mediation.eventlog;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.component.thread.NamedRunnable;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.common.LogEvent;
import com.bytedance.sdk.openadsdk.mediation.common.NetworkUtils;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AdnRegistry;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.BannerAdLoader;
import com.bytedance.sdk.openadsdk.mediation.core.config.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.core.executor.TaskExecutor;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdLoadResult;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.core.model.RewardRecord;
import com.bytedance.sdk.openadsdk.mediation.core.model.SourceLink;
import com.bytedance.sdk.openadsdk.mediation.core.preload.AdDismissTracker;
import com.bytedance.sdk.openadsdk.mediation.core.util.AdTypeHelper;
import com.bytedance.sdk.openadsdk.mediation.core.util.price.HookPriceInfo;
import com.bytedance.sdk.openadsdk.mediation.error.AdError;
import com.bytedance.sdk.openadsdk.mediation.init.AdnCountProvider;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.model.AdItem;
import com.bytedance.sdk.openadsdk.mediation.model.BiddingContext;
import com.bytedance.sdk.openadsdk.mediation.config.ConfigJsonWriter;
import com.bytedance.sdk.openadsdk.mediation.settings.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.settings.remote.ConfigValues;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报管理器
 * 封装各种事件的上报逻辑，提供统一的事件上报入口
 */
public class EventReporter {

    /**
     * SDK是否已初始化
     */
    private static volatile boolean sdkInitialized;

    /**
     * 事件计数器
     */
    private static final AtomicLong eventCounter = new AtomicLong(0L);

    /**
     * 默认主要事件Label集合（这些事件不受上报比例限制）
     */
    private static final HashSet<String> defaultMainLabels = new HashSet<String>(Arrays.asList(
            // SDK初始化相关
            "sdk_init",
            "m_init",

            // 媒体请求相关
            "mediation_request",
            "mediation_request_end",
            "total_load_fail",

            // Bidding相关
            "start_bidding_request",
            "return_bidding_result",
            "synchronized_get_ad",

            // 媒体请求相关
            "media_request",
            "media_fill",
            "media_fill_fail",

            // Adm相关
            "get_bidding_adm_to_adn",
            "bidding_adm_load",
            "bidding_adm_load_fail",

            // Bidding结束事件
            "bidding_win_event",

            // 广告显示相关
            "media_will_show",
            "media_show",
            "media_show_fail",
            "media_show_fail_listen",
            "media_show_listen",

            // 媒体交互相关
            "media_click_listen",
            // Adapter事件
            "custom_adn_init_fail"
    ));

    /**
     * 配置加载标志
     */
    private static final AtomicBoolean configLoaded = new AtomicBoolean(false);

    /**
     * 事件上报开关配置
     */
    private static final int defaultLogUploadRate = 100;
    /**
     * Keys looked up in the remote ConfigValues by loadConfig: the JSON list of labels that skip
     * sampling, the sampling percentage, and the network restriction mode.
     */
    private static final String logMainLabelKey = "pgm_log_main_label";
    private static final String logUploadRateKey = "pgm_log_upload_rate";
    private static final String logUploadNetTypeKey = "pgm_log_upload_net_type";
    /**
     * Value of uploadNetType that restricts non-main events to Wi-Fi; isUploadBlocked compares
     * netType against ConnectivityManager.TYPE_WIFI when it is set.
     */
    private static final int UNMETERED_NETWORK = 1;

    /**
     * 配置值的默认值
     */
    private static final int defaultUploadNetType = 0;

    /**
     * 配置相关字段
     */
    private static int uploadRate = defaultLogUploadRate;
    /**
     * Starts as the same set object as defaultMainLabels and is only reassigned inside loadConfig,
     * either to a parsed set or back to the defaults.
     */
    private static HashSet<String> mainLabels = defaultMainLabels;
    private static int uploadNetType = defaultUploadNetType;
    /**
     * Sampling bucket in 1..100 once loadConfig has run; until then it stays 100, which
     * isUploadBlocked never reads because the fast check in sendEvent is skipped while
     * configLoaded is false.
     */
    private static int randomBucket = 100;
    /**
     * Stays -1 until loadConfig reads the network type, so a Wi-Fi-only rule would block every
     * non-main event if it were evaluated before loading.
     */
    private static int netType = -1;

    /**
     * Set<String>类型的解析器
     */
    private static final ConfigValues.StringParser<Set<String>> labelSetParser = new ConfigValues.StringParser<Set<String>>() {
        // Turns the raw config string into a label set by reading it as a JSON array and taking
        // every element as a string.
        @Override
        public Set<String> parseSet(String raw) {
            // A fresh set per call, so the result can be stored as mainLabels without sharing
            // state with defaultMainLabels.
            HashSet<String> result = new HashSet<String>();
            try {
                JSONArray arr = new JSONArray(raw);
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    // Labels added before a failing element are kept; duplicates in the array
                    // collapse into one entry.
                    result.add(arr.getString(i));
                }
            } catch (Throwable ignored) {
                // 解析失败，返回已解析的内容
            }
            // A malformed string such as an unclosed array fails in the JSONArray constructor and
            // yields an empty set, which loadConfig then replaces with the defaults.
            return result;
        }
    };

    /**
     * 加载配置
     */
    private static synchronized void loadConfig(Context context) {
        // The method is synchronized and guarded by configLoaded, so when several queued tasks
        // call it at once only the first reads the config and the rest wait and then return at
        // once.
        try {
            if (!configLoaded.get()) {
                // When no values are available the rate, labels and net-type mode keep their
                // defaults, but the random bucket and network type are still set below and the
                // flag is still raised.
                ConfigValues values = MediationConfig.getInstance().getConfigLoader().getValues();
                if (values != null) {
                    // 加载上报比例
                    uploadRate = values.getInt(logUploadRateKey, defaultLogUploadRate);

                    // 加载主要标签集合
                    try {
                        // Parsed through labelSetParser; a missing key yields defaultMainLabels
                        // directly.
                        Set<String> labels = values.getObject(logMainLabelKey, defaultMainLabels, labelSetParser);
                        // An empty parsed set falls back to the defaults, so a config of "[]"
                        // cannot switch off the always-upload labels. The cast relies on getting a
                        // HashSet; any other type throws and is caught just below, which also
                        // restores the defaults.
                        mainLabels = (labels != null && !labels.isEmpty()) ? (HashSet<String>) labels : defaultMainLabels;
                    } catch (Throwable ignored) {
                        mainLabels = defaultMainLabels;
                    }

                    // 加载网络类型配置
                    uploadNetType = values.getInt(logUploadNetTypeKey, defaultUploadNetType);
                }

                // 生成随机数用于比例控制
                randomBucket = new Random().nextInt(100) + 1;

                // 获取当前网络类型
                netType = NetworkUtils.getNetType(context);
                // Raised only after every field is written, so sendEvent's fast pre-check never
                // filters with half-loaded values on the success path.
                configLoaded.set(true);
            }
        } catch (Throwable ignored) {
            // 配置加载失败，使用默认值
            configLoaded.set(true);
        }
    }

    /**
     * 判断是否需要拦截上报
     */
    private static boolean isUploadBlocked(String label) {
        // A null or empty tag is always blocked, before any config is consulted.
        if (TextUtils.isEmpty(label)) {
            return true;
        }

        // 主要标签肯定上报
        if (mainLabels.contains(label)) {
            return false;
        }

        // 如果比例为0，全部拦截
        if (uploadRate == 0) {
            return true;
        }

        // 如果只在非计费网络上报，且当前网络类型不符，则拦截
        if (uploadNetType == UNMETERED_NETWORK && netType != android.net.ConnectivityManager.TYPE_WIFI) {
            return true;
        }

        // 如果比例为100，全部不拦截
        if (uploadRate == 100) {
            return false;
        }

        // 随机拦截（根据比例）
        if (randomBucket > uploadRate) {
            return true;
        }

        // 其他情况不拦截
        return false;
    }

    /**
     * 设置SDK初始化完成
     */
    public static void setSdkInitialized() {
        // Must be called before any report method; events sent earlier are dropped by sendEvent,
        // not queued for later.
        sdkInitialized = true;
    }

    // ==================== 广告请求相关事件 ====================

    /**
     * 上报媒体请求事件
     */
    public static void reportMediationRequest(final AdRequestInfo requestInfo) {
        // No load result or instance is passed, so buildEvent gets only the request. Like every
        // holder in this class, the callbacks run later on the background task and read
        // requestInfo as it is then, not as it was at call time.
        sendEvent(MediationSdk.getInstance(), "mediation_request", requestInfo, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                final int req_type = !requestInfo.isBidding() ? 1 : 0; // 瀑布流 1，headerbidding 0

                LogEvent event = LogEvent.create();
                event.setName("mediation_request")
                        .put("waterfall_abtest", requestInfo.getSlotConfig().getWaterfallAbtest())
                        .put("mediation_req_type", req_type)
                        .put("ad_count", 1);

                // Adds app id, media id, platform and bidding extra taken from the slot config;
                // see fillCommonFields.
                fillCommonFields(requestInfo, event);

                // Banner 广告特殊处理
                if (requestInfo.getAdType() == 1) {
                    // The size is sent as a JSON string, not a nested object: width 320 and height
                    // 50 give "[{\"width\":320,\"height\":50}]".
                    final JSONArray sizeArray = new JSONArray();
                    final JSONObject sizeObj = new JSONObject();
                    try {
                        sizeObj.put("width", requestInfo.getWidth());
                        sizeObj.put("height", requestInfo.getHeight());
                    } catch (JSONException ignored) {
                    }
                    sizeArray.put(sizeObj);
                    event.put("publisher_accepted_size", sizeArray.toString());
                }
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                // Request type 5 adds a preload_info object with the current parallel count,
                // interval and list from AdDismissTracker; other request types send an empty extra
                // object.
                if (requestInfo != null && requestInfo.getRequestType() == 5) {
                    try {
                        JSONObject preloadInfo = new JSONObject();
                        preloadInfo.put("parallel_num", AdDismissTracker.getInstance().getParallelNum());
                        preloadInfo.put("interval", AdDismissTracker.getInstance().getInterval());
                        preloadInfo.put("primerit_list", AdDismissTracker.getInstance().getPrimeritList());
                        extraJson.put("preload_info", preloadInfo);
                    } catch (JSONException ignored) {
                    }
                }
                return extraJson;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报媒体请求结束事件
     */
    public static void reportMediationRequestEnd(final AdRequestInfo requestInfo, final AdInstance adInstance, final long duration) {
        // The duration is supplied by the caller; the event also carries the finishing instance so
        // buildEvent can take its load result.
        sendEvent(MediationSdk.getInstance(), "mediation_request_end", requestInfo, null, adInstance, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                final int req_type = !requestInfo.isBidding() ? 1 : 0; // 瀑布流 1，headerbidding 0

                LogEvent event = LogEvent.create();
                event.setName("mediation_request_end")
                        .setDuration(duration)
                        .put("waterfall_abtest", requestInfo.getSlotConfig().getWaterfallAbtest())
                        .put("ad_count", 1)
                        .put("mediation_req_type", req_type);

                fillCommonFields(requestInfo, event);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                try {
                    // Fixed values: one ADN requested and zero levels.
                    extraJson.put("requested_adn_count", 1);
                    extraJson.put("requested_level_count", 0);
                } catch (Throwable ignored) {
                }
                return extraJson;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报Bidding胜利事件
     */
    public static void reportBiddingWin(final AdInstance adInstance,
                                        final AdInstance winner,
                                        final List<AdItem> adItems,
                                        final AdRequestInfo requestInfo) {
        // The base event only names itself; the bidding details are added in setAdConfig, which
        // sendEvent calls after buildEvent, so they are put on the built event.
        sendEvent(MediationSdk.getInstance(), "bidding_win_event", requestInfo, null, adInstance, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("bidding_win_event");
                return event;
            }

            @Override
            public void setAdConfig(LogEvent event) {
                // 设置次高价信息
                if (winner != null) {
                    // Describes the winner argument under sec_high_price, with its ADN, slot, CPM,
                    // exchange rate and bidding type, plus its win and loss callbacks when it has
                    // an AdItem.
                    final JSONObject secHighPrice = new JSONObject();
                    try {
                        secHighPrice.put("adn_name", winner.getLoadResult().getAdnName());
                        secHighPrice.put("mediation_rit", winner.getLoadResult().getRit());
                        secHighPrice.put("rit_cpm", winner.getCpm());
                        secHighPrice.put("exchange_rate", winner.getLoadResult().getExchangeRate());
                        secHighPrice.put("req_bidding_type", winner.getLoadResult().getBiddingType());
                        final AdItem adItem = winner.getAdItem();
                        if (adItem != null) {
                            secHighPrice.put("win_callback", adItem.getWinCallback());
                            secHighPrice.put("loss_callback", adItem.getLossCallback());
                        }
                    } catch (JSONException ignored) {
                    }
                    event.put("sec_high_price", secHighPrice);
                }
                // 设置所有参与Bidding的出价
                if (adItems != null) {
                    // Adds one JSON entry per AdItem to bidding_winners, in list order; a JSON
                    // failure leaves that entry partly filled but still appends it.
                    final JSONArray biddingWinners = new JSONArray();
                    for (AdItem adItem : adItems) {
                        final JSONObject biddingWinner = new JSONObject();
                        try {
                            biddingWinner.put("name", adItem.getAdId());
                            biddingWinner.put("slot_id", adItem.getPlacementId());
                            biddingWinner.put("req_bidding_type", adItem.getAdType());
                            biddingWinner.put("win_callback", adItem.getWinCallback());
                            biddingWinner.put("loss_callback", adItem.getLossCallback());
                            biddingWinner.put("ad_extra", adItem.getExtra());
                            biddingWinner.put("price", adItem.getSourceName());
                        } catch (JSONException ignored) {

                        }
                        biddingWinners.put(biddingWinner);
                    }
                    event.put("bidding_winners", biddingWinners);
                }
            }

            @Override
            public JSONObject getExtraJson() {
                // bidding_win_event 没有额外的JSON数据
                return new JSONObject();
            }
        });
    }

    /**
     * 上报媒体请求失败事件（支持详细错误信息）
     */
    public static void reportTotalLoadFail(final AdRequestInfo requestInfo, final AdError error, final long duration) {
        // error is read without a null check, so callers must pass one; requestInfo and its slot
        // config are likewise required.
        sendEvent(MediationSdk.getInstance(), "total_load_fail", requestInfo, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                // Derives mediation_req_type from the error code and mode: code > 0 gives 2 for
                // bidding or 3 otherwise; code <= 0 gives 0 for bidding or 1 otherwise. Example: a
                // bidding request whose error code is 10003 reports 2.
                int req_type = 1; // 瀑布流
                if (error.code > 0) {
                    req_type = requestInfo.isBidding() ? 2 : 3; // bidding 为 2，其他为3
                } else if (requestInfo.isBidding()) {
                    req_type = 0;
                }

                LogEvent event = LogEvent.create();
                event.setName("total_load_fail")
                        .setDuration(duration)
                        .put("waterfall_abtest", requestInfo.getSlotConfig().getWaterfallAbtest())
                        .put("mediation_req_type", req_type)
                        .put("server_bidding_extra", requestInfo.getServerBiddingExtra());

                fillCommonFields(requestInfo, event);

                // 特殊错误代码处理
                if (error.code == 10003) {
                    event.setErrorCode(10010).setErrorMessage("Ad load timeout!");
                    // Puts "-1" placeholders for the rule fields that the pacing and show-count
                    // branches fill from the error.
                    fillDefaultWaterfallFields(event);
                } else if (error instanceof com.bytedance.sdk.openadsdk.mediation.error.types.PacingError) {
                    com.bytedance.sdk.openadsdk.mediation.error.types.PacingError pacingError =
                            (com.bytedance.sdk.openadsdk.mediation.error.types.PacingError) error;
                    event.setErrorCode(error.code).setErrorMessage(error.message);
                    event.put("block_pacing", pacingError.getBlockPacing());
                    event.put("waterfall_show_rule_id", pacingError.getShowRuleId());
                } else if (error instanceof com.bytedance.sdk.openadsdk.mediation.error.types.ShowCountError) {
                    com.bytedance.sdk.openadsdk.mediation.error.types.ShowCountError showCountError =
                            (com.bytedance.sdk.openadsdk.mediation.error.types.ShowCountError) error;
                    event.setErrorCode(error.code).setErrorMessage(error.message);
                    event.put("block_show_count", showCountError.getBlockShowCount());
                    event.put("waterfall_show_rule_id", showCountError.getShowRuleId());
                } else if (error instanceof com.bytedance.sdk.openadsdk.mediation.error.types.TimeoutError) {
                    event.setErrorCode(error.code).setErrorMessage(error.message);
                    fillDefaultWaterfallFields(event);
                } else {
                    // Any other error type is reported under the generic code 10086, and its own
                    // code and message are not sent.
                    event.setErrorCode(10086).setErrorMessage("Ad load fail all loadsorts! ");
                    fillDefaultWaterfallFields(event);
                }
                // Put last so it is present on every branch.
                event.put("ad_count", 1);
                return event;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {
            }

            @Override
            public JSONObject getExtraJson() {
                // total_load_fail 不需要额外信息
                return new JSONObject();
            }
        });
    }

    /**
     * 上报媒体请求事件
     */
    public static void reportMediaRequest(final AdRequestInfo requestInfo,
                                          final AdLoadResult loadResult,
                                          int mediarequesttype,
                                          final int multirittype) {
        // A request type of 0 under source mode 4 is reported as 3; other values pass through
        // unchanged.
        if (mediarequesttype == 0 && requestInfo.getSourceMode() == 4) {
            mediarequesttype = 3;
        }
        // Final copy of the possibly rewritten value, needed because the anonymous holder captures
        // it.
        final int miditainit = mediarequesttype;
        // Bidding load results emit get_bidding_adm_to_adn instead and return, so no media_request
        // event is sent for them.
        if (loadResult.isBidding()) {
            reportBiddingAdmToAdn(requestInfo, loadResult);
            return;
        }
        sendEvent(MediationSdk.getInstance(), "media_request", requestInfo, loadResult, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                final int req_type = !requestInfo.isBidding() ? 1 : 0; // 瀑布流 1，headerbidding 0
                event.setName("media_request")
                        .put("ad_count", 1)
                        .put("adn_count", 1)
                        .put("mediation_req_type", req_type)
                        .put("media_req_type", miditainit);

                fillCommonFields(requestInfo, event);

                // 仅Banner需要处理尺寸
                if (requestInfo.getAdType() == 1) {
                    final JSONArray sizeArray = new JSONArray();
                    final JSONObject sizeObj = new JSONObject();
                    try {
                        sizeObj.put("width", requestInfo.getWidth());
                        sizeObj.put("height", requestInfo.getHeight());
                    } catch (JSONException ignored) {
                    }
                    sizeArray.put(sizeObj);
                    event.put("publisher_accepted_size", sizeArray.toString());
                    // The ADN's accepted banner sizes come from BannerAdLoader, next to the
                    // publisher size built just above.
                    event.put("adn_accepted_size", BannerAdLoader.getBannerSizes(requestInfo, MediationSdk.getInstance(), loadResult).toString());
                }
                return event;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {
                // Media request type 1 maps to mediationrit_req_type 3; otherwise request type 4
                // maps to 4, and other cases leave the built event's value unchanged. This runs
                // after buildEvent.
                if (miditainit == 1) {
                    adConfig.put("mediationrit_req_type", 3);
                } else if (requestInfo.getRequestType() == 4) {
                    adConfig.put("mediationrit_req_type", 4);
                }
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                try {
                    // start_time is the constant 1. AdnRegistry then adds its entries for this ADN
                    // name to the same extra object; a failure there keeps the keys already put.
                    extraJson.putOpt("start_time", 1);
                    extraJson.putOpt("multi_rit_req_type", multirittype);
                    AdnRegistry.getInstance().putAdnInfo(loadResult.getAdnName(), extraJson);
                } catch (Throwable ignored) {
                }
                return extraJson;
            }
        });
    }

    /**
     * 上报媒体填充事件
     */
    public static void reportMediationFill(final AdRequestInfo requestInfo, final AdInstance adInstance,
                                           final long duration, final int mediarequesttype) {
        // Normal fills are reported with isLoadTimeout false.
        reportMediaFillAttempt(requestInfo, adInstance, duration, mediarequesttype, false);
    }

    /**
     * 上报媒体填充事件
     */
    public static void reportMediaFillAttempt(final AdRequestInfo requestInfo, final AdInstance adInstance,
                                              final long duration, final int mediarequesttype, final boolean isLoadTimeout) {
        // adInstance and its load result are dereferenced here, so both must be non-null despite
        // the later null checks. Bidding results emit bidding_adm_load instead of media_fill.
        if (adInstance.getLoadResult().isBidding()) {
            reportBiddingAdmLoad(adInstance, requestInfo, adInstance.getLoadResult(), duration, mediarequesttype, isLoadTimeout);
            return;
        }
        sendEvent(MediationSdk.getInstance(), "media_fill", requestInfo, null, adInstance, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                // adn_preload is 1 for a preloaded instance and 0 otherwise, including for a null
                // instance.
                boolean preload = adInstance != null && adInstance.isPreload();
                Integer adn_preload = preload ? 1 : 0;

                LogEvent event = LogEvent.create();
                event.setName("media_fill")
                        .setDuration(duration)
                        .put("adn_count", 1)
                        .put("adn_preload", adn_preload)
                        .put("ad_count", 1);
                // The caller's media request type is sent as fill_type.
                event.put("fill_type", mediarequesttype);
                fillCommonFields(requestInfo, event);

                if (adInstance != null) {
                    event.put("sub_adn_name", adInstance.getSubAdnName());
                }
                return event;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {
                // Here type 2 maps to mediationrit_req_type 3, while media_request maps type 1 to
                // 3; request type 4 maps to 4 as there.
                if (mediarequesttype == 2) {
                    adConfig.put("mediationrit_req_type", 3);
                } else if (requestInfo.getRequestType() == 4) {
                    adConfig.put("mediationrit_req_type", 4);
                }
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                try {
                    // end_time is the constant 0.
                    extraJson.putOpt("end_time", 0);

                    if (adInstance != null && null != adInstance.getMediaMoreInfo()) {
                        extraJson.putOpt("media_more_info", adInstance.getMediaMoreInfo());
                    }

                    // Inside the catch-all, so any failure from here on returns only the keys put
                    // so far instead of aborting the event.
                    SourceLink loadResultSource = adInstance.getLoadResultSource();
                    if (loadResultSource != null) {
                        extraJson.putOpt("source_link_id", loadResultSource.getId());
                    }

                    extraJson.putOpt("is_load_timeout", isLoadTimeout ? 1 : 0);

                    if (adInstance != null && adInstance.getLoadResult() != null) {
                        AdnRegistry.getInstance().putAdnInfo(adInstance.getLoadResult().getAdnName(), extraJson);
                    }

                    // When a hook price is present, its price and unit are sent, along with the
                    // ADN name of the load result as hook_source.
                    HookPriceInfo hookPrice = adInstance.getHookPrice();
                    if (hookPrice != null) {
                        AdLoadResult loadResult = adInstance.getLoadResult();
                        if (loadResult != null) {
                            extraJson.put("hook_source", loadResult.getAdnName());
                        }
                        extraJson.put("hook_price", hookPrice.getPrice());
                        extraJson.put("hook_unit", hookPrice.getUnit());
                    }
                } catch (Throwable ignored) {
                }
                return extraJson;
            }
        });
    }

    /**
     * 上报媒体填充失败
     */
    public static void reportMediaFillWithSource(AdError error, AdRequestInfo requestInfo, AdLoadResult loadResult, long duration) {
        // Delegates through reportMediaFillSimple with isLoadTimeout false, which then passes an
        // empty sub-ADN name.
        reportMediaFillSimple(error, requestInfo, loadResult, duration, false);
    }

    /**
     * 上报媒体填充失败（简化版）
     */
    public static void reportMediaFillSimple(AdError error, AdRequestInfo requestInfo,
                                             AdLoadResult loadResult, long duration, boolean isLoadTimeout) {
        // An empty subAdnName makes setAdConfig leave the built event's source name unchanged.
        reportMediaFillFail(error, requestInfo, loadResult, duration, isLoadTimeout, "");
    }

    /**
     * 上报媒体填充失败
     */
    public static void reportMediaFillFail(final AdError error, final AdRequestInfo requestInfo, final AdLoadResult loadResult,
                                           final long duration, final boolean isLoadTimeout, final String subAdnName) {
        // loadResult must be non-null. Bidding results emit bidding_adm_load_fail instead.
        if (loadResult.isBidding()) {
            reportBiddingAdmLoadFail(error, requestInfo, loadResult, duration, isLoadTimeout);
            return;
        }
        sendEvent(MediationSdk.getInstance(), "media_fill_fail", requestInfo, loadResult, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();

                // Pacing错误
                if (error instanceof com.bytedance.sdk.openadsdk.mediation.error.types.PacingError) {
                    com.bytedance.sdk.openadsdk.mediation.error.types.PacingError pacingError =
                            (com.bytedance.sdk.openadsdk.mediation.error.types.PacingError) error;
                    event.setErrorCode(error.code).setErrorMessage(error.message);
                    event.put("block_pacing", pacingError.getBlockPacing());
                    event.put("adn_rit_show_rule_id", pacingError.getShowRuleId());
                    // ShowCount错误
                } else if (error instanceof com.bytedance.sdk.openadsdk.mediation.error.types.ShowCountError) {
                    com.bytedance.sdk.openadsdk.mediation.error.types.ShowCountError showCountError =
                            (com.bytedance.sdk.openadsdk.mediation.error.types.ShowCountError) error;
                    event.setErrorCode(error.code).setErrorMessage(error.message);
                    event.put("block_show_count", showCountError.getBlockShowCount());
                    event.put("adn_rit_show_rule_id", showCountError.getShowRuleId());
                    // 超时或取消错误
                } else if (error instanceof com.bytedance.sdk.openadsdk.mediation.error.types.TimeoutError ||
                        error instanceof com.bytedance.sdk.openadsdk.mediation.error.types.CancelError) {
                    // Timeout and cancel errors report the SDK-level code and message, written
                    // straight to the public fields, instead of the ADN's code.
                    event.errorCode = error.code;
                    event.errorMessage = error.message;
                    fillDefaultMediaFields(event);
                    // 通用错误
                } else {
                    // Every other error reports the ADN's own code and message. A null error fails
                    // all the instanceof tests and lands here as -1 and "unknown error".
                    int errorCode = error != null ? error.adnCode : -1;
                    String errorMsg = error != null ? error.adnMessage : "unknown error";
                    event.setErrorCode(errorCode).setErrorMessage(errorMsg);
                    fillDefaultMediaFields(event);
                }

                event.setName("media_fill_fail")
                        .setDuration(duration)
                        .put("adn_count", 1)
                        .put("adn_preload", 0);
                fillCommonFields(requestInfo, event);
                return event;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {
                // A non-empty sub-ADN name overrides the source name on the built event.
                if (!TextUtils.isEmpty(subAdnName)) {
                    adConfig.setSourceName(subAdnName);
                }
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.putOpt("is_load_timeout", isLoadTimeout ? 1 : 0);
                    AdnRegistry.getInstance().putAdnInfo(loadResult.getAdnName(), extraJson);
                } catch (Throwable ignored) {
                }
                return extraJson;
            }
        });
    }

    /**
     * 上报媒体填充超时
     */
    public static void reportMediaFillTimeout(final AdError error, final AdRequestInfo requestInfo,
                                              final AdLoadResult loadResult, final long duration) {
        // This label is not in the default main set, so it is subject to rate sampling unless the
        // remote label list includes it.
        sendEvent(MediationSdk.getInstance(), "media_fill_timeout", requestInfo, loadResult, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("media_fill_timeout")
                        .setDuration(duration);
                fillCommonFields(requestInfo, event);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                return new JSONObject();
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报聚合填充事件
     */
    public static void reportMediaFillFailUnused(final AdInstance adInstance) {
        // Sends mediation_fill. The request info comes from the instance, so the instance must
        // carry one.
        final AdRequestInfo requestInfo = adInstance.getRequestInfo();
        // Measured on the calling thread before the task is queued, as elapsedRealtime minus the
        // request's start time, so the start time must come from the same clock.
        long duration = SystemClock.elapsedRealtime() - requestInfo.getStartTime();
        sendEvent(MediationSdk.getInstance(), "mediation_fill", requestInfo, null, adInstance, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();

                final int req_type = !requestInfo.isBidding() ? 1 : 0; // 瀑布流 1，headerbidding 0
                event.setName("mediation_fill")
                        .setDuration(duration)
                        .put("waterfall_abtest", requestInfo.getSlotConfig().getWaterfallAbtest())
                        .put("server_bidding_extra", adInstance.getRequestInfo().getServerBiddingExtra())
                        .put("mediation_req_type", req_type)
                        .put("ad_count", 1)
                        .setErrorCode(0)
                        .setErrorMessage("");

                fillCommonFields(requestInfo, event);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                return new JSONObject();
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    // ==================== 广告显示相关事件 ====================

    /**
     * 上报媒体展示可用事件
     */
    public static void reportMediaShowIsReady(final AdInstance adInstance, final AdRequestInfo requestInfo) {
        sendEvent(MediationSdk.getInstance(), "media_show_is_ready", requestInfo, null, adInstance, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("media_show_is_ready")
                        .put("waterfall_abtest", requestInfo.getSlotConfig().getWaterfallAbtest());
                JSONArray errorMsg = new JSONArray();
                // The error code is 0 when an instance is ready and -1 when it is null. The
                // message is always the empty JSON array "[]".
                int code = adInstance != null ? 0 : -1;
                event.setErrorCode(code);
                event.setErrorMessage(errorMsg.toString());
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                // media_show_is_ready 不需要额外信息
                return new JSONObject();
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报缓存无法使用事件
     */
    public static void reportRitCacheCannotUse(final AdRequestInfo requestInfo, final AdLoadResult loadResult) {
        sendEvent(MediationSdk.getInstance(), "rit_cache_cannot_use", requestInfo, loadResult, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("rit_cache_cannot_use");
                return event;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {
                // Always sends mediationrit_req_type 2.
                adConfig.put("mediationrit_req_type", 2);
            }

            @Override
            public JSONObject getExtraJson() {
                return new JSONObject();
            }
        });
    }

    /**
     * 上报媒体展示的触发方式
     */
    public static void reportMediaTriggerShowMethod(final AdInstance adInstance, final AdRequestInfo requestInfo,
                                                    final long duration, final boolean hasshow) {
        // With no instance nothing is sent, so no event index is used up.
        if (adInstance == null) {
            return; // 广告实例为空不处理
        }
        sendEvent(MediationSdk.getInstance(), "media_trigger_show_method", requestInfo, null, adInstance, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("media_trigger_show_method")
                        .put("is_real_show", true)
                        .put("interval_time", duration)
                        .put("is_ready", false)
                        .put("has_show", hasshow);
                fillCommonFields(requestInfo, event);
                return event;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }

            @Override
            public JSONObject getExtraJson() {
                // A null extra reaches buildEvent as null; sendEvent then replaces it with a new
                // object that carries only its own marker fields.
                return null;
            }
        });
    }

    /**
     * 上报开始Bidding请求事件
     */
    public static void reportStartBiddingRequest(final AdRequestInfo requestInfo) {
        sendEvent(MediationSdk.getInstance(), "start_bidding_request", requestInfo, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                // Event type 2, the same value used by the other bidding result events. No common
                // fields are added because fillCommonFields is not called.
                event.setName("start_bidding_request")
                        .setEventType(2)
                        .put("waterfall_abtest", requestInfo.getSlotConfig().getWaterfallAbtest())
                        .put("ad_count", 1);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                // start_bidding_request 不需要额外信息
                return new JSONObject();
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报返回Bidding结果事件
     */
    public static void reportBiddingResult(final AdRequestInfo requestInfo, final int status, final int fillType,
                                          final AdItem topBid, final AdError error, final BiddingContext biddingContext) {
        // biddingContext is dereferenced here, on the caller's thread before queuing, so it must
        // be non-null even though getExtraJson checks it again.
        final long duration = biddingContext.getTime();
        sendEvent(MediationSdk.getInstance(), "return_bidding_result", requestInfo, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("return_bidding_result")
                        .setDuration(duration)
                        .setSubType(status).setErrorCode(error == null ? 0 : error.code)
                        .setErrorMessage(error == null ? "" : error.message)
                        .setEventType(2)
                        .put("fill_type", fillType)
                        .put("waterfall_abtest", requestInfo.getSlotConfig().getWaterfallAbtest())
                        .put("server_bidding_extra", requestInfo.getServerBiddingExtra())
                        .put("ad_count", 1);
                // When a top bid exists, its ad id, source name and placement are sent as the
                // event's identity fields.
                if (topBid != null) {
                    event.setAdId(topBid.getAdId());
                    event.setSourceName(topBid.getSourceName());
                    event.setPlacementId(topBid.getPlacementId());
                }
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                if (biddingContext != null) {
                    // The bidding context writes its own keys into the extra object.
                    biddingContext.fillJson(extraJson);
                }
                return extraJson;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报Bidding响应超时结果事件
     */
    public static void reportBiddingResponseTimeout(final AdRequestInfo requestInfo, final long duration,
                                                   final AdError error, final boolean isSuccess,
                                                   final boolean isTimeout, final long biddingTimeout) {
        sendEvent(MediationSdk.getInstance(), "bidding_response_timeout_result", requestInfo, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("bidding_response_timeout_result")
                        .setErrorCode(error == null ? 0 : error.code)
                        .setErrorMessage(error == null ? "" : error.message)
                        .setEventType(2);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                try {
                    // The success and timeout flags are sent as 1 or 0, next to the configured
                    // timeout and the measured duration.
                    extraJson.put("success", isSuccess ? 1 : 0);
                    extraJson.put("is_timeout", isTimeout ? 1 : 0);
                    extraJson.put("sb_fetch_timeout", biddingTimeout);
                    extraJson.put("ex_duration", duration);
                } catch (Throwable ignored) {
                }
                return extraJson;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    // ==================== ADN Token 与 Bidding Adm 相关事件 ====================

    /**
     * 上报获取ADN Token事件
     */
    public static void reportAdnToken(final AdRequestInfo requestInfo, final AdLoadResult loadResult,
                                     final long duration, final int status, final AdError error) {
        sendEvent(MediationSdk.getInstance(), "get_adn_token", requestInfo, loadResult, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("get_adn_token")
                        .setDuration(duration)
                        .setSubType(status).setErrorCode(error == null ? 0 : error.code)
                        .setErrorMessage(error == null ? "" : error.message);
                // The adapter SDK version is sent when the load result has an adapter. Any failure
                // while reading it is swallowed and leaves the empty string.
                String version = "";
                try {
                    if (loadResult != null) {
                        PAGMAdapter adapter = loadResult.getAdapter();
                        if (adapter != null) {
                            version = adapter.getSDKVersionInfo();
                        }
                    }
                } catch (Throwable ignored) {
                }
                event.setAdapterVersion(version);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                return new JSONObject();
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报Bidding广告Adm到ADN事件
     */
    public static void reportBiddingAdmToAdn(final AdRequestInfo requestInfo, final AdLoadResult loadResult) {
        sendEvent(MediationSdk.getInstance(), "get_bidding_adm_to_adn", requestInfo, loadResult, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("get_bidding_adm_to_adn");
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                // Not wrapped in a try, so loadResult must be non-null; it is also the path used
                // by reportMediaRequest for bidding results.
                AdnRegistry.getInstance().putAdnInfo(loadResult.getAdnName(), extraJson);
                return extraJson;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报Bidding广告加载完成事件
     */
    public static void reportBiddingAdmLoad(final AdInstance adInstance, final AdRequestInfo requestInfo, final AdLoadResult loadResult,
                                            final long duration, final int status, final boolean isLoadTimeout) {
        sendEvent(MediationSdk.getInstance(), "bidding_adm_load", requestInfo, loadResult, adInstance, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("bidding_adm_load")
                        .setDuration(duration);
                // The status argument is sent as fill_type, matching the media_fill event.
                event.put("fill_type", status);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.putOpt("is_load_timeout", isLoadTimeout ? 1 : 0);
                    if (adInstance != null && adInstance.getLoadResult() != null) {
                        AdnRegistry.getInstance().putAdnInfo(adInstance.getLoadResult().getAdnName(), extraJson);
                    }
                } catch (Throwable ignored) {
                }
                return extraJson;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报Bidding广告加载失败事件
     */
    public static void reportBiddingAdmLoadFail(final AdError error, final AdRequestInfo requestInfo,
                                                final AdLoadResult loadResult, final long duration, final boolean isLoadTimeout) {
        sendEvent(MediationSdk.getInstance(), "bidding_adm_load_fail", requestInfo, loadResult, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                // The ADN code and message are the default; a null error gives -1 and "unknown
                // error".
                event.setName("bidding_adm_load_fail")
                        .setDuration(duration).setErrorCode(error != null ? error.adnCode : -1)
                        .setErrorMessage(error != null ? error.adnMessage : "unknown error")
                        .put("adn_count", 1)
                        .put("adn_preload", 0);

                // A timeout replaces the ADN values with the SDK-level code and message, matching
                // the non-bidding fill-fail event.
                if (error instanceof com.bytedance.sdk.openadsdk.mediation.error.types.TimeoutError) {
                    event.errorCode = error.code;
                    event.errorMessage = error.message;
                }
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.putOpt("is_load_timeout", isLoadTimeout ? 1 : 0);
                    // loadResult is dereferenced inside the catch-all, so a null one drops only
                    // the ADN entries, keeping is_load_timeout.
                    AdnRegistry.getInstance().putAdnInfo(loadResult.getAdnName(), extraJson);
                } catch (Throwable ignored) {
                }
                return extraJson;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报媒体即将展示事件
     */
    public static void reportMediaWillShow(final AdRequestInfo requestInfo) {
        sendEvent(MediationSdk.getInstance(), "media_will_show", requestInfo, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("media_will_show")
                        .put("waterfall_abtest", requestInfo.getSlotConfig().getWaterfallAbtest());
                fillCommonFields(requestInfo, event);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                // media_will_show 不需要额外信息
                return new JSONObject();
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报媒体展示失败事件
     */
    public static void reportMediaShowFail(final List<AdInstance> adInstance, final AdRequestInfo requestInfo, final AdError error) {
        // The first element of the list is passed to buildEvent as the instance; a null or empty
        // list passes none.
        AdInstance showAdInstance = null;
        if (adInstance != null && adInstance.size() > 0) {
            showAdInstance = adInstance.get(0);
        }
        final AdInstance finalShowAdInstance = showAdInstance;
        sendEvent(MediationSdk.getInstance(), "media_show_fail", requestInfo, null, finalShowAdInstance, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("media_show_fail")
                        .setErrorCode(error != null ? error.code : 0)
                        .setErrorMessage(error == null ? "" : error.message);
                fillCommonFields(requestInfo, event);

                // When the first element is null, no details are built even if later elements
                // exist.
                if (finalShowAdInstance != null) {
                    try {
                        JSONArray errorMsg = new JSONArray();
                        // Each non-null instance becomes one JSON entry with its ADN, ad type
                        // name, slot, load and show order and its ready and shown flags as 1 or 0.
                        for (AdInstance instance : adInstance) {
                            if (instance != null) {
                                JSONObject errorDetail = new JSONObject();
                                errorDetail.put("adn", instance.getLoadResult().getAdnName());
                                errorDetail.put("type", AdTypeHelper.getAdTypeName(instance.getRequestInfo().getAdType()));
                                errorDetail.put("adnSlotId", instance.getLoadResult().getRit());
                                errorDetail.put("loadSort", instance.getLoadResult().getLoadSort());
                                errorDetail.put("showSort", instance.getLoadResult().getShowSort());
                                errorDetail.put("isReady", instance.isReady() ? 1 : 0);
                                errorDetail.put("hasShown", instance.hasShown() ? 1 : 0);
                                errorMsg.put(errorDetail);
                            }
                        }
                        // Replaces error.message with the JSON list of instance details, so the
                        // plain message is only sent when there are no details.
                        event.setErrorMessage(errorMsg.toString());
                    } catch (JSONException ignored) {
                    }
                }
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                // media_show_fail 不需要额外信息
                return new JSONObject();
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {
                // Always sends is_video_cache_success as 0.
                adConfig.put("is_video_cache_success", 0);
            }
        });
    }

    /**
     * 上报媒体展示事件
     *
     * @param adInstance   广告实例
     * @param requestInfo  请求信息
     * @param isPlayAgain  是否是重复展示
     */
    public static void reportMediaShow(final AdInstance adInstance, final AdRequestInfo requestInfo, final boolean isPlayAgain) {
        // Recorded synchronously on the caller's thread before sendEvent, so it happens even when
        // the event itself is dropped or sampled out.
        AdConfig.getInstance().getRecordStore().record(adInstance, requestInfo);
        sendEvent(MediationSdk.getInstance(), "media_show", requestInfo, null, adInstance, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                boolean preload = adInstance != null && adInstance.isPreload();
                Integer adn_preload = preload ? 1 : 0;

                LogEvent event = LogEvent.create();
                event.setName("media_show")
                        .put("adn_preload", adn_preload)
                        .put("is_repeat", isPlayAgain ? 1 : 0);
                fillCommonFields(requestInfo, event);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                return new JSONObject();
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报媒体展示监听事件
     */
    public static void reportMediaShowListen(final AdInstance adInstance, final AdRequestInfo requestInfo, final boolean isPlayAgain) {
        sendEvent(MediationSdk.getInstance(), "media_show_listen", requestInfo, null, adInstance, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                boolean preload = adInstance != null && adInstance.isPreload();
                Integer adn_preload = preload ? 1 : 0;

                LogEvent event = LogEvent.create();
                event.setName("media_show_listen")
                        .put("adn_preload", adn_preload)
                        .put("play_again", 0)
                        .put("is_repeat", isPlayAgain ? 1 : 0);

                fillCommonFields(requestInfo, event);

                if (adInstance != null) {
                    event.put("sub_adn_name", adInstance.getSubAdnName());
                }
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                if (adInstance != null && null != adInstance.getMediaMoreInfo()) {
                    try {
                        extraJson.putOpt("media_more_info", adInstance.getMediaMoreInfo());
                    } catch (Throwable ignored) {
                    }
                }
                return extraJson;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报媒体点击监听事件
     */
    public static void reportMediaClickListen(final AdInstance adInstance, final AdRequestInfo requestInfo, final boolean isPlayAgain) {
        sendEvent(MediationSdk.getInstance(), "media_click_listen", requestInfo, null, adInstance, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                boolean preload = adInstance != null && adInstance.isPreload();
                Integer adn_preload = preload ? 1 : 0;

                LogEvent event = LogEvent.create();
                event.setName("media_click_listen")
                        .put("adn_preload", adn_preload)
                        .put("play_again", 0)
                        .put("is_repeat", isPlayAgain ? 1 : 0);
                fillCommonFields(requestInfo, event);
                if (adInstance != null) {
                    event.put("sub_adn_name", adInstance.getSubAdnName());
                }
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                return new JSONObject();
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报媒体展示失败监听事件
     */
    public static void reportMediaShowFailListen(final AdInstance adInstance, final AdRequestInfo requestInfo, final AdError error) {
        sendEvent(MediationSdk.getInstance(), "media_show_fail_listen", requestInfo, null, adInstance, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                // Sub type 1 with the ADN's code and message; a null error gives code 0 and a null
                // message.
                event.setSubType(1).setErrorCode(error != null ? error.adnCode : 0)
                        .setErrorMessage(error != null ? error.adnMessage : null)
                        .setName("media_show_fail_listen")
                        .put("play_again", 0);
                fillCommonFields(requestInfo, event);
                if (adInstance != null) {
                    event.put("sub_adn_name", adInstance.getSubAdnName());
                }
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                return new JSONObject();
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报媒体奖励验证事件
     */
    public static void reportMediaRewardVerify(final AdInstance adInstance, final AdRequestInfo requestInfo, final int code, final AdError error) {
        sendEvent(MediationSdk.getInstance(), "media_reward_verify", requestInfo, null, adInstance, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                boolean preload = adInstance != null && adInstance.isPreload();
                Integer adn_preload = preload ? 1 : 0;

                LogEvent event = LogEvent.create();
                event.setName("media_reward_verify")
                        .put("adn_preload", adn_preload)
                        .put("reason", code).put("play_again", 0);

                // Codes 0 and 20000 are not treated as errors, so such errors leave the event's
                // error fields unset.
                if (error != null && error.code != 0 && error.code != 20000) {
                    event.setErrorCode(error.code).setErrorMessage(error.message);
                }

                if (adInstance != null) {
                    event.put("sub_adn_name", adInstance.getSubAdnName());
                }
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                if (requestInfo != null) {
                    // The stored reward record is looked up by the request's ad id; when none
                    // exists the extra stays empty.
                    RewardRecord rewardRecord = AdConfig.getInstance().getRecordStore().getRewardRecord(requestInfo.getAdId());
                    if (rewardRecord != null) {
                        try {
                            extraJson.put("reward_callback_type", rewardRecord.getCallbackType());
                            extraJson.put("reward_start_time", rewardRecord.getStartTime());
                        } catch (Throwable ignored) {
                        }
                    }
                }
                return extraJson;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    // ==================== SDK初始化相关事件 ====================

    /**
     * 上报SDK初始化事件
     */
    public static void reportSdkInit(final long timestamp) {
        // No request, load result or instance is passed, so common fields and ad identity are
        // absent.
        sendEvent(MediationSdk.getInstance(), "sdk_init", null, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("sdk_init")
                        .setTimestamp(timestamp);
                String developType = null;
                try {
                    // Class.forName throws when the Unity player class is not on the classpath;
                    // that is caught and develop_type is then left out.
                    Class.forName("com.unity3d.player.UnityPlayer");
                    developType = "unity_pure";
                } catch (Throwable ignored) {
                }
                if (developType != null) {
                    event.put("develop_type", developType);
                }
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                return null;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报SDK初始化结束事件
     */
    public static void reportSdkInitEnd(final long init_duration, final int isLocalConfig,
                                        final long init_timestamp, final long msdk_init_duration,
                                        final long config_loadDuration,
                                        final long adnInit_duration) {
        // The ADN count is read on the caller's thread at call time, not when the task runs.
        final int adn_init_count = AdnCountProvider.getCount();
        sendEvent(MediationSdk.getInstance(), "sdk_init_end", null, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("sdk_init_end");
                event.setDuration(init_duration);
                event.setTimestamp(init_timestamp);
                event.put("adn_count", adn_init_count);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.put("is_from_local_config", isLocalConfig);
                    // The adapter version list comes from AdnRegistry, and the three sub-durations
                    // are nested under init_time.
                    extraJson.put("adapter_version_list", AdnRegistry.getInstance().getAdapterVersions());

                    JSONObject subDuration = new JSONObject();
                    try {
                        subDuration.put("msdk_init_duration", msdk_init_duration);
                        subDuration.put("config_load_duration", config_loadDuration);
                        subDuration.put("adn_init_duration", adnInit_duration);
                    } catch (JSONException ignored) {
                    }
                    extraJson.put("init_time", subDuration);
                } catch (Throwable ignored) {
                }
                return extraJson;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报获取配置开始事件
     */
    public static void reportGetConfigStart(final boolean fromLocal) {
        sendEvent(MediationSdk.getInstance(), "get_config_start", null, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                boolean isConfigFromAssert = AdConfig.getInstance()
                        .getRecordStore().getSettings().getBoolean("is_config_from_assert");
                // reason is 0 for a remote fetch; for a local one it is 2 when the stored
                // is_config_from_assert flag is set and 1 otherwise.
                int res = !fromLocal ? 0 : (isConfigFromAssert ? 2 : 1);
                event.setName("get_config_start").put("reason", res);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                return null;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报获取配置最终事件
     */
    public static void reportGetConfigFinal(final int oldxml, final int reason, final long duration,
                                            final boolean fromLocal, final boolean isSuccess,
                                            final JSONObject json, final long size,
                                            final int subType, final boolean force) {
        sendEvent(MediationSdk.getInstance(), "get_config_final", null, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                int res_val;
                // Derives reason from outcome, source and force: success gives remote 0, local 1,
                // local forced 2; failure gives remote 3, local 4, local forced 5. Example: a
                // failed forced local load reports 5.
                if (isSuccess) {
                    res_val = !fromLocal ? 0 : (force ? 2 : 1);
                } else {
                    res_val = !fromLocal ? 3 : (force ? 5 : 4);
                }
                LogEvent event = LogEvent.create();
                // setReason carries the caller's reason code, while put("reason") carries the
                // derived value, so the two are separate fields.
                event.setSubType(subType).setDuration(duration).setName("get_config_final").setReason(reason)
                        .put("reason", res_val);
                boolean sIsDev = MediationSdk.getConfig().isDevMode();
                // In dev mode the derived value is overwritten with 0 for success or 1 for
                // failure.
                if (sIsDev) {
                    event.put("reason", isSuccess ? 0 : 1);
                }
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.put("old_result", oldxml);
                    // ConfigJsonWriter copies what it selects from the fetched JSON into the
                    // extra; config_size is put after it.
                    ConfigJsonWriter.getInstance().write(json, extraJson);
                    extraJson.put("config_size", size);
                } catch (Throwable ignored) {
                }
                return extraJson;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报获取配置错误事件
     */
    public static void reportGetConfigError(final AdRequestInfo requestInfo) {
        sendEvent(MediationSdk.getInstance(), "get_config_error", requestInfo, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("get_config_error")
                        .setErrorCode(1);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                return new JSONObject();
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报SDK后台事件
     */
    public static void reportSdkBackstage(final long duration) {
        sendEvent(MediationSdk.getInstance(), "sdk_backstage", null, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("sdk_backstage")
                        .setDuration(duration);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                return new JSONObject();
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报自定义ADN初始化失败事件
     */
    public static void reportCustomAdnInitFail(final String adnName, final AdError error) {
        sendEvent(MediationSdk.getInstance(), "custom_adn_init_fail", null, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                // The ADN name is carried in the ad id field, with a null name sent as the empty
                // string.
                event.setErrorCode(error != null ? error.code : 0)
                        .setErrorMessage(error != null ? error.message : null)
                        .setAdId(TextUtils.isEmpty(adnName) ? "" : adnName)
                        .setName("custom_adn_init_fail");
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                return new JSONObject();
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    /**
     * 上报同步获取广告事件
     */
    public static void reportSynchronizedGetAd(final long startTime, final AdRequestInfo requestInfo,
                                               final boolean isSuccess, final int timeoutCount) {
        sendEvent(MediationSdk.getInstance(), "synchronized_get_ad", requestInfo, null, null, new AdInfoHolder() {
            @Override
            public LogEvent getAdConfig() {
                LogEvent event = LogEvent.create();
                event.setName("synchronized_get_ad");
                // Computed inside getAdConfig, which runs on the background task, so the duration
                // includes the time the task spent queued.
                event.setDuration(SystemClock.elapsedRealtime() - startTime);
                return event;
            }

            @Override
            public JSONObject getExtraJson() {
                JSONObject extraJson = new JSONObject();
                try {
                    // success is sent as a JSON boolean here, unlike the 1 or 0 used elsewhere.
                    extraJson.put("success", isSuccess);
                    extraJson.put("timeout", timeoutCount);
                } catch (Throwable ignored) {
                }
                return extraJson;
            }

            @Override
            public void setAdConfig(LogEvent adConfig) {

            }
        });
    }

    // ==================== 辅助方法 ====================

    /**
     * 填充公共字段
     */
    private static void fillCommonFields(AdRequestInfo requestInfo, LogEvent event) {
        // Does nothing for a null request, so events such as the SDK init ones carry none of these
        // fields. A non-null request must have a slot config.
        if (requestInfo != null) {
            event.put("app_id", requestInfo.getSlotConfig().getAppId());
            event.setMediaId(String.valueOf(requestInfo.getSlotConfig().getUserId()));
            event.setPlatform(String.valueOf(requestInfo.getSlotConfig().getSdkVersion()));
            event.setBiddingExtra(requestInfo.getSlotConfig().getChannel());
        }
    }

    /**
     * 填充媒体相关默认字段
     */
    private static void fillDefaultMediaFields(LogEvent event) {
        // Puts "-1" strings for the per-ADN rule fields that only pacing and show-count errors
        // fill.
        event.put("block_pacing", "-1");
        event.put("adn_rit_show_rule_id", "-1");
        event.put("block_show_count", "-1");
    }

    /**
     * 填充瀑布流默认字段
     */
    private static void fillDefaultWaterfallFields(LogEvent event) {
        // Same placeholders as fillDefaultMediaFields, but under the waterfall rule id key used by
        // total_load_fail.
        event.put("block_pacing", "-1");
        event.put("waterfall_show_rule_id", "-1");
        event.put("block_show_count", "-1");
    }

    /**
     * 发送事件（统一入口）
     *
     * @param context      上下文
     * @param tag          事件标签
     * @param requestInfo  请求信息
     * @param loadResult   加载结果
     * @param adInstance   广告实例
     * @param holder       信息持有者
     */
    public static void sendEvent(final Context context, final String tag,
                                 final AdRequestInfo requestInfo,
                                 final AdLoadResult loadResult,
                                 final AdInstance adInstance,
                                 final AdInfoHolder holder) {
        // 检查SDK是否已初始化
        if (!sdkInitialized) {
            // Events before initialization are dropped and not queued, and they do not use up an
            // event index.
            Log.d("PAGMediationSDK", "--==-- event The sdk has not been initialized yet");
            return;
        }

        // 检查配置是否加载并且是否需要拦截
        if (configLoaded.get() && isUploadBlocked(tag)) {
            Log.d("PAGMediationSDK", "--==-- send event block");
            return;
        }

        // Numbered on the caller's thread before queuing, starting at 0, so the index follows call
        // order and counts only events that passed the early checks.
        final long eventIndex = eventCounter.getAndIncrement();

        // 在后台线程中处理事件
        TaskExecutor.submitLogUpload(new NamedRunnable("pagm_log_save") {
            @Override
            public void run() {
                // 加载配置
                loadConfig(context);

                // 再次检查是否需要拦截
                if (isUploadBlocked(tag)) {
                    Log.d("PAGMediationSDK", "--==-- send event block");
                    return;
                }

                // 获取或使用提供的loadResult
                AdLoadResult actualLoadResult = loadResult;
                // Without an explicit load result, the instance's own one is used.
                if (actualLoadResult == null && adInstance != null) {
                    actualLoadResult = adInstance.getLoadResult();
                }

                // 确认Context
                Context actualContext = context;
                // A null context falls back to the SDK instance.
                if (actualContext == null) {
                    actualContext = MediationSdk.getInstance();
                }

                // 获取额外数据
                JSONObject extraObject = holder.getExtraJson();

                // 构建事件
                LogEvent event = holder.getAdConfig().buildEvent(requestInfo, actualLoadResult, adInstance, extraObject);
                holder.setAdConfig(event);

                // 添加额外数据
                try {
                    // A null extra is replaced here only after buildEvent has run, so the new
                    // object reaches the event only through setExtra below.
                    if (extraObject == null) {
                        extraObject = new JSONObject();
                    }
                    // Every sent event carries these markers and its event index in the extra
                    // object.
                    extraObject.put("is_new_mediation", true);
                    extraObject.putOpt("eventIndex", eventIndex);
                    extraObject.putOpt("if_use_new_loglib", true);
                } catch (JSONException ignored) {
                }

                // 发送事件
                String eventId = UUID.randomUUID().toString();
                event.put("event_id", eventId)
                        .setExtra(extraObject)
                        .send(actualContext);
            }
        });
    }
}
