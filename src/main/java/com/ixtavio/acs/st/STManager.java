/*
 * Collects analytics events, adds session, device, app and identifier fields to each one, and
 * uploads the pending events in batches. init sets the fallback context, brand and region. The
 * onEvent variants merge the caller's fields and pass them to record, which queues the event and
 * schedules an upload on the network pool. upload takes the whole queue under its lock and posts
 * it as JSON with gzip requested. If that post does not return 200, it puts the batch back at the
 * front.
 */
package com.ixtavio.acs.st;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.ixtavio.acs.st.utils.CommonUtils;
import com.ixtavio.acs.st.utils.Constants;
import com.ixtavio.acs.st.utils.LogUtil;
import com.ixtavio.acs.st.utils.ThreadPoolTool;
import com.ixtavio.ad.net.api.HttpMethod;
import com.ixtavio.ad.net.api.HttpRequest;
import com.ixtavio.ad.net.api.HttpResponse;
import com.ixtavio.ad.net.api.OvAdNetTool;
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.LocalTool;
import com.ixtavio.ad.overseas.base.cmn.dvcinfo.OSBuildTool;
import com.ixtavio.ad.overseas.base.cmn.ext.StringTool;
import com.ixtavio.ad.overseas.base.cmn.third.id.IdTool;
import com.ixtavio.cmn.biz.ststrategy.utils.IdUtils;
import com.ixtavio.cmn.biz.ststrategyenv.api.EnvConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 统计入口：每个事件带上 Constants 中的公共字段后记录下来，在网络线程上以 JSON 数组
 * 上传到 EnvConfig 解析出的统计地址（经由 SDK 已初始化的 OvAdNetTool）。
 * 上传失败或还没有地址时事件留在队列中，随下一次上传发出。
 * 没有字段的事件（map 为 null 或为空）不记录。
 */
public final class STManager {
    private static final String TAG = "STManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * partly built object.
     */
    private static volatile STManager sInstance;

    /**
     * Shared by callers of record and the upload tasks; every access is synchronized on the list
     * itself.
     */
    private final List<JSONObject> mPending = new ArrayList<>();
    private volatile Context mContext;
    private volatile String mBrand = "";
    private volatile String mRegion = "";
    /**
     * A new random id is made at construction and on each resume, so events between two resume
     * calls share one session id.
     */
    private volatile String mSessionId = UUID.randomUUID().toString();

    private STManager() {
    }

    public static STManager getInstance() {
        if (sInstance == null) {
            synchronized (STManager.class) {
                if (sInstance == null) {
                    sInstance = new STManager();
                }
            }
        }
        return sInstance;
    }

    public void enableDebugLog() {
        LogUtil.enableDebugLog();
    }

    /**
     * 记录品牌与地区，初始化日志，并拉取云控统计域名
     */
    public void init(Context context, String brand, String region) {
        // Kept as the fallback for record when an event comes with a null context.
        mContext = context.getApplicationContext();
        mBrand = brand != null ? brand : "";
        mRegion = region != null ? region : "";
        LogUtil.initLog(mContext, LogUtil.isAdLogOpen());
        // Runs after mContext and mRegion are set, so the cloud lookup uses the normalized,
        // non-null region.
        EnvConfig.updateCloudConfig(mContext, mRegion);
        LogUtil.d(TAG, "init brand=" + mBrand + " region=" + mRegion);
    }

    public void onEvent(Context context, Map<String, String> dataMap) {
        onEvent(context, dataMap, null, null);
    }

    /**
     * biz 记为 category，bizTrace 记为 evtId
     */
    public void onEvent(Context context, Map<String, String> dataMap, String biz, String bizTrace) {
        if (dataMap == null || dataMap.isEmpty()) {
            LogUtil.w(TAG, "onEvent ignored: no data");
            return;
        }
        // A copy, so the caller's map is never changed; biz and bizTrace override any category or
        // evtId already in dataMap.
        Map<String, String> fields = new HashMap<>(dataMap);
        if (!StringTool.isNullOrEmpty(biz)) {
            fields.put(Constants.CATEGORY, biz);
        }
        if (!StringTool.isNullOrEmpty(bizTrace)) {
            fields.put(Constants.EVT_ID, bizTrace);
        }
        record(context, fields);
    }

    /**
     * json 中的字段与 dataMap 合并为一个事件；返回记录下的事件（JSON），未记录时返回 null
     */
    public String onEvent(Context context, String json, Map<String, String> dataMap) {
        Map<String, String> fields = new HashMap<>();
        Map<String, String> jsonFields = CommonUtils.jsonString2Map(json);
        // Invalid or null json just contributes nothing; on duplicate keys dataMap wins, e.g. json
        // {"a":"1"} with dataMap a=2 gives a=2.
        if (jsonFields != null) {
            fields.putAll(jsonFields);
        }
        if (dataMap != null) {
            fields.putAll(dataMap);
        }
        if (fields.isEmpty()) {
            LogUtil.w(TAG, "onEvent ignored: no data");
            return null;
        }
        return record(context, fields);
    }

    /**
     * 切到后台时把队列中未发出的事件发出
     */
    public void pause(Context context) {
        final Context appContext = context.getApplicationContext();
        // An upload attempt on the network pool, which returns at once if the queue is empty.
        ThreadPoolTool.executeNetTask(() -> upload(appContext));
    }

    /**
     * 从后台切到前台时开始新的会话
     */
    public void resume(Context context) {
        // Only the session id changes; queued events keep the id they were recorded with.
        mSessionId = UUID.randomUUID().toString();
    }

    private String record(Context context, Map<String, String> fields) {
        // The given context wins; the init context is only the fallback, and with neither the
        // event is dropped.
        final Context appContext = context != null ? context.getApplicationContext() : mContext;
        if (appContext == null) {
            LogUtil.w(TAG, "onEvent ignored: no context");
            return null;
        }
        // Common fields go in first and caller fields are put over them, so a caller can override
        // any common field, such as the session id.
        JSONObject event = new JSONObject(commonFields(appContext));
        // If any put throws, the event is dropped before it is queued and null is returned.
        try {
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                event.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            LogUtil.w(TAG, "onEvent", e);
            return null;
        }
        synchronized (mPending) {
            mPending.add(event);
        }
        // Each event schedules its own upload; concurrent tasks each take whatever is queued, and
        // a task that finds the queue empty does nothing.
        ThreadPoolTool.executeNetTask(() -> upload(appContext));
        return event.toString();
    }

    private Map<String, String> commonFields(Context context) {
        Map<String, String> common = new HashMap<>();
        common.put(Constants.SESSION_ID, mSessionId);
        // Time of recording, not of upload, so delayed batches keep the real event times.
        common.put(Constants.CLIENT_TIME, String.valueOf(System.currentTimeMillis()));
        common.put(Constants.BRAND, mBrand);
        common.put(Constants.REGION, mRegion);
        common.put(Constants.MODEL, OSBuildTool.getModel());
        common.put(Constants.ANDROID_VERSION, OSBuildTool.getAnVerName());
        common.put(Constants.LANG, LocalTool.getLanguage());
        common.put(Constants.COUNTRY, LocalTool.getCountry());
        common.put(Constants.APP_PKG, context.getPackageName());
        // If package info cannot be read, only the app version and code are missing and the other
        // fields stay.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            common.put(Constants.APP_VERSION, info.versionName);
            // From API 28 the long version code is used; older devices use the int versionCode.
            common.put(Constants.APP_CODE, String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? info.getLongVersionCode() : info.versionCode));
        } catch (Exception e) {
            LogUtil.w(TAG, "commonFields", e);
        }
        common.put(Constants.KEY_ST_SDK_VERSION, BuildConfig.SDK_VER_NAME);
        common.put(Constants.ANID, IdUtils.getAnId(context));
        common.put(Constants.OUID, IdTool.getOUID(context));
        common.put(Constants.DUID, IdTool.getDUID(context));
        common.put(Constants.GAID, IdTool.getGAID(context));
        return common;
    }

    private void upload(Context context) {
        List<JSONObject> batch;
        synchronized (mPending) {
            if (mPending.isEmpty()) {
                return;
            }
            // Copy and clear under the lock, so two concurrent uploads never send the same events
            // and events recorded during the upload wait for the next one.
            batch = new ArrayList<>(mPending);
            mPending.clear();
        }
        boolean sent = false;
        // With no URL yet, nothing is sent and the batch goes back into the queue.
        String url = EnvConfig.getSTConfigUrl(context);
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            HttpRequest request = new HttpRequest.Builder(url)
                    .method(HttpMethod.METHOD_POST)
                    .addHeader(headers)
                    .body(new JSONArray(batch).toString().getBytes(StandardCharsets.UTF_8))
                    .needGzipCompress(true)
                    .build();
            try (HttpResponse response = OvAdNetTool.execSync(request)) {
                // Only 200 counts as delivered; any other code, including other 2xx, keeps the
                // batch for a retry.
                sent = response.getCode() == 200;
                LogUtil.d(TAG, "upload " + batch.size() + " events, code=" + response.getCode());
            } catch (Throwable e) {
                LogUtil.w(TAG, "upload", e);
            }
        }
        if (!sent) {
            synchronized (mPending) {
                // Inserting at index 0 puts the failed batch ahead of events recorded meanwhile,
                // keeping the overall order.
                mPending.addAll(0, batch);
            }
        }
    }
}
