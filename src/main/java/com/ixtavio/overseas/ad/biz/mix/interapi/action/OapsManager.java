/*
 * Process-wide wrapper around the market download SDK. A static check records whether the SDK
 * classes are present, and init configures the SDK from a key, secret and base package and records
 * whether downloads are supported. Strategies register per-package ProgressCallbacks. These share
 * one SDK interceptor, which passes each DownloadInfo change on to the callbacks for that package,
 * and the interceptor is removed when the last callback goes. startDownload and pause forward to
 * the SDK and do nothing until init has created the DownloadApi.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cdo.oaps.api.Oaps;
import com.cdo.oaps.api.download.DownloadApi;
import com.cdo.oaps.api.download.DownloadConfig;
import com.cdo.oaps.api.download.DownloadInfo;
import com.cdo.oaps.api.download.DownloadParams;
import com.cdo.oaps.api.download.IDownloadIntercepter;
import com.cdo.oaps.compatible.base.launcher.OapsLog;
import com.ixtavio.ad.overseas.base.utils.CheckUtils;
import com.ixtavio.overseas.ad.api.AdConstants;
import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.OapsDownloadConfig;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OapsManager {

    /**
     * This is true only when the SDK's DownloadApi class loaded. Every public operation except
     * init and isSupportDownload returns early when it is false, so without the SDK no download
     * happens.
     */
    private static boolean sdkAvailable;
    /**
     * Stays false until init succeeds and the SDK reports support.
     */
    private boolean supportDownload = false;
    private DownloadApi downloadApi;
    private IDownloadIntercepter interceptor = null;
    /**
     * Maps each package name to its callbacks. It is created on the first register and guarded by
     * the OapsManager class lock.
     */
    private Map<String, List<ProgressCallback>> callbackMap;

    static {
        try {
            // Catching Throwable also covers linkage errors such as NoClassDefFoundError, not only
            // ClassNotFoundException.
            Class.forName("com.cdo.oaps.api.download.DownloadApi");
            sdkAvailable = true;
        } catch (Throwable e) {
        }
    }

    public static OapsManager getInstance() {
        return InstanceHolder.instance;
    }

    public void init(Context context, OapsDownloadConfig oapsDownloadConfig) {
        // A missing config, key or secret aborts init and leaves supportDownload false, which
        // makes isSupportDownload false for every ad.
        if (oapsDownloadConfig == null || TextUtils.isEmpty(oapsDownloadConfig.key) || TextUtils.isEmpty(oapsDownloadConfig.secret)) {
            if (AdLogUtils.isAdLogOpen()) {
                Log.e("OVERSEAS_AD:SDK_INIT:", "OapsManager init ===> init param error!!! OapsDownloadConfig:" + oapsDownloadConfig);
            }
            return;
        }
        long time = System.currentTimeMillis();
        if (sdkAvailable) {
            if (TextUtils.isEmpty(oapsDownloadConfig.key) || TextUtils.isEmpty(oapsDownloadConfig.secret)) {
                return;
            }
            if (AdLogUtils.isAdLogOpen()) {
                // SDK debug logging follows the ad log switch.
                OapsLog.setDebug(true);
            }
            Oaps.init(oapsDownloadConfig.key, oapsDownloadConfig.secret, oapsDownloadConfig.basePkg);
            DownloadConfig config = new DownloadConfig()
                    .setKey(oapsDownloadConfig.key)
                    .setSecret(oapsDownloadConfig.secret)
                    .setBasePkg(oapsDownloadConfig.basePkg)
                    .setMaxCount(3)
                    .setAutoDelApk(true)
                    .setIsolatedDownload(false);
            // Each init call with a valid config and an available SDK reassigns downloadApi and
            // supportDownload.
            downloadApi = DownloadApi.getInstance().init(context, config);
            if (downloadApi != null) {
                supportDownload = downloadApi.support();
            }
            long timeCost = System.currentTimeMillis() - time;
            AdLogUtils.d("OapsManager", "isSupportDownload...isMarketSdkAvailable=" + sdkAvailable + ", support = " + supportDownload + "cost time:" + timeCost);
        }
    }

    public boolean isSupportDownload(IAdEntity adItemData) {
        try {
            // All five conditions must hold. For example, a type 2 own-market ad still returns
            // false when the SDK reported no support.
            if (sdkAvailable && supportDownload && adItemData != null && "2".equals(adItemData.getTypeCode())
                    && AdConstants.STORE_TYPE_OWN_MARKET == adItemData.getStoreType()) {
                return true;
            }
        } catch (Throwable t) {
            AdLogUtils.w("OapsManager", "isSupportDownload...", t);
        }
        return false;
    }

    /**
     * 注册监听器，可监听到下载进度等变化
     */
    public void register(String pkgName, ProgressCallback callback) {
        AdLogUtils.i(
                "OapsManager",
                "oaps register ===> pkgName:" + pkgName + " callback:" + callback + " isMarketSdkAvailable:" + sdkAvailable);
        if (!sdkAvailable) return;
        try {
            AdLogUtils.d("OapsManager", "register..." + pkgName + ", downloadInterceptor = " + callback);
            // Duplicates are not filtered. Registering the same callback twice adds two entries,
            // so it receives each change twice and needs two unregister calls.
            synchronized (OapsManager.class) {
                if (callbackMap == null) {
                    callbackMap = new HashMap<>(8);
                }
                List<ProgressCallback> pkgCallbackList = callbackMap.get(pkgName);
                if (pkgCallbackList == null) {
                    pkgCallbackList = new ArrayList<>(4);
                }
                pkgCallbackList.add(callback);
                callbackMap.put(pkgName, pkgCallbackList);
            }

            // One interceptor serves all packages. It is created on the first register after none
            // exists and attached to the DownloadApi when one exists.
            if (interceptor == null) {
                interceptor = new IDownloadIntercepter() {
                    @Override
                    public void onChange(DownloadInfo downloadInfo) {
                        AdLogUtils.d("OapsManager", "onChange..." + (downloadInfo == null ? null : downloadInfo.toString()));
                        if (callbackMap != null && downloadInfo != null) {
                            // Callbacks run while the class lock is held. A callback therefore
                            // must not register or unregister for the same package from inside
                            // onProgress, because that changes the list being iterated.
                            synchronized (OapsManager.class) {
                                AdLogUtils.d("OapsManager", "onChange...downloadInfo pkgName" + downloadInfo.getPkgName());
                                List<ProgressCallback> callbacks = callbackMap.get(downloadInfo.getPkgName());
                                if (!CheckUtils.INSTANCE.isListEmpty(callbacks)) {

                                    for (ProgressCallback item : callbacks) {
                                        // Status, error code and percent map onto
                                        // ProgressCallback's status, progress and speed.
                                        item.onProgress(downloadInfo.getStatus(), downloadInfo.getErrorCode(), downloadInfo.getPercent());
                                    }
                                }
                            }
                        }
                    }
                };
                if (downloadApi != null) {
                    downloadApi.register(interceptor);
                }
            }
            if (downloadApi != null) {
                // A sync for the package is requested after every register.
                downloadApi.sync(pkgName);
            }
        } catch (Throwable t) {
            AdLogUtils.w("OapsManager", "register...", t);
        }
    }

    public void unregister(String pkgName, ProgressCallback callback) {
        AdLogUtils.i("OapsManager", "oaps unRegister ===>pkg:" + pkgName + " callback:" + callback);
        try {
            if (!sdkAvailable) return;
            synchronized (OapsManager.class) {
                if (callbackMap != null) {
                    List<ProgressCallback> callbacks = callbackMap.get(pkgName);
                    if (!CheckUtils.INSTANCE.isListEmpty(callbacks)) {
                        // List.remove drops only the first matching entry.
                        callbacks.remove(callback);
                    }
                    if (CheckUtils.INSTANCE.isListEmpty(callbacks)) {
                        callbackMap.remove(pkgName);
                    }
                }

                if (interceptor != null) {
                    // When no package has callbacks left, the interceptor is detached and cleared,
                    // so the next register builds and attaches a new one.
                    if (CheckUtils.INSTANCE.isMapEmpty(callbackMap)) {
                        if (downloadApi != null) {
                            downloadApi.unRegister(interceptor);
                        }
                        interceptor = null;
                    }
                }
            }
        } catch (Exception e) {
            AdLogUtils.e("OapsManager", e);
        }
    }

    public void startDownload(IAdEntity adItemData) {
        try {
            String pkgName = adItemData.getPkg();
            AdLogUtils.i("OapsManager", "oaps start ===> pkgName:" + pkgName + " isMarketSdkAvailable:" + sdkAvailable);
            if (!sdkAvailable) return;
            String mktEventValue = adItemData.getMediaTransparency();
            // A null media transparency value is treated as empty, and empty values are not sent.
            if (null == mktEventValue) {
                mktEventValue = "";
            }
            String adContent = "";
            String download = adItemData.getEdlUrl();
            if (!TextUtils.isEmpty(download)) {
                try {
                    // For an edl URL whose query contains adcontent=abc, adContent becomes abc. A
                    // URL without that parameter yields null, which the empty check below skips.
                    adContent = Uri.parse(download).getQueryParameter("adcontent");
                } catch (Exception e) {
                    AdLogUtils.w("OapsManager", "oaps start ===> get adContent.err:" + download + "," + e.getMessage());
                }
            }
            DownloadParams.Builder builder = DownloadParams.newBuilder().setPkgName(pkgName).setReserve(false);
            if (!TextUtils.isEmpty(mktEventValue)) {
                builder.addParam("mktEventExt", mktEventValue);
            }
            if (!TextUtils.isEmpty(adContent)) {
                builder.addParam("adcontent", adContent);
            }
            DownloadParams params = builder.build();

            // The parameter dump is built only when ad logging is on, and if building it fails,
            // the failure is logged without stopping the download.
            if (AdLogUtils.isAdLogOpen()) {
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("params:\n");
                    Map<String, String> map = params.getParams();
                    Set<String> keys = map.keySet();
                    for (String key : keys) {
                        stringBuilder.append(key);
                        stringBuilder.append(":");
                        stringBuilder.append(map.get(key));
                        stringBuilder.append("\n");
                    }
                    AdLogUtils.d("OapsManager", "oaps start ===>" + stringBuilder);
                } catch (Throwable throwable) {
                    AdLogUtils.w("OapsManager", "oawps start.err:" + throwable.getMessage());
                }
            }
            if (downloadApi != null) {
                // Each start is followed by a sync of the same package.
                downloadApi.start(params);
                downloadApi.sync(pkgName);
            }
        } catch (Exception e) {
            AdLogUtils.e("OapsManager", e);
        }
    }

    public void pause(String pkgName) {
        AdLogUtils.i("OapsManager", "oaps pause ===> pkgName:" + pkgName + " isMarketSdkAvailable:" + sdkAvailable);
        try {
            if (!sdkAvailable) return;
            AdLogUtils.d("OapsManager", "pause..." + pkgName);
            if (downloadApi != null) {
                downloadApi.pause(pkgName);
            }
        } catch (Exception e) {
            AdLogUtils.e("OapsManager", e);
        }
    }

    /**
     * The holder class creates the single instance lazily and thread-safely on the first
     * getInstance call, through JVM class initialization.
     */
    private static class InstanceHolder {
        private static final OapsManager instance = new OapsManager();
    }
}
