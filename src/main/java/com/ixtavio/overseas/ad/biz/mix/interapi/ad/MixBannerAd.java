/*
 * Wraps one AdData as a banner whose view is a single ImageView that stretches the picture to fill
 * its bounds. getAdView builds that image and gives it a click handler that filters double clicks.
 * The handler logs the click, runs the shared click action with source "3" and then notifies the
 * listener registered through the base class. It also attaches a ViewMonitor to the image. When
 * the monitor reports exposure, the ad logs it, notifies the listener, records the exposure event
 * and time for its position, and then detaches and drops the monitor.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixtavio.overseas.ad.api.IAdListener;
import com.ixtavio.overseas.ad.api.IBannerAd;
import com.ixtavio.overseas.ad.api.IViewMonitorListener;
import com.ixtavio.overseas.ad.api.utils.AdImageUtils;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.MixReportUtils;
import com.ixtavio.overseas.ad.biz.mix.api.utils.MixAdClickActionUtil;
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData;
import com.ixtavio.overseas.ad.biz.mix.interapi.ext.AdMixLogKt;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate;
import com.ixtavio.overseas.ad.cmn.base.utils.NoDoubleClickListener;
import com.ixtavio.overseas.ad.cmn.base.widget.ViewMonitor;

/**
 * @Description banner 广告的具体实现
 **/
public class MixBannerAd extends MixBaseAd implements IBannerAd {
    private final Context context;
    /**
     * Holds the monitor made by the latest getAdView call; releaseViewMonitor sets it back to null
     * after exposure, so toString shows null once the banner has been exposed.
     */
    ViewMonitor viewMonitor;

    public MixBannerAd(Context context, AdData adData) {
        super(adData);
        this.context = context;
    }

    /**
     * Detaches the monitor and clears the field; a repeated call does nothing because of the null
     * check.
     */
    private void releaseViewMonitor() {
        if (viewMonitor != null) {
            viewMonitor.onDetach();
            viewMonitor = null;
        }
    }

    @Override
    public void bindActivityLifeCycle(Activity activity) {
    }

    @Override
    public int getBannerHeight() {
        // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, so the host sizes the banner by
        // its content.
        return -2;
    }

    @Override
    public View getAdView() {
        String picUrl = adData.getPicUrl();
        AdLogUtils.d("MixBannerAdImpl", "buildSmallBannerImpl..." + picUrl);
        // Each call builds a new view; FIT_XY scales the picture to the view's exact bounds
        // without keeping its aspect ratio.
        ImageView adImageView = new ImageView(context);
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // "3" is the click source, passed to both the click log and the click action.
                AdMixLogKt.logAdClick(MixBannerAd.this, "3", "");
                // A null action delegate is passed, and false turns off the screen-lock check for
                // this banner.
                MixAdClickActionUtil.onMixAdClick(context, "3", adData, null, false); //默认无屏幕检测
                // An exception from the host listener is caught and logged, so it does not escape
                // the click handler.
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdClick();
                    }
                } catch (Exception e) {
                    AdLogUtils.e("MixBannerAdImpl", e);
                }
            }
        };
        adImageView.setOnClickListener(noDoubleClickListener);
        Handler handler = new Handler(Looper.getMainLooper());
        viewMonitor = new ViewMonitor(getPosId(), true, handler, new IViewMonitorListener() {
            @Override
            public void onExpose() {
                AdMixLogKt.logAdShowed(MixBannerAd.this);
                try {
                    if (mAdListener != null) {
                        mAdListener.onAdExpose();
                    }
                } catch (Exception e) {
                    AdLogUtils.e("MixBannerAdImpl", e);
                }
                // Recording runs after the listener call; because a listener error is caught
                // above, the exposure event and time are still stored.
                MixReportUtils.recordAdExpEvent(context, adData);
                AdFrequencyDelegate.INSTANCE.recordAdExpTime(context, getPosId());
                // Detaching here stops this monitor after its first exposure callback.
                releaseViewMonitor();
            }

            @Override
            public void isViewCover(boolean isCover) {

            }
        });
        // Monitoring starts on the new view before the image request; the gray ColorDrawable is
        // passed to the loader as the fallback drawable.
        viewMonitor.onAttach(adImageView);

        AdImageUtils.loadImageIntoView(context, picUrl, adImageView, new ColorDrawable(Color.GRAY));
        return adImageView;
    }

    @Override
    public String toString() {
        return "\n MixBannerAdImpl{" +
                "context: " + context +
                ", viewMonitor: " + viewMonitor +
                "} " + super.toString();
    }
}
