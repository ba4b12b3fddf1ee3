/*
 * Adapts an AppLovin MAX native ad to NativeThirdAd. It keeps the MaxAd plus a weak reference to
 * the loader that produced it. Text getters read fields from the MaxAd's native ad, log them and
 * return them, falling back to an empty string when the SDK call throws. Icon url, translation and
 * the video flag return fixed values. destroy gives the ad back to its loader for release if the
 * loader is still reachable, and validity follows the SDK's expiry flag.
 */
package com.ixtavio.overseas.ad.third.interapi.nt;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.third.interapi.NativeThirdAd;

import java.lang.ref.WeakReference;

/**
 * AppLovin MAX原生广告
 */
public class MaxNativeAd extends NativeThirdAd {
    /**
     * Held weakly so this wrapper does not keep the loader alive. Once the loader is collected,
     * getLoader returns null and destroy skips the loader release.
     */
    private final WeakReference<MaxNativeAdLoader> loaderRef;
    private final MaxAd maxAd;
    private static final String TAG = "MaxNativeAd";

    public MaxNativeAd(MaxNativeAdLoader loader, MaxAd maxAd, int adPosType, int adPosStyle) {
        super(adPosType, adPosStyle);
        this.loaderRef = new WeakReference<>(loader);
        this.maxAd = maxAd;
    }

    @Override
    public void destroy() {
        try {
            MaxNativeAdLoader loader = getLoader();
            if (loader != null) {
                loader.destroy(maxAd);
            }
            super.destroy();
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "destroy...");
    }

    @Override
    public boolean isAdValid() {
        // Invalid when the MaxAd or its native ad is missing, or when the SDK marks it expired.
        // There is no fixed age limit here, unlike the one-hour check in the Google and myTarget
        // wrappers.
        return maxAd != null
            && maxAd.getNativeAd() != null
            && !maxAd.getNativeAd().isExpired();
    }

    @Override
    public String getAdId() {
        return getReqId();
    }

    @Override
    public String getAdSource() {
        return "applovin";
    }

    @Override
    public String getAdCallToAction() {
        String callToAction = "";
        try {
            callToAction = maxAd.getNativeAd().getCallToAction();
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "getAdCallToAction = " + callToAction);
        return callToAction;
    }

    @Override
    public String getAdvertiser() {
        String adVertiser = "";
        try {
            adVertiser = maxAd.getNativeAd().getAdvertiser();
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "getAdvertiser = " + adVertiser);
        return adVertiser;
    }

    @Override
    public String getAdTranslation() {
        return null;
    }

    @Override
    public String getBody() {
        String body = "";
        try {
            body = maxAd.getNativeAd().getBody();
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "getBody = " + body);
        return body;
    }

    @Override
    public String getHeadline() {
        String headline = "";
        try {
            // MAX exposes the headline as the native ad's title.
            headline = maxAd.getNativeAd().getTitle();
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
        AdLogUtils.d(TAG, "getHeadline = " + headline);
        return headline;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public Object getRawData() {
        return maxAd;
    }

    @Override
    public int getChannel() {
        return Channel.APPLOVIN.getValue();
    }

    /**
     * loaderRef is final and set in the constructor. The referenced loader may still have been
     * collected, in which case get returns null.
     */
    public MaxNativeAdLoader getLoader() {
        if (loaderRef != null) {
            return loaderRef.get();
        }
        return null;
    }
}
