// Stand-in for the Pangle (PAG) ad SDK public API (com.bytedance.sdk.openadsdk): only the members this SDK calls.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.PAGMInitSuccessModel;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public class PAGMSdk {
    /** Starts with the config's app id; an empty one is refused as the network refuses it. */
    public static void init(Context context, PAGMConfig pagmConfig, PAGMInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (pagmConfig == null || pagmConfig.getAppId() == null || pagmConfig.getAppId().isEmpty()) {
                callback.fail(new PAGErrorModel(4000, "app id is empty"));
            } else {
                callback.success(new PAGMInitSuccessModel(PAGMInitSuccessModel.SUCCESS));
            }
        });
    }

    public interface PAGMInitCallback {
        void success(PAGMInitSuccessModel model);
        void fail(PAGErrorModel error);
    }
}
