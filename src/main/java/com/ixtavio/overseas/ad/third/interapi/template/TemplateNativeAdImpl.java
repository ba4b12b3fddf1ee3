/*
 * Renders a myTarget native ad or native banner ad in the shared native template.
 * generateAdViewRootContainer creates a NativeAdContainer once and converts the raw ad data into a
 * NativeBannerAd for the native-banner creative, or into a myTarget NativeAd for any other
 * creative. The setX hooks fill text and media views and gather the clickable ones into
 * clickableViews. After the base buildTemplateView returns, registerViews passes that list to
 * whichever SDK object exists so the SDK tracks clicks. destroy unregisters those views and drops
 * the container, media view and list.
 */
package com.ixtavio.overseas.ad.third.interapi.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.target.common.models.ImageData;
import com.my.target.nativeads.NativeBannerAd;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.my.target.nativeads.factories.NativeViewsFactory;
import com.my.target.nativeads.views.IconAdView;
import com.my.target.nativeads.views.MediaAdView;
import com.my.target.nativeads.views.NativeAdContainer;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.template.TemplateAdViewAttributes;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.DownloadProgressButton;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Template native ad rendered with a myTarget native ad or native banner ad.
 */
public class TemplateNativeAdImpl extends AbsThirdTemplateNativeAd {
    private static final String TAG = "MtTemplateNativeAdImpl";

    /**
     * Which of these two is set depends on the creative in generateAdViewRootContainer. Both stay
     * null when the raw data is null or the conversion throws, and then the hooks add no SDK views
     * and registerViews does nothing.
     */
    private com.my.target.nativeads.NativeAd myTargetNativeAd;
    private NativeBannerAd nativeBannerAd;
    private MediaAdView mediaAdView;
    private NativeAdContainer adContainer;
    private ViewGroup adChoicesViewGroup;
    private View mediaContainer;
    /**
     * Views handed to the SDK's registerView. Each add checks contains first, so rebuilding the
     * template does not add duplicates, and destroy sets the list to null.
     */
    private List<View> clickableViews = new ArrayList<>(8);

    public TemplateNativeAdImpl(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
    }

    /**
     * The more button, domain, sponsored and description views are left as they are for this ad
     * source.
     */
    @Override
    protected void setMoreBtnView(TextView moreBtnView) {
    }

    @Override
    protected void setDomainView(TextView domainView) {
    }

    @Override
    protected void setSponsoredView(TextView sponsoredView) {
    }

    @Override
    protected void setAdDescView(TextView adDescView) {
    }

    @Override
    protected void setAdTextView(TextView adTextView) {
        // The ad text view is hidden, not filled.
        if (adTextView == null) {
            AdLogUtils.d(TAG, "setAdTextView: adTextView == null");
            return;
        }

        try {
            adTextView.setVisibility(View.GONE);
        } catch (Exception e) {
            AdLogUtils.d(TAG, "setAdText>>" + e.getMessage());
        }
    }

    @Override
    protected void setAdvertiserView(TextView advertiserView) {
        // The advertiser name is kept to one line and ends in an ellipsis. A null view only
        // reaches the catch and is logged.
        if (nativeAd == null) {
            AdLogUtils.d(TAG, "setAdvertiserView: mNativeAd == null");
            return;
        }

        try {
            advertiserView.setText(nativeAd.getAdvertiser());
            advertiserView.setMaxLines(1);
            advertiserView.setEllipsize(TextUtils.TruncateAt.END);
            if (!clickableViews.contains(advertiserView)) {
                clickableViews.add(advertiserView);
            }
        } catch (Exception e) {
            AdLogUtils.d(TAG, "setAdvertiserView>>" + e.getMessage());
        }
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
    protected void setAdChoicesView(ViewGroup adChoicesViewGroup) {
        // Only stored here. bindAdChoicesView fills it later while views are registered.
        this.adChoicesViewGroup = adChoicesViewGroup;
    }

    /**
     * 关闭View的点击事件处理
     */
    @Override
    protected void setCloseView(ImageView closeView, TemplateAdViewAttributes templateAdViewAttributes) {
        closeView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                showFeedbackDialog();
            }
        });
    }

    /**
     * With a myTarget NativeAd, small- and large-image creatives first get the AdChoices icon and
     * then register only the media container. Other creatives register the whole adContainer. A
     * native banner ad always registers adContainer.
     */
    private void registerViews(Context context, TemplateAdViewAttributes templateAdViewAttributes) {
        try {
            AdLogUtils.d(TAG, "registerView...");
            if (myTargetNativeAd != null) {
                int creative = nativeAd.getCreative();
                if (INativeAd.NATIVE_CREATIVE_SMALL_IMAGE == creative || INativeAd.NATIVE_CREATIVE_LARGE_IMAGE == creative) {
                    bindAdChoicesView(context, templateAdViewAttributes);
                    myTargetNativeAd.registerView(mediaContainer, clickableViews);
                } else {
                    myTargetNativeAd.registerView(adContainer, clickableViews);
                }
            } else if (null != nativeBannerAd) {
                nativeBannerAd.registerView(adContainer, clickableViews);
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }

    /**
     * Adds the myTarget AdChoices icon to the ad choices container.
     */
    private void bindAdChoicesView(Context context, TemplateAdViewAttributes attributes) {
        try {
            int creative = nativeAd.getCreative();
            // The icon is added only for small- or large-image creatives whose AdChoices container
            // was supplied. The banner's AdChoices bitmap must already be loaded; without it
            // nothing is added and the group's visibility is not changed.
            boolean validAd = (INativeAd.NATIVE_CREATIVE_SMALL_IMAGE == creative || INativeAd.NATIVE_CREATIVE_LARGE_IMAGE == creative);
            int scene = 0;
            if (attributes != null) {
                scene = attributes.scene;
            }
            AdLogUtils.d(TAG, "setMyTargetAdChoiceView...adCreative=" + creative + ", adChoiceViewGroup= " + adChoicesViewGroup + "  scene: " + scene);
            if (validAd && adChoicesViewGroup != null) {
                NativePromoBanner banner = myTargetNativeAd.getBanner();
                AdLogUtils.d(TAG, "setMyTargetAdChoiceView...banner=" + banner);
                if (banner != null) {
                    ImageData adChoicesIcon = banner.getAdChoicesIcon();
                    AdLogUtils.d(TAG, "setMyTargetAdChoiceView...adChoicesIcon=" + adChoicesIcon + ", bitmap=" + (adChoicesIcon != null ? adChoicesIcon.getBitmap() : null));
                    if (adChoicesIcon != null && adChoicesIcon.getBitmap() != null) {
                        Bitmap adChoiceIconBitmap = adChoicesIcon.getBitmap();
                        myTargetNativeAd.setAdChoicesPlacement(5);
                        ImageView logo = new ImageView(context);
                        logo.setImageBitmap(adChoiceIconBitmap);
                        adChoicesViewGroup.addView(logo);
                        // Taps on the whole group go to the SDK's AdChoices handler, using the
                        // context of the tapped view.
                        adChoicesViewGroup.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myTargetNativeAd.handleAdChoicesClick(v.getContext());
                            }
                        });
                        adChoicesViewGroup.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            AdLogUtils.e(TAG, "setMyTargetAdChoiceView  error !!!  ", e);
        }
    }

    @Override
    protected void setCallToActionView(DownloadProgressButton callToActionView, TemplateAdViewAttributes styleAttrs) {
        // The base class styles the button first, and then the button becomes clickable for the
        // SDK.
        super.setCallToActionView(callToActionView, styleAttrs);
        if (!clickableViews.contains(callToActionView)) {
            clickableViews.add(callToActionView);
        }
    }

    @Override
    protected void setMediaView(final ViewGroup nativeMediaView) {
        if (nativeAd == null) {
            AdLogUtils.d(TAG, "setMediaView: mNativeAd == null");
            return;
        }

        // Saved even if neither SDK object exists, because registerViews uses it for image
        // creatives. A myTarget ad gets a factory MediaAdView that fills the container, and a
        // native banner ad gets an IconAdView. In both cases the container is clickable.
        mediaContainer = nativeMediaView;
        try {
            nativeMediaView.removeAllViews();
            if (myTargetNativeAd != null) {
                mediaAdView = NativeViewsFactory.getMediaAdView(nativeMediaView.getContext());
                nativeMediaView.addView(mediaAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (!clickableViews.contains(nativeMediaView)) {
                    clickableViews.add(nativeMediaView);
                }
            } else if (nativeBannerAd != null) {
                IconAdView iconAdView = new IconAdView(nativeMediaView.getContext());
                nativeMediaView.addView(iconAdView);
                if (!clickableViews.contains(nativeMediaView)) {
                    clickableViews.add(nativeMediaView);
                }
            }

            int creative = nativeAd.getCreative();
            // For a large-image creative the container keeps full width but its height wraps the
            // content. This is only changed when the container already has layout params.
            if (creative == INativeAd.NATIVE_CREATIVE_LARGE_IMAGE && (myTargetNativeAd != null || nativeBannerAd != null)) {
                ViewGroup.LayoutParams layoutParams = nativeMediaView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    nativeMediaView.setLayoutParams(layoutParams);
                }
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

        // The container is built once, and later calls return it without converting the raw data
        // again. After destroy clears it, the next call builds a new container and converts the
        // data again.
        if (adContainer == null) {
            adContainer = new NativeAdContainer(context);

            if (nativeAd.getRawData() != null) {
                try {
                    if (nativeAd.getCreative() == INativeAd.CREATIVE_NATIVE_BANNER) {
                        nativeBannerAd = ThirdAdUtils.toNativeBannerAd(nativeAd.getRawData());
                    } else {
                        myTargetNativeAd = ThirdAdUtils.toMyTargetNativeAd(nativeAd.getRawData());
                    }
                } catch (Exception e) {
                    AdLogUtils.w(TAG, "", e);
                }
            }
        }

        return adContainer;
    }

    @Override
    public String getAdUrl() {
        return "";
    }

    @Override
    public View buildTemplateView(Context context) {
        // Both overloads let the base class build the view, then register clickable views, and
        // return the root field. That field may be null if the build failed.
        super.buildTemplateView(context);
        registerViews(context, null);
        return templateAdViewRootContainer;
    }

    @Override
    public View buildTemplateView(Context context, TemplateAdViewAttributes styleAttrs) {
        super.buildTemplateView(context, styleAttrs);
        registerViews(context, styleAttrs);
        return templateAdViewRootContainer;
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the SDK views are unregistered and the local views and
        // list are cleared. After this, clickableViews is null.
        super.destroy();
        try {
            if (myTargetNativeAd != null) {
                myTargetNativeAd.unregisterView();
            } else if (nativeBannerAd != null) {
                nativeBannerAd.unregisterView();
            }

            if (mediaAdView != null) {
                mediaAdView.removeAllViews();
                mediaAdView = null;
            }

            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer = null;
            }

            if (clickableViews != null) {
                clickableViews.clear();
                clickableViews = null;
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "", e);
        }
    }
}
