/*
 * Strategy for ads with no download delegate. It listens for install and removal of the ad's
 * package and sends every click straight to the click utility without a delegate. It keeps its own
 * receiver instead of extending BaseActionStrategy, and its callback registration does nothing, so
 * its callback only ever hears about install and removal.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixtavio.overseas.ad.api.IAdEntity;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import com.ixtavio.overseas.ad.cmn.base.AppManager;

public class NormalActionStrategy implements ActionStrategy {

   private InstallReceiver installReceiver = null;
   private boolean needCheckScreenLock = false;

    /**
     * The ad entity is not kept; the clicked entity arrives later through onClickAction.
     */
    public NormalActionStrategy(IAdEntity item, boolean needCheckScreenLock) {
        AdLogUtils.d("NormalActionStrategy", "init... ");
        this.needCheckScreenLock = needCheckScreenLock;
    }

    @Override
    public void startListening(String pkgName, ProgressCallback callback) {
        Context context = AppManager.Companion.getInstance().getContext();
        // Only the first call that has an app context registers a receiver; later calls keep the
        // original package and callback.
        if (context != null && installReceiver == null) {
            AdLogUtils.d("NormalActionStrategy", "create:" + pkgName);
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
        AdLogUtils.d("NormalActionStrategy", "release:" + pkgName);
        Context context = AppManager.Companion.getInstance().getContext();
        // A second call finds no receiver and does nothing.
        if (context != null && installReceiver != null) {
            context.unregisterReceiver(installReceiver);
            installReceiver.clear();
            installReceiver = null;
        }
    }

    @Override
    public void onClickAction(Context context, int status, IAdEntity adEntity) {
        AdLogUtils.d("NormalActionStrategy", "onClickCtaAction... ");
        // Download status is ignored, so every click takes the same route.
        MixAdClickActionUtil.onMixAdClick(context, "3", adEntity, null, needCheckScreenLock);
    }

    /**
     * No download SDK callbacks exist for this strategy, so both registration methods are empty.
     */
    @Override
    public void registerCallback(String pkgName, ProgressCallback callback) {
    }

    @Override
    public void unregisterCallback(String pkgName, ProgressCallback callback) {
    }

}
