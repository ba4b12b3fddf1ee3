/*
 * Runs the SDK as an app would. It starts the SDK for the StandIn region, then loads each ad kind
 * in turn on a built activity, shows what can be shown and prints each outcome. Every listener
 * writes into the shared result holder or the error slot, and await blocks until one is set,
 * prints it and clears both, so the loads must run one after another. Shown full-screen ads are
 * reported by the activity they start, and templates by the view they build and set as the
 * content. The run ends by printing how many statistics events StandIn received.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixtavio.overseas.ad.api.IAdData;
import com.ixtavio.overseas.ad.api.IAppOpenAd;
import com.ixtavio.overseas.ad.api.IBaseAd;
import com.ixtavio.overseas.ad.api.IAppOpenAdListener;
import com.ixtavio.overseas.ad.api.IErrorResult;
import com.ixtavio.overseas.ad.api.IFloatAdListener;
import com.ixtavio.overseas.ad.api.IIconAdsListener;
import com.ixtavio.overseas.ad.api.IInterstitialAd;
import com.ixtavio.overseas.ad.api.IInterstitialAdListener;
import com.ixtavio.overseas.ad.api.IMultipleAd;
import com.ixtavio.overseas.ad.api.IRewardCallback;
import com.ixtavio.overseas.ad.api.IRewardedAd;
import com.ixtavio.overseas.ad.api.IRewardedAdListener;
import com.ixtavio.overseas.ad.api.template.ITemplateAd;
import com.ixtavio.overseas.ad.api.template.ITemplateAdListener;
import com.ixtavio.overseas.ad.api.template.ITemplateAdsListListener;
import com.ixtavio.overseas.ad.api.template.TemplateAdType;
import com.ixtavio.overseas.ad.entry.api.AppOpenAdLoader;
import com.ixtavio.overseas.ad.entry.api.FloatAdLoader;
import com.ixtavio.overseas.ad.entry.api.IMixAdListListener;
import com.ixtavio.overseas.ad.entry.api.IconAdsLoader;
import com.ixtavio.overseas.ad.entry.api.InterstitialAdLoader;
import com.ixtavio.overseas.ad.entry.api.MixAdLoader;
import com.ixtavio.overseas.ad.entry.api.RewardedAdLoader;
import com.ixtavio.overseas.ad.entry.api.TemplateAdLoader;
import com.ixtavio.overseas.ad.entry.api.TemplateAdsListLoader;
import com.ixtavio.overseas.ad.entry.nv.api.params.ReqNativeAdParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The app's part: starts the SDK against the stand-in servers (see StandIn), then loads and shows each kind of ad and
 * prints what came back. Run: mvn -B -q test -Dtest=AdSdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkExample {
    /**
     * Holds the last loaded ad, list or view until await takes it; null means nothing has arrived.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    /**
     * A one-slot array, so the anonymous listeners can set the error. await resets it to null
     * after each load.
     */
    private final IErrorResult[] error = new IErrorResult[1];

    @Test
    public void run() {
        StandIn.Init init = StandIn.initSdk(StandIn.REGION);
        System.out.println("init: strategy=" + init.strategy + " mix=" + init.mix + " complete=" + init.complete);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new InterstitialAdLoader(activity, "standin_interstitial", new IInterstitialAdListener() {
            public void onInterstitialAdLoaded(IInterstitialAd ad) { result.set(ad); }
            public void onError(IErrorResult e) { error[0] = e; }
        }).loadAd(null);
        IInterstitialAd interstitial = await("interstitial");
        // A failed or timed-out load returns null from await, and the show is skipped.
        if (interstitial != null) {
            interstitial.show(activity);
            print("interstitial shown", started(activity));
        }

        new RewardedAdLoader(activity, "standin_rewarded", new IRewardedAdListener() {
            public void onRewardedAdLoaded(IRewardedAd ad) { result.set(ad); }
            public void onError(IErrorResult e) { error[0] = e; }
        }).loadAd(null);
        IRewardedAd rewarded = await("rewarded");
        if (rewarded != null) {
            // The reward outcome is printed when its callback fires, which can come after the
            // shown line.
            rewarded.show(activity, new IRewardCallback() {
                public void onFailed(String info) { print("reward failed", info); }
                public void onReward() { print("rewarded", "reward earned"); }
            });
            print("rewarded shown", started(activity));
        }

        new AppOpenAdLoader(activity, "standin_app_open", new IAppOpenAdListener() {
            public void onAppOpenAdLoaded(IAppOpenAd ad) { result.set(ad); }
            public void onError(IErrorResult e) { error[0] = e; }
        }).loadAd(null);
        IAppOpenAd appOpen = await("app-open");
        if (appOpen != null) {
            appOpen.show(activity);
            print("app-open shown", started(activity));
        }

        new TemplateAdLoader(activity, "standin_template", new ITemplateAdListener() {
            public void onTemplateAdLoaded(ITemplateAd ad) { result.set(ad); }
            public void onError(IErrorResult e) { error[0] = e; }
        }).loadAd(null);
        showTemplate(activity, "template", await("template"));

        new TemplateAdsListLoader(activity, "standin_template_list", new ITemplateAdsListListener() {
            // The TemplateAdType is dropped; only the list is passed on.
            public void onTemplateAdLoaded(List<ITemplateAd> ads, TemplateAdType type) { result.set(ads); }
            public void onError(IErrorResult e) { error[0] = e; }
        }).loadAd(null);
        List<ITemplateAd> list = await("template list");
        if (list != null) {
            for (ITemplateAd ad : list) {
                showTemplate(activity, "template list item", ad);
            }
        }

        new MixAdLoader(activity, "standin_mix", new IMixAdListListener() {
            public void onMixAdListLoad(List<? extends IAdData> ads) { result.set(ads); }
            public void onError(IErrorResult e) { error[0] = e; }
        }).loadAd(null);
        // Mix data is only printed, since there is no show step for it.
        await("mix data");

        new FloatAdLoader(activity, "standin_float", new IFloatAdListener() {
            public void onFloatAdLoaded(ITemplateAd ad) { result.set(ad); }
            public void onError(IErrorResult e) { error[0] = e; }
        }).loadAd(null);
        showTemplate(activity, "float", await("float"));

        new IconAdsLoader("standin_icon", new IIconAdsListener() {
            // The view is preferred when the listener provides one, so describe then prints only
            // its class name; otherwise the ad itself is described.
            public void onAdLoaded(IMultipleAd ad, View view) { result.set(view != null ? view : ad); }
            public void onAdsLoadError(IErrorResult e) { error[0] = e; }
        }).loadIconAds(new ReqNativeAdParams.Builder().build());
        await("icon");
        // The count covers every statistics event StandIn received during the whole run, including
        // those from init.
        System.out.println("statistics events received: " + StandIn.stat().events().size());
    }

    /** Waits for the listener; prints the ad or the error. */
    @SuppressWarnings("unchecked")
    private <T> T await(String kind) {
        // The wait has a 20-second limit. If neither callback fires, "nothing" is printed and null
        // is returned.
        StandIn.await(() -> result.get() != null || error[0] != null, 20_000);
        // getAndSet clears the holder so that the next load's result is not mistaken for this one.
        Object ad = result.getAndSet(null);
        IErrorResult e = error[0];
        error[0] = null;
        print(kind + " loaded", ad != null ? describe(ad) : e != null ? "error " + e.getErrCode() + " " + e.getErrMsg() : "nothing");
        // The cast is unchecked here. A caller that names the wrong type gets a ClassCastException
        // at its own assignment.
        return (T) ad;
    }

    private static String describe(Object ad) {
        // A list is described with its size first and then each item, for example "2 ads | first |
        // second".
        if (ad instanceof List) {
            StringBuilder items = new StringBuilder(((List<?>) ad).size() + " ads");
            for (Object item : (List<?>) ad) {
                items.append(" | ").append(describe(item));
            }
            return items.toString();
        }
        String name = ad.getClass().getSimpleName();
        // The checks run in order, so an object implementing more than one of these interfaces is
        // described by the first match.
        if (ad instanceof IBaseAd) {
            return name + " from " + ((IBaseAd) ad).getAdSource() + ", placement " + ((IBaseAd) ad).getPlacementId();
        } else if (ad instanceof ITemplateAd) {
            return name + " " + ((ITemplateAd) ad).getAdId();
        } else if (ad instanceof IAdData) {
            return name + " \"" + ((IAdData) ad).getTitle() + "\" -> " + ((IAdData) ad).getTargetUrl();
        }
        return name;
    }

    private static void showTemplate(Activity activity, String kind, ITemplateAd ad) {
        if (ad != null) {
            View view = ad.buildTemplateView(activity);
            // If the template builds no view, the content is left as it was and "none" is printed.
            if (view != null) {
                activity.setContentView(view);
            }
            print(kind + " view", view == null ? "none" : view.getClass().getSimpleName());
        }
    }

    private static String started(Activity activity) {
        // A condition that is never true makes this a plain 200 ms pause, giving the show time to
        // start an activity.
        StandIn.await(() -> false, 200);
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees
        // only the activities started since the previous one.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? "no activity started" : "started " + intent.getComponent();
    }

    private static void print(String what, Object value) {
        System.out.println(what + ": " + value);
    }
}
