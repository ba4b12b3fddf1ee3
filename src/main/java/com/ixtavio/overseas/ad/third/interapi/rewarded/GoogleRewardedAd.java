/*
 * Wraps an AdMob rewarded ad as a RewardedThirdAd that also reports its price. The constructor
 * hooks the paid-event listener, which stores the value in micros and releases a one-shot latch;
 * isEcpmAvailable waits on that latch for a bounded time so impression reporting can carry the
 * price. show installs a full-screen callback and a reward listener: the listener sets the earned
 * flag, and on dismissal the callback turns that flag into onReward or onFailed and then calls
 * destroy. Because shown is set, destroy forwards dismiss and close to the ad listener, and
 * nulling the SDK ad makes isLoaded false afterwards.
 */
package com.ixtavio.overseas.ad.third.interapi.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.overseas.ad.api.IRewardCallback;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.api.utils.EventReportUtils;
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel;
import com.ixtavio.overseas.ad.biz.strategy.proto.ChannelPlacement;
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate;
import com.ixtavio.overseas.ad.third.interapi.PriceAwareAd;
import com.ixtavio.overseas.ad.third.interapi.PriceAwareAd.EcpmUtil;
import com.ixtavio.overseas.ad.third.interapi.RewardedThirdAd;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GoogleRewardedAd extends RewardedThirdAd implements PriceAwareAd {

    private RewardedAd rewardedAd;
    
    // Sentinel meaning no paid event value has arrived yet
    private final long defaultEcpm = EcpmUtil.INSTANCE.getInvalidValue();
    
    /**
     * Holds the paid value in micros, or defaultEcpm until the first paid event arrives; both
     * price getters test for that sentinel.
     */
    private long showEcpmMicros = defaultEcpm;
    
    private AtomicBoolean ecpmValueReceived = new AtomicBoolean(false);
    
    /**
     * Count of one: the first paid event releases every waiter, and later events only overwrite
     * showEcpmMicros.
     */
    private CountDownLatch ecpmLatch = new CountDownLatch(1);
    /**
     * Set in show before the SDK displays the ad, and read by destroy to decide whether the ad
     * listener must hear dismiss and close.
     */
    private volatile boolean shown = false;
    public GoogleRewardedAd(RewardedAd ad) {
        super(ChannelPlacement.PosType.REWARDED.getValue(), ChannelPlacement.PosStyle.FULL.getValue());
        rewardedAd = ad;
        // Runs in the constructor, so a null ad fails here with a NullPointerException rather than
        // at show time.
        registerPaidEventListener();
    }

    @Override
    public int getChannel() {
        return Channel.GOOGLE.getValue();
    }

    @Override
    public void destroy() {
        try {
            // Only an ad that reached show reports dismiss and close; exceptions are caught so
            // super.destroy and nulling the ad still run.
            if (shown) {
                getAdListener().onAdDismissed();
                getAdListener().onAdClose();
            }
        } catch (Exception e) {
            AdLogUtils.e("GlRewardedAd", e);
        }
        super.destroy();
        // With the SDK ad gone, isLoaded and isAdValid return false, so a second show reports
        // onFailed instead of displaying again.
        rewardedAd = null;
    }

    public void registerPaidEventListener() {
        rewardedAd.setOnPaidEventListener(value -> {
            showEcpmMicros = value.getValueMicros();
            ecpmValueReceived.set(true);
            ecpmLatch.countDown();
            AdLogUtils.d("GlRewardedAd", "mShowEcpmInDollarMicros = " + showEcpmMicros);
        });
    }
    
    // Waits a bounded time for the paid event before reporting
    @Override
    public boolean isEcpmAvailable() {
        if (ecpmValueReceived.get()) return true;
        try {
            ecpmLatch.await(EcpmUtil.INSTANCE.getRetryIntervalMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AdLogUtils.d("GlRewardedAd", "isAdValueBack " + e.getMessage());
        }
        // Always returns true, even after a timeout or an interrupt; callers use it only for its
        // wait, and a price that never came shows up as 0 from getShowEcpm or as EcpmUtil's null
        // value in the report string.
        return true;
    }

    @Override
    public String getAdId() {
        return this.getReqId();
    }

    @Override
    public String getAdSource() {
        return "google";
    }

    @Override
    public float getShowEcpm() {
        // A paid value that never arrived yields 0 instead of converting the sentinel.
        if(showEcpmMicros == defaultEcpm) {
            return 0;
        } else {
            return EcpmUtil.INSTANCE.microsToEcpm(showEcpmMicros);
        }
    }

    @Override
    public String getShowAdn() {
        return "";
    }

    @Override
    public String getWinEcpmForReport() {
        return "";
    }

    @Override
    public String getShowEcpmForReport() {
        if(showEcpmMicros == defaultEcpm) {
            return  EcpmUtil.INSTANCE.getEcpmNullValue();
        } else {
            return "" + EcpmUtil.INSTANCE.microsToEcpm(showEcpmMicros);
        }
    }

    @Override
    public int getWinEcpm() {
        return 0;
    }

    @Override
    public String getWinAdn() {
        return "";
    }

    @Override
    public boolean isAdValid() {
        return isLoaded();
    }

    @Override
    public boolean isLoaded() {
        return rewardedAd != null;
    }

    @Override
    public void show(Activity activity, IRewardCallback rewardCallback) {
        if (rewardCallback == null) {
            AdLogUtils.e("GlRewardedAd", "google rewardCallBack == null");
            return;
        }

        if(isLoaded()) {
            // The callback is installed before show so no display event is missed; it gets the
            // application context, so it holds no reference to the Activity.
            rewardedAd.setFullScreenContentCallback(new GoogleFullScreenCallback(activity.getApplicationContext(), this, rewardCallback));
            // Must be true before the ad can be dismissed, because dismissal calls destroy, which
            // checks it.
            shown = true;
            rewardedAd.show(activity, new GoogleRewardListener(this));
        } else {
            rewardCallback.onFailed("google rewardAd is not loaded!");
        }
    }

    private static class GoogleRewardListener implements OnUserEarnedRewardListener {
        private final GoogleRewardedAd ad;
        public GoogleRewardListener(GoogleRewardedAd ad) {
            this.ad = ad;
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            AdLogUtils.d("GlRewardedAd", "GlRewardedAd onUserEarnedReward rewardItem.Amount>>"
                    + rewardItem.getAmount() + ",rewardItem.Type>>" + rewardItem.getType());
            // The dismissal callback reads this flag, so a reward counts only if this listener
            // runs before the ad is dismissed.
            ad.setEarnedReward(true);
        }
    }

    private static class GoogleFullScreenCallback extends FullScreenContentCallback {
        private final GoogleRewardedAd ad;
        private final IRewardCallback callback;
        private final Context context;
        public GoogleFullScreenCallback(Context context, GoogleRewardedAd ad, IRewardCallback callback) {
            this.context = context;
            this.ad = ad;
            this.callback = callback;
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdClick();
            }
            AdLogUtils.d("GlRewardedAd","GlRewardedAd onAdClicked");
            EventReportUtils.reportClick(ad);
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            AdLogUtils.d("GlRewardedAd","GlRewardedAd onAdDismissedFullScreenContent");
            if (callback != null) {
                // The reward is decided here, at dismissal, from the flag GoogleRewardListener
                // sets; destroy then follows, so the ad cannot be shown again.
                if (ad.isEarnedReward()) {
                    callback.onReward();
                } else {
                    callback.onFailed("GlRewardedAd onAdDismissedFullScreenContent but can not EarnedReward.Maybe video play is not Completed!");
                }
            }
            ad.destroy();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            AdLogUtils.d("GlRewardedAd","GlRewardedAd onAdFailedToShowFullScreenContent errCode>>" + adError.getCode()
                    + ",errMsg>>" + adError.getMessage());
            // A failed show does not call destroy, so the SDK ad stays in place and isLoaded still
            // returns true.
            if (callback != null) {
                callback.onFailed(adError.getMessage());
            }
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdError(adError.getCode(), adError.getMessage());
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (ad.getAdListener() != null) {
                ad.getAdListener().onAdExpose();
            }

            AdLogUtils.d("GlRewardedAd","GlRewardedAd onAdImpression");
            // The eCPM wait can block for up to the retry interval, so it runs on the IO pool; the
            // exposure event is recorded only after the wait so it can include the paid value.
            ThreadPoolTool.io().execute(() -> {
                long valueBackStart = System.currentTimeMillis();
                ad.isEcpmAvailable();
                long valueBackCost = System.currentTimeMillis() - valueBackStart;
                AdLogUtils.d("GlRewardedAd", "waitAdValueBack cost = " + valueBackCost);
                EventReportUtils.recordAdExpEvent(ad);
            });

            // The exposure time is recorded at once on the callback thread and does not wait for
            // the price.
            AdFrequencyDelegate.INSTANCE.recordAdExpTime(context, ad.posId);
        }

        @Override
        public void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            AdLogUtils.d("GlRewardedAd","GlRewardedAd onAdShowedFullScreenContent");
            EventReportUtils.reportPlay(ad, "", "");
        }
    }
}
