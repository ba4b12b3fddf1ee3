/*
 * Holds the RitConfigGroups for splash slots, either handed over by RitConfigHolder.setConfigs or
 * rebuilt from the encrypted "splash_config" entry in storage. loadConfig parses the stored array
 * the same way RitConfigHolder.parseRits does. It then sets the loaded flag and runs the callbacks
 * that whenLoaded queued earlier. After one completed pass, loadConfig returns at once, while
 * setConfigs can still replace the map at any time.
 */
package com.bytedance.sdk.openadsdk.mediation.initconfig;

import android.text.TextUtils;

import com.bytedance.sdk.component.thread.Task;
import com.bytedance.sdk.openadsdk.mediation.config.SettingsManager;
import com.bytedance.sdk.openadsdk.mediation.utils.SdkUtils;
import com.bytedance.sdk.openadsdk.mediation.executor.MediationExecutors;
import com.bytedance.sdk.openadsdk.mediation.model.RitConfig;
import com.bytedance.sdk.openadsdk.mediation.model.RitConfigGroup;
import com.bytedance.sdk.openadsdk.mediation.request.MediationInitCallback;
import com.bytedance.sdk.openadsdk.mediation.settings.legacy.LegacyConfig;
import com.bytedance.sdk.openadsdk.mediation.core.AdWrapper;
import com.bytedance.sdk.openadsdk.mediation.loader.MediationAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashConfigHolder {

    // 单例实例
    private static volatile SplashConfigHolder instance;

    /**
     * Starts empty, which getRitConfig takes as a cue to load from storage; the map is always
     * replaced whole, never edited in place.
     */
    private Map<String, RitConfigGroup> ritConfigs = new HashMap<>();

    // 本地开屏配置是否已加载
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    // 加载完成前登记的回调
    private final List<MediationInitCallback> pendingCallbacks = new ArrayList<>();

    private SplashConfigHolder() {
    }

    public static SplashConfigHolder getInstance() {
        if (instance == null) { // 第一次检查，避免不必要的同步
            synchronized (SplashConfigHolder.class) { // 同步块确保线程安全
                if (instance == null) { // 第二次检查，防止多线程重复创建
                    instance = new SplashConfigHolder();
                }
            }
        }

        return instance;
    }

    public void setConfigs(Map<String, RitConfigGroup> ritConfigs, JSONArray rits) {
        if (ritConfigs == null)
            return;

        this.ritConfigs = ritConfigs;

        // rits is dereferenced here, so callers must pass a non-null array. An empty array updates
        // the map but leaves the earlier stored copy in place.
        if (rits.length() <= 0) {
            return;
        }

        String jsonString = SdkUtils.encrypt(rits.toString(), SdkUtils.getKey());

        if (jsonString == null || TextUtils.isEmpty(jsonString)) {
            return;
        }

        SettingsManager.getSplashSettingsStorage().putString("splash_config", jsonString); // 将加密后的配置字符串保存到持久化存储
    }

    public RitConfig getRitConfig(String slotId) {
        if (TextUtils.isEmpty(slotId)) {
            return null;
        }

        if (ritConfigs == null) {
            return null;
        }

        // Once loaded is set, this call returns immediately, so later lookups on an empty map just
        // return null.
        if (ritConfigs.isEmpty()) {
            loadConfig();
        }

        RitConfigGroup configGroup = ritConfigs.get(slotId);

        if (configGroup == null) {
            return null;
        }

        return configGroup.getMainRit();
    }

    public void loadConfig() {
        if (loaded.get()) {
            return;
        }

        String string = SettingsManager.getSplashSettingsStorage().getString("splash_config"); // 从存储中获取配置字符串

        if (!TextUtils.isEmpty(string)) {
            // The same SdkUtils.getKey() value that setConfigs encrypts with is used here.
            string = SdkUtils.decrypt(string, SdkUtils.getKey());
        }

        if (string != null && !TextUtils.isEmpty(string)) { // 检查配置是否为空
            try {
                JSONArray rits = new JSONArray(string);

                Map<String, RitConfigGroup> ritConfigs = new HashMap<>();

                int length = rits.length();
                HashSet<String> codeIds = new HashSet<>();
                // 遍历所有广告位配置项
                for (int i = 0; i < length; i++) {
                    JSONObject ritJson = rits.getJSONObject(i);
                    codeIds.add(ritJson.optString("rit_id"));

                    RitConfig ritConfig = RitConfig.fromJson(ritJson);

                    if (ritConfig == null) {
                        continue;
                    }

                    RitConfigGroup ritConfigGroup = ritConfigs.get(ritConfig.getRitId());

                    if (ritConfigGroup == null) {
                        ritConfigGroup = new RitConfigGroup(ritConfig.getRitId(), ritConfig.getGroupType());
                    }

                    if (ritConfig.getNetworkType() != 0) {
                        ritConfigGroup.addNetworkRit(ritConfig);
                    } else {
                        ritConfigGroup.setMainRit(ritConfig);
                    }

                    ritConfigs.put(ritConfig.getRitId(), ritConfigGroup);
                }

                for (RitConfigGroup group : ritConfigs.values()) {
                    group.prepare();
                    RitConfig config = group.getMainRit();
                    if (config == null)
                        continue;

                    LegacyConfig.registerRit(config);
                }

                // The new map replaces the field only after the full loop. A JSONException keeps
                // the old map but still falls through to set loaded below.
                this.ritConfigs = ritConfigs;

            } catch (JSONException e) {
            }
        }

        // loaded is set before the lock is taken, and whenLoaded checks it again inside the same
        // lock. A callback registered at the same moment is therefore either already in the list
        // drained here or run directly by whenLoaded.
        loaded.set(true);
        synchronized (pendingCallbacks) {
            if (pendingCallbacks.isEmpty())
                return;
            for (MediationInitCallback callback : pendingCallbacks) {
                // Queued callbacks run as executor tasks, whereas whenLoaded runs a callback on
                // the caller's own thread once loaded is set.
                MediationExecutors.execute(new Task("pamg_parsed") {
                    @Override
                    public void run() {
                        callback.execute();
                    }
                });
            }

            pendingCallbacks.clear();
        }
    }

    public void whenLoaded(MediationInitCallback callback) {
        if (loaded.get()) {
            callback.execute();
            return;
        }

        synchronized (pendingCallbacks) {
            if (loaded.get()) {
                callback.execute();
                return;
            }
            pendingCallbacks.add(callback);
        }
    }

    public void dispatchRequest(AdWrapper adWrapper, MediationAd mediaAdSlot) {
        // Unlike RitConfigHolder.dispatchRequest there is no null check, so both arguments must be
        // non-null. An unknown id is ignored and no load is attempted.
        RitConfigGroup configGroup = ritConfigs.get(mediaAdSlot.getRitId());

        if (configGroup != null) {
            configGroup.dispatch(adWrapper, mediaAdSlot.getRitId());
        }
    }

}
