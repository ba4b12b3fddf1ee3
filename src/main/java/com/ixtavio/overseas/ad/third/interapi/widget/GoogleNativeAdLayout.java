/*
 * Binds a native ad from the Google Mobile Ads SDK to an SDK NativeAdView that sits inside this
 * frame. checkInit creates the NativeAdView once and adds it whenever it has no parent. Both the
 * constructor and setAdView run it, so setAdView can rebuild the view after destroy. The headline,
 * body, advertiser and call-to-action setters hand the caller's views straight to the
 * NativeAdView. setMediaView converts the raw data, attaches the media content and ends with
 * NativeAdView.setNativeAd, so asset views set before it are already in place when the ad is
 * bound. The SDK handles clicks itself, so the register methods do nothing.
 */
package com.ixtavio.overseas.ad.third.interapi.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ixtavio.overseas.ad.api.INativeAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.widget.AbsNativeAdLayout;
import com.ixtavio.overseas.ad.third.interapi.ThirdAdUtils;

import java.util.List;

public class GoogleNativeAdLayout extends AbsNativeAdLayout {
    private final static String TAG = "GoogleNativeAdLayout";


    /**
     * Created by checkInit and set to null by destroy. The asset setters call it without a check,
     * so they need it to be non-null.
     */
    protected NativeAdView nativeAdView;
    /**
     * Created once and then reused across setMediaView calls, being moved between slots rather
     * than recreated.
     */
    protected com.google.android.gms.ads.nativead.MediaView mediaView;

    public GoogleNativeAdLayout(Context context, INativeAd nativeAd) {
        super(context, nativeAd);
        setNativeAd(nativeAd);
        // If nativeAd is null, setNativeAd returns early and this call is the one that creates the
        // view; otherwise the view is already attached and nothing happens.
        checkInit();
    }

    protected void checkInit(){
        AdLogUtils.d(TAG, "checkInit...");

        if (nativeAdView ==null) {
            AdLogUtils.d(TAG, TAG+" checkInit...");
            nativeAdView = new NativeAdView(getContext());
        }

        // Checking the parent means repeated calls never add the view twice. The view is sized to
        // its content, unlike the full-size containers of the other layouts.
        if(nativeAdView.getParent()==null){
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(nativeAdView, layoutParams);
        }
    }

    @Override
    public void destroy() {
        // Destroys the wrapped ad through INativeAd before dropping the view; a later setAdView
        // builds a fresh NativeAdView through checkInit.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        nativeAdView = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        AdLogUtils.d(TAG, "onWindowFocusChanged..." + hasWindowFocus);
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void registerClickView(List<View> clickView) {
        //do nothing
    }

    @Override
    public void unregisterClickView() {
        //do nothing
    }

    @Override
    public void setAdTextView(View adTextView) {
    }

    @Override
    public void setCallToActionView(View callToActionView) {
        nativeAdView.setCallToActionView(callToActionView);
    }

    @Override
    @Deprecated
    public void setAdChoicesView(ViewGroup adChoicesView) {
        AdLogUtils.d(TAG, "setAdChoicesView..." + adChoicesView);

        // Whatever the caller's container held is replaced by a new AdChoicesView, which is then
        // registered with the NativeAdView. The container must not be null, since nothing here
        // catches the error.
        AdChoicesView googleAdChoicesView = new AdChoicesView(getContext());
        adChoicesView.removeAllViews();
        adChoicesView.addView(googleAdChoicesView);

        nativeAdView.setAdChoicesView(googleAdChoicesView);
    }

    @Override
    public void setBodyView(View descriptionView) {
        nativeAdView.setBodyView(descriptionView);
    }


    @Override
    public void setHeadlineView(View headlineView) {
        nativeAdView.setHeadlineView(headlineView);
    }

    @Override
    public void setAdvertiserView(View advertiserView) {
        nativeAdView.setAdvertiserView(advertiserView);


    }

    @Override
    public void setAdView(View adView) {
        checkInit();

        // checkInit runs first so the target exists. A null view, or one that already has a
        // parent, is skipped so Android's addView does not throw.
        if ( adView==null ||adView.getParent()!=null) {
            return;
        }

        AdLogUtils.d(TAG, "setAdView(final View adView)");
        ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        nativeAdView.addView(adView,layoutParams);
    }

    @Override
    public void setCloseView(View closeView) {

        // No close listener is attached when there is no wrapped ad.
        if (mNativeAd==null ) {
            AdLogUtils.d(TAG, "setCloseView: NativeAd is null or closeView is null");
            return;
        }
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
        AdLogUtils.d(TAG, "setMediaView"+mNativeAd);
        try {
            // Clears the caller's slot first so that only the SDK MediaView remains in it.
            mediaView.removeAllViews();
            if(this.mediaView==null){
                AdLogUtils.d(TAG, "mediaView==null");
                this.mediaView = new com.google.android.gms.ads.nativead.MediaView(getContext());
            }else{
                AdLogUtils.d(TAG, "mediaView!=null");
            }
            // The raw data is converted on every call. A null result skips the media content but
            // is still passed to setNativeAd as null.
            NativeAd googleNativeAd = ThirdAdUtils.toNativeAd(mNativeAd.getRawData());
            if(googleNativeAd!=null){
                this.mediaView.setMediaContent(googleNativeAd.getMediaContent());
            }
            nativeAdView.setMediaView(this.mediaView);
            // The reused MediaView may still sit in an earlier slot, so it is detached before
            // being added here.
            if (this.mediaView.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.mediaView.getParent()).removeView(this.mediaView);
            }
            mediaView.addView(this.mediaView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            nativeAdView.setNativeAd(googleNativeAd);
        } catch (Exception e) {
            AdLogUtils.w(TAG, "setMediaView...",e);
        }
    }


    @Override
    public void setNativeAd(INativeAd nativeAd) {
        super.setNativeAd(nativeAd);
        // The base class receives null as well; only the view setup is skipped.
        if(nativeAd==null){
            AdLogUtils.d(TAG, "nativeAd == null");
            return;
        }
        checkInit();
    }
}
