/*
 * Renders a loaded banner ad inside a template view. A layout chosen by channel is inflated once,
 * the banner's own ad view is placed in its ad_container, and the close button and card background
 * are styled from optional attributes. buildTemplateView drives the flow: it resets the context,
 * records whether the lock-screen scene applies, calls generateTemplateView and then attaches the
 * banner view at the banner's reported height. The close button opens a feedback dialog, and the
 * chosen reason is kept in closeReason until destroy reports it and tears down the root and the
 * banner. Most identity and pricing getters pass straight through to the wrapped banner.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.IBannerAd;
import com.ixtavio.overseas.ad.api.template.AbstractTemplateAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.ADLogoParams;
import com.ixtavio.overseas.ad.api.utils.ADLogoTvHelper;
import com.ixtavio.overseas.ad.api.utils.AdFeedbackDialogInstance;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.EventReportUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.cmn.base.R;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.strategy.api.response.AppInfo;
import com.ixtavio.overseas.ad.third.api.ext.ThirdAdExtKt;

import java.util.Arrays;

public class TemplateBannerAdImpl extends AbstractTemplateAd {
    private static final String TAG = "TemplateBannerAdImpl";

    /**
     * Set by generateTemplateView from the inflated layout, and buildTemplateView attaches the
     * banner view only while it is non-null.
     */
    private FrameLayout adContainer;
    private final IBannerAd bannerAd;
    /**
     * Reason picked in the feedback dialog, 0 until the user closes through that dialog; destroy
     * reports whatever value it holds at that moment.
     */
    private int closeReason = 0;

    public TemplateBannerAdImpl(Context mContext, IBannerAd bannerAd) throws IllegalArgumentException {
        super(mContext);
        AdLogUtils.d(TAG, "init bannerAd=" + bannerAd);
        this.mContext = mContext;
        this.bannerAd = bannerAd;
    }

    /**
     * The root layout is inflated and wired only when templateAdViewRootContainer is still null,
     * and later calls reuse it, but attribute styling runs on every call with non-null attrs.
     * Returns null when there is no banner.
     */
    private View generateTemplateView(final Context context, TemplateAdViewAttributes attrs) {
        if (bannerAd == null) {
            AdLogUtils.d(TAG, "generateTemplateView: BannerAd is null!");
            return null;
        }

        if (templateAdViewRootContainer == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Facebook-channel banners get their own layout, and every other channel uses the
            // Google layout. From Android 10 (Q) on, the Google layout opts out of force-dark so
            // the system does not recolor it.
            if (bannerAd.getChannel() == Channel.FACEBOOK.getValue()) {
                templateAdViewRootContainer = (ViewGroup) inflater.inflate(R.layout.templatead_banner_facebook, null);
            } else {
                templateAdViewRootContainer = (ViewGroup) inflater.inflate(R.layout.templatead_banner_google, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    templateAdViewRootContainer.setForceDarkAllowed(false);
                }
            }
            adContainer = templateAdViewRootContainer.findViewById(R.id.ad_container);
            ImageView closeView = templateAdViewRootContainer.findViewById(R.id.ad_close);
            // The dialog callback stores the reason before calling destroy(), so reportClose sends
            // the user's choice. onAdClose runs before destroy, and an exception from either is
            // logged and not rethrown into the dialog.
            closeView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    AdFeedbackDialogInstance.showAdFeedbackDialog(mContext, reason -> {
                        closeReason = reason;
                        ThirdAdExtKt.logOnAdClosed(bannerAd, "close reason:" + reason);
                        try {
                            onAdClose();
                            destroy();
                        } catch (Exception e) {
                            AdLogUtils.e(TAG, e);
                        }
                    });
                }
            });
            TextView logoTextView = templateAdViewRootContainer.findViewById(com.ixtavio.overseas.ad.biz.third.nv.R.id.ad_logo_text);
            // Yandex and myTarget banners hide the logo text. Other channels show it, set up as
            // banner type with setOnlyShowInRussia(true).
            if (getChannel() == Channel.YANDEX.getValue() || getChannel() == Channel.MYTARGET.getValue()) {
                logoTextView.setVisibility(View.GONE);
            } else {
                logoTextView.setVisibility(View.VISIBLE);
                ADLogoTvHelper.setAdLogoTvInfo(logoTextView, new ADLogoParams.Builder().setChannel(getChannel()).setOnlyShowInRussia(true).setType(ADLogoTvHelper.TYPE_BANNER).build());
            }
        }

        if (templateAdViewRootContainer != null && attrs != null) {
            ImageView closeView = templateAdViewRootContainer.findViewById(R.id.ad_close);
            // Integer.MAX_VALUE means "not set" for both closeButtonTintColor and backgroundColor,
            // so only other values are applied.
            int closeTintColor = attrs.closeButtonTintColor;
            if (closeView != null && closeTintColor != Integer.MAX_VALUE) {
                Drawable closeDrawable = closeView.getDrawable();
                Drawable closeBackground = closeView.getBackground();
                BitmapDrawable bitmapCloseDrawable = null;
                // The close icon's bitmap can sit in the image drawable or in the background, and
                // the image wins when both are bitmaps. A new BitmapDrawable over the same bitmap
                // is tinted and put back into the slot it came from.
                if (closeDrawable instanceof BitmapDrawable) {
                    bitmapCloseDrawable = (BitmapDrawable) closeDrawable;
                } else if (closeBackground instanceof BitmapDrawable) {
                    bitmapCloseDrawable = (BitmapDrawable) closeBackground;
                }
                if (bitmapCloseDrawable != null) {
                    Bitmap bitmap = bitmapCloseDrawable.getBitmap();
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    bitmapDrawable.setTint(closeTintColor);
                    if (bitmapCloseDrawable == closeDrawable) {
                        closeView.setImageDrawable(bitmapDrawable);
                    } else {
                        closeView.setBackground(bitmapDrawable);
                    }
                }
            }

            int backgroundColor = attrs.backgroundColor;
            if (backgroundColor != Integer.MAX_VALUE) {
                if (templateAdViewRootContainer != null) {
                    View backgroundView;
                    // The color is applied only through a CardView, either the root itself or the
                    // view found by ad_container. If neither is a CardView, the color is ignored.
                    if (templateAdViewRootContainer instanceof CardView) {
                        backgroundView = templateAdViewRootContainer;
                    } else {
                        backgroundView = templateAdViewRootContainer.findViewById(com.ixtavio.overseas.ad.biz.third.nv.R.id.ad_container);
                    }
                    if (backgroundView instanceof CardView) {
                        ((CardView) backgroundView).setCardBackgroundColor(backgroundColor);
                    }
                }
            }
        }
        return templateAdViewRootContainer;
    }

    @Override
    public View buildTemplateView(Context context) {
        return buildTemplateView(context, null);
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes attributes) {
        try {
            resetContext(context);
            if (attributes != null) {
                // needCheckScreenLock changes only when attributes are given. The one-argument
                // overload passes null, which leaves the earlier value in place.
                needCheckScreenLock = (attributes.scene == TemplateAdViewAttributes.SCENE_LOCK_SCREEN);
            }
            generateTemplateView(context, attributes);
            if (adContainer != null && bannerAd.getAdView() != null) {
                // Removing earlier children first keeps repeated builds from stacking banner
                // views. The banner fills the width and takes the height it reports.
                adContainer.removeAllViews();
                if (context instanceof Activity) {
                    // Lifecycle binding happens only for Activity contexts, and any other context
                    // skips it.
                    bannerAd.bindActivityLifeCycle((Activity) context);
                }
                int height = bannerAd.getBannerHeight();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                adContainer.addView(bannerAd.getAdView(), params);
                templateAdViewRootContainer.setOnClickListener(clickListener);
                return templateAdViewRootContainer;
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "buildTemplateView...", e);
        }

        return null;
    }

    @Override
    public void destroy() {
        try {
            AdLogUtils.d(TAG, "destroy...");
            clickListener = null;

            if (templateAdViewRootContainer != null) {
                templateAdViewRootContainer.removeAllViews();
                templateAdViewRootContainer = null;
            }

            if (bannerAd != null) {
                EventReportUtils.reportClose(bannerAd, closeReason);
                bannerAd.setAsDestroyed();
                bannerAd.destroy();
            }
            super.destroy();
        } catch (Exception e) {
            AdLogUtils.d(TAG, "destroy..." + Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    public String getAdId() {
        return bannerAd.getAdId();
    }

    @Override
    public String getAdReqId() {
        return bannerAd.getAdReqId();
    }

    @Override
    public String getAdUrl() {
        // Banners expose no landing URL here, and getAppInfo likewise returns null.
        return "";
    }

    @Override
    public AppInfo getAppInfo() {
        return null;
    }

    @Override
    public String getChainId() {
        return bannerAd.getChainId();
    }

    @Override
    public int getChannel() {
        return bannerAd.getChannel();
    }

    @Override
    public int getCreative() {
        return bannerAd.getCreative();
    }

    @Override
    public String getCustomReqId() {
        // Custom request id maps to the media request id, while getReqId below maps to the ad
        // request id.
        return getMediaReqId();
    }

    @Override
    public long getEcpm() {
        return bannerAd.getEcpm();
    }

    @Override
    public String getMediaReqId() {
        return bannerAd.getMediaReqId();
    }

    @Override
    public String getPosId() {
        return bannerAd.getPosId();
    }

    @Override
    public String getReqId() {
        return getAdReqId();
    }

    @Override
    public String getTraceId() {
        return bannerAd.getTraceId();
    }

    @Override
    public boolean isAdValid() {
        return bannerAd.isAdValid();
    }

    @Override
    public void setAdListener(IAdListener iAdListener) {
        // The listener is kept by the base class and also registered on the banner, so the
        // banner's own callbacks reach it.
        super.setAdListener(iAdListener);
        bannerAd.registerAdListener(iAdListener);
    }

    @Override
    public String toString() {
        return "ThirdTemplateBannerAdImpl{" +
                "mBannerAd=" + bannerAd +
                "} ";
    }
}
