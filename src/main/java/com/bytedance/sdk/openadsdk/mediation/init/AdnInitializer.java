/*
 * Initializes one ad network's adapter on request and reports a single outcome state through
 * AdnInitCallback. It looks up the network's config, picks an adapter from the plugin path or the
 * registry, and applies the disable list, the selective list and the no-initialize flag. It then
 * builds a PAGMInitConfiguration from the config extras and the global SdkManager settings and
 * calls the adapter's initialize. The callback is kept in a field, not passed along, so the
 * asynchronous completion handler reports to whichever callback the latest initAdn call on this
 * instance stored.
 */
package com.bytedance.sdk.openadsdk.mediation.init;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.mediation.core.ads.loader.AdnRegistry;
import com.bytedance.sdk.openadsdk.mediation.core.setup.AdConfig;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMInitConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMInitializationCompleteCallback;
import com.bytedance.sdk.openadsdk.mediation.common.PangleInit;
import com.bytedance.sdk.openadsdk.mediation.core.state.InitState;
import com.bytedance.sdk.openadsdk.mediation.core.util.Logger;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdapterManager;
import com.bytedance.sdk.openadsdk.mediation.manager.SdkManager;
import com.bytedance.sdk.openadsdk.mediation.model.AdError2;
import com.bytedance.sdk.openadsdk.mediation.sdk.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.sdk.config.AdnConfig;

import java.util.List;

public class AdnInitializer {

    
    /**
     * Receives an InitState value with an AdError2; success always arrives with code 0 and "init
     * success".
     */
    public interface AdnInitCallback {
        void onInitResult(int state, AdError2 adError);
    }

    
    private Context context;
    /**
     * Overwritten by each initAdn call and read later from the adapter's completion handler, so
     * pending results go to the most recently stored callback.
     */
    private AdnInitCallback callback;

    public AdnInitializer(Context context) {
        this.context = context;
    }

    
    /**
     * A null callback is accepted; every report site checks for it, so outcomes are then silently
     * dropped.
     */
    public void initAdn(final String adnName, AdnInitCallback callback) {
        this.callback = callback;
        // Without a config for this name nothing else runs, and the result is FAILED with code 1.
        final AdnConfig adnConfig = AdConfig.getInstance().getConfigManager().getAdnConfig(adnName);
        if (adnConfig != null) {
            initAdnInternal(adnName, adnConfig);
        } else if (callback != null) {
            callback.onInitResult(InitState.FAILED, new AdError2(1, "adn config is null"));
        }
    }

    private void initAdnInternal(final String adnName, AdnConfig adnConfig) {
        // The context comes from the constructor; without it no adapter is looked up.
        if (context == null) {
            Logger.d("PAGMInitAdn", "adn init context is null");
            if (callback != null) {
                callback.onInitResult(InitState.FAILED, new AdError2(1, "adn init context is null"));
            }
            return;
        }
        PAGMAdapter adapter;
        // Self-initializing adns are loaded through the plugin path
        if (adnConfig != null && adnConfig.getAdnInfo().isSelfInit()) {
            adapter = AdnRegistry.getInstance().getAdapterFromPlugin(adnName);
        } else {
            adapter = AdnRegistry.getInstance().getAdapter(adnName);
        }
        // This is the only path that reports error code 2.
        if (adapter == null) {
            Logger.d("PAGMInitAdn", "get adapter object fail");
            if (callback != null) {
                callback.onInitResult(InitState.FAILED, new AdError2(2, "get adapter object fail"));
            }
            return;
        }
        // Pangle itself is never filtered by the disable / selective lists
        List<String> disableList = MediationSdk2.getInstance().getDisableInitAdnList();
        // Runs before the selective check. With a disable list of ["admob"], "admob" becomes
        // DISABLED, while "pangle" passes even if listed.
        if (disableList != null && !"pangle".equals(adnName) && disableList.contains(adnName)) {
            if (callback != null) {
                callback.onInitResult(InitState.DISABLED, new AdError2(1, "disableInitAdn contain"));
            }
            return;
        }

        List<String> selectiveList = MediationSdk2.getInstance().getSelectiveInitAdnList();
        // A non-null selective list acts as an allow-list: with ["max"], "applovin" is DISABLED,
        // while "max" and "pangle" go on; a null list filters nothing.
        if (selectiveList != null && !adnName.equals("pangle") && !selectiveList.contains(adnName)) {
            if (callback != null) {
                callback.onInitResult(InitState.DISABLED, new AdError2(1, "selectiveInitAdn not contain"));
            }
            return;
        }
        Bundle setting = new Bundle();
        if (adnConfig != null) {
            // The extras bundle replaces the empty one, and the no-initialize flag is checked only
            // after this conversion, still before the adapter is touched.
            setting = AdapterManager.jsonToBundle(adnConfig.getExtras());
            if (adnConfig.isNoInitialize()) {
                if (callback != null) {
                    callback.onInitResult(InitState.NO_INIT, new AdError2(1, "no initialize is 1"));
                }
                return;
            }
            // These keys are written after the extras are copied, so they overwrite any extras
            // entries with the same names.
            setting.putString("app_id", adnConfig.getAppId());
            setting.putString("app_key", adnConfig.getAppKey());
        }
        Bundle globalSettingBundle = new Bundle();
        // Only these three names get the placement list; every other network gets an empty global
        // bundle.
        if (adnName.equals("max") || adnName.equals("pangle_m") || adnName.equals("applovin")) {
            globalSettingBundle.putStringArrayList("panglem_ad_placement", MediationSdk2.getInstance().getPanglemPlacements());
        }
        PAGMInitConfiguration configuration = new PAGMInitConfiguration(context.getApplicationContext(),
                setting,
                globalSettingBundle,
                SdkManager.getInstance().getConfig().getUserInfo(),
                SdkManager.getInstance().getConfig().getExtraInfo(),
                SdkManager.getInstance().getConfig().getAppInfo(),
                SdkManager.getInstance().getConfig().getDebugInfo(),
                Logger.getCallback());
        // Any Throwable thrown while initialize runs on this thread, Errors included, becomes
        // FAILED with code 1 instead of escaping to the caller.
        try {
            adapter.initialize(configuration, new PAGMInitializationCompleteCallback() {
                @Override
                public void onInitializationFailed(PAGMErrorModel error) {
                    if (callback != null) {
                        // The adapter's own error code and message are passed through unchanged.
                        callback.onInitResult(InitState.FAILED, new AdError2(error.getErrorCode(), error.getErrorMessage()));
                    }
                }

                @Override
                public void onInitializationSucceeded() {
                    if (callback != null) {
                        callback.onInitResult(InitState.SUCCESS, new AdError2(0, "init success"));
                    }
                    // Binding runs after the caller has already been told about the success, and
                    // only for "pangle".
                    if (TextUtils.equals(adnName, "pangle")) {
                        PangleInit.bindMediationSdk(MediationSdk.getInstance());
                    }
                }
            });
        } catch (Throwable throwable) {
            if (callback != null) {
                callback.onInitResult(InitState.FAILED, new AdError2(1, "adn init crash"));
            }
        }
    }
}
