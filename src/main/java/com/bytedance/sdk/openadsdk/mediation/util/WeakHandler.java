/*
 * Handler bound to a given Looper that passes each message to a Callback reached only through a
 * WeakReference, so pending messages never keep the callback reachable.
 */
package com.bytedance.sdk.openadsdk.mediation.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * WeakHandler  implementation. DOES not hold onto a  reference.
 */
public class WeakHandler extends Handler {
    private final WeakReference<Callback> callbackRef;

    public WeakHandler(Looper looper, Callback callback) {
        super(looper);
        callbackRef = new WeakReference<WeakHandler.Callback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = callbackRef.get();
        // After the callback has been garbage-collected, and for any null message, the message is
        // dropped without error.
        if (callback != null && msg != null) {
            callback.onMessage(msg);
        }
    }

    public interface Callback {
        void onMessage(Message msg);
    }
}
