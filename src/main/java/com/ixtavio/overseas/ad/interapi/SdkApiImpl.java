/*
 * Implements the ad SDK's public entry points, with every init overload funnelling into
 * init(InitParams, IInitCallback). The two four-string overloads check their arguments, build an
 * InitParams and pass it through initSdk with no callback. The main init runs an ordered startup
 * on the caller's thread: context helper, MMKV, AppManager, optional crash handler, lifecycle
 * registration, a region strategy check, then callbacks, network state, TC string check, material
 * preload and track-link retry. It then hands the callback registration and ad entry setup to a
 * background task, so it returns before those finish. The remaining methods are thin forwards to
 * shared managers and utilities.
 */
package com.ixtavio.overseas.ad.interapi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ixtavio.acs.base.ad.api.AdResourcePreLoader;
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool;
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool;
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.ad.overseas.base.utils.CmnUtils;
import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.ad.overseas.base.utils.ExceptionUtil;
import com.ixtavio.ad.overseas.base.utils.TimeUtil;
import com.ixtavio.overseas.ad.BuildFlags;
import com.ixtavio.overseas.ad.api.AdInitCallbacks;
import com.ixtavio.overseas.ad.api.AdLoaderManager;
import com.ixtavio.overseas.ad.api.IInitCallback;
import com.ixtavio.overseas.ad.api.manager.netstate.NetworkStateManager;
import com.ixtavio.overseas.ad.api.params.InitParams;
import com.ixtavio.overseas.ad.api.tracklink.RetryTrackLinkManager;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger;
import com.ixtavio.overseas.ad.api.utils.TCStringUtil;
import com.ixtavio.overseas.ad.biz.mix.api.ivt.IVTSDKInitializer;
import com.ixtavio.overseas.ad.cmn.base.AppManager;
import com.ixtavio.overseas.ad.cmn.base.thread.OverseasAdThreadCrashHandler;
import com.ixtavio.overseas.ad.entry.api.AdEntryManager;
import com.ixtavio.overseas.ad.entry.api.OverseasAdLifeCycleManager;
import com.ixtavio.overseas.ad.strategy.api.StrategyUtils;
import com.ixtavio.overseas.ad.strategy.api.cloudconfig.CloudJsonConfigUtil;
import com.ixtavio.overseas.ad.third.api.ThirdAdManager;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

/**
 * Implementation of the external APIs of OVERSEAS_AD
 */
public class SdkApiImpl implements AdSdkApi {
    /**
     * Release builds log only MMKV errors, while other builds also log info-level messages.
     */
    private static void initMmkv(InitParams initParams) {
        MMKV.initialize(initParams.getContext());
        if (BuildFlags.IS_RELEASE) {
            MMKV.setLogLevel(MMKVLogLevel.LevelError);
        } else {
            MMKV.setLogLevel(MMKVLogLevel.LevelInfo);
        }
    }

    /** Initializes the SDK with the given params and no callback */
    public void initSdk(InitParams initParams) throws IllegalArgumentException {
        // Lets the four-string overloads reach the main init without a completion callback, so
        // their callers get no init notification.
        init(initParams,null);
    }

    /**
     * Clears all registered init callbacks
     * @param context
     */
    @Override
    public void exit(Context context) {
        // Only the registered init callbacks are dropped; managers, MMKV and the crash handler set
        // up by init are left as they are.
        AdInitCallbacks.clear();
    }

    /**to determine if it is a development (non-release) SDK*/
    @Override
    public boolean isDevSDK() {
        return !BuildFlags.IS_RELEASE;
    }

    /**Open the debug information of OVERSEAS_AD*/
    @Override
    public void openDebugLog(Context context) {
        AdLogUtils.enableDebug();
    }

    /**Remove initialization callback interface*/
    @Override
    public void removeInitCallback(IInitCallback initCallback) {
        AdInitCallbacks.removeCallback(initCallback);
    }

    /**@param tcString Europe personalized advertising information setting*/
    @Override
    public void setTCString(String tcString) {
        // The TC string is gated by cloud config for the device region; when parsing is off for
        // that region, the string is neither stored nor parsed.
        if (!CloudJsonConfigUtil.enableTCStringRegionParsing(RegionTool.getRegion(ContextHelper.getAppContext()))) {
            return;
        }
        AppManager.Companion.getInstance().setTcString(tcString);
        // Storing in AppManager happens before parsing, so the raw string is kept even if parsing
        // later rejects it.
        TCStringUtil.tcStringParse(tcString, CloudJsonConfigUtil.openEuropeanAdTracking());
    }

    /**Show third-party SDK Debugger*/
    @Override
    public void showThirdSdkDebugger(Context context, int thirdSdkCode) {
        ThirdAdManager.getInstance().showThirdSdkDebugger(context, thirdSdkCode);
    }

    /**Get the current sdk version name*/
    @Override
    public String getSdkVerName() {
        return CmnUtils.getSdkVerName();
    }

    /**Get the current sdk version number*/
    @Override
    public int getSdkVerCode() {
        return CmnUtils.getSdkVerCode();
    }

    /**Get the current sdk compile time*/
    @Override
    public String getSdkBuildTime() {
        // Returns the same fixed literal that init stores in AppManager, which the background log
        // formats as the build time.
        return "1762236979077";
    }

    /**
     * Requires non-null params with a context and non-empty appId, brand and region; any gap logs
     * and returns without initializing anything further.
     */
    @Override
    public void init(InitParams initParams, IInitCallback initCallback) {
        if (initParams == null) {
            if (AdLogUtils.isAdLogOpen()) {
                Log.e("OVERSEAS_AD:SDK_INIT:", "AdLoaderManagerImpl init param is null!! initParams is :" + initParams);
            }
            return;
        }
        // Taken before any step so the background log at the end can report the total init cost,
        // including the async part.
        long startTime = System.currentTimeMillis();
        ContextHelper.INSTANCE.init(initParams.getContext().getApplicationContext());
        if (initParams.getContext() == null || TextUtils.isEmpty(initParams.getAppId()) || TextUtils.isEmpty(initParams.getBrand()) || TextUtils.isEmpty(initParams.getRegion())) {
            if (AdLogUtils.isAdLogOpen()) {
                Log.e("OVERSEAS_AD:SDK_INIT:", "AdLoaderManagerImpl init  param err!!!  initParams is :" + initParams);
            }
            return;
        }

        //MMKV initialization must be completed first
        try {
            // A failure here aborts the whole init, unlike later steps whose failures are only
            // logged.
            initMmkv(initParams);
            if (AdLogUtils.isAdLogOpen()) {
                Log.i("OVERSEAS_AD:SDK_INIT:", "init mmkv costTime:" + (System.currentTimeMillis() - startTime));
            }
        } catch (Throwable throwable) {
            if (AdLogUtils.isAdLogOpen()) {
                Log.e("OVERSEAS_AD:SDK_INIT:", "Overseas ad sdk init err , init  mmkv err!!! "+ ExceptionUtil.stackTraceToString(throwable));
            }
            return;
        }

        try {
            // Errors here are always logged, even with ad logging off, and init carries on.
            AppManager.Companion.getInstance().setIsRelease(BuildFlags.IS_RELEASE);
            AppManager.Companion.getInstance().setSdkBuildTime("1762236979077");
            AppManager.Companion.getInstance().init(initParams);
        } catch (Throwable throwable) {
            Log.e("OVERSEAS_AD:SDK_INIT:", ExceptionUtil.stackTraceToString(throwable));
        }

        boolean openThreadExceptionHandlerByInitParam = initParams.getOpenThreadExceptionHandler();
        boolean openExceptionHandler = CloudJsonConfigUtil.openExceptionHandler();
        AdLogUtils.d("OVERSEAS_AD:SDK_INIT:", "OverseasAdThreadCrashHandler ===> openThreadExceptionHandlerByInitParam:" + openThreadExceptionHandlerByInitParam
                + ",   openExceptionHandlerFromCloudConfig:" + openExceptionHandler);
        // The crash handler is installed only when both the caller's init param and the cloud
        // config allow it; either one set to false skips it.
        if (openThreadExceptionHandlerByInitParam && openExceptionHandler) {
            OverseasAdThreadCrashHandler.install();
            OverseasAdThreadCrashHandler.setExceptionDefineFromCloudConfig(CloudJsonConfigUtil.exceptionDefineFromCloudConfig());
        }
        // Lifecycle registration happens before the strategy check, so it takes effect even for
        // regions that stop init below.
        OverseasAdLifeCycleManager.registerLifecycle(initParams.getContext());

        // Stop if the region has no ad strategy
        if (!StrategyUtils.hasAdStrategyUrl()) {
            // Returning here skips AdInitCallbacks.init and the callback registration in the
            // background task, so the caller's callback is never added for unsupported regions.
            if (AdLogUtils.isAdLogOpen()) {
                Log.e("OVERSEAS_AD:SDK_INIT:", "region does not support.  initParams is :" + initParams);
            }
            return;
        }

        AdInitCallbacks.init();
        InitParamsHandler.handle(initParams);
        NetworkStateManager.init(initParams.getContext());
        try {
            TCStringUtil.isValidAdRequestByTCString(initParams);
        } catch (Throwable throwable) {
            // If the TC string check throws, ads fall back to normal requesting instead of leaving
            // the request state undecided.
            TCStringUtil.shouldRequestAdNormally();
            AdLogUtils.e("OVERSEAS_AD:ParseTCString:", "isValidAdRequestByTCString :" + throwable);
        }

        // Pre-load the ad material list
        try {
            AdResourcePreLoader.pullMaterialList();
        } catch (Throwable tr) {
            Log.e("AdLoaderManagerImpl", ExceptionUtil.stackTraceToString(tr));
        }

        // Start the retry track link manager
        try {
            RetryTrackLinkManager.init();
        } catch (Throwable e) {
            AdLogUtils.e("AdLoaderManagerImpl", ExceptionUtil.stackTraceToString(e));
        }

        // Runs on the single-task executor, so the callback is registered and ad entries are set
        // up after this method has returned.
        ThreadPoolTool.executeSingleTask(() -> {
            try {
                // Adding initialization completion callbacks
                AdInitCallbacks.addCallback(initCallback);

                // Initialize the ad entries
                AdEntryManager.getInstance().init(initParams.getContext(), initParams);

                System.currentTimeMillis();
                IVTSDKInitializer.INSTANCE.initInSDKInit();

                if (AdLogUtils.isAdLogOpen()) {
                    String buildTimeStr = TimeUtil.longToFormatTime(AdLoaderManager.getInstance().getSdkBuildTime());
                    int sdkVer = Build.VERSION.SDK_INT;
                    boolean hasPermission;
                    // From API 30 on, package visibility needs QUERY_ALL_PACKAGES, so it is
                    // checked; older releases have no such limit and count as granted.
                    if (sdkVer >= 30) {
                        hasPermission = PkgMgrTool.checkPermission(ContextHelper.getAppContext(), "android.permission.QUERY_ALL_PACKAGES", ContextHelper.getPackageName());
                    } else {
                        hasPermission = true;
                    }
                    StringBuilder stringBuilder = new StringBuilder().append("init ===>  ")
                            .append("\nIsDevSDK:").append(AdLoaderManager.getInstance().isDevSDK())
                            .append("\nsdk versionName:").append(AdLoaderManager.getInstance().getSdkVerName())
                            .append("\nsdk versionCode:").append(AdLoaderManager.getInstance().getSdkVerCode())
                            .append("\nsdkBuildTime:").append(buildTimeStr)
                            .append("\nBuild.VERSION.SDK_INT:").append(sdkVer)
                            .append("\nhas QUERY_ALL_PACKAGES permission:").append(hasPermission)
                            .append("\ninitParams:").append(initParams)
                            .append("\ninitCallback:").append(initCallback)
                            .append("\ninit cost time ===>  ").append(System.currentTimeMillis() - startTime);
                    OvAdInitLogger.i("AdLoaderManagerImpl", stringBuilder.toString());
                }
            } catch (Throwable e) {
                // Any failure in callback registration, entry setup or IVT init is logged here and
                // is not passed back to the caller.
                OvAdInitLogger.e("AdLoaderManagerImpl", "init ===>  InitBaseParams IllegalArgumentException： " + "  Exception is ：", e);
            }
        });
    }
    /** Initialize SDK interface */
    @Override
    @Deprecated
    public void init(Context context, String appId, String brand, String region, InitParams initParams) {
        // The passed initParams appears only in the error log; a fresh InitParams is built from
        // the four values, so any other settings in it are ignored.
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(brand) || TextUtils.isEmpty(region)) {
            if (AdLogUtils.isAdLogOpen()) {
                Log.e("AdLoaderManagerImpl", "init ===> IllegalArgumentException!!"
                        + "\ncontext:" + context
                        + "\nappId:" + appId
                        + "\nbrand:" + brand
                        + "\nregion:" + region
                        + "\nInitParams:" + initParams);
            }
            return;
        }
        initSdk(new InitParams.Builder(context)
                .setAppId(appId)
                .setBrand(brand)
                .setRegion(region)
                .build());
    }

    /** Initialize SDK interface */
    @Override
    public void init(Context context, String appId, String brand, String region) {
        // The outer catch keeps any failure from building params or running init from reaching the
        // caller.
        try {
            if (AdLogUtils.isAdLogOpen()) {
                StringBuilder sb = new StringBuilder();
                sb.append("AdLoaderManagerImpl ")
                        .append(" init ===> ")
                        .append("appId: appId:").append(appId)
                        .append(" brand:").append(brand)
                        .append(" region:").append(region);
                Log.i("OVERSEAS_AD:SDK_INIT:", sb.toString());
            }
            if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(brand) || TextUtils.isEmpty(region)) {
                if (AdLogUtils.isAdLogOpen()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("AdLoaderManagerImpl")
                            .append(" please check init param!!!!  ")
                            .append(" appId:").append(appId)
                            .append(" brand:").append(brand)
                            .append(" region:").append(region);
                    Log.e("OVERSEAS_AD:SDK_INIT:", sb.toString());
                }
                return;
            }

            initSdk(new InitParams.Builder(context)
                    .setAppId(appId)
                    .setBrand(brand)
                    .setRegion(region)
                    .build());
        } catch (Throwable throwable) {
            if (AdLogUtils.isAdLogOpen()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("AdLoaderManagerImpl").append(" err!!");
                stringBuilder.append(ExceptionUtil.stackTraceToString(throwable));
                Log.e("OVERSEAS_AD:SDK_INIT:", stringBuilder.toString());
            }
        }
    }

    @Override
    public boolean hasAdStrategy(Context context, String region) {
        // Unlike the check inside init, this takes the context and region explicitly, so it can be
        // asked before the SDK is initialized.
        return StrategyUtils.hasAdStrategyUrl(context, region);
    }

}
