/*
 * Renders a third-party native ad through the AppLovin MAX SDK. It binds template view ids to a
 * MaxNativeAdView and lets the wrapped ad's loader fill that view. Both buildTemplateView
 * overloads run the base build and then buildMaxNativeAdView, whose result is the view handed back
 * to the caller. Most view setters are left empty because those slots are bound by id and
 * populated during render. Only the options container, the ad label, the call-to-action styling
 * and the close button are handled here. destroy clears the MAX view before the base class
 * releases the wrapped ad.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;
import com.ixtavio.overseas.ad.third.interapi.nt.MaxNativeAd;

public class MaxTemplateNativeAd extends AbsThirdTemplateNativeAd {

    /**
     * Built by buildMaxNativeAdView and kept until destroy; it is what both build overloads
     * return.
     */
    private MaxNativeAdView maxNativeAdView;

    public MaxTemplateNativeAd(Context context, INativeAd ad) {
        super(context, ad);
    }



    /**
     * Any failure, including a wrapped ad that is not a MaxNativeAd, is logged. The method then
     * returns whatever maxNativeAdView already holds, which is null if no build has succeeded.
     */
    private View buildMaxNativeAdView(Context context, View viewRoot) {
        try {
            if (nativeAd != null) {
                // The cast expects the MAX implementation, which supplies both the raw MaxAd data
                // and the loader used to render it.
                MaxNativeAd maxNativeAd = (MaxNativeAd) nativeAd;
                MaxAd maxAd = ThirdAdUtils.toMaxAd(maxNativeAd.getRawData());
                MaxNativeAdLoader loader = maxNativeAd.getLoader();

                if ((null != maxAd) && (loader != null)) {
                    // The binder maps the template's resource ids to MAX asset slots, resolved
                    // from the root of viewRoot's hierarchy.
                    MaxNativeAdViewBinder.Builder binderBuilder = new MaxNativeAdViewBinder.Builder(viewRoot.getRootView());
                    MaxNativeAdViewBinder binder = binderBuilder
                            .setTitleTextViewId(R.id.ad_title)
                            .setAdvertiserTextViewId(R.id.ad_advertiser)
                            .setCallToActionButtonId(R.id.ad_cta_btn)
                            .setMediaContentViewGroupId(R.id.ad_media_container)
                            .setOptionsContentViewGroupId(R.id.ad_choices_container)
                            .setBodyTextViewId(R.id.ad_body)
                            .setIconImageViewId(R.id.ad_icon)
                            .build();
                    maxNativeAdView = new MaxNativeAdView(binder, context);

                    // render fills the bound views from maxAd. Body and icon are hidden afterward,
                    // so the template shows only the title, advertiser, call-to-action, media and
                    // options content.
                    loader.render(maxNativeAdView, maxAd);
                    maxNativeAdView.getBodyTextView().setVisibility(View.GONE);
                    maxNativeAdView.getIconImageView().setVisibility(View.GONE);
                } else {
                    AdLogUtils.d("MaxTemplateNativeAdImpl", "buildMaxNativeAdView...maxAd = " + maxAd + ", maxNativeAdLoader = " + loader);
                }
            } else {
                AdLogUtils.d("MaxTemplateNativeAdImpl", "buildMaxNativeAdView...mNativeAd == null!");
            }
        } catch (Exception e) {
            AdLogUtils.w("MaxTemplateNativeAdImpl", "", e);
        }
        AdLogUtils.d("MaxTemplateNativeAdImpl", "buildMaxNativeAdView>>" + maxNativeAdView);
        return maxNativeAdView;
    }


    @Override
    protected void setAdChoicesView(ViewGroup adChoicesContainer) {
        adChoicesContainer.getLayoutParams();
        // The container holds the bound options content, so it is forced visible.
        adChoicesContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setAdDescView(TextView textView) {

    }

    @Override
    protected void setAdTextView(TextView adTextView) {
        super.setAdTextView(adTextView);
    }

    @Override
    protected void setAdvertiserView(TextView advertiserView) {

    }

    @Override
    protected void setCallToActionView(DownloadProgressButton ctaButton, TemplateAdViewAttributes attrs) {
        super.setCallToActionView(ctaButton, attrs);
    }

    @Override
    protected void setCloseView(ImageView closeView, TemplateAdViewAttributes attrs) {
        // Only the view is checked here; showFeedbackDialog itself returns early when nativeAd is
        // already null.
        if (closeView == null) {
            AdLogUtils.d("MaxTemplateNativeAdImpl", "closeView == null");
            return;
        }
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
    protected void setHeadlineView(TextView headlineView) {

    }

    @Override
    protected void setMediaView(ViewGroup mediaContainer) {

    }

    @Override
    protected void setMoreBtnView(TextView textView) {

    }

    @Override
    protected void setSponsoredView(TextView textView) {

    }

    @Override
    public String getAdUrl() {
        return null;
    }

    @Override
    public View buildTemplateView(Context context) {
        super.buildTemplateView(context);
        // The base build runs first. The MAX view is then built from templateAdViewRootContainer
        // and returned in place of the root container.
        return buildMaxNativeAdView(context, templateAdViewRootContainer);
    }

    @Override
    public void destroy() {
        try {
            // The MAX view is cleared before super.destroy releases the wrapped ad. Exceptions
            // from either step are logged, and the closing log line always runs.
            if (maxNativeAdView != null) {
                maxNativeAdView.removeAllViews();
                maxNativeAdView.destroyDrawingCache();
                maxNativeAdView = null;
            }
            super.destroy();
        } catch (Exception e) {
            AdLogUtils.w("MaxTemplateNativeAdImpl", "", e);
        }
        AdLogUtils.d("MaxTemplateNativeAdImpl", "destroy...");
    }

    @Override
    protected ViewGroup generateAdViewRootContainer(Context context) {
        // No network-specific root container is supplied here; the MAX view is built separately in
        // buildMaxNativeAdView.
        return null;
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        // This follows the same flow as the one-argument overload, with the attributes passed to
        // the base build.
        super.buildTemplateView(context, templateAdViewAttributes);
        return buildMaxNativeAdView(context, templateAdViewRootContainer);
    }


}
