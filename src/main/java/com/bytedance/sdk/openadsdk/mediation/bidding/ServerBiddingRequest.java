/*
 * Runs one server-side bidding round for an ad slot and loads a winner on request. startBidding
 * collects a bidder token from each configured network in parallel and waits for all of them. It
 * then encodes the JSON request body and attaches network callbacks that turn the returned winners
 * into ad instances. A per-call AtomicInteger lets either a delayed timeout or the network result
 * finish the round, so only one of them reports a status. Every terminal path ends in
 * reportResult, which sets the inherited state and fires the finish callback. requestBidderToken
 * later loads a chosen winner through the adapter using its bid info.
 */
package com.bytedance.sdk.openadsdk.mediation.bidding;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.component.thread.Task;
import com.bytedance.sdk.openadsdk.mediation.DB.common.TestToolLog;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AdLoadListener;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AdnRegistry;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.BannerAdLoader;
import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.BaseAdapter;
import com.bytedance.sdk.openadsdk.mediation.sdk.grouping.GroupingConfig;
import com.bytedance.sdk.openadsdk.mediation.eventlog.EventReporter;
import com.bytedance.sdk.openadsdk.mediation.session.EventSession;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.loader3.LoaderManager;
import com.bytedance.sdk.openadsdk.mediation.init3.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.loader.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.loader.AdLoadResult;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.loader.AdRequestTask;
import com.bytedance.sdk.openadsdk.mediation.loader.RewardRecord;
import com.bytedance.sdk.openadsdk.mediation.net.http.NetCall;
import com.bytedance.sdk.openadsdk.mediation.net.http.NetCallback;
import com.bytedance.sdk.openadsdk.mediation.net.http.NetRequest;
import com.bytedance.sdk.openadsdk.mediation.net.http.NetResponse;
import com.bytedance.sdk.openadsdk.mediation.model.AdItem;
import com.bytedance.sdk.openadsdk.mediation.model.BiddingContext;
import com.bytedance.sdk.openadsdk.mediation.model.HookTarget;
import com.bytedance.sdk.openadsdk.mediation.common.version.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.sdk.showrule.PacingManager;
import com.bytedance.sdk.openadsdk.mediation.showconfig.PacingRule;
import com.bytedance.sdk.openadsdk.mediation.sdk.showrule.ShowBlockManager;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.sdk.SdkContext;
import com.bytedance.sdk.openadsdk.mediation.sdk.SdkHeaderBuilder;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.rtb.PAGMRtbCallback;
import com.bytedance.sdk.openadsdk.mediation.util.DeviceInfo;
import com.bytedance.sdk.openadsdk.mediation.util.SdkConstants;
import com.bytedance.sdk.openadsdk.mediation.util.SignUtil;
import com.bytedance.sdk.openadsdk.mediation.util.SourceCodec;
import com.bytedance.sdk.openadsdk.mediation.core.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.common.AdError2;
import com.bytedance.sdk.openadsdk.mediation.common.error.PacingBlockError;
import com.bytedance.sdk.openadsdk.mediation.common.error.ShowBlockError;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds bidding-specific state to AbstractWaterfall. startBidding must run before any network
 * callback, because the callbacks read the bidTiming it creates.
 */
public class ServerBiddingRequest extends AbstractWaterfall {

    /**
     * Replaced on every startBidding call. It records start and stop times, the raw response and
     * the server processing time, and is passed whole to reportBiddingResult.
     */
    private BiddingContext bidTiming;
    /**
     * Set by initConfig. It supplies the ids, versions, timeout and extras written into the
     * request body.
     */
    private RewardRecord waterfall;
    /**
     * Copied from the waterfall in startBidding; zero means no timeout is scheduled. If the
     * waterfall is null, the value left from an earlier call is kept. It is also passed to every
     * response-timeout report.
     */
    private long timeoutMs;
    /**
     * Changed only through setTimedOut and read only in reportResult as isTimeout 1 or 0. It is
     * separate from the per-call finishState, so the local timeout runnable never sets it.
     */
    private AtomicBoolean timedOut = new AtomicBoolean(false);

    /**
     * Forwards every argument unchanged to the superclass.
     */
    public ServerBiddingRequest(AdRequestInfo requestInfo, BaseAdapter<?> loader, AdQueue callback,
                                RewardRecord waterfall, LoadCallbacks.FinishCallback callback2) {
        super(requestInfo, loader, callback, waterfall, callback2);
    }

    @Override
    void initConfig(RewardRecord waterfall) {
        // Keeps the waterfall and its network config list. Token collection, request-body building
        // and winner matching all read adnConfigs later.
        this.waterfall = waterfall;
        this.adnConfigs = waterfall.getAdnConfigs();
    }

    /**
     * 开始竞价请求
     */
    public void startBidding(final LoadStrategy strategy) {
        // Starts the round. With no network configs it finishes at once with status 4. Otherwise
        // it builds the body, which blocks until every token task has counted down, and then arms
        // the timeout and the response callbacks.
        TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "start bidding request");
        EventReporter.reportStartBiddingRequest(requestInfo);
        // Created before the empty check, so reportResult's bidTiming.finish() always has an
        // object, even on the early return.
        bidTiming = new BiddingContext();
        // A null or empty config list ends the round here with next 2 and status 4, and no request
        // is built.
        if (adnConfigs == null || adnConfigs.isEmpty()) {
            reportStatus(2, 4);
            return;
        }

        // body
        String requestBody = buildBidRequestBody(requestInfo, adnConfigs, waterfall);

        // create
        NetRequest httpRequest = LoaderManager.getInstance().getThirdLoader().newRequest();
        // The base headers are set first and the extra headers are added after them.
        httpRequest.setHeaders(SdkHeaderBuilder.getBaseHeaders());
        String ttenv = MediationSdk2.getInstance().getTtEnv();
        // The two environment headers are sent together, and only when an env value is configured.
        if (!TextUtils.isEmpty(ttenv)) {
            httpRequest.addHeader("X-Tt-Env", ttenv);
            httpRequest.addHeader("x-use-ppe", "1");
        }
        httpRequest.addHeader("User-Agent", MediationConfig.LOG_TAG);
        httpRequest.setBody(requestBody);

        // call
        bidTiming.start();
        // 0 = pending, 1 = timed out, 2 = network result arrived
        AtomicInteger finishState = new AtomicInteger(0);
        if (waterfall != null) {
            timeoutMs = waterfall.getTimeoutMs();
        }
        // Fires only while finishState is still 0. It sets the state to 1, stops the timer and
        // reports next 3 with status 5. A network result arriving later sees state 1 and is only
        // logged as late.
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (finishState.compareAndSet(0, 1)) {
                    bidTiming.stop();
                    reportStatus(3, 5);
                }
            }
        };
        // With a zero timeout nothing is posted, so only the network callbacks can finish the
        // round.
        if (timeoutMs != 0) {
            MediationExecutors.getHandler().postDelayed(timeoutRunnable, timeoutMs);
        }
        TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "start bidding net");
        // Both outcomes share finishState and timeoutRunnable with the timeout path, so exactly
        // one of the three reports the result.
        httpRequest.setCallback(new NetCallback() {
            @Override
            public void onSuccess(NetCall call, NetResponse response) {
                onBidNetSuccess(strategy, finishState, timeoutRunnable, response);
            }

            @Override
            public void onFailure(NetCall call, IOException e) {
                onBidNetFailure(finishState, timeoutRunnable, e);
            }
        });
    }

    /**
     * 加载竞价胜出的广告
     */
    public void requestBidderToken(final AdInstance instance, final LoadCallbacks.AdLoaderCallback callback) {
        // A missing instance, missing bid info or empty bid token counts as an invalid response.
        // The instance is removed from the queue and the caller gets error -1.
        if (instance == null || instance.getBidInfo() == null || TextUtils.isEmpty(instance.getBidInfo().getBidToken())) {
            TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "Server Bidding Request onResponse...response is invalid");
            this.callback.removeAdInstance(instance);
            callback.onError(new AdError2(-1, "response is invalid"));
            return;
        }
        // The task carries the instance's network config and its bid info, so the adapter loads
        // the ad that won the bid.
        AdRequestTask task = new AdRequestTask(requestInfo, instance.getConfig()).setConfig(instance.getBidInfo());
        loader.load(task, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdInstance loaded) {
                // The loaded ad's session is copied into the instance that is already queued, and
                // the instance is enabled before success is signalled. This way the caller only
                // sees success once the queued entry is usable.
                instance.copyAdFrom(loaded.getSession());
                instance.setEnabled(true);
                callback.onSuccess();
            }

            @Override
            public void onAdFailed(AdError2 error) {
                // The failure is forwarded as is. Unlike the invalid-bid path, the instance is not
                // removed from the queue here and stays disabled.
                callback.onError(error);
            }
        });
    }

    /**
     * Handles an HTTP response. It first settles the race with the timeout, then parses the
     * winners and adds one ad instance per winner that matches a configured placement.
     */
    private void onBidNetSuccess(final LoadStrategy strategy, final AtomicInteger finishState, Runnable timeoutRunnable, NetResponse response) {
        // Moves the state from 0 to 2 only if the timeout has not fired. If it already fired, the
        // state stays 1 and the check below treats the response as late.
        finishState.compareAndSet(0, 2);
        // Removing the pending timeout stops it from reporting a second result after this one.
        MediationExecutors.getHandler().removeCallbacks(timeoutRunnable);
        bidTiming.stop();
        long elapsedStart = SystemClock.elapsedRealtime();
        // A late response is reported with the timeout flag set and then dropped. reportResult is
        // not called, because the timeout runnable already called it.
        if (finishState.get() == 1) {
            EventReporter.reportBiddingResponseTimeout(requestInfo, elapsedStart - bidTiming.getStartTime(), null, true, true, timeoutMs);
            return;
        }
        EventReporter.reportBiddingResponseTimeout(requestInfo, elapsedStart - bidTiming.getStartTime(), null, true, false, timeoutMs);
        // http result
        if (response == null || TextUtils.isEmpty(response.getBody())) {
            TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "Server Bidding Request onResponse...response is invalid");
            reportStatus(2, 9);
            return;
        }
        // logic result
        try {
            String value = response.getBody();
            bidTiming.setResponse(value);
            JSONObject json1 =  new JSONObject(value);
            // The parsed body is passed through SourceCodec.decode. A null result finishes the
            // round with status 7.
            JSONObject data = SourceCodec.decode(json1);
            if (data == null) {
                TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "Server Bidding Request onResponse...data is null");
                reportStatus(2, 7);
                return;
            }
            bidTiming.setProcessingTime(data.optInt("processing_time_ms"));
            requestInfo.setPlacement(data.optString("server_bidding_extra"));
            JSONArray jsonItems = data.optJSONArray("winners");
            ArrayList<AdItem> winners = new ArrayList<>();
            // Each winner is parsed in its own try block, so one malformed entry is skipped and
            // the others are still kept.
            if (jsonItems != null && jsonItems.length() > 0) {
                for (int i = 0; i < jsonItems.length(); i++) {
                    try {
                        AdItem item = new AdItem();
                        JSONObject winner = jsonItems.optJSONObject(i);
                        item.setAdType(winner.optInt("req_bidding_type"));
                        // JSON keys go to setters with different names, for example price goes to
                        // setSourceName and load_price to setTitle. Anyone reading AdItem must use
                        // the getter that matches the setter listed here.
                        item.setSourceName(winner.optString("price"));
                        item.setTitle(winner.optString("load_price"));
                        item.setAppName(winner.optString("adm"));
                        item.setAdId(winner.optString("name"));
                        item.setAppId(winner.optString("app_id"));
                        item.setSlotId(winner.optString("slot_id"));
                        // The keys read with a null fallback give null when they are absent; the
                        // other string keys default to an empty string. pricing_type defaults to
                        // 1.
                        item.setImageUrl(winner.optString("win_callback", null));
                        item.setFailCallback(winner.optString("fail_callback", null));
                        item.setLandingUrl(winner.optString("m_aid", null));
                        item.setDescription(winner.optString("ad_extra", null));
                        item.setCode(winner.optInt("pricing_type", 1));
                        // An instance is built only when the winner's placement id matches a
                        // configured slot. Otherwise the winner is logged and left out of both the
                        // queue and the winners list.
                        AdInstance cache = buildWinnerResult(requestInfo, item);
                        if (cache != null) {
                            winners.add(item);
                            callback.addAdInstance(cache);
                        } else {
                            TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "Server Bidding Request onResponse...invalid winner");
                        }
                    } catch (Throwable e) {
                        TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "new invalid_non_server_bidding_results winners parse error: " + e.toString());
                    }

                }
            }
            // The first parsed winner is the one reported, and its price (stored through
            // setSourceName) is what gets passed to strategy.setMinPrice. The round succeeds with
            // next 1 and status 1.
            if (!winners.isEmpty()) {
                AdItem first = winners.get(0);
                if (strategy != null) {
                    strategy.setMinPrice(first.getSourceName());
                }
                callback.setWinners(winners);
                TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "Server Bidding Request onResponse...success");
                reportResult(1, 1, first, null);
            } else {
                TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "Server Bidding Request onResponse...no winner");
                // A response with no usable winner finishes the round with next 2 and status 6.
                reportStatus(2, 6);
            }
        } catch (Throwable e) {
            // Any other failure while parsing, including malformed JSON, finishes the round with
            // status 8.
            TestToolLog.logDebug("PAGMediationSDK", requestInfo.getSlotId(), "Server Bidding Request onResponse...crash", e);
            reportStatus(2, 8);
        }
    }

    /**
     * Handles a network failure. It settles the race with the timeout the same way as the success
     * handler does.
     */
    private void onBidNetFailure(final AtomicInteger finishState, Runnable timeoutRunnable, IOException e) {
        finishState.compareAndSet(0, 2);
        MediationExecutors.getHandler().removeCallbacks(timeoutRunnable);
        bidTiming.stop();
        // http result
        int errorCode = 44404;
        String errorMessage = "No network";
        if (e instanceof SocketTimeoutException) {
            errorCode = 44405;
            errorMessage = e.toString();
        } else if (e != null) {
            errorMessage = e.toString();
        }
        long elapsedStart = SystemClock.elapsedRealtime();
        // If the timeout already won, the failure is only reported as late and no second result is
        // sent.
        if (finishState.get() == 1) {
            EventReporter.reportBiddingResponseTimeout(requestInfo, elapsedStart - bidTiming.getStartTime(), new AdError2(errorCode, errorMessage), false, true, timeoutMs);
            return;
        }
        EventReporter.reportBiddingResponseTimeout(requestInfo, elapsedStart - bidTiming.getStartTime(), new AdError2(errorCode, errorMessage), false, false, timeoutMs);
        // An on-time failure ends the round with next 2, status 10 and the network error.
        reportResult(2, 10, null, new AdError2(errorCode, errorMessage));
    }

    /**
     * Builds the plain JSON request, encodes it with SourceCodec and returns its string. It blocks
     * the calling thread until every bidder token task has counted down the latch.
     */
    private String buildBidRequestBody(AdRequestInfo requestInfo, List<AdLoadResult> results, RewardRecord plcInfo) {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so fields the service does not provide are left out of the
            // request.
            json.putOpt("msdk_session_id", EventSession.sessionId);
            json.putOpt("request_id", requestInfo.getRequestId());
            json.putOpt("sdk_version", MediationSdk.getVersion());
            json.putOpt("waterfall_id", plcInfo.getWaterfallId());
            json.putOpt("waterfall_version", plcInfo.getWaterfallVersion());
            json.putOpt("req_bidding_type", 2);
            json.putOpt("segment_id", plcInfo.getSegmentId());
            json.putOpt("segment_version", plcInfo.getSegmentVersion());
            json.putOpt("transparent_params", AdConfig.getInstance().getService().getTransparentParams());
            json.putOpt("muid", AdConfig.getInstance().getService().getMuid());
            json.putOpt("union_uuid", AdConfig.getInstance().getService().getUnionUuid());
            json.putOpt("union_uuid_source", AdConfig.getInstance().getService().getUnionUuidSource());
            if (requestInfo.getScenario() != null) {
                json.putOpt("scenario_id", requestInfo.getScenario());
            }
            JSONObject appTest = getAppAbTest();
            if (appTest != null) {
                json.putOpt("app_abtest", appTest);
            }
            JSONObject plcTest = parseJsonOrNull(plcInfo.getAbTest());
            if (plcTest != null) {
                json.putOpt("waterfall_abtest", plcTest);
            }
            json.putOpt("grouping_params", GroupingConfig.getGroupingParams());
            // User-defined grouping params and both abtest objects are added only when present.
            // Empty or unparsable abtest strings are left out.
            JSONObject userGrouping = GroupingConfig.getUserDefinedGroupingParams();
            if (userGrouping != null) {
                json.putOpt("user_defined_grouping_params", userGrouping);
            }
            JSONArray bidders = new JSONArray();
            // The latch is sized to every config. Each task counts down once: for a non-type-2
            // config, in appendBidderResult, or in its catch block. With an empty list the latch
            // starts at zero and await returns at once.
            CountDownLatch latch = new CountDownLatch(results.size());
            collectBidderTokens(results, requestInfo, bidders, latch);
            try {
                // await has no timeout of its own. Each type-2 task still counts down by its
                // handler timeout at the latest. If the wait is interrupted, the error is logged
                // and the request goes on with the tokens collected so far.
                latch.await();
            } catch (InterruptedException e) {
                TestToolLog.logError("PAGMediationSDK", this.requestInfo.getSlotId(), "Server Bidding, errorMessage: " + e.getMessage());
            }
            // Tasks fill the bidders array as they finish, so its order follows completion order,
            // not config order.
            json.putOpt("bidders", bidders);
            json.putOpt("bid_request", buildBidRequest(requestInfo));

            JSONObject reqExt = new JSONObject();
            reqExt.put("primerit_req_type", requestInfo.getRequestIndex());
            reqExt.put("req_type", requestInfo.getCandidate().getEcpm());
            reqExt.put("ad_type", requestInfo.getAdType());
            reqExt.putOpt("waterfall_extra", plcInfo.getWaterfallExtra());
            // Only in load mode 2 with at least one config does the request carry the test flag
            // and the first config's network name as expected_winner.
            if (requestInfo.getLoadMode() == 2 && !results.isEmpty()) {
                reqExt.put("if_test", requestInfo.getLoadMode());
                reqExt.put("expect_winner", results.get(0).getAdnName());
            }
            reqExt.put("is_new_mediation", true);
            json.putOpt("bid_request_ext", reqExt);
        } catch (Throwable e) {
            // ignore
        }
        // token_type is added to the encoded wrapper, not to the inner request.
        JSONObject json2 = SourceCodec.encode(json);
        try {
            json2.putOpt("token_type", 0);
        } catch (Exception e) {
            // ignore
        }
        return json2.toString();
    }

    /**
     * Submits one background task per config. Each task gets a token within a per-network timeout
     * and appends that network's bidder entry to the shared array.
     */
    private void collectBidderTokens(final List<AdLoadResult> results, final AdRequestInfo requestInfo, final JSONArray tokens, final CountDownLatch latch) {
        for (int i = 0; i < results.size(); i++) {
            final int index = i;
            MediationExecutors.submitTask(new Task("pagm_sb_token") {
                @Override
                public void run() {
                    try {
                        // This flag belongs to one bidder and is shared by its timeout and its
                        // callbacks. Whichever calls appendBidderResult first writes the entry.
                        AtomicBoolean finishState = new AtomicBoolean(false);
                        final AdLoadResult adPlacementForRequest = results.get(index);
                        // Only configs with bidding type 2 get a token. Others count down at once
                        // and add no entry.
                        if (adPlacementForRequest.getReqBiddingType() != 2) {
                            latch.countDown();
                            return;
                        }
                        HookTarget hookTarget = AdConfig.getInstance().getService().getHookTarget(adPlacementForRequest.getAdnName());
                        // 2000 ms is used when the network has no hook target. Otherwise the hook
                        // target's timeout is used.
                        int timeout = 2000;
                        if (hookTarget != null) {
                            timeout = hookTarget.getTimeoutMs();
                        }
                        long elapsedStart = SystemClock.elapsedRealtime();
                        // timeout
                        final Runnable timeoutRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // On timeout the bidder is still listed, but with an empty token.
                                appendBidderResult("", finishState, tokens, requestInfo, adPlacementForRequest, hookTarget, latch);
                            }
                        };
                        MediationExecutors.getHandler().postDelayed(timeoutRunnable, timeout);

                        // result callback
                        fetchBidderToken(requestInfo.getContext(), requestInfo, adPlacementForRequest, new PAGMRtbCallback() {
                            @Override
                            public void onSuccess(String token) {
                                // The timer is cancelled before appending. The token event is
                                // reported even if the timeout already wrote the entry, with the
                                // elapsed ms and status 1 for success or 0 for failure.
                                MediationExecutors.getHandler().removeCallbacks(timeoutRunnable);
                                appendBidderResult(token, finishState, tokens, requestInfo, adPlacementForRequest, hookTarget, latch);
                                EventReporter.reportAdnToken(requestInfo, adPlacementForRequest, SystemClock.elapsedRealtime() - elapsedStart, 1, null);
                            }

                            @Override
                            public void onFailure(PAGMErrorModel model) {
                                MediationExecutors.getHandler().removeCallbacks(timeoutRunnable);
                                appendBidderResult("", finishState, tokens, requestInfo, adPlacementForRequest, hookTarget, latch);
                                EventReporter.reportAdnToken(requestInfo, adPlacementForRequest, SystemClock.elapsedRealtime() - elapsedStart, 0, new AdError2(model.getErrorCode(), model.getErrorMessage()));
                            }
                        });
                    } catch (Throwable e) {
                        // Any throwable still counts down, so an error in one task does not leave
                        // buildBidRequestBody waiting.
                        latch.countDown();
                    }
                }
            });
        }

    }

    /**
     * A null request or config fails at once with code 70004. Otherwise getting the token is left
     * to BaseAdapter.getBiddingToken, which reports through the same callback.
     */
    private void fetchBidderToken(Context context, AdRequestInfo requestInfo, AdLoadResult adNetConfig, PAGMRtbCallback rtbCallback) {
        if (requestInfo == null || adNetConfig == null) {
            rtbCallback.onFailure(new PAGMErrorModel(70004, "requestModel is null or adPlacementConfigModel is null can not get server bidding token"));
            return;
        }
        BaseAdapter.getBiddingToken(context, adNetConfig, requestInfo, rtbCallback);
    }

    private void appendBidderResult(String token, AtomicBoolean finishState, JSONArray tokens, AdRequestInfo requestInfo,
                                    AdLoadResult adPlacementForRequest, HookTarget hookTarget, CountDownLatch latch) {
        // Only the first caller for a bidder gets past this check, which limits each bidder to one
        // entry and one countDown.
        if (!finishState.compareAndSet(false, true)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            String adnName = adPlacementForRequest.getAdnName();
            // For ad type 1, banner sizes are sent only when the first size has a width. -1 is the
            // marker for a missing width.
            if (requestInfo.getAdType() == 1) {
                JSONArray acceptedSize = BannerAdLoader.getBannerSizes(requestInfo, requestInfo.getContext(), adPlacementForRequest);
                if (acceptedSize.getJSONObject(0).optInt("width", -1) != -1) {
                    json.put("accepted_size", acceptedSize);
                }
            }

            json.putOpt("token", token);
            json.putOpt("name", adPlacementForRequest.getAdnName());
            json.putOpt("show_sort", adPlacementForRequest.getShowSort());
            json.putOpt("load_sort", adPlacementForRequest.getLoadSort());
            json.putOpt("exchange_rate", adPlacementForRequest.getExchangeRate());
            json.putOpt("slot_id", adPlacementForRequest.getAdSlotId());
            json.putOpt("sub_adType", adPlacementForRequest.getSubAdType());
            json.putOpt("sdk_version", getAdapterSdkVersion(adPlacementForRequest));
            // The registry writes network-specific params into the same object. app_id is written
            // after it, so a non-null hook app id replaces any app_id set there.
            AdnRegistry.getInstance().setAdnParams(adnName, json);

            if (hookTarget != null) {
                json.putOpt("app_id", hookTarget.getAppId());
            }

            // The base value is 0 for a root request and 1 otherwise. The branches below overwrite
            // it with 2 or 3 when a block applies.
            json.putOpt("mediation_req_type", requestInfo.isRoot() ? 0 : 1);
            // When the slot is show-blocked, the entry is marked with pacing error 41042 and the
            // blocked count, but only if it is not pacing-blocked and a pacing rule exists. When
            // it is not show-blocked, it is marked with show error 41041 only if block info
            // exists.
            if (ShowBlockManager.getInstance().isShowBlocked(requestInfo.getSlotId(), adPlacementForRequest.getAdSlotId())) {
                if (!PacingManager.getInstance().isPacingBlocked(requestInfo.getSlotId(), adPlacementForRequest.getAdSlotId())) {
                    PacingRule pacingRule = PacingManager.getInstance().getPacingRule(requestInfo.getSlotId(), adPlacementForRequest.getAdSlotId());
                    if (pacingRule != null) {
                        json.putOpt("mediation_req_type", requestInfo.isRoot() ? 2 : 3);

                        json.putOpt("media_req_type", 2);

                        PacingBlockError pacingBlockError = new PacingBlockError(41042, AdError2.getErrorMessage(41042), "" + PacingManager.getInstance().getBlockedCount(requestInfo.getSlotId(), adPlacementForRequest.getAdSlotId()), pacingRule.getPacingRuleId());
                        json.putOpt("error_code", pacingBlockError.errorCode);

                        JSONObject logExtra = new JSONObject();
                        logExtra.putOpt("error_code", pacingBlockError.errorCode);
                        logExtra.putOpt("error_msg", pacingBlockError.errorMessage);
                        logExtra.putOpt("block_pacing", pacingBlockError.getBlockPacing());
                        logExtra.putOpt("adn_rit_show_rule_id", pacingBlockError.getAdnRitShowRuleId());
                        json.putOpt("log_extra", logExtra);
                    }
                }
            } else {
                Pair<String, String> showBlockInfo = ShowBlockManager.getInstance().getShowBlockInfo(requestInfo.getSlotId(), adPlacementForRequest.getAdSlotId());
                if (showBlockInfo != null) {
                    json.putOpt("mediation_req_type", requestInfo.isRoot() ? 2 : 3);

                    json.putOpt("media_req_type", 2);

                    ShowBlockError showBlockError = new ShowBlockError(41041, AdError2.getErrorMessage(41041), showBlockInfo.second, showBlockInfo.first);
                    json.putOpt("error_code", showBlockError.errorCode);

                    JSONObject logExtra = new JSONObject();
                    logExtra.putOpt("error_code", showBlockError.errorCode);
                    logExtra.putOpt("error_msg", showBlockError.errorMessage);
                    logExtra.putOpt("block_show_count", showBlockError.getBlockShowCount());
                    logExtra.putOpt("adn_rit_show_rule_id", showBlockError.getAdnRitShowRuleId());
                    json.putOpt("log_extra", logExtra);
                }
            }

            // The entry is added only if building it did not throw. countDown runs either way, so
            // a failed bidder is missing from the array but does not stall the latch.
            synchronized (tokens) {
                tokens.put(json);
            }
        } catch (Throwable e) {
            // ignore
        }
        latch.countDown();
    }

    /**
     * Builds the bid_request object: app and device info, one ad slot for this request, a
     * timestamp signature and user info. Failures leave the object partly filled.
     */
    private JSONObject buildBidRequest(AdRequestInfo requestInfo) {
        JSONObject request = new JSONObject();
        try {
            request.put("request_id", requestInfo.getRequestId());
            request.put("ad_sdk_version", "6.5.7.9");
            request.put("source_type", "app");
            JSONObject app = buildAppInfo();
            request.put("app", app);
            JSONObject device = DeviceInfo.getDeviceInfo(SdkContext.getContext());
            request.put("device", device);
            request.put("ua", MediationConfig.LOG_TAG);
            JSONArray adslots = new JSONArray();
            JSONObject slot = new JSONObject();
            try {
                int adType = requestInfo.getAdType();
                slot.put("id", requestInfo.getSlotId());
                slot.put("adtype", adType);
                slot.put("pos", mapRequestType(adType));
                putAcceptedSize(slot, "accepted_size", requestInfo.getBannerWidth(), requestInfo.getBannerHeight());
                // is_support_dpl goes into the device object already stored in the request, so it
                // shows up under device, not under the slot.
                device.put("is_support_dpl", true);
                slot.put("ad_count", 1);
            } catch (Exception e) {
                // ignore
            }
            adslots.put(slot);
            request.put("adslots", adslots);

            // ts is in seconds. The signed text is ts, then slotId, then requestId, joined
            // together. For example ts 1700000000, slot "s1" and request "r1" give
            // "1700000000s1r1". If either id is null, an empty string is signed.
            long ts = System.currentTimeMillis() / 1000;
            request.put("ts", ts);
            String token = "";
            if (requestInfo.getSlotId() != null && requestInfo.getRequestId() != null) {
                token = String.valueOf(ts).concat(requestInfo.getSlotId()).concat(requestInfo.getRequestId());
            }
            request.put("req_sign", SignUtil.sign(token));
            request.put("user", GroupingConfig.getUserInfo());
        } catch (Exception e) {
            // ignore
        }
        return request;
    }

    private void putAcceptedSize(JSONObject json, String key, int width, int height) {
        // The size is skipped only when both sides are 0 or less. For example, width 320 with
        // height 0 is still sent as one size.
        if (width <= 0 && height <= 0) {
            return;
        }
        JSONObject size = new JSONObject();
        JSONArray arr = new JSONArray();
        try {
            size.put("width", width);
            size.put("height", height);
            arr.put(size);
            json.put(key, arr);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Maps ad type to the slot pos value: 1 gives 2; 3, 7 and 8 give 5; anything else gives 3. For
     * example, type 5 gives 3.
     */
    private static int mapRequestType(int type) {
        switch (type) {
            case 1:
                return 2;
            case 3:
            case 7:
            case 8:
                return 5;
            default:
                return 3;
        }
    }

    /**
     * A failure on any field leaves the fields written before it in place.
     */
    private JSONObject buildAppInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("appid", MediationSdk2.getInstance().getAppId());
            info.put("name", MediationSdk2.getInstance().getAppName());
            info.put("package_name", SdkConstants.getPackageName());
            info.put("version_code", SdkConstants.getVersionCode());
            info.put("version", SdkConstants.getVersionName());
        } catch (Exception e) {
            // ignore
        }
        return info;
    }

    /**
     * Returns null when there is no config or adapter, or when the adapter throws, so putOpt
     * leaves sdk_version out.
     */
    private String getAdapterSdkVersion(AdLoadResult result) {
        if (result == null) {
            return null;
        }
        try {
            PAGMAdapter adapter = result.getAdapter();
            if (adapter == null) {
                return null;
            }
            return adapter.getSDKVersionInfo();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns null for an empty or malformed config string, so the caller leaves app_abtest out.
     */
    private JSONObject getAppAbTest() {
        String value = AdConfig.getInstance().getService().getAbTestConfig();
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for empty or malformed input instead of throwing, so optional JSON fields can
     * be skipped.
     */
    private JSONObject parseJsonOrNull(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reports a terminal status with no winner and no error.
     */
    private void reportStatus(int next, int status) {
        reportResult(next, status, null, null);
    }

    /**
     * Runs at most once per round, because finishState lets only one of the timeout, success and
     * failure paths reach it. It closes the timing, reports the result with the external timeout
     * flag, stores next in state and then fires the finish callback.
     */
    private void reportResult(int next, int status, AdItem winner, AdError2 error) {
        bidTiming.finish();
        int isTimeout = timedOut.get() ? 1 : 0;
        EventReporter.reportBiddingResult(requestInfo, status, isTimeout, winner, error, bidTiming);
        // callback
        this.state = next;
        if (callback2 != null) {
            callback2.onFinish();
        }
    }

    private AdInstance buildWinnerResult(AdRequestInfo requestInfo, AdItem winner2) {
        // A winner with no matching configured placement returns null, and the caller drops it.
        AdLoadResult plc = findAdPlacement(winner2);
        if (plc == null) {
            return null;
        }
        return new AdInstance(requestInfo, plc, winner2);
    }

    /**
     * Looks for a config whose slot id equals the winner's placement id. The search is linear and
     * the first match wins, so with duplicate slot ids the earlier config is used. An empty id or
     * an empty config list gives null.
     */
    private AdLoadResult findAdPlacement(AdItem adItem) {
        String plcId = adItem.getPlacementId();
        if (TextUtils.isEmpty(plcId)) {
            return null;
        }
        if (adnConfigs == null || adnConfigs.isEmpty()) {
            return null;
        }
        for (AdLoadResult candidate : adnConfigs) {
            if (plcId.equals(candidate.getAdSlotId())) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Sets only the flag that reportResult reads. It does not cancel or finish the round.
     */
    public void setTimedOut(boolean timedOut) {
        this.timedOut.set(timedOut);
    }
}
