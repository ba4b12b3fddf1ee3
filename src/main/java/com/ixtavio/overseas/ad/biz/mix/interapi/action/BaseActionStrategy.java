/*
 * Shared install and removal listening for strategies. startListening keeps the latest callback
 * and registers one InstallReceiver for the package; stopListening drops the callback and
 * unregisters the receiver. Subclasses read the protected callback, delegate and entity fields.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.delegate.IMixAdActionTemplateDelegate;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.AppManager;

/**
 * Base strategy that listens for install/remove broadcasts of the ad's package.
 */
abstract class BaseActionStrategy implements ActionStrategy {

    protected InstallReceiver installReceiver;
    /**
     * This is replaced on every startListening and nulled on stopListening. Subclasses forward
     * delegate progress to whatever value it holds at that moment.
     */
    protected ProgressCallback progressCallback;
    protected boolean needCheckScreenLock = false;
    /**
     * Left null here; subclasses that need a delegate assign it.
     */
    protected IMixAdActionTemplateDelegate delegate;
    protected IAdEntity entity;


    public BaseActionStrategy(IAdEntity adItemData, boolean needCheckScreenLock) {
        this.needCheckScreenLock = needCheckScreenLock;
        entity = adItemData;
    }

    @Override
    public void startListening(String pkgName, ProgressCallback callback) {
        Context context = AppManager.Companion.getInstance().getContext();
        AdLogUtils.d(getStrategyName(), "create: context = " + context + ", mInstallBroadcastReceiver=" + installReceiver);
        progressCallback = callback;
        // The receiver is created only once, so the package name and callback from the first call
        // with a context stay in it until stopListening. Without an app context nothing is
        // registered.
        if (context != null && installReceiver == null) {
            installReceiver = new InstallReceiver(pkgName, callback);
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            context.registerReceiver(installReceiver, filter);
        }
    }

    @Override
    public void stopListening(String pkgName, ProgressCallback callback) {
        AdLogUtils.d(getStrategyName(), "release:" + pkgName);
        progressCallback = null;
        Context context = AppManager.Companion.getInstance().getContext();
        // Unregistering only when a receiver exists keeps a second stop call, or a stop without a
        // start, from reaching unregisterReceiver.
        if (context != null && installReceiver != null) {
            context.unregisterReceiver(installReceiver);
            installReceiver.clear();
            installReceiver = null;
        }
    }


    abstract String getStrategyName();
}
