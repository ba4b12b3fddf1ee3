/*
 * Adapts a Google Mobile Ads native ad to NativeThirdAd and also reports its impression price
 * through PriceAwareAd. The constructor registers a paid-event listener that stores the value in
 * micros, sets ecpmReady and releases a one-shot latch. isEcpmAvailable may block on that latch
 * for up to the configured retry interval. The show-eCPM getters convert the stored micros only
 * once they differ from the invalid sentinel. Validity is a fixed one-hour age limit measured from
 * adObtainTime.
 */
package com.ixtavio.overseas.ad.third.interapi.nt;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.third.interapi.NativeThirdAd;
import com.ixtavio.overseas.ad.third.interapi.PriceAwareAd;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class GoogleNativeAd extends NativeThirdAd implements PriceAwareAd {
    private final NativeAd nativeAd;

    /**
     * Sentinel meaning no paid event has arrived yet. showEcpmMicros starts at this value, and the
     * price getters compare against it.
     */
    private final long defaultEcpmMicros = EcpmUtil.INSTANCE.getInvalidValue();
    private long showEcpmMicros = defaultEcpmMicros;

    private static final String TAG = "GlNativeAd";
    private AtomicBoolean ecpmReady = new AtomicBoolean(false);
    /**
     * Count of one: the first paid event releases waiters, and later events only overwrite the
     * stored value.
     */
    private CountDownLatch valueLatch = new CountDownLatch(1);

    public GoogleNativeAd(NativeAd nativeAd, int adPosType, int adPosStyle) {
        super(adPosType, adPosStyle);
        this.nativeAd = nativeAd;
        // Registered in the constructor, so a paid event that fires before anyone asks for the
        // price is still captured.
        registerPaidListener();
    }

    @Override
    public void destroy() {
        try {
            nativeAd.destroy();
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        super.destroy();
        AdLogUtils.d(TAG, "destroy");
    }

    @Override
    public int getChannel() {
        return Channel.GOOGLE.getValue();
    }

    @Override
    public boolean isAdValid() {
        // 3,600,000 ms is one hour. An ad obtained 59 minutes ago (3,540,000 ms) is valid; one
        // obtained 61 minutes ago is not.
        return System.currentTimeMillis() - adObtainTime < 3600000L;
    }

    public void registerPaidListener() {
        nativeAd.setOnPaidEventListener(value -> {
            // The value is written before countDown, so by Java's latch ordering rules a thread
            // released from valueLatch.await sees it.
            showEcpmMicros = value.getValueMicros();
            ecpmReady.set(true);
            valueLatch.countDown();
            AdLogUtils.d(TAG, "mShowEcpmInDollarMicros = " + showEcpmMicros);
        });
    }

    @Override
    public String getAdId() {
        return getReqId();
    }

    @Override
    public String getAdSource() {
        return "google";
    }

    @Override
    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    @Override
    public String getAdCallToAction() {
        String adCallToAction = "";
        try {
            adCallToAction = nativeAd.getCallToAction();
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        AdLogUtils.d(TAG, "getAdCallToAction=" + adCallToAction);
        return adCallToAction;
    }

    @Override
    public String getAdvertiser() {
        String adVertiser = "";
        try {
            adVertiser = nativeAd.getAdvertiser();
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        AdLogUtils.d(TAG, "getAdVertiser=" + adVertiser);
        return adVertiser;
    }

    @Override
    public String getAdTranslation() {
        return null;
    }

    @Override
    public String getBody() {
        String body = "";
        try {
            body = nativeAd.getBody();
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        AdLogUtils.d(TAG, "getBody=" + body);
        return body;
    }

    @Override
    public String getHeadline() {
        String headline = "";
        try {
            headline = nativeAd.getHeadline();
        } catch (Exception e) {
            AdLogUtils.e(TAG, e);
        }
        AdLogUtils.d(TAG, "getHeadline=" + (headline == null ? "null" : headline));
        return headline;
    }

    @Override
    public String getIconUrl() {
        String url = null;
        if (nativeAd != null && nativeAd.getIcon() != null && nativeAd.getIcon().getUri() != null) {
            try {
                url = nativeAd.getIcon().getUri().toString();
            } catch (Exception e) {
                AdLogUtils.e(TAG, e);
            }
        }
        return url;
    }

    @Override
    public boolean isVideo() {
        if (nativeAd.getMediaContent() != null) {
            return nativeAd.getMediaContent().hasVideoContent();
        }
        return false;
    }

    @Override
    public Object getRawData() {
        return nativeAd;
    }

    @Override
    public boolean isEcpmAvailable() {
        // Fast path once a paid event has arrived, which skips the wait.
        if (ecpmReady.get()) {
            return true;
        }
        try {
            // Blocks the calling thread for up to the retry interval. The timeout result of await
            // is ignored, and true is returned either way, as it is after an interrupt. So true
            // does not mean a price arrived; in that case getShowEcpm gives 0.
            valueLatch.await(EcpmUtil.INSTANCE.getRetryIntervalMs(), TimeUnit.MILLISECONDS);
            return true;
        } catch (InterruptedException e) {
            AdLogUtils.d(TAG, "isAdValueBack " + e.getMessage());
        }
        return true;
    }

    @Override
    public float getShowEcpm() {
        // Here 0 stands for an unknown price, while getShowEcpmForReport returns EcpmUtil's null
        // value instead.
        if (showEcpmMicros != defaultEcpmMicros) {
            return EcpmUtil.INSTANCE.microsToEcpm(showEcpmMicros);
        }
        return 0;
    }

    /**
     * The winning-bid getters return fixed zero or empty values for this source.
     */
    @Override
    public int getWinEcpm() {
        return 0;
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
    public String getWinEcpmForReport() {
        return "";
    }

    @Override
    public String getShowEcpmForReport() {
        if (showEcpmMicros != defaultEcpmMicros) {
            return "" + EcpmUtil.INSTANCE.microsToEcpm(showEcpmMicros);
        }
        return EcpmUtil.INSTANCE.getEcpmNullValue();
    }
}
