/*
 * Hosts a native ad from the com.my.target.nativeads SDK, whose views must sit inside a
 * NativeAdContainer. setNativeAd adds that container as a full-size child and, based on the
 * creative type, converts the raw data into either a NativeBannerAd or a NativeAd. setAdView
 * places the caller's layout in the container, and setMediaView remembers a slot.
 * registerClickView then fills that slot with a media view or an icon view, depending on which ad
 * is set, and registers the container and the click views. The text, choices and call-to-action
 * setters do nothing.
 */
package com.ixtavio.overseas.ad.third.interapi.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.NativeBannerAd;
import com.my.target.nativeads.factories.NativeViewsFactory;
import com.my.target.nativeads.views.IconAdView;
import com.my.target.nativeads.views.MediaAdView;
import com.my.target.nativeads.views.NativeAdContainer;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;

import java.util.List;

public class MtNativeAdLayout extends AbsNativeAdLayout {
    private final static String TAG = "MtNativeAdLayout";

    private NativeAdContainer nativeAdContainer; //MT必须且唯一存在的一个容器

    /**
     * Slot from setMediaView. registerClickView needs it before adding a view, and destroy empties
     * it.
     */
    private ViewGroup mediaContainer;
    /**
     * The MediaAdView or IconAdView from the last registerClickView call, kept so a repeat call
     * can detach it first.
     */
    private View mtMediaView;
    private NativeAd nativeAd;
    private NativeBannerAd nativeBannerAd;

    public MtNativeAdLayout(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
    }


    @Override
    public void destroy() {
        // After the base cleanup, both the caller's slot and the SDK container are emptied and
        // dropped, so setAdView does nothing until setNativeAd runs again.
        super.destroy();

        if (mediaContainer != null) {
            mediaContainer.removeAllViews();
            mediaContainer = null;
        }

        if (nativeAdContainer != null) {
            nativeAdContainer.removeAllViews();
            nativeAdContainer = null;
        }
    }

    @Override
    public void registerClickView(List<View> clickView) {
        try {
            AdLogUtils.d(TAG, "registerView...");
            if (mtMediaView != null && mtMediaView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mtMediaView.getParent()).removeView(mtMediaView);
            }

            // NativeAd is checked first, and the banner branch runs only when it is null. When
            // neither ad is set, nothing is added or registered.
            if (nativeAd != null) {
                MediaAdView mediaAdView = NativeViewsFactory.getMediaAdView(getContext());
                mtMediaView = mediaAdView;
                mediaContainer.addView(mediaAdView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                // Unregistering first means a repeated call does not leave an earlier binding in
                // place.
                nativeAd.unregisterView();
                nativeAd.registerView(nativeAdContainer, clickView);
            } else if (nativeBannerAd != null) {
                IconAdView iconAdView = new IconAdView(getContext());
                mtMediaView = iconAdView;
                // The icon view gets default layout parameters, unlike the full-size media view
                // above.
                mediaContainer.addView(iconAdView);
                nativeBannerAd.unregisterView();
                nativeBannerAd.registerView(nativeAdContainer, clickView);
            }

        } catch (Exception e) {
            AdLogUtils.w(TAG, "registerClickView...", e);
        }
    }

    @Override
    public void unregisterClickView() {
        // Uses the same branch order as registerClickView, so the same ad object is unregistered.
        if (nativeAd != null) {
            nativeAd.unregisterView();
        } else if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
        }
    }

    @Override
    public void setCallToActionView(View callToActionView) {
    }

    @Override
    public void setAdChoicesView(ViewGroup adChoicesView) {

    }

    @Override
    public void setBodyView(View descriptionView) {

    }

    @Override
    public void setHeadlineView(View headlineView) {

    }

    @Override
    public void setAdvertiserView(View advertiserView) {

    }

    @Override
    public void setAdView(final View adView) {
        try {
            // A view that already has a parent, or a container cleared by destroy, skips the add.
            // Exceptions, including one from a null adView, are only logged.
            if (adView.getParent()!=null ||nativeAdContainer==null) {
                return;
            }

            AdLogUtils.d(TAG, "setAdView(final View adView)");
            nativeAdContainer.addView(adView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

        } catch (Exception e) {
            AdLogUtils.w(TAG, "setAdView...", e);
        }
    }

    @Override
    public void setCloseView(View closeView) {
        // A click removes every child, including the SDK container, and then destroy empties and
        // drops the references.
        closeView.setOnClickListener(v -> {
            try {
                removeAllViews();
                destroy();
            } catch (Exception e) {
                AdLogUtils.e(TAG, e);
            }
        });
    }

    @Override
    public void setMediaView(ViewGroup mediaView) {
        try {
            AdLogUtils.d(TAG, "setMediaView..." + mediaView);
            mediaContainer = mediaView;

        } catch (Exception e) {
            AdLogUtils.w(TAG, "setMediaView...", e);
        }
    }

    public void setNativeAd(INativeAd nativeAd) {
        super.setNativeAd(nativeAd);

        try {
            // Each call adds a new container after the base class has stored the ad in mNativeAd.
            nativeAdContainer = new NativeAdContainer(getContext());
            addView(nativeAdContainer,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            // 8: banner creative
            if (mNativeAd.getCreative() == INativeAd.CREATIVE_NATIVE_BANNER) {
                // Banner creatives become a NativeBannerAd and every other creative becomes a
                // NativeAd. The field that is not chosen keeps its earlier value.
                nativeBannerAd = ThirdAdUtils.toNativeBannerAd(mNativeAd.getRawData());
            } else {
                this.nativeAd = ThirdAdUtils.toMyTargetNativeAd(mNativeAd.getRawData());
            }
        } catch (Exception e) {
            AdLogUtils.w(TAG, "setNativeAd...", e);
        }
    }
}
