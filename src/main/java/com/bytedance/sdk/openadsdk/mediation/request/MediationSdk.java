/*
 * Starts the mediation SDK and wraps preload work in readiness callbacks, all through static
 * methods. init checks its arguments, prepares MediationSdk2 and records the slot id, then either
 * hands off to MediationSdkInit or runs the legacy sequence bracketed by beginInit and endInit. A
 * static cachedRits array is shared by loadRits, setRits and getRits.
 */
package com.bytedance.sdk.openadsdk.mediation.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.api.PAGMPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.util.MediationLogger;
import com.bytedance.sdk.openadsdk.mediation.init.impl.SdkInitManager;
import com.bytedance.sdk.openadsdk.mediation.loader.AdConfigLoader;
import com.bytedance.sdk.openadsdk.mediation.init.MediationSdkInit;
import com.bytedance.sdk.openadsdk.mediation.init3.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.init3.AdInitializer;
import com.bytedance.sdk.openadsdk.mediation.preload.AdDismissTracker;
import com.bytedance.sdk.openadsdk.mediation.runtime.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.runtime.SlotIdHolder;
import com.bytedance.sdk.openadsdk.mediation.precache.AdServiceDispatcher;
import com.bytedance.sdk.openadsdk.mediation.settings.MediationSettings;

import java.util.List;

import org.json.JSONArray;

/**
 * 聚合SDK入口类
 */
public final class MediationSdk {

    public static void preloadAds(Context context, List<PreloadRequest> adRequests, int totalSize, int delay) {
        // The requests, totalSize and delay are captured in a ReadyCallback; AdServiceDispatcher
        // is reached only when MediationSdk2 invokes that callback.
        MediationSdk.runOnSdkReady(new ReadyCallback() {
            @Override
            public void onReady() {
                AdServiceDispatcher.getInstance().preloadAds(context, adRequests, totalSize, delay);
            }
        });
    }


    /**
     * 设置预加载广告
     *
     * @param appContext  上下文
     * @param TagRequests 广告请求集合
     */
    public static void preloadPangleAds(Context appContext, List<PAGMPreloadRequestInfo> TagRequests, int maxSize, int expired) {
        // Gated by AdInitializer rather than MediationSdk2, unlike preloadAds.
        AdInitializer.getInstance().runWhenReady(new MediationInitCallback() {
            @Override
            public void execute() {
                AdDismissTracker.getInstance().startPreload(appContext, TagRequests, maxSize, expired);
            }
        });
    }


    /**
     * sdk初始化后执行任务
     *
     * @param callback 执行任务
     */
    public static void runOnSdkReady(ReadyCallback callback) {
        MediationSdk2.getInstance().runOnSdkReady(callback);
    }

    /**
     * 初始化聚合SDK
     *
     * @param context   上下文
     * @param adConfig 广告配置
     */
    public static void init(Context context, MediationConfig adConfig) {
        // A null context or config aborts with a debug log only; nothing is prepared and no
        // exception reaches the caller.
        if (context == null) {
            Log.d("PAGMediationSDK_SDK_Init", "GMMediationAdSdk initialization failed, context cannot be null");
            return;
        }
        if (adConfig == null) {
            Log.d("PAGMediationSDK_SDK_Init", "GMMediationAdSdk initialization failed, GMAdConfig cannot be null");
            return;
        }
        // Preparation and the slot id are set before the architecture check, so both paths see
        // them.
        MediationSdk2.prepare(context);
        SlotIdHolder.getInstance().setSlotId(adConfig.getSlotId());
        // 是否使用新架构
        if (AdConfig.getInstance().isNewMediation()) {
            // New architecture: MediationSdkInit takes over and the legacy steps below never run.
            MediationSdkInit.init(context.getApplicationContext(), adConfig);
            return;
        }

        // Legacy path order: beginInit, optional debug setup, config load, then endInit.
        SdkInitManager.getInstance().beginInit();
        // 开启调试模式
        if (adConfig.isDebugMode()) {
            // Debug mode only: the logger and the adn, request and debug sub-configs are
            // initialized before the config load.
            MediationLogger.init();
            MediationSettings.getInstance().getConfig().getAdnConfig().init();
            MediationSettings.getInstance().getConfig().getRequestConfig().init();
            MediationSettings.getInstance().getConfig().getDebugConfig().init();
        }
        // 开始配置加载
        AdConfigLoader.load(adConfig, context.getApplicationContext());
        SdkInitManager.getInstance().endInit();
    }

    /**
     * 获取当前SDK版本
     */
    public static String getVersion() {
        return "6.5.7.9";
    }

    public static void loadRits(Context context) {
        try {
            // Mode 0 is Context.MODE_PRIVATE. A missing or empty stored value leaves cachedRits
            // untouched, and any read or parse error is swallowed, also keeping the previous
            // value.
            SharedPreferences prefs = context.getSharedPreferences("tt_mediation_rits", 0);
            String ritJson = prefs.getString("rits", "");
            if (!TextUtils.isEmpty(ritJson)) {
                cachedRits = new JSONArray(ritJson);
            }
        } catch (Throwable e) {
            // 忽略异常
        }
    }

    public static void setRits(JSONArray rits) {
        cachedRits = rits;
    }

    public static JSONArray getRits() {
        return cachedRits;
    }

    /**
     * Null until loadRits parses a stored value or setRits assigns one; setRits may also put null
     * back.
     */
    private static JSONArray cachedRits = null;
}
