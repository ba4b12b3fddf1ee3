/*
 * Checks whether the same app's core can be reached and caches the answer in static volatile
 * flags. checkMspRelativeConnectivity runs realCheck at most once until the flags are cleared.
 * realCheck queries a content provider and looks for a binder in the cursor extras. When it finds
 * one, it links a death recipient that clears the cached answer. onCoreBinderDied and reset clear
 * the flags so that the next check queries the provider again.
 */
package com.heytap.mspsdk.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.heytap.msp.IMspCoreBinder;
import com.heytap.mspsdk.log.MspLog;
import com.heytap.mspsdk.proxy.InvokeRequest;
import com.heytap.mspsdk.util.ContentProviderHelper;

/**
 * 用于同APP连接逻辑
 */

public class RelativeConnect {
    private static final String TAG = "RelativeConnect";
    //是否已经检测过连接状态
    private static volatile boolean hasCheckedRelativeConnectivity;

    //同APP是否能连接成功
    private static volatile boolean isRelativeConnectable;

    //检测时 core 已存在，core 销毁后需要重置检测状态
    private static volatile boolean needRestWhenCoreDead;

    /**
     * 同APP核心链接检测
     */
    public static synchronized void checkMspRelativeConnectivity(MspCoreState coreState, InvokeRequest invokeRequest) {
        // A null request returns before any flag changes, so a later call that has a request can
        // still run the check.
        if(invokeRequest == null){
            return;
        }
        invokeRequest.putTimeRecorder("checkRStart");

        // A cached success skips the check; the death recipient clears this flag so the check can
        // run again.
        if (isRelativeConnectable) {
            return;
        }

        if (hasCheckedRelativeConnectivity) {
            return;
        }
        invokeRequest.putTimeRecorder("realCheckStart");
        realCheck(coreState, invokeRequest);
        invokeRequest.putTimeRecorder("realCheckEnd");
        // This is set even when realCheck returned early or failed, so a negative result stays
        // cached until the flags are reset.
        hasCheckedRelativeConnectivity = true;
    }

    private static void realCheck(MspCoreState mspApkState, InvokeRequest invokeRequest) {
        Context context = SdkRunTime.getInstance().getContext();
        if (!mspApkState.enableRelativeCheck(context)) {
            return;
        }

        // Records that a core binder existed at check time, so that onCoreBinderDied will later
        // clear the cached result.
        if (SdkRunTime.getInstance().isCoreBinderExist()) {
            needRestWhenCoreDead = true;
        }

        Cursor cursor = null;
        try {
            invokeRequest.putTimeRecorder("checkProviderStart");
            cursor = ContentProviderHelper.unstableQuery(context, Uri.parse("content://com.heytap.msp.v2.dectect.provider"));
            // A null cursor leaves every flag unchanged and is not treated as a failure.
            if (cursor != null) {
                MspLog.iIgnore(TAG, "relative connect check success");

                // The check counts as a success only if the extras carry a binder under
                // "msp-core"; a cursor without one leaves the flag false.
                IBinder mspBinder = cursor.getExtras().getBinder("msp-core");
                if (mspBinder != null) {
                    isRelativeConnectable = true;
                    IMspCoreBinder coreBinder = IMspCoreBinder.Stub.asInterface(mspBinder);
                    try {
                        // When the binder dies, both flags are cleared, so the next
                        // checkMspRelativeConnectivity call queries the provider again.
                        coreBinder.asBinder().linkToDeath(() -> {
                            MspLog.iIgnore(TAG, "msp is exit");
                            isRelativeConnectable = false;
                            hasCheckedRelativeConnectivity = false;
                        }, 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // linkToDeath throws when the binder is already dead, so the success that
                        // was just recorded is withdrawn.
                        isRelativeConnectable = false;
                    }
                }
            }
            invokeRequest.putTimeRecorder("checkProviderEnd");
        } catch (Exception e) {
            // Any other exception also leaves the core marked as not connectable.
            isRelativeConnectable = false;
            e.printStackTrace();
            MspLog.iIgnore(TAG, "relative connect check failed");
        } finally {
            // Errors from close are ignored so they cannot override the result already stored in
            // the flags.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean isRelativeConnectable() {
        return isRelativeConnectable;
    }

    public static boolean hasCheck() {
        return hasCheckedRelativeConnectivity;
    }

    public static void onCoreBinderDied() {
        // The reset happens only if a core binder existed when the check ran; otherwise the cached
        // result survives the core's death.
        if (needRestWhenCoreDead) {
            reset();
        }
    }

    /**
     * Clears all three flags, so the next check call performs a full provider query.
     */
    public static void reset() {
        hasCheckedRelativeConnectivity = false;
        isRelativeConnectable = false;
        needRestWhenCoreDead = false;
    }
}
