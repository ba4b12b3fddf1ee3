/*
 * Turns package install and removal broadcasts for one package into ProgressCallback updates. The
 * callback is held weakly so the registered receiver does not keep it alive, and clear() detaches
 * it so broadcasts that arrive late are ignored.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixtavio.overseas.ad.api.utils.AdLogUtils;

import java.lang.ref.WeakReference;

class InstallReceiver extends BroadcastReceiver {
    private String packageName;
    private WeakReference<ProgressCallback> callbackRef;

    public InstallReceiver(String packageName, ProgressCallback callback) {
        this.packageName = packageName;
        callbackRef = new WeakReference<>(callback);
    }

    public void clear(){
        packageName = null;
        callbackRef = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // callbackRef is null after clear(), which stops any broadcast still in flight after
        // unregistering.
        if (intent == null || intent.getData() == null || callbackRef == null) {
            return;
        }
        // For a URI such as package:com.example.app, the scheme-specific part is com.example.app,
        // and it must equal the watched package.
        String installedPkgName = intent.getData().getSchemeSpecificPart();
        ProgressCallback callback = callbackRef.get();
        if (!TextUtils.isEmpty(installedPkgName)) {
            if (callback != null && installedPkgName.equals(packageName)) {
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    AdLogUtils.d("InstallBroadcastReceiver", "install :" + installedPkgName);
                    // 5 is the installed status
                    callback.onProgress(5, 0, 100);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                    AdLogUtils.d("InstallBroadcastReceiver", "remove :" + installedPkgName);
                    callback.onProgress(-1, 0, 0);
                }
            }
        }
    }
}
