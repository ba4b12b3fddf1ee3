/*
 * Adapts a Google Mobile Ads interstitial to the shared interstitial base and tracks the
 * paid-event price for eCPM reporting. The constructor attaches a paid-event listener that stores
 * the micros value and releases a one-count latch. show installs a full-screen callback, marks the
 * ad as shown and presents it. The callback forwards click, impression, failure and dismissal to
 * the ad's listener and reports clicks; on impression it waits on a background thread for the
 * price before recording the exposure event. Dismissal destroys the wrapper, which nulls the SDK
 * object so that isLoaded turns false.
 */
package com.ixtavio.overseas.ad.third.interapi.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.EventReportUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate;
import com.ixtavio.overseas.ad.third.interapi.InterstitialThirdAd;
import com.ixtavio.overseas.ad.third.interapi.PriceAwareAd;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleInterstitialAd extends InterstitialThirdAd implements PriceAwareAd {
    private InterstitialAd interstitialAd;

    // Store pricing information locally
    private final long defaultEcpmMicros = PriceAwareAd.EcpmUtil.INSTANCE.getInvalidValue();
    private long showEcpmMicros = defaultEcpmMicros;
    private AtomicBoolean ecpmReceived = new AtomicBoolean(false);
    private CountDownLatch ecpmLatch = new CountDownLatch(1);
    /**
     * Set just before the SDK show call and never reset; destroy reads it to decide whether to
     * notify the listener of dismiss and close.
     */
    private volatile boolean shown = false;

    public GoogleInterstitialAd(InterstitialAd interstitialAd) {
        super(ChannelPlacement.PosType.INTERSTITIAL.getValue(), ChannelPlacement.PosStyle.FULL.getValue(), interstitialAd);
        this.interstitialAd = interstitialAd;
        // Needs a non-null interstitial, because the listener is attached to it directly.
        setupPaidEventListener();
    }

    @Override
    public void destroy() {
        try {
            // Only an ad that was shown fires dismiss and close from here. getAdListener is not
            // null-checked, so a missing listener ends in the catch and is logged.
            if (shown) {
                getAdListener().onAdDismissed();
                getAdListener().onAdClose();
            }
        } catch (Exception e) {
            AdLogUtils.e("GlInterstitialAd", e);
        }

        super.destroy();
        // Drops the SDK object; isLoaded reads this field, so afterwards the wrapper reports not
        // loaded and show only logs.
        interstitialAd = null;
        AdLogUtils.d("GlInterstitialAd", "destroy InterstitialAd !!! >>");
    }

    @Override
    public String getAdSource() {
        return "google";
    }

    @Override
    public String getAdId() {
        return getReqId();
    }

    @Override
    public boolean isAdValid() {
        return isLoaded();
    }

    @Override
    public void show(Activity activity) {
        if (isLoaded()) {
            // The callback gets the application context rather than the activity; it uses it later
            // to record the exposure time.
            interstitialAd.setFullScreenContentCallback(new GoogleFullScreenCallback(activity.getApplicationContext(), this));
            // Marked before presenting, so any destroy after this point notifies the listener of
            // dismiss and close.
            shown = true;
            interstitialAd.show(activity);
            AdLogUtils.d("GlInterstitialAd", "show InterstitialAd  !!!!!!!! >>>");
        } else {
            AdLogUtils.d("GlInterstitialAd", "show InterstitialAd  !!!!!!!!  google InterstitialAd is not loaded!");
        }
    }

    @Override
    public boolean isLoaded() {
        // Loaded only means the SDK object is still held: it is set at construction and cleared
        // only by destroy.
        return interstitialAd != null;
    }

    /**
     * Holds the wrapper and maps each full-screen SDK event onto the wrapper's listener and its
     * event reporting.
     */
    private static class GoogleFullScreenCallback extends FullScreenContentCallback {
        private final Context context;
        private final GoogleInterstitialAd ad;

        public GoogleFullScreenCallback(Context context, GoogleInterstitialAd ad) {
            this.context = context;
            this.ad = ad;
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdClick();
            }
            AdLogUtils.d("GlInterstitialAd", "GlInterstitialAd onAdClicked");

            EventReportUtils.reportClick(ad);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();

            // Destroy runs first; because shown is already true here, destroy itself calls
            // onAdDismissed and onAdClose before the call below.
            ad.destroy();

            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdDismissed();
            }

            AdLogUtils.d("GlInterstitialAd", "GlInterstitialAd onAdDismissedFullScreenContent");
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            if (ad.getAdListener() != null) {
                // Passes the SDK error code and message through unchanged.
                ad.getAdListener().onAdError(adError.getCode(), adError.getMessage());
            }

            AdLogUtils.d("GlInterstitialAd", "GlInterstitialAd onAdFailedToShowFullScreenContent");
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdExpose();
            }

            AdLogUtils.d("GlInterstitialAd", "GlInterstitialAd onAdImpression");

            // isEcpmAvailable can block for up to the retry interval while waiting for the paid
            // event, so it runs on the io pool and keeps the callback thread free. The exposure
            // event is recorded only after that wait, so it carries the price if the price came in
            // time.
            ThreadPoolTool.io().execute(() -> {
                long start = System.currentTimeMillis();
                ad.isEcpmAvailable();
                AdLogUtils.d("GlInterstitialAd", "waitAdValueBack cost = " + (System.currentTimeMillis() - start));
                EventReportUtils.recordAdExpEvent(ad);
            });
            // Recorded at once on the callback thread, without waiting for the price.
            AdFrequencyDelegate.INSTANCE.recordAdExpTime(this.context, ad.posId);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            AdLogUtils.d("GlInterstitialAd", "GlInterstitialAd onAdShowedFullScreenContent");
        }
    }

    @Override
    public int getWinEcpm() {
        return 0;
    }

    @Override
    public String getWinEcpmForReport() {
        return "";
    }

    @Override
    public String getShowAdn() {
        return "";
    }

    @Override
    public String getWinAdn() {
        return "";
    }

    public void setupPaidEventListener() {
        interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                showEcpmMicros = adValue.getValueMicros();
                ecpmReceived.set(true);
                ecpmLatch.countDown();
                AdLogUtils.d("GlInterstitialAd", "mShowEcpmInDollarMicros = " + showEcpmMicros);
            }
        });
    }

    @Override
    public float getShowEcpm() {
        // With no paid event yet, the price reads as 0 instead of converting the sentinel.
        if (showEcpmMicros == defaultEcpmMicros) {
            return 0f;
        }
        return PriceAwareAd.EcpmUtil.INSTANCE.microsToEcpm(showEcpmMicros);
    }

    @Override
    public String getShowEcpmForReport() {
        if (showEcpmMicros == defaultEcpmMicros) {
            // The report form uses the util's null marker for the no-price case, and otherwise the
            // converted eCPM as text.
            return PriceAwareAd.EcpmUtil.INSTANCE.getEcpmNullValue();
        }
        return "" + PriceAwareAd.EcpmUtil.INSTANCE.microsToEcpm(showEcpmMicros);
    }

    @Override
    public boolean isEcpmAvailable() {
        // Returns true at once after a paid event; otherwise it returns true after waiting at most
        // the retry interval, whether or not the value arrived.
        if (ecpmReceived.get()) {
            return true;
        }
        try {
            ecpmLatch.await(PriceAwareAd.EcpmUtil.INSTANCE.getRetryIntervalMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AdLogUtils.d("GlInterstitialAd", "isAdValueBack " + e.getMessage());
        }
        return true;
    }

    @Override
    public int getChannel() {
        return Channel.GOOGLE.getValue();
    }
}
