/*
 * Adapts a Facebook Audience Network native ad to the shared NativeThirdAd interface. Each text
 * getter reads one field from the wrapped ad, logs it and returns it. If the SDK call throws, the
 * getter logs the exception and returns an empty string; a null from the SDK is passed through
 * unchanged. Validity comes from the SDK's invalidation flag. destroy releases the registered view
 * and the ad before the base cleanup runs.
 */
package com.ixtavio.overseas.ad.third.interapi.nt;

import com.facebook.ads.NativeAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.third.interapi.NativeThirdAd;

public class FacebookNativeAd extends NativeThirdAd {

    private final NativeAd nativeAd;
    private static final String TAG = "FbNativeAd";


    public FacebookNativeAd(NativeAd nativeAd, int adPosType, int adPosStyle) {
        super(adPosType, adPosStyle);
        this.nativeAd = nativeAd;
    }

    @Override
    public void destroy() {
        try {
            // The view is unregistered before the ad is destroyed. Both calls share one try, so a
            // failure in either still lets super.destroy run.
            nativeAd.unregisterView();
            nativeAd.destroy();
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        super.destroy();
        AdLogUtils.d(TAG, "destroy");
    }

    @Override
    public int getChannel() {
        return Channel.FACEBOOK.getValue();
    }

    @Override
    public boolean isAdValid() {
        try {
            // An exception while checking counts as invalid, so an ad whose state the SDK cannot
            // report is treated as unusable.
            return !nativeAd.isAdInvalidated();
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        return false;
    }

    @Override
    public String getAdId() {
        String adId = null;
        try {
            // Joins the request id and the SDK id, so reqId "r7" with ad id "9a" gives "r7_9a". If
            // the SDK call throws, the request id alone is returned.
            adId = getReqId() + "_" + nativeAd.getId();
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
            adId = getReqId();
        }
        AdLogUtils.d(TAG, "getAdId=" + (adId == null ? "null" : adId));
        return adId;
    }

    @Override
    public String getAdSource() {
        return "facebook";
    }

    @Override
    public String getAdCallToAction() {
        String adCallToAction = "";
        try {
            adCallToAction = nativeAd.getAdCallToAction();
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        AdLogUtils.d(TAG, "getAdCallToAction=" + (adCallToAction == null ? "null" : adCallToAction));
        return adCallToAction;
    }

    @Override
    public String getAdvertiser() {
        String adVertiser = "";
        try {
            adVertiser = nativeAd.getAdvertiserName();
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        AdLogUtils.d(TAG, "getAdVertiser=" + (adVertiser == null ? "null" : adVertiser));
        return adVertiser;
    }

    @Override
    public String getAdTranslation() {
        String adTranslation = "";
        try {
            adTranslation = nativeAd.getAdTranslation();
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        AdLogUtils.d(TAG, "getAdTranslation=" + (adTranslation == null ? "null" : adTranslation));
        return adTranslation;
    }

    @Override
    public String getBody() {
        String body = "";
        try {
            body = nativeAd.getAdBodyText();
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        AdLogUtils.d(TAG, "getBody=" + (body == null ? "null" : body));
        return body;
    }

    @Override
    public String getHeadline() {
        String headline = "";
        try {
            headline = nativeAd.getAdHeadline();
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        AdLogUtils.d(TAG, "getHeadline=" + (headline == null ? "null" : headline));
        return headline;
    }

    @Override
    public String getIconUrl() {
        String url = null;
        // Unlike the text getters, the icon url defaults to null rather than an empty string. It
        // stays null both when no icon exists and when reading it fails.
        if (nativeAd != null && nativeAd.getAdIcon() != null) {
            try {
                url = nativeAd.getAdIcon().getUrl();
            } catch (Exception e) {
                AdLogUtils.e(TAG, e);
            }
        }
        return url;
    }

    @Override
    public boolean isVideo() {
        boolean isVideoAd = false;
        try {
            // Only the VIDEO creative type counts as video; any other type, or an exception, gives
            // false.
            if (nativeAd.getAdCreativeType() == NativeAd.AdCreativeType.VIDEO) {
                isVideoAd = true;
            }
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        AdLogUtils.d(TAG, "isVideoAd=" + isVideoAd);
        return isVideoAd;
    }

    @Override
    public Object getRawData() {
        // Exposes the wrapped SDK ad unchanged, for callers that need the Facebook type itself.
        return nativeAd;
    }
}
