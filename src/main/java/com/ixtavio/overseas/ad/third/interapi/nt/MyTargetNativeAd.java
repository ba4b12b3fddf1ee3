/*
 * Adapts a myTarget native ad to NativeThirdAd. It reads text, icon and the video flag from the
 * promo banner, but exposes the NativeAd itself as raw data. Validity is a fixed one-hour age
 * limit from adObtainTime. destroy unregisters the ad's view and drops both references.
 */
package com.ixtavio.overseas.ad.third.interapi.nt;

import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.third.interapi.NativeThirdAd;

/**
 * MyTarget原生广告的封装
 */
public class MyTargetNativeAd extends NativeThirdAd {
    private static final String TAG = "MtNativeAd";
    private NativeAd nativeAd;
    private NativePromoBanner promoBanner;

    public MyTargetNativeAd(NativePromoBanner promoBanner, NativeAd nativeAd, int adPosType, int adPosStyle) {
        super(adPosType, adPosStyle);
        this.promoBanner = promoBanner;
        this.nativeAd = nativeAd;
    }

    @Override
    public int getChannel() {
        return Channel.MYTARGET.getValue();
    }

    @Override
    public boolean isAdValid() {
        // 3,600,000 ms is one hour: an ad obtained 30 minutes ago passes, and one obtained 90
        // minutes ago fails.
        return System.currentTimeMillis() - adObtainTime < 3600000L;
    }

    @Override
    public String getAdId() {
        return getReqId();
    }

    @Override
    public String getAdSource() {
        return "mytarget";
    }

    @Override
    public String getAdCallToAction() {
        String adCallToAction = "";
        try {
            adCallToAction = promoBanner.getCtaText();
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "getAdCallToAction=" + adCallToAction);
        return adCallToAction;
    }

    @Override
    public String getAdvertiser() {
        String adVertiser = "";
        try {
            // The advertiser comes from the banner's advertising label.
            adVertiser = promoBanner.getAdvertisingLabel();
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "getAdvertiser=" + adVertiser);
        return adVertiser;
    }

    @Override
    public String getAdTranslation() {
        return null;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public String getHeadline() {
        // Read straight from the banner, without the try-and-log wrapper that the other text
        // getters use.
        return promoBanner.getTitle();
    }

    @Override
    public String getIconUrl() {
        try {
            // Returns null when the banner has no icon or when reading it throws; the exception is
            // dropped without logging.
            if (promoBanner.getIcon() != null) {
                return promoBanner.getIcon().getUrl();
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public boolean isVideo() {
        if (promoBanner != null) {
            return promoBanner.hasVideo();
        }
        return false;
    }

    @Override
    public Object getRawData() {
        // The raw object is the NativeAd, not the promo banner, and it is null after destroy.
        return nativeAd;
    }

    @Override
    public void destroy() {
        try {
            if (nativeAd != null) {
                // The view is unregistered before the reference is cleared. super.destroy runs
                // between clearing the ad and clearing the banner.
                nativeAd.unregisterView();
                nativeAd = null;
            }
            super.destroy();
            if (promoBanner != null) {
                promoBanner = null;
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }
}
