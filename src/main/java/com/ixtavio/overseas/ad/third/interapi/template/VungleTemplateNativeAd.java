/*
 * Adapts a Vungle native ad to the shared template layout. generateAdViewRootContainer creates a
 * NativeAdLayout as the root and converts the wrapped ad's raw data into a Vungle NativeAd. The
 * setter overrides fill the text views and collect the headline, advertiser, call-to-action and
 * media container into clickableViews. registerView then hands the layout, a created MediaView and
 * that list to Vungle. Both buildTemplateView overloads register only after the base build
 * returns, so registration sees whatever the overrides have stored by then. destroy unregisters
 * the ad and clears and nulls the layout, media view and list.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.ixtavio.ad.overseas.base.utils.ScreenUtil;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.ADLogoParams;
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;
import com.vungle.ads.NativeAd;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;

public class VungleTemplateNativeAd extends AbsThirdTemplateNativeAd {
    private static final String TAG = "VgTemplateNativeAdImpl";

    /**
     * Stays null when the raw data is null or conversion throws; registerView and setMediaView
     * then skip their Vungle-specific work.
     */
    private NativeAd vungleNativeAd;

    private NativeAdLayout adLayout;
    private MediaView mediaView;
    /**
     * Views Vungle treats as clickable; each setter adds its view only if absent, so rebuilding on
     * the same instance does not list a view twice.
     */
    private List<View> clickableViews = new ArrayList<>(8);

    public VungleTemplateNativeAd(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
    }

    @Override
    public View buildTemplateView(Context context) {
        super.buildTemplateView(context);
        // registerView uses neither argument and reads only the fields, so the null attributes
        // here change nothing.
        registerView(context, null);
        return templateAdViewRootContainer;
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes attributes) {
        super.buildTemplateView(context, attributes);
        registerView(context, attributes);
        return templateAdViewRootContainer;
    }

    private void registerView(Context context, TemplateAdViewAttributes attributes) {
        try {
            AdLogUtils.d(TAG, "registerView...");
            if (vungleNativeAd != null) {
                // mediaView is still null if setMediaView never created one; any exception from
                // the SDK is logged, not thrown, and leaves the ad unregistered.
                vungleNativeAd.registerViewForInteraction(adLayout, mediaView, null, clickableViews);
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            if (vungleNativeAd != null) {
                // Unregistering comes first, while the layout and views it was registered with
                // still hold their children.
                vungleNativeAd.unregisterView();
            }

            if (mediaView != null) {
                mediaView.removeAllViews();
                mediaView = null;
            }

            if (adLayout != null) {
                adLayout.removeAllViews();
                adLayout = null;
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
        // Created once: later calls return the same layout and skip the conversion, so
        // vungleNativeAd keeps the first result.
        if (adLayout == null) {
            adLayout = new NativeAdLayout(context);
            if (nativeAd.getRawData() != null) {
                try {
                    // A failed conversion is logged and leaves vungleNativeAd null, but the layout
                    // is still returned so the template can render.
                    vungleNativeAd = ThirdAdUtils.toVungleNativeAd(nativeAd.getRawData());
                } catch (Exception e) {
                    AdLogUtils.w(TAG, "", e);
                }
            }
        }
        return adLayout;
    }

    @Override
    public String getAdUrl() {
        // No landing URL is exposed for this network; callers get an empty string rather than
        // null.
        return "";
    }

    @Override
    protected void setAdChoicesView(ViewGroup parentView) {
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
            // One line with a trailing ellipsis keeps a long label from growing the layout.
            adTextView.setMaxLines(1);
            adTextView.setEllipsize(TextUtils.TruncateAt.END);

            // The label text comes from the wrapped ad's translation, with TYPE_NATIVE and the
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
            // The contains check keeps the list free of duplicates across repeated builds.
            if (!clickableViews.contains(advertiserView)) {
                clickableViews.add(advertiserView);
            }
        } catch (Exception e) {
            AdLogUtils.d(TAG, "setAdvertiserView>>" + e.getMessage());
        }
    }

    @Override
    protected void setCallToActionView(DownloadProgressButton callToActionView, TemplateAdViewAttributes templateAdViewAttributes) {
        // The base class sets up the button before it is added to the clickable list.
        super.setCallToActionView(callToActionView, templateAdViewAttributes);

        if (!clickableViews.contains(callToActionView)) {
            clickableViews.add(callToActionView);
        }
    }

    @Override
    protected void setCloseView(ImageView closeIv, TemplateAdViewAttributes templateAdViewAttributes) {
        ViewGroup.LayoutParams lp = closeIv.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            // The margin is applied only when the close icon sits in a RelativeLayout; other
            // layout params are left untouched.
            int dp24 = ScreenUtil.dp2px(closeIv.getContext(), 24);
            ((RelativeLayout.LayoutParams) lp).setMarginEnd(dp24);
        }

        // Tapping close opens the feedback dialog rather than removing the ad, and
        // NoDoubleClickListener filters rapid repeat taps.
        closeIv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showFeedbackDialog();
            }
        });
    }

    @Override
    protected void setDomainView(TextView domainView) {
    }

    @Override
    protected void setHeadlineView(TextView headlineView) {
        if (nativeAd == null) {
            AdLogUtils.d(TAG, "setHeadlineView: mNativeAd == null");
            return;
        }

        try {
            headlineView.setText(nativeAd.getHeadline());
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
            if (vungleNativeAd != null) {
                // The Vungle MediaView fills the container. The container goes into
                // clickableViews, while the MediaView itself is kept for
                // registerViewForInteraction. With no Vungle ad, the container is left empty.
                this.mediaView = new MediaView(mediaView.getContext());
                mediaView.addView(this.mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (!clickableViews.contains(mediaView)) {
                    clickableViews.add(mediaView);
                }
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
    }
}
