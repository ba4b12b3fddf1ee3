/*
 * Drives price-mode waterfall loading on top of WaterfallAdLoader; each overridden entry point
 * checks priceConfig.isPriceMode() and otherwise hands over to the parent. Layers are integer
 * values in the inherited layers list: values below -100 are P layers, -100 is client bidding with
 * multi-level base price, 0 is server bidding, and positive values are normal layers.
 * adLevelStates tracks each value from 0 (not requested) through 4 (timed out).
 * scheduleCacheCallback starts the first layers, and processLayer requests a layer and chains the
 * layers that run in parallel with it. dispatchLayerResult, loadNextLayer and the find helpers
 * then choose what runs next from the state map. Handler timeout messages and the ad success and
 * failure callbacks update the states, move on to later layers, and decide when invokeLoadCallback
 * or onLoadError ends the load.
 */
package com.bytedance.sdk.openadsdk.mediation.waterfall;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.JProtect;
import com.bytedance.sdk.openadsdk.mediation.core.AdTypeUtil;
import com.bytedance.sdk.openadsdk.mediation.core.AdWrapper;
import com.bytedance.sdk.openadsdk.mediation.util.MediationLogger;
import com.bytedance.sdk.openadsdk.mediation.util.ThreadNames;
import com.bytedance.sdk.openadsdk.mediation.core.helper.SlotTypeNames;
import com.bytedance.sdk.openadsdk.mediation.model.AdStatus;
import com.bytedance.sdk.openadsdk.mediation.model.NativeRenderConfig;
import com.bytedance.sdk.openadsdk.mediation.error.AdError2;
import com.bytedance.sdk.openadsdk.mediation.utils.IntegerCache;
import com.bytedance.sdk.openadsdk.mediation.utils.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for waterfall ad loaders.
 * <p>
 * In price mode the configured layers (P layers, client bidding, server bidding and normal layers)
 * are requested in parallel and the state of every layer is tracked here.
 */
public abstract class AbstractWaterfallLoader extends WaterfallAdLoader {
    /**
     * State of each layer: 0 not requested, 1 requested, 2 returned, 3 failed or skipped, 4 timed out
     */
    protected Map<Integer, Integer> adLevelStates;

    /**
     * Whether the next pending layer has already been started after the P layers
     */
    protected boolean sortDispatched;
    
    /**
     * Constructor
     *
     * @param context Context object
     * @param slotId Ad slot ID
     */
    protected AbstractWaterfallLoader(Context context, String slotId) {
        // The state map starts empty and is filled by resetLayerStates and addAdToLayer. The
        // lookups below never treat a value without an entry as pending, and reportCacheTime never
        // treats it as running.
        super(context, slotId);
        this.adLevelStates = new HashMap<>();
        // sortDispatched lets loadNextLayer move past the P layers only once per load; startLoad2
        // clears it again.
        this.sortDispatched = false;
    }
    
    /**
     * Load first layer ad
     * In price mode, reset the layer states and request the first layers, otherwise use parent class logic
     */
    @Override
    protected void loadFirstLayer() {
        // Price mode keys every state by layer value, so the states are zeroed before the first
        // requests; the find helpers only pick values in state 0, so stale states from an earlier
        // load would hide those layers.
        if (priceConfig != null && priceConfig.isPriceMode()) {
            resetLayerStates();
            scheduleCacheCallback();
        } else {
            // Outside price mode the parent's loading runs and adLevelStates is left untouched.
            super.loadFirstLayer();
        }
    }

    /**
     * Request the first layers; how many depends on the type of the first layer
     */
    protected void scheduleCacheCallback() {
        // With no layers nothing is requested and no callback or error is raised from here.
        if (ListUtils.isEmpty(layers)) {
            return;
        }
        // The kind of the first layer decides how loading starts: a group of P layers, a single
        // layer that chains itself, or a batch of normal layers.
        int currentLayer = layers.get(0);
        
        // When the list starts with P layers, every P layer among the first getMaxAdCount()
        // positions is requested at once; for layers [-102, -101, -100, 0, 5] and a max of 3,
        // indices 0 and 1 are loaded, and index 2 is skipped because -100 is not a P layer.
        if (currentLayer < -100) {
            for (int idx = 0; idx < getMaxAdCount(); idx++) {
                // The continue caps the scan at the list size, so a max count larger than the list
                // requests nothing extra.
                if (idx >= layers.size()) {
                    continue;
                }

                int value = layers.get(idx);
                if (value < -100) {
                    loadLayer(idx, false);
                }
            }
        } else if (currentLayer == -100 || currentLayer == 0) {
            // Client bidding and server bidding start alone at index 0, because processLayer
            // itself chains the layers that follow them.
            loadLayer(0, false);
        } else {
            // A list that starts with normal layers requests the first getMaxAdCount() of them
            // together, e.g. indices 0 to 2 for a max of 3 and five layers.
            for (int idx = 0; idx < getMaxAdCount(); idx++) {
                if (idx >= layers.size()) {
                    continue;
                }

                loadLayer(idx, false);
            }
        }
    }

    /**
     * Load specified layer ad
     * In price mode, use price layer loading logic, otherwise use parent class logic
     *
     * @param layerIndex layer index
     * @param isFromFailCallback whether from failure callback
     */
    @Override
    protected void loadLayer(int layerIndex, boolean isFromFailCallback) {
        // Every layer request, including those chained from processLayer, loadNextLayer and
        // dispatchLayerResult, comes back through this override, so the mode check is repeated on
        // every hop.
        if (priceConfig != null && priceConfig.isPriceMode()) {
            processLayer(layerIndex, isFromFailCallback);
        } else {
            super.loadLayer(layerIndex, isFromFailCallback);
        }
    }

    /**
     * Process layer loading logic
     * Handle logic for layers in price mode, including pre-request check and post-request result judgment
     *
     * @param layerIndex layer index
     * @param isFromFailCallback whether from failure callback
     */
    protected void processLayer(int layerIndex, boolean isFromFailCallback) {
        // Nothing to do once loading has ended or been cancelled
        if (loadEnded.get() || loadCancelled.get()) {
            return;
        }

        // The guard only protects the log line; an index past the end is still handled below.
        if (layerIndex < layers.size()) {
            MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "layer operation ... Start executing index:" + layerIndex + "layer:" + layers.get(layerIndex) + " config configuration. ..........");
        }

        // A destroyed loader stops here without a success callback or an error.
        if (destroyed) { // destroy has been called
            MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "layer operation ... have been called Destroy method, no longer continue to advertise requests");
            return;
        }

        // Past the last layer, or the current layer has already been requested
        if (layerIndex >= layers.size() || counter.isSlotReady(layers.get(layerIndex))) {
            // When the counter is idle, this index can start nothing new, so the load is decided
            // here. With an ad in the P, common or bid pool it returns success if canReturnResult
            // allows; with all three pools empty it fails with error 20005.
            if (counter.isIdle()) { // No request is running any more
                if (pAdPool.size() > 0 || commonAdPool.size() > 0 || bidAdPool.size() > 0) {
                    MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "layer operation ... All advertisements have been loaded and there are advertisements returning ..............invokeAdLoadedOnMSDKThread");
                    // If canReturnResult refuses, execution falls through to the checks below
                    // instead of ending the load.
                    if (canReturnResult()) {
                        MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "If there is client bidding and the conditions for triggering a successful callback are met, then a successful callback is given....");
                        invokeLoadCallback();
                        return;
                    }
                } else {
                    MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "layer operation ... all advertisements have been loaded and no advertisement returns ...");

                    onLoadError(new AdError2(20005, AdError2.messageOf(20005)), null);
                    return;
                }
            }

            // Failure callbacks that reach an already requested layer stop here, so a failure
            // never dispatches onward from a layer that another path already started.
            if (isFromFailCallback) {
                MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "Layer operation...the advertisement of this layer has been loaded, isFromFailCallback is true....");
                return;
            }

            // Every path through this block returns for an index past the end, so layers.get below
            // always receives a valid index.
            if (layerIndex >= layers.size()) {
                MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "layer operation ... index >= totalSize .........");
                return;
            }

            // An already started client-bidding layer chains nothing more once isLayerLoaded() is
            // true; otherwise control reaches the final else, which hands over through
            // dispatchLayerResult.
            if (layers.get(layerIndex) == -100 && isLayerLoaded()) {
                MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "layer operation ... This layer of advertisements have been loaded, PRO and ClientBidding multi -order base advertisement is parallel, and the P layer has been executed and and the PRE has been executed. All requests fail, no need to request the next layer ... ");
                return;
            }
        }
        
        // The layer value at a valid index is the key for counter, layerAds and adLevelStates, so
        // duplicated values share one slot and one state.
        int currentLayer = layers.get(layerIndex);

        // A layer that was already requested hands over to the next one
        if (!counter.isSlotReady(currentLayer)) {
            if (currentLayer < -100) { // P layer
                MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "Layer operation...Start executing P-layer advertisement....");
            } else if (currentLayer == -100) { // client bidding and multi-level base price
                MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "layer operation ... Start executing clientBidding and multi -order base price layer advertisements ...");
            } else if (currentLayer == 0) { // server bidding
                MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "Layer operation...began to execute serverBidding layer advertisement...hasServerBidding: " + hasServerBidding());
            } else {
                MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "Layer operation...began to execute common layer advertisement....");
            }

            // Every layer except server bidding takes this branch. Server bidding takes it too
            // whenever hasServerBidding() is false or counter.getEnded() is true.
            if (!(currentLayer == 0 && hasServerBidding()) || counter.getEnded()) {
                // The last started P layer and the last started other layer are kept in pLayerSort
                // and commonLayerSort.
                if (currentLayer < -100) {
                    pLayerSort = currentLayer;
                } else {
                    commonLayerSort = currentLayer;
                }
                // Marking the slot ready before the configs are requested means any later visit to
                // this value, even one made while loadAdsByLoadSort is still running, takes the
                // already-requested path.
                counter.addIndex(currentLayer);
                counter.setSlotReady(currentLayer, true);

                // Only a not-requested layer moves to state 1; a value with no state entry stays
                // without one.
                if (adLevelStates.get(currentLayer) != null && adLevelStates.get(currentLayer) == 0) {
                    adLevelStates.put(currentLayer, 1);
                }

                // After a successful start, the bidding layers chain forward at once. -100
                // requests the next index, and 0 requests up to getMaxAdCount() following layers,
                // e.g. indices 4 to 6 for a server-bidding layer at index 3 and a max of 3 when
                // the list is long enough.
                if (loadAdsByLoadSort(currentLayer)) {
                    if (currentLayer == -100) { // the next layer is requested in parallel
                        MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "Layer operation...ClientBidding, multi-level, ServerBidding advertisements initiate requests at the same time...");
                        loadLayer(layerIndex + 1, false);
                    }
                    if (currentLayer == 0) { // the following normal layers are requested in parallel
                        MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "layer operation ... Serverbidding, ordinary advertisements initiate requests at the same time ...");
                        for (int idx = 0; idx < getMaxAdCount(); idx++) {
                            if (layerIndex + idx + 1 < layers.size()) {
                                loadLayer(layerIndex + idx + 1, false);
                            }
                        }
                    }
                } else { // nothing could be requested in this layer
                    // When no config of the layer could be started, the layer counts as failed,
                    // and the next step is chosen as if it had finished.
                    adLevelStates.put(currentLayer, 3);

                    dispatchLayerResult(layerIndex, currentLayer, false);
                }
            } else { // server bidding layer: requested only once, together with the following layers
                // With hasServerBidding() true, server bidding is sent once as a whole layer
                // through loadWaterfallAdLayer instead of per config, and its slot is not marked
                // ready here.
                counter.setEnded(true);
                // A wrong render type ends the whole load with an error before anything of this
                // layer is requested.
                if (hasWrongRenderType(currentLayer)) {
                    adLevelStates.put(currentLayer, 3);
                    onLoadError(new AdError2("wrong render type"), null);
                    return;
                }
                loadWaterfallAdLayer(context, adSlot, layerAds.get(currentLayer), !shouldCacheAds());
                // The following getMaxAdCount() layers start right away instead of waiting for the
                // server-bidding result.
                for (int idx = 0; idx < getMaxAdCount(); idx++) {
                    if (layerIndex + idx + 1 < layers.size()) {
                        loadLayer(layerIndex + idx + 1, false);
                    }
                }
            }
        } else {
            MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "layer operation ... INDEX:" + layerIndex + "layer:" + layers.get(layerIndex) + "has been loaded over , Start executing the next layer ........... " + currentLayer);
            // An already requested layer is forwarded to dispatchLayerResult, so the caller still
            // advances to whatever follows it.
            dispatchLayerResult(layerIndex, currentLayer, false);
        }
    }

    /**
     * Load next layer ad
     * Loads the next pending P layer, or, once no P layer is pending or running, the next pending layer
     *
     * @param layerIndex current layer index
     * @param isFromFailCallback whether from failure callback
     */
    protected void loadNextLayer(int layerIndex, boolean isFromFailCallback) {
        // P layers come first: the nearest following P layer in state 0 is requested, whatever
        // sortDispatched holds.
        int nextPIndex = findNextPLayerIndex(layerIndex);
        if (nextPIndex >= 0) {
            loadLayer(nextPIndex, isFromFailCallback);
        } else if (reportCacheTime() && !sortDispatched) {
            sortDispatched = true;
            // For layers [-102, -101, -100, 0, 5] with -102 failed (3) and -101 returned (2),
            // loadNextLayer(1) finds no P layer, sets the flag and gets index 2. That is the
            // client-bidding layer, which is loaded only if isLayerLoaded() is false.
            int pIndex = findPendingLayer(layerIndex);
            // findPendingLayer only returns indices after the current one, so for a valid current
            // index any hit is at least 1, and -1 means nothing is pending.
            if (pIndex > 0) {
                int pLayer = layers.get(pIndex);
                // Normal layers start as a batch of getMaxAdCount() from the found index, server
                // bidding starts alone and chains itself, and client bidding starts only when
                // isLayerLoaded() is false.
                if (pLayer > 0) {
                    for (int idx = 0; idx < getMaxAdCount(); idx++) {
                        if (pIndex + idx < layers.size()) {
                            loadLayer(pIndex + idx, isFromFailCallback);
                        }
                    }
                } else if (pLayer == 0) {
                    loadLayer(pIndex, isFromFailCallback);
                } else if (!isLayerLoaded()) {
                    loadLayer(pIndex, isFromFailCallback);
                }
            }
        }
    }


    /**
     * Distribute results after layer loading is complete
     * Decide next operation based on layer type
     *
     * @param layerIndex Current layer index
     * @param currentLayer Current layer identifier
     * @param isFromFailCallback whether from failure callback
     */
    protected void dispatchLayerResult(int layerIndex, int currentLayer, boolean isFromFailCallback) {
        // Each layer kind hands over the way processLayer chains it: P layers defer to
        // loadNextLayer, client bidding to the next index, and server bidding to the following
        // batch.
        if (currentLayer < -100) {
            loadNextLayer(layerIndex, isFromFailCallback);
        } else if (currentLayer == -100) {
            loadLayer(layerIndex + 1, isFromFailCallback);
        } else if (currentLayer == 0) {
            for (int idx = 0; idx < getMaxAdCount(); idx++) {
                if (layerIndex + idx + 1 < layers.size()) {
                    loadLayer(layerIndex + idx + 1, isFromFailCallback);
                }
            }
        } else {
            // A normal layer advances to the nearest later normal layer in state 0, but only while
            // bidPool is not empty; otherwise nothing more is started from here.
            if (!bidPool.isEmpty()) {
                int nextIndex = findNextCommonIndex(layerIndex);
                if (nextIndex >= 0) {
                    loadLayer(nextIndex, isFromFailCallback);
                }
            }
        }
    }

    /**
     * Find pending loading layer index
     * Search for the first following layer that has not been requested
     *
     * @param prefix current layer index
     * @return Pending layer index, if not found, return -1
     */
    protected int findPendingLayer(int prefix) {
        // The loop bound is only an upper limit. The inner check limits the scan to indices prefix
        // + 1 up to the last one and returns the first whose value has state exactly 0; values
        // with no state entry never match.
        for (int idx = 0; idx < layers.size(); idx++) {
            if (prefix + idx + 1 < layers.size()) {
                int pendLayer = layers.get(prefix + idx + 1);
                Integer value = adLevelStates.get(pendLayer);
                if (value != null && value == 0) {
                    return prefix + idx + 1;
                }
            }
        }
        return -1;
    }

    /**
     * Find the next P layer that has not been requested
     *
     * @param prefix current layer index
     * @return P layer index, if not found, return -1
     */
    protected int findNextPLayerIndex(int prefix) {
        // Same forward scan as findPendingLayer, limited to values below -100; for [-102, -100,
        // -101] with all states 0, prefix 0 returns 2 and skips the client-bidding layer.
        for (int idx = 0; idx < layers.size(); idx++) {
            if (prefix + idx + 1 < layers.size()) {
                int pendLayer = layers.get(prefix + idx + 1);
                Integer value = adLevelStates.get(pendLayer);
                if (pendLayer < -100 && value != null && value == 0) {
                    return prefix + idx + 1;
                }
            }
        }
        return -1;
    }

    /**
     * Checks whether no P layer is still waiting to be requested or being requested
     *
     * @return true if every P layer has finished
     */
    protected boolean reportCacheTime() {
        // Only reads states: it gives false while any P layer is in state 0 or 1, and true
        // otherwise, also when there are no P layers or a P value has no entry.
        for (int idx = 0; idx < layers.size(); idx++) {
            if (layers.get(idx) < -100) {
                Integer value = adLevelStates.get(layers.get(idx));

                if (value != null && (value == 0 || value == 1)) { // not requested or requesting
                    return false;
                }
            }
        }

        return true;
    }
    
    /**
     * Find next ordinary layer index
     * Search for the first normal layer that has not been requested
     *
     * @param prefix current layer index
     * @return Next ordinary layer index, if not found, return -1
     */
    protected int findNextCommonIndex(int prefix) {
        // Same forward scan, accepting only positive values, so client-bidding and server-bidding
        // layers are never returned.
        for (int idx = 0; idx < layers.size(); idx++) {
            if (prefix + idx + 1 < layers.size()) {
                int pendLayer = layers.get(prefix + idx + 1);
                Integer value = adLevelStates.get(pendLayer);
                if (pendLayer > 0 && value != null && value == 0) {
                    return prefix + idx + 1;
                }
            }
        }
        return -1;
    }

    /**
     * Marks every layer as not requested
     */
    protected void resetLayerStates() {
        // A duplicated value is simply written with 0 twice; entries for values no longer in the
        // list stay in the map.
        for (int idx = 0; idx < layers.size(); idx++) {
            adLevelStates.put(layers.get(idx), 0);
        }
    }
    
    /**
     * Load ads by load sort
     * In price mode, use price mode loading logic, otherwise use parent class logic
     *
     * @param loadSort load sort
     * @return Returns true on success, false on failure
     */
    @Override
    @JProtect
    protected boolean loadAdsByLoadSort(int loadSort) {
        if (priceConfig != null && priceConfig.isPriceMode()) {
            return loadByLoadSort(loadSort);
        } else {
            return super.loadAdsByLoadSort(loadSort);
        }
    }

    /**
     * Load ads by load sort specifically for price mode
     * Schedules the timeout that fits the render type of the layer and requests every config of it
     *
     * @param loadSort load sort
     * @return Returns true if at least one request was started
     */
    protected boolean loadByLoadSort(int loadSort) {
        // A missing config map, or no config for this value, gives false, which processLayer
        // treats as a failed layer.
        if (layerAds == null) {
            return false;
        }

        List<NativeRenderConfig> waterFallConfig = layerAds.get(loadSort);

        if (waterFallConfig == null || waterFallConfig.size() == 0) {
            return false;
        }

        MediationLogger.verbose("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "loadAdByLoadSort start... Execute the current loading level: loadSort:" + loadSort + "  waterFallConfig.size:" + waterFallConfig.size());
        // The render type of the first config decides the kind of layer
        boolean isPPlayer1 = waterFallConfig.get(0) != null && waterFallConfig.get(0).getRenderType() == 100;
        // Only the first config is checked, so a layer that mixes render types is treated by its
        // first entry; a null first entry makes all four flags false.
        boolean isPPlayer2 = waterFallConfig.get(0) != null && (waterFallConfig.get(0).getRenderType() == 1 || waterFallConfig.get(0).getRenderType() == 3);
        boolean isServerBidding = waterFallConfig.get(0) != null && waterFallConfig.get(0).getRenderType() == 2;
        boolean isNormalPlayer = waterFallConfig.get(0) != null && waterFallConfig.get(0).getRenderType() == 0;

        if (isPPlayer2) {
            // For render types 1 and 3, the number of configs becomes the pending-load count that
            // handleLoadFailed counts down with decrementPendingLoads.
            counter.setPendingLoads(waterFallConfig.size());
        }

        // Slot count per value, later lowered per failed label by decrementSlotCount in
        // handleLoadFailed.
        counter.putSlotCount(loadSort, waterFallConfig.size());

        // The timeout message depends on the layer kind. Render type 100 gets what 4 with the
        // value as obj; 1 and 3 get what 5; 0 gets what 1 with arg1 10003 and the value as obj.
        // handleLayerMessage reads these same fields.
        Message lowestBidAdTimeoutMsg = Message.obtain();

        if (isPPlayer1) { // P layer timeout
            lowestBidAdTimeoutMsg.what = 4;
            lowestBidAdTimeoutMsg.obj = IntegerCache.valueOf(loadSort);
        } else if (isPPlayer2) {
            lowestBidAdTimeoutMsg.what = 5;
        } else if (isNormalPlayer) { // normal layer timeout
            lowestBidAdTimeoutMsg.what = 1;
            lowestBidAdTimeoutMsg.arg1 = 10003;
            lowestBidAdTimeoutMsg.obj = IntegerCache.valueOf(loadSort);
        }

        // Render types 1 and 3 wait serverBidTimeout; every other kind waits requestDelay.
        long delayTime = isPPlayer2 ? serverBidTimeout : requestDelay;
        // Server bidding layers get no layer timeout
        if (!isServerBidding && handler != null) {
            // An older timeout of the same kind is removed before the new one is queued, so each
            // value has at most one pending message. Handler compares obj by reference, so removal
            // by obj works only if IntegerCache.valueOf gives the same instance for the same
            // value.
            if (lowestBidAdTimeoutMsg.what == 4) {
                handler.removeMessages(4, IntegerCache.valueOf(loadSort));
            } else if (lowestBidAdTimeoutMsg.arg1 == 10003) {
                handler.removeMessages(1, IntegerCache.valueOf(loadSort));
            } else {
                // Without a per-value obj, every queued what-1 message is removed, including those
                // of other normal layers.
                handler.removeMessages(1);
            }
            handler.sendMessageDelayed(lowestBidAdTimeoutMsg, delayTime);
        }

        // The overall layer timeout (what 3) restarts each time a layer starts, so it counts from
        // the most recent layer.
        if (layerTimeout != 0 && handler != null) {
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, layerTimeout);
        }

        boolean success = false;
        // Each config is requested even after an earlier one succeeded, because loadWaterfallAd
        // runs before the OR; a thrown exception only drops the result of that config.
        for (int idx = 0; idx < waterFallConfig.size(); idx++) {
            try {
                boolean singleResult = loadWaterfallAd(waterFallConfig.get(idx), waterFallConfig.size());
                success = success || singleResult;
            } catch (Exception e) {
                // a failing config does not stop the others
            }
        }
        return success;
    }

    /**
     * Find layer index by layer value
     * Search for the last index of the specified layer value in the layer list
     *
     * @param value layer value
     * @return The index of the layer, -1 if not found
     */
    protected int indexOfLayer(int value) {
        // Returns the last index holding the value; for [5, -100, 5] and value 5 it gives 2, so
        // the following forward scans resume after the last duplicate.
        int idx = -1;
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i) == value) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * In price mode, Handler messages go to handleLayerMessage, where the timeouts queued by
     * loadByLoadSort are handled.
     */
    @Override
    @JProtect
    protected void handleLoadMessage(Message msg) {
        if (priceConfig != null && priceConfig.isPriceMode()) {
            handleLayerMessage(msg);
        } else {
            super.handleLoadMessage(msg);
        }
    }

    /**
     * Reacts to the timeout messages queued by loadByLoadSort (what 1, 4, 5) and to what 2, 3, 6
     * and 10. In cases 1 and 4, obj must be the Integer layer value stored when the message was
     * built.
     */
    protected void handleLayerMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Timeout of a normal layer
                if (msg.arg1 == 10003) {
                    // Messages with what 1 and another arg1 do nothing here. The timed-out normal
                    // layer is marked 4 whatever its state was, so handleLoadFailed no longer
                    // advances from it.
                    int layerValue = (Integer) msg.obj;
                    adLevelStates.put(layerValue, 4);

                    // While server bidding has not returned, or when no common ads are pooled, the
                    // load continues with the next pending normal layer after this one, provided
                    // bidPool is not empty; neither branch makes a callback.
                    if (hasServerBidding() && !isServerBidReturned()) {
                        MediationLogger.warn("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "The current layer timeout .... Server Bidding's request has not returned, and continue to execute the next layer of ordinary layer (not necessarily executed) .... mttcommonadpoolist.size () =" + commonAdPool.size());
                        if (!bidPool.isEmpty()) {
                            // If the value is not found, or no later normal layer is pending,
                            // nothing is started and the method returns.
                            int nextIndex = indexOfLayer(layerValue);
                            if (nextIndex >= 0) {
                                nextIndex = findNextCommonIndex(nextIndex);
                                if (nextIndex >= 0) {
                                    loadLayer(nextIndex, false);
                                }
                                return;
                            }
                        }
                        return;
                    } else if (!hasCommonAds()) {
                        MediationLogger.warn("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "The current layer timeout .... The ordinary advertising pool has no advertisement to try to execute the lower level (not necessarily executed) .... mttcommonadpoolist.size () =" + commonAdPool.size());
                        if (!bidPool.isEmpty()) {
                            int nextIndex = indexOfLayer(layerValue);
                            if (nextIndex >= 0) {
                                nextIndex = findNextCommonIndex(nextIndex);
                                if (nextIndex >= 0) {
                                    loadLayer(nextIndex, false);
                                }
                                return;
                            }
                        }
                        return;
                    } else {
                        MediationLogger.warn("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "The current layer timeout .... The advertising pool already has an advertisement that does not execute the lower level .... mttcommonadpoolist.size () =" + commonAdPool.size());
                        // With common ads pooled, the load ends here when canReturnResult allows.
                        // In best-price mode with at least getRequiredAdCount() common ads,
                        // bidPool.hasBestPrice() is also needed; otherwise the load keeps waiting.
                        if (canReturnResult()) {
                            if (priceConfig != null && priceConfig.isBestPriceEnabled() && commonAdPool.size() >= getRequiredAdCount()) {
                                if (bidPool.hasBestPrice()) {
                                    MediationLogger.debug("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "price mode, best price REQUEST_TIME_OUT_LEVEL  ...Give a successful callback...");
                                    invokeLoadCallback();
                                }
                            } else {
                                MediationLogger.warn("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "The current layer timeout .... Advertising pools have not executed the lower level and meet the return conditions of client bidding .... mttComMonpoolist.size () =" + commonAdPool.size());
                                invokeLoadCallback();
                            }
                        }
                    }
                }
                break;
            case 2:
                // What 2 and 3 go to the inherited load-timeout and layer-timeout handlers.
                handleLoadTimeout();
                return;
            case 3:
                handleLayerTimeout();
                return;
            case 4: {
                // Timeout of a P layer
                int layerValue = (Integer) msg.obj;
                // Only a layer still in state 1 becomes timed out; a layer that already returned
                // (2) or failed (3) keeps its state.
                Integer layerState = adLevelStates.get(layerValue);
                if (layerState != null && layerState == 1) {
                    adLevelStates.put(layerValue, 4);
                }

                // Without P ads, the waterfall moves on from this P layer through loadNextLayer;
                // otherwise the pooled P ads are returned at once.
                if (!hasPLayerAds()) {
                    MediationLogger.warn("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "The current layer timed out...the P-layer advertising pool has no advertisements or the number is not up to the standard, try to execute the lower layer (not necessarily executed)....mTTPAdPoolList.size()=" + pAdPool.size());

                    int pLayerIndex = indexOfLayer(layerValue);
                    if (pLayerIndex >= 0) {
                        loadNextLayer(pLayerIndex, false);
                    }
                    return;
                } else {
                    MediationLogger.warn("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "The current layer timed out...the advertisement pool already has a P-type advertisement and does not execute the lower layer...mTTPAdPoolList.size()=" + pAdPool.size());
                    invokeLoadCallback();
                    return;
                }
            }
            case 5:
                // Timeout of a layer with render type 1 or 3
                timeoutFlag.set(true);
                // Case 5 always sets timeoutFlag, but acts further only when server bidding exists
                // and has returned.
                if (hasServerBidding() && isServerBidReturned()) {
                    if (hasCommonAds()) {
                        if (priceConfig != null && priceConfig.isBestPriceEnabled() && commonAdPool.size() >= getRequiredAdCount()) {
                            if (bidPool.hasBestPrice()) {
                                MediationLogger.debug("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "REQUEST_TIME_OUT_LEVEL_CLENT price mode, best price ...Give a successful callback...");
                                invokeLoadCallback();
                            }
                        } else {
                            MediationLogger.verbose("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "severbidding advertisement successfully returned and reached clientBidding, the number of advertisements in the advertising pool is satisfied ... directly ...");
                            invokeLoadCallback();
                        }
                    }

                    // When the counter is idle and not enabled, the load ends: success if any
                    // pool, filteredAds included, holds an ad, otherwise error 20005.
                    if (!counter.getEnabled() && counter.isIdle()) {
                        MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "all ads have been loaded ...");
                        if ((pAdPool != null && pAdPool.size() > 0) || (commonAdPool != null && commonAdPool.size() > 0) || (bidAdPool != null && bidAdPool.size() > 0) || (filteredAds != null && filteredAds.size() > 0)) {
                            MediationLogger.verbose("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "severbidding advertisement returns and reaches clientBidding, all the advertisements have returned results ... directly ...");
                            invokeLoadCallback();
                            return;
                        } else {
                            onLoadError(new AdError2(20005, AdError2.messageOf(20005)), null);
                            return;
                        }
                    }
                }
                break;
            case 6:
                // What 6 goes to the parent handler unchanged.
                super.handleLoadMessage(msg);
                break;
            case 10:
                // Sets loadState to 2 and ends the load: success if canCallback() allows,
                // otherwise error 20006. handleLoadFailed uses the same sequence for a failed
                // state-two request.
                loadState = 2;
                if (canCallback()) {
                    invokeLoadCallback();
                    return;
                }
                onLoadError(new AdError2(20006, AdError2.messageOf(20006)), null);
                return;
            default:
                break;
        }
    }


    /**
     * Handle advertisement loading success
     * In price mode, use price mode success handling logic, otherwise use parent class logic
     *
     * @param ads advertisement wrapper list
     * @param adStatus advertisement status
     */
    @Override
    @JProtect
    public void onAdsLoaded(List<AdWrapper> ads, AdStatus adStatus) {
        if (priceConfig != null && priceConfig.isPriceMode()) {
            handleLoadedAds(ads, adStatus);
        } else {
            super.onAdsLoaded(ads, adStatus);
        }
    }

    /**
     * Handle advertisement loading success
     * Handle successfully returned advertisement data, including caching, reporting, filtering and callback
     *
     * @param ads advertisement wrapper list
     * @param adStatus advertisement status
     */
    public void handleLoadedAds(List<AdWrapper> ads, AdStatus adStatus) {
        // A null adStatus is ignored as well, so the adStatus calls below never see null.
        if (handler != null && adStatus != null) {  // no handler means the loader was destroyed

            cancelTimeout(adStatus.getLabel());

            if (adStatus != null) {
                recordRequest(adStatus.getLabel(), adStatus.getSource(), adStatus.getMessage(), AdTypeUtil.adTypeName(adStatus.getRetryCount(), adStatus.getResultCode()), 0, "Profit Load");
            }

            // cacheSuccessfulAds runs before the filter check below, so it also receives ads that
            // are then set aside.
            cacheSuccessfulAds(ads, adStatus);
            // Normal ads whose slot was filtered by server bidding are set aside
            if (adStatus.getState() == 0 && !ListUtils.isEmpty(ads)) {
                // The status message of the first ad is the slot checked against the
                // server-bidding filter, and its load state is the layer value marked failed. A
                // filtered result ends here without a callback, but filteredAds still counts as a
                // pooled ad in the later checks.
                String slotId = ads.get(0).getStatusMessage();
                if (isSlotFiltered(slotId)) {
                    filteredAds.addAll(ads);
                    int loadSort = ads.get(0).getLoadState();
                    adLevelStates.put(loadSort, 3);
                    MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "returned ordinary advertisements were filtered by Server Bidding ... Slotid:" + slotId);
                    return;
                }
            }

            if (!adStatus.isStateTwo()) {
                counter.recordWaterfallShown(adStatus.getLabel());
            }

            // onLoadSuccessCallback runs only when shouldCacheAds() is true.
            if (shouldCacheAds()) {
                onLoadSuccessCallback(ads, adStatus);
            }

            dispatchLoadedAds(ads);
            reportWinnerAd(ads);

            // A state-two result ends the load at once with loadState 2 and a success callback,
            // before any of the layer checks below.
            if (adStatus.isStateTwo()) {
                loadState = 2;
                invokeLoadCallback();
                return;
            }

            if (!loadEnded.get() && !loadCancelled.get()) {

                // A P-layer ad (the first ad is isAdnDefault) with P ads pooled marks its layer
                // value 2 and returns immediately.
                if (!ListUtils.isEmpty(ads) && ads.get(0).isAdnDefault() && hasPLayerAds()) {
                    MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "P layer advertisement has successfully returned to loadsort:" + ads.get(0).getPriorityRank() + ", showsort:" + ads.get(0).getPriorityRank());
                    adLevelStates.put(ads.get(0).getLoadState(), 2);
                    invokeLoadCallback();
                    return;
                } else if ((!hasServerBidding() && !hasAdsFromLayer()) ||
                        (hasServerBidding() && isServerBidReturned()
                                && (loadState == 2
                                || loadState == 3))) {
                    // Reached when there is no server bidding and hasAdsFromLayer() is false, or
                    // when server bidding returned and loadState is 2 or 3. Since && binds tighter
                    // than ||, the test reads (best price enabled and available) or (not a client
                    // bidder and the first ad isPublisherDefined); when it holds, the method
                    // returns even if canReturnResult refuses.
                    if (!ListUtils.isEmpty(ads) && hasCommonAds()) {
                        if (priceConfig != null && priceConfig.isBestPriceEnabled() && bidPool.hasBestPrice()
                                || !bidPool.isClientBidder() && ads.get(0).isPublisherDefined()) {
                            MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "Normal layer advertisement has successfully returned loadSort:" + ads.get(0).getPriorityRank() + " ,showSort:" + ads.get(0).getLoadState());

                            if (canReturnResult()) {
                                MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "Satisfies the return conditions of the advertisement...return directly...");
                                invokeLoadCallback();
                            }
                            return;
                        }
                    }
                }

                if (adStatus.isStateTwo() && !bidPool.isClientBidder() && hasCommonAds() && canReturnResult()) {
                    MediationLogger.verbose("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "severbidding ads return the result and meet the clientBidding waiting time, there is an advertisement in the advertisement pool directly ...");
                    invokeLoadCallback();
                    return;
                }

                // Every request has finished
                if (counter.isIdle() && canReturnResult()) {
                    MediationLogger.debug("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "all levels and all Waterfall have been completed directly ...");
                    invokeLoadCallback();
                    return;
                }
            }

        }
    }

    /**
     * Handle advertisement loading failure
     * In price mode, use price mode failure handling logic, otherwise use parent class logic
     *
     * @param error advertisement error
     * @param adStatus advertisement status
     */
    @Override
    public void onAdFailed(AdError2 error, AdStatus adStatus) {
        if (priceConfig != null && priceConfig.isPriceMode()) {
            handleLoadFailed(error, adStatus);
        } else {
            super.onAdFailed(error, adStatus);
        }
    }

    /**
     * Handle advertisement loading failure
     * Handle advertisement loading failure, including reporting, filtering and layer processing
     *
     * @param error advertisement error
     * @param adStatus advertisement status
     */
    public void handleLoadFailed(AdError2 error, AdStatus adStatus) {
        if (handler != null && adStatus != null) {  // no handler means the loader was destroyed
            cancelTimeout(adStatus.getLabel());
            onSingleAdLoaded(null, error);
            // The failed request is recorded with the error code and message, where
            // handleLoadedAds records 0 and a fixed text.
            if (adStatus != null && error != null) {
                recordRequest(adStatus.getLabel(), adStatus.getSource(), adStatus.getMessage(), AdTypeUtil.adTypeName(adStatus.getRetryCount(), adStatus.getResultCode()), error.code, error.message);
                MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "ad load fail..........."
                        + "adnName:" + adStatus.getSource()
                        + " ,slotId:" + adStatus.getLabel()
                        + ",slotType:" + adStatus.getState()
                        + ",loadSort:" + adStatus.getSortOrder()
                        + ",showSort:" + adStatus.getPosition()
                        + " ，adError:" + error.toString());
            }

            // Failures of normal slots filtered by server bidding are ignored
            if (adStatus != null && (adStatus.getState() == 0)
                    && isSlotFiltered(adStatus.getLabel())) {
                // This return comes before the slot and pending counters are lowered, so the
                // failure of a filtered normal slot leaves those counts as they were.
                return;
            }

            if (!adStatus.isStateTwo()) {
                counter.recordWaterfallShown(adStatus.getLabel());
            }

            // Lowers the slot count set by putSlotCount for this sort order, once per failed
            // label.
            counter.decrementSlotCount(adStatus.getSortOrder(), adStatus.getLabel());

            // Only state-one and state-three failures count down the pending loads set by
            // setPendingLoads; checkCallbackState then re-checks whether to finish.
            if (adStatus.isStateThree() || adStatus.isStateOne()) {
                counter.decrementPendingLoads();
                checkCallbackState();
            }

            // Best price mode: return once the best price is available
            if (priceConfig != null && priceConfig.isBestPriceEnabled() && canReturnResult() && bidPool.hasBestPrice()
                    && (!hasServerBidding() ||
                    (hasServerBidding() && isServerBidReturned()
                            && (loadState == 2
                            || loadState == 3)))
            ) {
                // In best-price mode, a failure can still end the load with success once the best
                // price is known and server bidding is absent, or has returned with loadState 2 or
                // 3.
                MediationLogger.verbose("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "price mode ... waterfall best price");
                invokeLoadCallback();
                return;
            }

            if (adStatus.isStateTwo()) {
                // A failed state-two request always ends the load. It succeeds if pooled common
                // ads meet canReturnResult without a client bidder; otherwise loadState becomes 2
                // with the same callback-or-20006 choice as message 10.
                if (!bidPool.isClientBidder() && hasCommonAds() && canReturnResult()) {
                    MediationLogger.verbose("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "severbidding ads have a return result and meet the advertisement pool in the advertisement pool when the clientBidding wait time ...");
                    invokeLoadCallback();
                    return;
                }
                loadState = 2;
                if (canCallback()) {
                    invokeLoadCallback();
                    return;
                }
                onLoadError(new AdError2(20006, AdError2.messageOf(20006)), null);
                return;
            }

            if (!loadEnded.get() && !loadCancelled.get()) {

                // With some ad pooled, a failure can end the load only with success, and only when
                // the counter is idle and not enabled and canReturnResult allows; otherwise the
                // layer logic below runs.
                if ((pAdPool != null && pAdPool.size() > 0) || (commonAdPool != null && commonAdPool.size() > 0) || (bidAdPool != null && bidAdPool.size() > 0) || (filteredAds != null && filteredAds.size() > 0)) {

                    if (!counter.getEnabled() && counter.isIdle() && canReturnResult()) {
                        MediationLogger.debug("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "all levels and all Waterfall have been completed directly ...");
                        MediationLogger.debug("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "There are advertisements in the current advertisement pool and the return conditions of client bididing are met...Give a successful callback...");
                        invokeLoadCallback();
                        return;
                    }

                }
                // No ad at all and every request has finished: pass this error on
                else if (!counter.getEnabled() && counter.isIdle() && adSlot != null && !TextUtils.isEmpty(SlotTypeNames.nameOf(adSlot.getSlotType()))) {
                    // With no ad anywhere and nothing running, the error and status of this
                    // failure end the load, provided adSlot has a slot type whose name from
                    // SlotTypeNames is not empty.
                    onLoadError(error, adStatus);
                    return;
                }

                // getPosition() is the layer value used as the key. A layer already marked 4 was
                // advanced by its timeout message and is not advanced again here.
                Integer layerState = adLevelStates.get(adStatus.getPosition());
                if (adStatus.getPosition() < -100) { // P layer
                    if (layerState != null && layerState != 4) {

                        // Removing the pending what-4 message keeps the P timeout from firing for
                        // a layer that has already failed.
                        if (handler != null) {
                            handler.removeMessages(4, IntegerCache.valueOf(adStatus.getPosition()));
                        }

                        adLevelStates.put(adStatus.getPosition(), 3);
                        int pIndex = indexOfLayer(adStatus.getPosition());
                        if (pIndex >= 0) {
                            MediationLogger.warn("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "The current level is: " + adStatus.getPosition() + "The P layer request failed -----onAdFailed--》 Load the next layer -nextIdx= " + pIndex);
                            // isFromFailCallback true makes processLayer stop at layers that were
                            // already requested instead of dispatching onward from them.
                            loadNextLayer(pIndex, true);
                        }
                    }
                } else if (adStatus.isStateZero()) { // normal layer
                    if (layerState != null && layerState != 4) {

                        if (handler != null) {
                            handler.removeMessages(1, IntegerCache.valueOf(adStatus.getPosition()));
                        }

                        // A normal failure advances only while bidPool is not empty; otherwise the
                        // layer keeps its current state.
                        if (!bidPool.isEmpty()) {
                            adLevelStates.put(adStatus.getPosition(), 3);
                            int nextIdx = indexOfLayer(adStatus.getPosition());
                            if (nextIdx >= 0) {
                                nextIdx = findNextCommonIndex(nextIdx);
                                if (nextIdx >= 0) {
                                    MediationLogger.warn("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "The current level is: " + adStatus.getPosition() + "The normal layer request failed -----onAdFailed--》 Load the next layer -nextIdx= " + nextIdx);
                                    loadLayer(nextIdx, true);
                                }

                            }
                        }

                    }
                }

                // This 20005 error passes the failing adStatus, where the other 20005 errors pass
                // null.
                if ((counter.getEnabled() || counter.isIdle())
                        && canReturnResult()) {
                    MediationLogger.error("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "all ads have failed to load ....");
                    onLoadError(new AdError2(20005, AdError2.messageOf(20005)), adStatus);
                    return;
                }

            }
        }

    }

    /**
     * Start loading ad
     */
    @Override
    @JProtect
    protected void startLoad2() {
        // Clears the once-per-load hand-over flag, requests the first layers, then checks whether
        // pooled ads can already be returned. Layer states are not reset here, only in
        // loadFirstLayer.
        if (priceConfig != null && priceConfig.isPriceMode()) {
            sortDispatched = false;
            scheduleCacheCallback();
            startWaterfall();
        } else {
            super.startLoad2();
        }

    }

    /**
     * Start waterfall loading
     * In price mode, return the pooled ads if the return conditions are already met
     */
    @Override
    protected void startWaterfall() {
        if (priceConfig != null && priceConfig.isPriceMode()) {
            updateNetworkAdNum();
        } else {
            super.startWaterfall();
        }
    }

    /**
     * Gives the success callback when the pool already holds enough ads
     */
    private void updateNetworkAdNum() {
        // Returns pooled common ads at once when canReturnResult allows, with the same best-price
        // rule as timeout message 1: in best-price mode with at least getRequiredAdCount() common
        // ads, only when bidPool.hasBestPrice() is true.
        if (hasCommonAds()) {
            MediationLogger.verbose("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "Throw a successful callback_The number of advertisements in the advertisement pool is satisfied and directly returns...");
            if (canReturnResult()) {
                if (priceConfig != null && priceConfig.isBestPriceEnabled() && commonAdPool.size() >= getRequiredAdCount()) {
                    if (bidPool.hasBestPrice()) {
                        MediationLogger.debug("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "price mode, best price ...Give a successful callback...");
                        invokeLoadCallback();
                    }
                } else {
                    MediationLogger.debug("PAGMediationSDK", ThreadNames.getPrefix(threadName) + "There are advertisements in the current advertisement pool and the return conditions of client bididing are met...Give a successful callback...");
                    invokeLoadCallback();
                }
            }
        }
    }

    /**
     * Adds a not-requested state for every layer that has no state yet
     */
    @Override
    protected void addAdToLayer() {
        // Runs after the parent has filled in the layers and adds 0 for any value without a state,
        // keeping earlier states. The scan is skipped when the map already has at least as many
        // entries as the list, e.g. layers [5, 0] with the map {5=2, 0=1} is left as it is.
        super.addAdToLayer();
        if (layers.size() > adLevelStates.size()) {
            for (Integer layer : layers) {
                if (!adLevelStates.containsKey(layer)) {
                    adLevelStates.put(layer, 0);
                }
            }
        }
    }
}
