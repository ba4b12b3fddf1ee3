/*
 * Rewarded ad that can be checked for loading and then shown with an IRewardCallback.
 */
package com.ixtavio.overseas.ad.api;

import android.app.Activity;

public interface IRewardedAd extends IBaseAd {

    boolean isLoaded();

    void show(Activity activity, IRewardCallback callback);
}
