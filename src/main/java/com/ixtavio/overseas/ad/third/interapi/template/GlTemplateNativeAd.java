/*
 * Renders a third-party native ad, whose raw data converts to a Google Mobile Ads NativeAd, inside
 * the template layout. generateAdViewRootContainer lazily creates one NativeAdView and converts
 * the raw data at the same time. The view-binding setters then fill template views from the
 * wrapped ad and register them as the view's asset views. setMediaView inserts a MediaView and is
 * the only step that attaches the Google ad to the view. destroy releases the base state first,
 * then the Google ad and the view.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.ADLogoParams;
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;

import java.util.Arrays;

public class GlTemplateNativeAd extends AbsThirdTemplateNativeAd {

    /**
     * This is the converted Google ad. If conversion yields null, no ad is ever attached to
     * nativeAdView.
     */
    private NativeAd googleNativeAd;
    /**
     * Created once by generateAdViewRootContainer and used by the setters below; cleared in
     * destroy.
     */
    private NativeAdView nativeAdView;

    public GlTemplateNativeAd(Context context, INativeAd ad) throws IllegalArgumentException {
        super(context, ad);
        AdLogUtils.d("GlTemplateNativeAdImpl", "init thirdAd=" + ad);
    }


    @Override
    public View buildTemplateView(Context context) {
        // Returns the inherited root container field rather than any value super produces.
        super.buildTemplateView(context);
        return templateAdViewRootContainer;
    }

    @Override
    protected ViewGroup generateAdViewRootContainer(Context context) {
        if (nativeAd == null) {
            AdLogUtils.d("ThirdTemplateNativeAd", "buildTemplateView: NativeAd is null!");
            return null;
        }

        // Only the first call creates the view and converts the raw data, so repeated builds reuse
        // one view and one Google ad.
        if (nativeAdView == null) {
            nativeAdView = new NativeAdView(context);
            googleNativeAd = ThirdAdUtils.toNativeAd(nativeAd.getRawData());
        }
        return nativeAdView;
    }

    @Override
    public void setAdTextView(TextView adTextView) {
        if (nativeAd == null) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setAdText: mNativeAd == null || mIsBanner || adChoicesContainer == null");
            return;
        }
        // Unlike the base version, this passes the wrapped ad's translated label text as content.
        ADLogoTvHelper.setAdLogoTvInfo(adTextView, new ADLogoParams.Builder()
                .setChannel(getChannel())
                .setType(ADLogoTvHelper.TYPE_NATIVE)
                .setOnlyShowInRussia(false)
                .setContent(nativeAd.getAdTranslation()).build());

    }

    @Override
    public void setAdChoicesView(ViewGroup adChoicesContainer) {

    }

    @Override
    protected void setAdDescView(TextView textView) {

    }

    @Override
    public void setAdvertiserView(TextView advertiserView) {
        if (nativeAd == null || advertiserView == null) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setAdvertiserView: mNativeAd == null || mIsBanner || view == null");
            return;
        }
        // Registering the advertiser asset uses nativeAdView, so generateAdViewRootContainer must
        // have run before this setter.
        advertiserView.setText(nativeAd.getAdvertiser());
        nativeAdView.setAdvertiserView(advertiserView);
    }

    @Override
    public void setCallToActionView(final DownloadProgressButton ctaButton, TemplateAdViewAttributes attrs) {
        // Base styling is posted before the button is registered as the Google call-to-action
        // asset; a registration failure is only logged.
        super.setCallToActionView(ctaButton, attrs);

        if (nativeAd == null) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setCallToActionView: mNativeAd == null || mIsBanner || ctaButton == null");
            return;
        }

        try {
            nativeAdView.setCallToActionView(ctaButton);
        } catch (Exception e) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setCallToActionView...",e);
        }
    }

    @Override
    public void setCloseView(ImageView closeView, TemplateAdViewAttributes attrs) {
        if (nativeAd == null) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setCloseView: NativeAd is null or closeView is null");
            return;
        }
        // NoDoubleClickListener filters repeated taps, so one click opens the feedback dialog
        // whose choice destroys the ad.
        closeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showFeedbackDialog();
            }
        });
    }

    @Override
    protected void setDomainView(TextView textView) {

    }

    @Override
    public void setHeadlineView(TextView headlineView) {
        if (nativeAd == null || headlineView == null) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setHeadlineView: mNativeAd == null || mIsBanner || view == null");
            return;
        }
        try {
            headlineView.setText(nativeAd.getHeadline());
            nativeAdView.setHeadlineView(headlineView);
        } catch (Exception e) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setHeadlineView..." + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    protected void setMediaView(ViewGroup mediaContainer) {
        if (nativeAd == null) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setMediaContainer: mNativeAd == null || mIsBanner || mediaContainer == null");
            return;
        }
        try {
            // Clearing the container first keeps repeated calls from stacking several MediaView
            // instances.
            mediaContainer.removeAllViews();

            MediaView gMediaView = new MediaView(mediaContainer.getContext());
            mediaContainer.addView(gMediaView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            nativeAdView.setMediaView(gMediaView);

            // FIT_XY stretches images to fill the container without keeping their aspect ratio.
            gMediaView.setImageScaleType(ImageView.ScaleType.FIT_XY);

            // The Google ad is attached to the view only here, after the media view is assigned.
            // Asset views set before this call are part of that registration.
            if (googleNativeAd != null) {
                nativeAdView.setNativeAd(googleNativeAd);
            }
        } catch (Exception e) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "setMediaContainer..." + Arrays.toString(e.getStackTrace()));
        }

    }

    @Override
    protected void setMoreBtnView(TextView textView) {

    }

    @Override
    protected void setSponsoredView(TextView textView) {

    }

    @Override
    public String getAdUrl() {
        return "";
    }

    @Override
    public void destroy() {
        try {
            // super.destroy clears nativeAd first; the Google ad and its view are released
            // afterward. Any exception is logged instead of thrown.
            super.destroy();
            if (googleNativeAd != null) {
                googleNativeAd.destroy();
            }

            if (nativeAdView != null) {
                nativeAdView.destroy();
                nativeAdView.removeAllViews();
                nativeAdView = null;
            }
        } catch (Exception e) {
            AdLogUtils.d("GlTemplateNativeAdImpl", "destroy..." + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        // This follows the same flow as the one-argument build: the attributes go to super and the
        // inherited root container is returned.
        super.buildTemplateView(context, templateAdViewAttributes);
        return templateAdViewRootContainer;
    }





}
