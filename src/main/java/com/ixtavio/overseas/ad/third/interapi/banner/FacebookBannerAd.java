/*
 * Wraps a loaded Facebook Audience Network banner view so that the shared banner base can show it,
 * identify it, check it and release it. Each accessor that calls the SDK view catches and logs any
 * exception and falls back to a default: the request id, or not valid. destroy releases the SDK
 * view and clears the field, so every later call sees null.
 */
package com.ixtavio.overseas.ad.third.interapi.banner;

import android.view.View;

import com.facebook.ads.AdView;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.third.interapi.BaseBannerAd;

public class FacebookBannerAd extends BaseBannerAd {
    /**
     * Set once by the constructor and cleared to null by destroy, which is why each method checks
     * it for null before using it.
     */
    private AdView adView;

    public FacebookBannerAd(AdView adView, int posType, int posStyle) {
        super(posType, posStyle);
        this.adView = adView;
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            AdLogUtils.w("FbBannerAd", "", e);
        }
        AdLogUtils.d("FbBannerAd", "destroy");
    }

    @Override
    public String getAdSource() {
        return "facebook";
    }

    @Override
    public String getAdId() {
        // Starts from the request id, so a null view or an SDK exception still yields an id; the
        // placement id replaces it only when the view answers.
        String id = reqId;
        try {
            if (adView != null) {
                id = adView.getPlacementId();
            }
        } catch (Exception e) {
            AdLogUtils.w("FbBannerAd", "", e);
        }
        AdLogUtils.d("FbBannerAd", "getAdId=" + id);
        return id;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public boolean isAdValid() {
        // Stays false when the view is already destroyed or the SDK throws; otherwise it is the
        // inverse of the SDK's invalidated flag.
        boolean isAdValid = false;
        try {
            if (adView != null) {
                isAdValid = !adView.isAdInvalidated();
            }
        } catch (Exception e) {
            AdLogUtils.w("FbBannerAd", "", e);
        }
        return isAdValid;
    }

    @Override
    public int getChannel() {
        return Channel.FACEBOOK.getValue();
    }
}
