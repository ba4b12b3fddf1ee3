/*
 * Holds the rit config groups of ad type 3, keyed by rit id, and tracks whether its stored copy
 * has been read. RitConfigManager pushes newly parsed groups in through saveRitConfigs, which also
 * writes the raw items encrypted to splash storage. loadConfigs rebuilds the groups from that
 * stored copy, then marks itself loaded and dispatches the callbacks queued through whenReady.
 * Lookups trigger the load when the map is empty.
 */
package com.bytedance.sdk.openadsdk.mediation.adconfig;

import android.text.TextUtils;

import com.bytedance.sdk.component.thread.NamedRunnable;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.core.settings.BaseMediationSettings;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdInstance;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.core.model.RewardRecord;
import com.bytedance.sdk.openadsdk.mediation.core.model.RitConfigGroup;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.init.callback.MediationInitCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理开屏广告位配置的单例类。
 */
public class SplashConfigManager {
    private volatile static SplashConfigManager instance;
    /**
     * Replaced whole by saveRitConfigs or loadConfigs rather than edited in place.
     */
    private Map<String, RitConfigGroup> ritConfigs = new HashMap<>();
    /**
     * Set when loadConfigs reaches its finally block, whether or not anything was found, and never
     * reset in this class.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Callbacks waiting for the first load, guarded by locking on the list itself.
     */
    private final List<MediationInitCallback> pendingCallbacks = new ArrayList<>();

    private SplashConfigManager() {
    }

    public static SplashConfigManager getInstance() {
        if (instance == null) {
            synchronized (SplashConfigManager.class) {
                if (instance == null) {
                    instance = new SplashConfigManager();
                }
            }
        }
        return instance;
    }

    public void saveRitConfigs(Map<String, RitConfigGroup> configs, JSONArray ritConfig) {
        if (configs == null) return;
        // The map is taken even when empty, but storage is written only for a non-empty array, so
        // an empty update keeps the earlier encrypted copy; ritConfig must be non-null whenever
        // configs is, and saving does not set the loaded flag.
        ritConfigs = configs;

        if (ritConfig.length() > 0) {
            String encryptSource = com.bytedance.sdk.openadsdk.mediation.util.CryptoUtil.encrypt(ritConfig.toString(), com.bytedance.sdk.openadsdk.mediation.util.CryptoUtil.getKey());
            if (encryptSource == null || TextUtils.isEmpty(encryptSource)) {
                return;
            }
            SettingsManager.getSplashSettingsStorage().putString("splash_config", encryptSource);
        }
    }

    public RewardRecord getRitConfig(String id) {
        if (TextUtils.isEmpty(id) || ritConfigs == null) return null;
        // An empty map triggers loadConfigs, which returns at once after its first completed run,
        // so later lookups on an empty map cost nothing more.
        if (ritConfigs.isEmpty()) {
            loadConfigs();
        }
        RitConfigGroup configRecord = ritConfigs.get(id);
        return configRecord == null ? null : configRecord.getCurrentRecord();
    }

    public void loadConfigs() {
        // Returns at once once any earlier run has reached its finally block.
        if (loaded.get()) return;
        try {
            String source = SettingsManager.getSplashSettingsStorage().getString("splash_config");
            // An empty stored value returns early, but the finally block still marks the manager
            // loaded and releases queued callbacks.
            if (TextUtils.isEmpty(source)) return;
            String configSource = com.bytedance.sdk.openadsdk.mediation.util.CryptoUtil.decrypt(source, com.bytedance.sdk.openadsdk.mediation.util.CryptoUtil.getKey());
            if (configSource == null || TextUtils.isEmpty(configSource)) {
                return;
            }
            JSONArray receivedPosIds = new JSONArray(configSource);
            Map<String, RitConfigGroup> ritConfigs = new HashMap<>();
            int length = receivedPosIds.length();
            HashSet<String> rits = new HashSet<>();
            for (int i = 0; i < length; i++) {
                JSONObject item = receivedPosIds.getJSONObject(i);
                rits.add(item.optString("rit_id"));
                RewardRecord record = RewardRecord.fromJson(item);
                if (record == null) continue;
                // Grouping matches RitConfigManager: one group per rit id, param and flags from
                // the first record, and typed or default by record type.
                RitConfigGroup recordGroup = ritConfigs.get(record.getRitId());
                if (recordGroup == null) {
                    recordGroup = new RitConfigGroup(record.getRitId(), record.getGroupParam(), record.getGroupFlags());
                }
                if (record.getRecordType() != 0) {
                    recordGroup.addTypedRecord(record);
                } else {
                    recordGroup.addDefaultRecord(record);
                }
                ritConfigs.put(record.getRitId(), recordGroup);
            }
            for (RitConfigGroup recordGroup : ritConfigs.values()) {
                recordGroup.prepare();
                RewardRecord record = recordGroup.getCurrentRecord();
                // Each prepared group's current record is cached through BaseMediationSettings.
                if (record != null)
                    BaseMediationSettings.cacheRitConfig(record);
            }
            this.ritConfigs = ritConfigs;
        } catch (JSONException e) {
        } finally {
            // The flag is set before the queue is drained, and whenReady checks it again under the
            // same lock. A callback registered at the same time is therefore either queued and
            // drained here, or sees loaded and runs directly.
            loaded.set(true);
            synchronized (pendingCallbacks) {
                if (!pendingCallbacks.isEmpty()) {
                    for (final MediationInitCallback callback : pendingCallbacks) {
                        // Queued callbacks run on the mediation executor, one task each; whenReady
                        // runs a callback on the caller's thread when loading has already
                        // finished.
                        MediationExecutors.execute(new NamedRunnable("pamg_parsed") {
                            @Override
                            public void run() {
                                callback.onConfigReady();
                            }
                        });
                    }
                    pendingCallbacks.clear();
                }
            }
        }
    }

    /**
     * 配置已加载时立即回调，否则等加载完成后回调。
     */
    public void whenReady(MediationInitCallback callback) {
        // A fast path with no lock; the second check under the lock covers a load that finishes
        // between the two checks.
        if (loaded.get()) {
            callback.onConfigReady();
            return;
        }
        synchronized (pendingCallbacks) {
            if (loaded.get()) {
                callback.onConfigReady();
            } else {
                pendingCallbacks.add(callback);
            }
        }
    }

    public void queryUserValue(final AdInstance adInstance, final AdRequestInfo requestInfo) {
        // RitConfigManager calls this from its executor task after checking requestInfo for null;
        // a rit absent from the map is skipped.
        RitConfigGroup recordGroup = ritConfigs.get(requestInfo.getRitId());
        if (recordGroup != null) recordGroup.queryUserValue(adInstance, requestInfo.getRitId());
    }
}
