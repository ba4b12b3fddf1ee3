/*
 * Collects the fields of one mediation analytics event, turns them into a flat JSON body and
 * queues that body for upload. A caller gets an instance from create(), sets the event type, and
 * fills fields through the chainable setters or fillFromRequest. It then calls send, or passes the
 * event to EventReporter.report. fillFromRequest copies values from a request, a load result and a
 * loaded ad instance in that order, so later sources overwrite earlier ones. buildJson reads the
 * fields plus global SDK settings, picks which keys to emit by event type, and merges the extra
 * parameters after the fixed keys.
 */
package com.bytedance.sdk.openadsdk.mediation.event;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.base.InternalConfig;
import com.bytedance.sdk.openadsdk.mediation.base.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.base.grouping.GroupingConfig;
import com.bytedance.sdk.openadsdk.mediation.model.AdItem;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AdnRegistry;
import com.bytedance.sdk.openadsdk.mediation.init3.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.init3.AdInitializer;
import com.bytedance.sdk.openadsdk.mediation.loader.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.loader.AdLoadResult;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.event.upload.EventUploader;
import com.bytedance.sdk.openadsdk.mediation.init.impl.SdkInitManager;
import com.bytedance.sdk.openadsdk.mediation.manager.event.EventData;
import com.bytedance.sdk.openadsdk.mediation.manager.event.EventDataImpl;
import com.bytedance.sdk.openadsdk.mediation.util.ErrorLogger;
import com.bytedance.sdk.openadsdk.mediation.util.SdkConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEvent {
    public String eventType;
    protected String adnName;
    protected String mediationRit;
    public String eventTag;
    protected String version;
    protected String primeRit;
    protected long waterfallId;
    protected String adSdkVersion;
    protected String reqId;
    protected String ritCpm;
    protected String exchangeRate;
    protected int ritCpmSource;
    public String userValue;
    public String userValueId;
    public String userValueVersion;
    /**
     * Serialized to a string under event_extra when the body is built.
     */
    public JSONObject eventExtra;
    /**
     * User value fields are emitted only when this is true and the event type is one of the
     * request, fill and show types checked in buildJson.
     */
    public boolean userValueEnabled;
    /**
     * showSort, loadSort and reqBiddingType are kept as strings so that null can mean unset; their
     * int setters convert with String.valueOf, so 3 becomes "3".
     */
    protected String showSort;
    protected String loadSort;
    protected String reqBiddingType;
    protected String estBiddingPrice;
    protected int adType;
    /**
     * result and statusCode use -1 for unset, and buildJson emits them only when they differ from
     * -1, so a real value of -1 can never be reported.
     */
    protected int result = -1;
    protected int statusCode = -1;
    protected long duration;
    public int errorCode;
    public String errorMsg;
    protected String creativeId;
    protected String linkId;

    /**
     * Free-form top-level keys, filled by addParam, addParams and fillFromRequest.
     */
    protected Map<String, Object> extraParams = new HashMap<>();
    /**
     * -1 means unset; the value is read only for the two init event types.
     */
    private long timestamp = -1;

    /**
     * Instances come from create(); the constructor is protected so subclasses can still extend
     * the event.
     */
    protected LogEvent() {

    }

    public LogEvent setReqBiddingType(int reqBiddingType) {
        this.reqBiddingType = String.valueOf(reqBiddingType);
        return this;
    }

    public LogEvent setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public LogEvent setEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    public LogEvent setPrimeRit(String primeRit) {
        this.primeRit = primeRit;
        return this;
    }

    public LogEvent setWaterfallId(long waterfallId) {
        this.waterfallId = waterfallId;
        return this;
    }

    public LogEvent setVersion(String version) {
        this.version = version;
        return this;
    }

    public LogEvent setLinkId(String linkId) {
        this.linkId = linkId;
        return this;
    }

    public LogEvent setAdnName(String adnName) {
        this.adnName = adnName;
        return this;
    }

    public LogEvent setAdSdkVersion(String adSdkVersion) {
        this.adSdkVersion = adSdkVersion;
        return this;
    }

    public LogEvent setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }

    public LogEvent setMediationRit(String mediationRit) {
        this.mediationRit = mediationRit;
        return this;
    }

    public LogEvent setRitCpm(String ritCpm) {
        this.ritCpm = ritCpm;
        return this;
    }

    public LogEvent setEstBiddingPrice(String estBiddingPrice) {
        this.estBiddingPrice = estBiddingPrice;
        return this;
    }

    public LogEvent setRitCpmSource(int ritCpmSource) {
        this.ritCpmSource = ritCpmSource;
        return this;
    }

    public LogEvent setErrorMsg(String msg) {
        this.errorMsg = msg;
        return this;
    }

    public LogEvent setErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public LogEvent setLoadSort(int loadSort) {
        this.loadSort = String.valueOf(loadSort);
        return this;
    }

    public LogEvent setShowSort(int showSort) {
        this.showSort = String.valueOf(showSort);
        return this;
    }

    public LogEvent setAdType(int adType) {
        this.adType = adType;
        return this;
    }

    public LogEvent setResult(int res) {
        this.result = res;
        return this;
    }

    public LogEvent setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public LogEvent setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
        return this;
    }

    /**
     * Empty keys and null values are dropped silently; a repeated key replaces the earlier value.
     */
    public LogEvent addParam(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            extraParams.put(key, value);
        }
        return this;
    }

    /**
     * Unlike addParam, entries are copied without filtering; null values and empty keys are only
     * left out later, in buildJson.
     */
    public LogEvent addParams(Map<String, Object> params) {
        if (params != null && params.size() > 0) {
            extraParams.putAll(params);
        }
        return this;
    }

    public LogEvent setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public LogEvent setEventTag(String eventTag) {
        this.eventTag = eventTag;
        return this;
    }

    /**
     * The user value setters return void, so they cannot be chained like the other setters.
     */
    public void setUserValueEnabled(boolean enabled) {
        this.userValueEnabled = enabled;
    }

    public void setUserValue(String userValue) {
        this.userValue = userValue;
    }

    public void setUserValueId(String userValueId) {
        this.userValueId = userValueId;
    }

    public void setUserValueVersion(String version) {
        this.userValueVersion = version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public LogEvent setEventExtra(JSONObject eventExtra) {
        this.eventExtra = eventExtra;
        return this;
    }

    public static LogEvent create() {
        return new LogEvent();
    }

    /**
     * Copies request, load result and ad instance data into this event; each argument may be null
     * and its section is then skipped. eventType must be set first, because the waterfall rule
     * keys and the bidding callbacks branch on it. Sections run request, result, instance, so
     * adType, primeRit, ritCpm, sub_adtype, scenario and waterfall_abtest end with the last value
     * written.
     */
    public LogEvent fillFromRequest(final AdRequestInfo request, final AdLoadResult result, final AdInstance instance, JSONObject extraJson) {
        if (request != null) {
            setPrimeRit(request.getSlotId()).setLinkId(request.getRequestId())
                    .setVersion(request.getCandidate().getVersion()).setWaterfallId(request.getCandidate().getWaterfallId())
                    .setAdType(request.getAdType())
                    .addParam("if_test", request.getLoadMode())
                    .addParam("segment_id", request.getCandidate().getSegmentId())
                    .addParam("segment_version", request.getCandidate().getSegmentVersion())
                    .addParam("waterfall_extra", request.getCandidate().getWaterfallExtra())
                    .addParam("transparent_params", AdConfig.getInstance().getService().getTransparentParams())
                    .addParam("primerit_req_type", request.getRequestIndex())
                    .addParam("req_type", request.getCandidate().getReqType())
                    .addParam("parallel_type", request.getCandidate().getParallelType())
                    .addParam("req_parallel_num", request.getCandidate().getReqParallelNum())
                    .addParam("server_bidding_extra", request.getPlacement())
                    .addParam("waterfall_abtest", request.getCandidate().getWaterfallAbtest())
                    .addParam("mediationrit_req_type", request.getFetchStep())
                    .addParam("if_test", request.getLoadMode());
            // The bid floor is recorded only when positive; 0 or a negative floor leaves the key
            // out.
            double bidFloor = request.getCandidate().getBidFloor();
            if (bidFloor > 0) {
                addParam("waterfall_bidfloor", bidFloor);
            }
            if (!TextUtils.isEmpty(request.getScenario())) {
                addParam("scenario", request.getScenario());
            }
            // A fresh object is made when none is given, so the puts below never hit null;
            // extraJson is filled in place rather than stored on this event.
            if (extraJson == null) {
                extraJson = new JSONObject();
            }
            // A JSONException stops the remaining waterfall puts but keeps those already made.
            try {
                if (request.getCandidate().hasWaterfallRule()) {
                    // Mediation-level events get the average eCPM, rule id, max and min; the
                    // media-level events get only the first two; other types get none.
                    if ("mediation_request".equals(eventType) || "mediation_fill".equals(eventType) || "mediation_request_end".equals(eventType)
                            || "total_load_fail".equals(eventType)) {
                        extraJson.put("waterfall_avg_ecpm", request.getAdConfig());
                        extraJson.put("waterfall_rule_id", request.getCandidate().getWaterfallRuleId());
                        extraJson.put("waterfall_max", request.getCandidate().getWaterfallMax());
                        extraJson.put("waterfall_min", request.getCandidate().getWaterfallMin());
                    } else if ("media_request".equals(eventType) || "media_fill".equals(eventType) || "media_fill_fail".equals(eventType)
                            || "media_will_show".equals(eventType) || "media_show".equals(eventType) || "media_show_listen".equals(eventType)
                            || "media_click_listen".equals(eventType) || "media_show_fail".equals(eventType) || "media_show_fail_listen".equals(eventType)) {
                        extraJson.put("waterfall_avg_ecpm", request.getAdConfig());
                        extraJson.put("waterfall_rule_id", request.getCandidate().getWaterfallRuleId());
                    }
                }
            } catch (JSONException ignored) {
            }
        }

        if (result != null) {
            // Result values overwrite what the request set, including adType, which AdnRegistry
            // looks up by adn name.
            setAdnName(result.getAdnName()).setMediationRit(result.getAdSlotId())
                    .setLoadSort(result.getLoadSort()).setShowSort(result.getShowSort())
                    .setReqBiddingType(result.getReqBiddingType()).setRitCpm(result.getSlotCpm())
                    .setEstBiddingPrice(result.getEstBiddingPrice()).setExchangeRate(result.getExchangeRate())
                    .addParam("waterfall_abtest", result.getRequestTag())
                    .addParam("origin_type", 0)
                    .addParam("sub_adtype", result.getSubAdType())
                    .setAdType(AdnRegistry.getInstance().getAdType(result.getAdnName()));
            if (result.getRitBidFloor() > 0) {
                addParam("rit_bidfloor", result.getRitBidFloor());
            }
        }

        if (instance != null) {
            // Instance values are applied last: primeRit becomes the instance sort, and eventTag
            // holds the eCPM as text.
            setAdType(instance.getRequest().getAdType())
                    .setReqId(instance.getSessionId())
                    .setRitCpm(String.valueOf(instance.getPrice()))
                    .setPrimeRit(instance.getSort())
                    .setEventTag(String.valueOf(instance.getEcpm()))
                    .addParam("sub_adtype", instance.getConfig().getSubAdType())
                    .addParam("scenario", instance.getScenario());
            AdItem item = instance.getBidInfo();
            if (item != null) {
                String price = item.getLandingUrl();
                String landingUrl = item.getDescription();
                // pricing_type is always added when bid info exists; m_aid and ad_extra are added
                // only when their source strings are non-empty.
                addParam("pricing_type", item.getCode());
                if (!TextUtils.isEmpty(price)) {
                    addParam("m_aid", price);
                }
                if (!TextUtils.isEmpty(landingUrl) && extraJson != null) {
                    try {
                        extraJson.putOpt("ad_extra", landingUrl);
                    } catch (JSONException ignored) {
                    }
                }
                // Win and fail callback keys are added only for bidding_win_event.
                if (TextUtils.equals(eventType, "bidding_win_event")) {
                    if (!TextUtils.isEmpty(item.getImageUrl())) {
                        addParam("win_callback", item.getImageUrl());
                    }
                    if (!TextUtils.isEmpty(item.getFailCallbackUrl())) {
                        addParam("fail_callback", item.getFailCallbackUrl());
                    }
                }
            }

        }
        // client_req_id joins the request id and an ad slot id with an underscore, so request id
        // r1 and slot 555 give r1_555. The result's slot is preferred, the instance's slot is the
        // fallback, and nothing is added without a request.
        if (request != null) {
            String reqIdPrefix = request.getRequestId() + "_";
            if (result != null) {
                addParam("client_req_id", reqIdPrefix + result.getAdSlotId());
            } else if (instance != null) {
                addParam("client_req_id", reqIdPrefix + instance.getConfig().getAdSlotId());
            }
        }
        return this;
    }

    /**
     * Builds the upload body from the fields and global settings. Any throwable raised while
     * building is caught, and the body keeps every key written before the failure. The error text
     * is appended to event_extra if that key was already written, and a separate error record is
     * reported. The partial body is still returned.
     */
    private JSONObject buildJson(Context context) {
        JSONObject body = new JSONObject();
        try {
            // putOpt skips null values, so unset string fields leave their keys out.
            body.putOpt("type", eventType);
            body.putOpt("link_id", linkId);
            body.putOpt("adn_name", adnName);
            body.putOpt("ad_sdk_version", adSdkVersion);
            body.putOpt("rit_cpm", ritCpm);
            body.putOpt("mediation_rit", mediationRit);
            body.putOpt("adtype", adType);
            body.putOpt("error_msg", errorMsg);
            body.putOpt("error_code", errorCode);
            body.putOpt("creative_id", creativeId);
            body.putOpt("exchange_rate", exchangeRate);
            body.putOpt("msdk_session_id", EventPayload.sessionId);
            // muid, app_abtest and country come from the AdConfig service when the new mediation
            // path is on, otherwise from MediationSdk settings.
            if (AdConfig.getInstance().isNewMediation()) {
                body.put("muid", AdConfig.getInstance().getService().getMuid());
                String abTag = AdConfig.getInstance().getService().getAppAbTest();
                if (abTag != null) {
                    body.putOpt("app_abtest", abTag);
                }
            } else {
                body.put("muid", MediationSdk.getSettings().getMuid());
                if (MediationSdk.getSettings().getAppAbTest() != null) {
                    body.putOpt("app_abtest", MediationSdk.getSettings().getAppAbTest());
                }
            }
            if (result != -1) {
                body.putOpt("result", result);
            }
            if (statusCode != -1) {
                body.putOpt("status_code", statusCode);
            }
            if (showSort != null) {
                body.putOpt("show_sort", showSort);
            }
            if (loadSort != null) {
                body.putOpt("load_sort", loadSort);
            }
            if (reqBiddingType != null) {
                body.putOpt("req_bidding_type", reqBiddingType);
            }
            body.putOpt("prime_rit", primeRit);
            // Duration is emitted only for the completion-style event types listed here; for any
            // other type it is left out even if it was set.
            if ("media_fill_fail".equals(eventType) || "media_fill".equals(eventType) || "bidding_adm_load".equals(eventType)
                    || "bidding_adm_load_fail".equals(eventType) || "mediation_fill".equals(eventType)
                    || "mediation_request_end".equals(eventType) || "mediation_video_cached".equals(eventType)
                    || "get_config_final".equals(eventType) || "sdk_init_end".equals(eventType)
                    || "sdk_backstage".equals(eventType) || "return_bidding_result".equals(eventType)
                    || "total_load_fail".equals(eventType) || "get_adn_token".equals(eventType)
                    || "synchronized_get_ad".equals(eventType)) {
                body.putOpt("duration", duration);
            }
            if ("mediation_request".equals(eventType) || "mediation_fill".equals(eventType) || "mediation_request_end".equals(eventType)
                    || "total_load_fail".equals(eventType) || "media_request".equals(eventType) || "media_fill".equals(eventType)
                    || "media_fill_fail".equals(eventType) || "media_will_show".equals(eventType) || "media_show".equals(eventType)
                    || "media_show_listen".equals(eventType) || "media_click_listen".equals(eventType)
                    || "media_show_fail".equals(eventType) || "media_show_fail_listen".equals(eventType)) {
                // eventExtra is created lazily and then changed in place, so an object passed to
                // setEventExtra gains config_source, est_bidding_price and rit_cpm_source.
                if (eventExtra == null) {
                    eventExtra = new JSONObject();
                }
                if (AdConfig.getInstance().isNewMediation()) {
                    eventExtra.putOpt("config_source", AdInitializer.getInstance().getConfigSource());
                } else {
                    // 0: no config loaded, 1: config from bundled assets, 2: any other config
                    int source = 1;
                    // A loaded config counts as coming from assets only when the stored
                    // is_config_from_assert flag is true; otherwise the source is 2.
                    if (MediationSdk.getSettings().isConfigLoaded()) {
                        if (!SdkInitManager.getInstance().getStorage().getBoolean("is_config_from_assert")) {
                            source = 2;
                        }
                    } else {
                        source = 0;
                    }
                    eventExtra.putOpt("config_source", source);
                }
                if (userValueEnabled) {
                    body.putOpt("user_value", userValue);
                    body.putOpt("user_value_id", userValueId);
                    body.putOpt("user_value_version", userValueVersion);
                }
                // put rather than putOpt: a null estBiddingPrice removes the key from eventExtra
                // instead of writing a value.
                eventExtra.put("est_bidding_price", estBiddingPrice);
                eventExtra.put("rit_cpm_source", ritCpmSource);
            }
            if ("media_request".equals(eventType) || "media_fill".equals(eventType) || "media_fill_fail".equals(eventType)
                    || "get_bidding_adm_to_adn".equals(eventType) || "bidding_adm_load".equals(eventType)
                    || "bidding_adm_load_fail".equals(eventType) || "bidding_win_event".equals(eventType)
                    || "media_show_is_ready".equals(eventType) || "media_will_show".equals(eventType)
                    || "media_show".equals(eventType) || "media_show_fail".equals(eventType)
                    || "media_show_listen".equals(eventType) || "media_show_fail_listen".equals(eventType)
                    || "media_click_listen".equals(eventType) || "sdk_init".equals(eventType)
                    || "sdk_init_end".equals(eventType) || "get_config_start".equals(eventType)
                    || "get_config_final".equals(eventType) || "mediation_request".equals(eventType)
                    || "mediation_fill".equals(eventType) || "mediation_request_end".equals(eventType)
                    || "total_load_fail".equals(eventType)) {
                // Grouping keys are added for the init, config, request, fill, bidding and show
                // events listed. user_defined_grouping_params is written as a JSON string, and put
                // with null leaves it absent when there is no user grouping.
                body.put("grouping_params", GroupingConfig.getGroupingParams());
                JSONObject groupingJson = GroupingConfig.getUserGroupingParams();

                if (groupingJson != null) {
                    body.put("user_defined_grouping_params", groupingJson.toString());
                } else {
                    body.put("user_defined_grouping_params", null);
                }
            }
            // req_id falls back to linkId and mediationRit joined by an underscore, so link id L1
            // and mediation rit 900 give L1_900. The two failure types, compared ignoring case,
            // never carry req_id.
            if (!"total_load_fail".equalsIgnoreCase(eventType) && !"adapter_request_fail".equalsIgnoreCase(eventType)) {
                body.putOpt("req_id", TextUtils.isEmpty(reqId) ? linkId + "_" + mediationRit : reqId);
            }
            if (AdConfig.getInstance().isNewMediation()) {
                body.putOpt("country", AdConfig.getInstance().getService().getCountry());
            } else {
                body.putOpt("country", MediationSdk.getSettings().getCountry());
            }
            body.putOpt("app_id", InternalConfig.getInstance().getAppId());
            // A zero waterfall id and an empty version are treated as unset and omitted.
            if (waterfallId != 0) {
                body.putOpt("waterfall_id", waterfallId);
            }
            if (!TextUtils.isEmpty(version)) {
                body.putOpt("version", version);
            }
            // Merged after the fixed keys above, so an extra param with the same name replaces
            // them. Keys written after this loop (event_extra, app_version, conn_type,
            // conn_status, timestamp, mediation_sdk_version) always win over extra params.
            if (extraParams != null && !extraParams.isEmpty()) {
                Set<String> keySet = extraParams.keySet();
                for (String key : keySet) {
                    Object value = extraParams.get(key);
                    if (!TextUtils.isEmpty(key) && value != null) {
                        body.putOpt(key, value);
                    }
                }
            }
            body.putOpt("event_extra", eventExtra != null ? eventExtra.toString() : null);
            body.putOpt("app_version", SdkConstants.getAppVersion());
            body.putOpt("conn_type", NetworkUtils.getNetworkType(context));
            body.putOpt("conn_status", NetworkUtils.isConnected(context) ? 1 : 0);
            // For sdk_init and sdk_init_end, a timestamp set before building is kept, so an
            // earlier recorded time survives until the build; every other type is stamped with the
            // current time.
            if (!"sdk_init".equals(eventType) && !"sdk_init_end".equals(eventType)) {
                body.putOpt("timestamp", System.currentTimeMillis());
            } else {
                if (getTimestamp() != -1) {
                    body.putOpt("timestamp", getTimestamp());
                } else {
                    body.putOpt("timestamp", System.currentTimeMillis());
                }
            }
            body.putOpt("mediation_sdk_version", "6.5.7.9");
        } catch (Throwable err) {
            // Errors inside this recovery are swallowed, so buildJson always returns a body.
            try {
                String eventExtraStr = body.optString("event_extra");
                if (!TextUtils.isEmpty(eventExtraStr)) {
                    // event_extra was stored as a string, so it is parsed back, given the error
                    // text and stored again.
                    JSONObject extraObj = new JSONObject(eventExtraStr);
                    extraObj.putOpt("err_msg_comm", err.toString());
                    body.putOpt("event_extra", extraObj.toString());
                }
                JSONObject errBody = new JSONObject();
                // The error record carries the event_id that EventReporter.report adds; for an
                // event sent straight through send, putOpt finds null and leaves it out.
                errBody.putOpt("comm_eventId", extraParams.get("event_id"));
                errBody.putOpt("err_msg_comm", err.toString());
                ErrorLogger.report(errBody);
            } catch (Throwable ignored) {
            }
        }
        return body;
    }

    /**
     * Builds the body on the calling thread and queues it as type 3, priority 2 data keyed by the
     * payload's event id. Unlike EventReporter.report, it applies no enabled or initialized check
     * and adds no event_id.
     */
    public void send(Context context) {
        EventPayload payload = EventPayload.create(context, this, buildJson(context));
        EventData data = new EventDataImpl(payload.eventId, payload);
        data.setType((byte) 3);
        data.setPriority((byte) 2);
        EventUploader.enqueue(data);
    }
}
