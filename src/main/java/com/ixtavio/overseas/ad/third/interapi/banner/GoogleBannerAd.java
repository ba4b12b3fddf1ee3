/*
 * Wraps a Google Mobile Ads banner view and records the paid-event value the SDK reports for it,
 * so the ad can expose its shown eCPM for reporting. The constructor attaches a paid-event
 * listener that stores the micros value, flags receipt and releases a one-count latch.
 * isEcpmAvailable blocks on that latch for up to the retry interval, so a reporter can wait for
 * the price before reading getShowEcpm or getShowEcpmForReport. Validity depends only on time: an
 * ad counts as valid for one hour after adObtainTime. The win-price and ad-network getters return
 * fixed zero or empty values.
 */
package com.ixtavio.overseas.ad.third.interapi.banner;

import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.third.interapi.BaseBannerAd;
import com.ixtavio.overseas.ad.third.interapi.PriceAwareAd;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleBannerAd extends BaseBannerAd implements PriceAwareAd {

    private AdView adView;

    // Store pricing information locally
    private final long defaultEcpmMicros = PriceAwareAd.EcpmUtil.INSTANCE.getInvalidValue();
    /**
     * Holds the invalid sentinel until the paid event arrives; both eCPM getters compare against
     * it to tell "no price yet" apart from a real value.
     */
    private long showEcpmMicros = defaultEcpmMicros;
    private AtomicBoolean ecpmReceived = new AtomicBoolean(false);
    /**
     * Counted down by the paid-event listener; later countDown calls leave it at zero, so a
     * repeated paid event only overwrites the stored value.
     */
    private CountDownLatch ecpmLatch = new CountDownLatch(1);

    public GoogleBannerAd(AdView adView, int posType, int posStyle) {
        super(posType, posStyle);
        this.adView = adView;
        // adView must be non-null at this point, because the listener is attached to it directly.
        setupPaidEventListener();
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            AdLogUtils.w("GlBannerAd", "", e);
        }
        AdLogUtils.d("GlBannerAd", "destroy");
    }

    public void setupPaidEventListener() {
        adView.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                showEcpmMicros = adValue.getValueMicros();
                ecpmReceived.set(true);
                ecpmLatch.countDown();
                AdLogUtils.d("GlBannerAd", "mShowEcpmInDollarMicros = " + showEcpmMicros);
            }
        });
    }

    @Override
    public String getAdSource() {
        return "google";
    }

    @Override
    public String getAdId() {
        // Returns the ad unit id when the view has a non-empty one, else the request id; only the
        // null-view and exception paths reach the log line below.
        String id = reqId;
        try {
            if (adView != null) {
                String unitId = adView.getAdUnitId();
                if (!TextUtils.isEmpty(unitId)) {
                    return unitId;
                }
                return id;
            }
        } catch (Exception e) {
            AdLogUtils.w("GlBannerAd", "", e);
        }
        AdLogUtils.d("GlBannerAd", "getAdId=" + id);
        return id;
    }

    @Override
    public View getAdView() {
        return adView;
    }

    @Override
    public boolean isAdValid() {
        // Example: an ad obtained 59 minutes ago is valid and one obtained 61 minutes ago is not.
        // The view's own state is never consulted.
        return (System.currentTimeMillis() - adObtainTime) < 3600000L;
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

    @Override
    public int getChannel() {
        return Channel.GOOGLE.getValue();
    }

    @Override
    public float getShowEcpm() {
        // With no paid event yet, the price reads as 0 rather than converting the sentinel.
        if (showEcpmMicros == defaultEcpmMicros) {
            return 0f;
        }
        return PriceAwareAd.EcpmUtil.INSTANCE.microsToEcpm(showEcpmMicros);
    }

    @Override
    public String getShowEcpmForReport() {
        if (showEcpmMicros == defaultEcpmMicros) {
            // The report form uses the util's null marker for the same no-price case, and
            // otherwise the converted eCPM as text.
            return PriceAwareAd.EcpmUtil.INSTANCE.getEcpmNullValue();
        }
        return "" + PriceAwareAd.EcpmUtil.INSTANCE.microsToEcpm(showEcpmMicros);
    }

    @Override
    public boolean isEcpmAvailable() {
        // Fast path once the paid event has been seen. Otherwise this waits up to the retry
        // interval and then returns true whether or not the value arrived; the getters then still
        // show the sentinel case.
        if (ecpmReceived.get()) {
            return true;
        }
        try {
            ecpmLatch.await(PriceAwareAd.EcpmUtil.INSTANCE.getRetryIntervalMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AdLogUtils.d("GlBannerAd", "waitAdValueBack error " + e.getMessage());
        }
        return true;
    }
}
