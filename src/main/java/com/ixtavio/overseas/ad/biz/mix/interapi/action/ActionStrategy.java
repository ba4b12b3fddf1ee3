/*
 * Contract for how an ad's call-to-action reacts to clicks and to download or install progress for
 * a package. Each listening or registration call is paired with a matching stop or unregister
 * call.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

import android.content.Context;

import com.ixtavio.overseas.ad.api.IAdEntity;

public interface ActionStrategy {

    void startListening(String pkgName, ProgressCallback callback);

    void onClickAction(Context context, int status, IAdEntity entity);

    void registerCallback(String pkgName, ProgressCallback callback);

    void unregisterCallback(String pkgName, ProgressCallback callback);

    void stopListening(String pkgName, ProgressCallback callback);
}
