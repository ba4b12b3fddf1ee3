/*
 * Wraps a native ad from the com.facebook.ads SDK inside the shared AbsNativeAdLayout frame.
 * setNativeAd adds an SDK NativeAdLayout as a full-size child and converts the raw ad data into
 * fbNativeAd. setAdView then puts the caller's layout inside that container, and setMediaView only
 * remembers the slot for media. registerClickView needs all three to have run first: it builds a
 * fresh MediaView in the remembered slot and registers the container, media view and click targets
 * with fbNativeAd. The headline, body and call-to-action setters do nothing here, and the
 * advertiser name is written straight into a TextView.
 */
package com.ixtavio.overseas.ad.third.interapi.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;

import java.util.List;

public class FbNativeAdLayout extends AbsNativeAdLayout {
    private final static String TAG = "FbNativeAdLayout";

    /**
     * Replaced by each setNativeAd call and set to null by destroy, which turns setAdView into a
     * no-op.
     */
    private NativeAdLayout nativeAdLayout; //Fb必须且唯一存在的一个容器

    /**
     * Slot from setMediaView. registerClickView adds each new MediaView here, so this must be set
     * before registration; otherwise the failure is only logged.
     */
    private ViewGroup mediaContainer;
    private NativeAd fbNativeAd;
    /**
     * The MediaView from the last registerClickView call, kept so that the next call can detach it
     * and the slot never holds two media views.
     */
    private MediaView fbMediaView;

    public FbNativeAdLayout(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
    }


    @Override
    public void destroy() {
        AdLogUtils.d(TAG, "destroy...");

        // Only the two view references are cleared. fbNativeAd is not unregistered here, so
        // unregisterClickView is the call that releases the SDK's view binding.
        mediaContainer = null;
        nativeAdLayout = null;
    }

    @Override
    public void registerClickView(List<View> clickView) {
        try {
            AdLogUtils.d(TAG, "registerClickView..." + clickView);
            if (fbMediaView != null && fbMediaView.getParent() instanceof ViewGroup) {
                ((ViewGroup) fbMediaView.getParent()).removeView(fbMediaView);
            }
            MediaView mediaView = new MediaView(getContext());
            fbMediaView = mediaView;
            mediaContainer.addView(mediaView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            // Clearing any earlier binding first means a repeated call starts from an unregistered
            // ad before the container, the new media view and the click list are bound.
            fbNativeAd.unregisterView();
            fbNativeAd.registerViewForInteraction(nativeAdLayout, mediaView, clickView);

        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    @Override
    public void setAdChoicesView(ViewGroup adChoicesView) {
        AdLogUtils.d(TAG, "setAdChoicesView...");
        // A null container skips the options view. Otherwise the SDK's AdOptionsView fills the
        // container and the container is made visible.
        if(adChoicesView!=null){
            try {
                AdOptionsView adOptionsView = new AdOptionsView(getContext(), fbNativeAd,nativeAdLayout);
                adChoicesView.addView(adOptionsView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                adChoicesView.setVisibility(VISIBLE);
            } catch (Exception e) {
                AdLogUtils.e(TAG, e);
            }
        }
    }

    @Override
    public void setBodyView(View descriptionView) {

    }

    @Override
    public void setCallToActionView(View callToActionView) {
    }

    @Override
    public void setHeadlineView(View headlineView) {

    }

    @Override
    public void setAdvertiserView(View advertiserView) {
        try {

            // Views that are not TextViews are ignored. Any exception, for example when fbNativeAd
            // is null, is logged rather than thrown.
            if(advertiserView instanceof TextView){
                final TextView textView= (TextView) advertiserView;
                textView.setText(fbNativeAd.getAdvertiserName());
            }

        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    @Override
    public void setAdView(final View adView) {
        try {
            // Skips a null view, a view that already has a parent (Android's addView would throw
            // on it), and the state before setNativeAd or after destroy, when the SDK container is
            // null.
            if (adView==null||adView.getParent()!=null||nativeAdLayout==null) {
                return;
            }

            AdLogUtils.d(TAG, "setAdView(final View adView)");
            nativeAdLayout.addView(adView,new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));

        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }

    @Override
    public void setCloseView(View closeView) {
        // A click removes every child, including the SDK container, and then destroy clears the
        // references. Errors are logged so the click handler does not crash.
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
    public View getAdView() {
        // This frame itself serves as both the ad view and the layout; the SDK container is an
        // inner child.
        return this;
    }

    @Override
    public View getNativeAdLayout() {
        return this;
    }

    @Override
    public void setMediaView(ViewGroup mediaView) {
        try {
            AdLogUtils.d(TAG, "setMediaView..." + mediaView);
            mediaContainer = mediaView;

        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
    }


    public void setNativeAd(INativeAd nativeAd) {
        super.setNativeAd(nativeAd);

        try {
            // Each call adds another NativeAdLayout child and points the field at it. The
            // conversion runs afterwards, so if it fails the container stays in place.
            nativeAdLayout = new NativeAdLayout(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(nativeAdLayout, layoutParams);

            fbNativeAd = ThirdAdUtils.toFbNativeAd(mNativeAd.getRawData());
        } catch (Exception e) {
            AdLogUtils.w(TAG, "setNativeAd...", e);
        }
    }

    @Override
    public void unregisterClickView() {
        // Requires fbNativeAd to be set; unlike the other methods, this call has no try block.
        fbNativeAd.unregisterView();

    }
}
