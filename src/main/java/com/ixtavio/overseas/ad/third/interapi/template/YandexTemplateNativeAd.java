/*
 * Adapts a Yandex native ad to the shared template layout by collecting the template's views into
 * a NativeAdViewBinder and binding the ad to it. generateAdViewRootContainer creates the
 * NativeAdView root, converts the wrapped ad's raw data and starts the binder builder, all once.
 * The setter overrides fill text and add their views to the builder as title, body,
 * call-to-action, domain, sponsored and media views. setAdChoicesView adds a feedback icon, builds
 * the binder and calls bindNativeAd. The builder must exist before any setter runs, and only views
 * added before setAdChoicesView are part of the binding.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.ad.overseas.base.utils.ScreenUtil;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.ADLogoParams;
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;
import com.yandex.mobile.ads.nativeads.MediaView;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdException;
import com.yandex.mobile.ads.nativeads.NativeAdView;
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder;

import java.util.ArrayList;
import java.util.List;

public class YandexTemplateNativeAd extends AbsThirdTemplateNativeAd {
    private static final String TAG = "YdTemplateNativeAdImpl";

    /**
     * Null when conversion returned null; setMediaView then adds no media view, and binding in
     * setAdChoicesView fails and is logged.
     */
    private NativeAd yandexNativeAd;
    private NativeAdViewBinder viewBinder;

    private NativeAdView nativeAdView;
    private MediaView mediaView;
    /**
     * Shared by every setter below; it exists only after generateAdViewRootContainer has run.
     */
    private NativeAdViewBinder.Builder binderBuilder;
    private List<View> clickableViews = new ArrayList<>(8);

    public YandexTemplateNativeAd(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
    }

    @Override
    public View buildTemplateView(Context context) {
        // No separate registration step follows the base build, because binding happens inside
        // setAdChoicesView.
        super.buildTemplateView(context);
        return templateAdViewRootContainer;
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes attributes) {
        super.buildTemplateView(context, attributes);
        return templateAdViewRootContainer;
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            if (yandexNativeAd != null) {
                yandexNativeAd = null;
            }

            if (clickableViews != null) {
                clickableViews.clear();
                clickableViews = null;
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    @Override
    protected ViewGroup generateAdViewRootContainer(Context context) {
        if (nativeAd == null) {
            AdLogUtils.d(TAG, "buildTemplateView: NativeAd is null!");
            return null;
        }

        if (nativeAdView == null) {
            // The root view is built with the instance's stored context, not the context argument.
            nativeAdView = new NativeAdView(mContext);
            // Not wrapped in try, so a conversion exception reaches the caller instead of being
            // logged.
            yandexNativeAd = ThirdAdUtils.toYandexNativeAd(nativeAd.getRawData());
            // The builder wraps this NativeAdView, and every setter adds to it, so it has to be
            // created before any of them runs.
            binderBuilder = new NativeAdViewBinder.Builder(nativeAdView);
        }
        return nativeAdView;
    }

    @Override
    public String getAdUrl() {
        return "";
    }

    @Override
    protected void setAdChoicesView(ViewGroup parentView) {
        try {
            // A 16dp square ImageView serves as the feedback view, and the parent is forced
            // visible whatever its previous state.
            ImageView adChoicesIv = new ImageView(parentView.getContext());
            adChoicesIv.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dp2px(parentView.getContext(), 16), ScreenUtil.dp2px(parentView.getContext(), 16)));
            parentView.addView(adChoicesIv);
            parentView.setVisibility(View.VISIBLE);

            binderBuilder.setFeedbackView(adChoicesIv);
            // Building here fixes the binder: views set on binderBuilder after this call are not
            // in viewBinder, so the order of setter calls decides what Yandex binds.
            viewBinder = binderBuilder.build();
            yandexNativeAd.bindNativeAd(viewBinder);
        } catch (NativeAdException e) {
            AdLogUtils.w(TAG, "bindNativeAd:exception = " + e.getMessage());
        } catch (Exception e) {
            AdLogUtils.w(TAG, "setAdChoicesView:exception = " + e.getMessage());
        }
    }

    @Override
    protected void setAdDescView(TextView adDescTextView) {
    }

    @Override
    protected void setAdTextView(TextView adTextView) {
        if (adTextView == null) {
            AdLogUtils.d(TAG, "setAdTextView: adTextView == null");
            return;
        }

        try {
            // Puts the ad label into the sponsored slot; setSponsoredView writes the same slot on
            // the same builder.
            binderBuilder.setSponsoredView(adTextView);

            adTextView.setMaxLines(1);
            adTextView.setEllipsize(TextUtils.TruncateAt.END);

            // Label text comes from the wrapped ad's translation, with TYPE_NATIVE and the
            // Russia-only flag cleared.
            ADLogoParams params = new ADLogoParams.Builder().setChannel(getChannel())
                    .setType(ADLogoTvHelper.TYPE_NATIVE).setOnlyShowInRussia(false).setContent(nativeAd.getAdTranslation()).build();
            ADLogoTvHelper.setAdLogoTvInfo(adTextView, params);
        } catch (Exception e) {
            AdLogUtils.d(TAG, "setAdText>>" + e.getMessage());
        }
    }

    @Override
    protected void setAdvertiserView(TextView advertiserView) {
        if (nativeAd == null) {
            AdLogUtils.d(TAG, "setAdvertiserView: mNativeAd == null");
            return;
        }

        try {
            advertiserView.setText(nativeAd.getAdvertiser());
            advertiserView.setMaxLines(1);
            advertiserView.setEllipsize(TextUtils.TruncateAt.END);
            // The advertiser text is bound as the Yandex body view, not as a separate advertiser
            // field.
            binderBuilder.setBodyView(advertiserView);
            if (!clickableViews.contains(advertiserView)) {
                clickableViews.add(advertiserView);
            }
        } catch (Exception e) {
            AdLogUtils.d(TAG, "setAdvertiserView>>" + e.getMessage());
        }
    }

    @Override
    protected void setCallToActionView(DownloadProgressButton callToActionView, TemplateAdViewAttributes templateAdViewAttributes) {
        super.setCallToActionView(callToActionView, templateAdViewAttributes);
        if (!clickableViews.contains(callToActionView)) {
            clickableViews.add(callToActionView);
        }
        // Added to the builder after the base class has set up the button.
        binderBuilder.setCallToActionView(callToActionView);
    }

    @Override
    protected void setCloseView(ImageView closeIv, TemplateAdViewAttributes templateAdViewAttributes) {
        // The margin is changed only when the close icon sits in a RelativeLayout.
        ViewGroup.LayoutParams lp = closeIv.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            int dp24 = ScreenUtil.dp2px(closeIv.getContext(), 24);
            ((RelativeLayout.LayoutParams) lp).setMarginEnd(dp24);
        }

        // Close opens the feedback dialog instead of removing the ad; NoDoubleClickListener
        // filters rapid repeat taps.
        closeIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showFeedbackDialog();
            }
        });
    }

    @Override
    protected void setDomainView(TextView domainView) {
        // No null check or try block here, so binderBuilder must already exist when the template
        // calls this.
        binderBuilder.setDomainView(domainView);
    }

    @Override
    protected void setHeadlineView(TextView headlineView) {
        if (nativeAd == null) {
            AdLogUtils.d(TAG, "setHeadlineView: mNativeAd == null");
            return;
        }

        try {
            headlineView.setText(nativeAd.getHeadline());
            binderBuilder.setTitleView(headlineView);
            if (!clickableViews.contains(headlineView)) {
                clickableViews.add(headlineView);
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    @Override
    protected void setMediaView(ViewGroup mediaView) {
        if (nativeAd == null) {
            AdLogUtils.d(TAG, "setMediaView: mNativeAd == null");
            return;
        }
        try {
            // Clearing the container first stops a rebuild from stacking a second MediaView.
            mediaView.removeAllViews();
            if (yandexNativeAd != null) {
                this.mediaView = new MediaView(mediaView.getContext());
                mediaView.addView(this.mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The media view reaches the builder only when the ad was converted; otherwise the
                // container stays empty.
                binderBuilder.setMediaView(this.mediaView);
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    @Override
    protected void setMoreBtnView(TextView moreBtn) {
    }

    @Override
    protected void setSponsoredView(TextView sponsoredView) {
        // Not guarded: this needs binderBuilder, and it writes the same sponsored slot that
        // setAdTextView sets.
        binderBuilder.setSponsoredView(sponsoredView);
    }
}
