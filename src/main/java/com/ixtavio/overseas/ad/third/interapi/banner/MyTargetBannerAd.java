/*
 * Wraps a myTarget banner view for the shared banner base: it reports its source and channel,
 * exposes the view and releases it on destroy. The id comes from the Android view id when one is
 * set, and validity depends only on how old the ad is.
 */
package com.ixtavio.overseas.ad.third.interapi.banner;

import android.view.View;

import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.my.target.ads.MyTargetView;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.third.interapi.BaseBannerAd;

public class MyTargetBannerAd extends BaseBannerAd {
    private MyTargetView adView;

    public MyTargetBannerAd(MyTargetView adView, int posType, int posStyle) {
        super(posType, posStyle);
        this.adView = adView;
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            if (adView != null) {
                adView.destroy();
                // Cleared so that getAdView returns null and later destroy calls skip the SDK.
                adView = null;
            }
        } catch (Exception e) {
            AdLogUtils.w("MtBanner", "", e);
        }
        AdLogUtils.d("MtBanner", "destroy");
    }

    @Override
    public String getAdSource() {
        return "mytarget";
    }

    @Override
    public String getAdId() {
        String id = reqId;
        try {
            // View.NO_ID means no id was assigned to the view, so the request id stays; an
            // exception is logged and also leaves the request id.
            if (adView != null && adView.getId() != View.NO_ID) {
                id = String.valueOf(adView.getId());
            }
        } catch (Exception e) {
            AdLogUtils.w("MtBanner", "", e);
        }
        AdLogUtils.d("MtBanner", "getAdId=" + id);
        return id;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public boolean isAdValid() {
        // Valid for one hour after adObtainTime: for example, 30 minutes in is valid and 90
        // minutes in is not. The view's state is not checked.
        return (System.currentTimeMillis() - adObtainTime) < 3600000L;
    }

    @Override
    public int getChannel() {
        return Channel.MYTARGET.getValue();
    }
}
