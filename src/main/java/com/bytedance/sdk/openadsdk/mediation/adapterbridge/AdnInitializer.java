/*
 * Initializes one ad network's adapter with the app's credentials and consent, debug and
 * child-directed settings, and reports the outcome to an InitCallback. init looks up the network
 * config. doInit then picks the fallback or primary adapter from AdapterManager and reports
 * success at once when the network is disabled, not selected, or marked as needing no
 * initialization. Otherwise it builds a PAGMInitConfiguration, calls the adapter, relays its
 * result and records it with AdnCountProvider. The callback lives in a field, so each init call
 * replaces the one any earlier call will report to.
 */
package com.bytedance.sdk.openadsdk.mediation.adapterbridge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdapter;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMErrorModel;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMInitConfiguration;
import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMInitializationCompleteCallback;
import com.bytedance.sdk.openadsdk.mediation.adapterbridge.log.Logger;
import com.bytedance.sdk.openadsdk.mediation.common.AdError2;
import com.bytedance.sdk.openadsdk.mediation.common.base.InitTask;
import com.bytedance.sdk.openadsdk.mediation.config.MediationConfig;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk;
import com.bytedance.sdk.openadsdk.mediation.core.MediationSdk2;
import com.bytedance.sdk.openadsdk.mediation.core.model.AdnConfig;
import com.bytedance.sdk.openadsdk.mediation.init.PangleInitNotifier;
import com.bytedance.sdk.openadsdk.mediation.stats.AdnCountProvider;

import java.util.List;

public class AdnInitializer {
    private Context context;
    private boolean forceInit;
    private InitTask pendingInit;
    /**
     * Replaced by every init call and read again when the adapter's result arrives, so it always
     * belongs to the most recent call.
     */
    private InitCallback initCallback;

    public AdnInitializer(Context context) {
        this.context = context;
    }

    /**
     * Fails with code 1 when there is no config for the name, unless forceInit is set, in which
     * case doInit runs with a null config.
     */
    public void init(String adnName, InitCallback initCallback) {
        this.initCallback = initCallback;
        AdnConfig adnConfig = MediationSdk.getConfigProvider().getAdnConfig(adnName);
        if (this.forceInit || adnConfig != null) {
            doInit(adnName, adnConfig);
        } else if (initCallback != null) {
            initCallback.onFailure(new AdError2(1, "adn config is null"));
        }
    }

    private void doInit(final String adnName, AdnConfig adnConfig) {
        PAGMAdapter adapter;
        if (this.context == null) {
            Logger.error("PAGMInitAdn", "adn init context is null");
            InitCallback initCallback = this.initCallback;
            if (initCallback != null) {
                initCallback.onFailure(new AdError2(1, "adn init context is null"));
                return;
            }
            return;
        }
        // A null config, or one not marked fallback, uses the primary cache; only a
        // fallback-marked config uses AdapterManager's separate instance. The adapter is fetched
        // before the disable and selective checks, so a skipped network still gets a cached
        // instance.
        if (adnConfig == null || !adnConfig.getAdapterInfo().isFallback()) {
            adapter = AdapterManager.getInstance().getAdapter(adnName);
        } else {
            adapter = AdapterManager.getInstance().getFallbackAdapter(adnName);
        }
        if (adapter == null) {
            Logger.error("PAGMInitAdn", "get adapter object fail");
            InitCallback initCallback2 = this.initCallback;
            if (initCallback2 != null) {
                initCallback2.onFailure(new AdError2(2, "get adapter object fail"));
                return;
            }
            return;
        }
        List<String> disabledAdns = MediationSdk2.getInstance().getDisableInitAdnList();
        // A disabled network counts as a successful init and its reason string is recorded. One
        // hard-coded name is exempt from this list.
        if (disabledAdns != null && !"pangle".equals(adnName) && disabledAdns.contains(adnName)) {
            InitCallback initCallback3 = this.initCallback;
            if (initCallback3 != null) {
                initCallback3.onSuccess();
            }
            AdnCountProvider.recordInitResult(adnName, new Pair(Boolean.TRUE, "disableInitAdn contain"));
            return;
        }
        List<String> selectiveAdns = MediationSdk2.getInstance().getSelectiveInitAdnList();
        // A non-null selective list works as an allow-list. Example: with list [a], network b is
        // reported successful without initializing, and an empty list skips every network except
        // the exempt name.
        if (selectiveAdns != null && !adnName.equals("pangle") && !selectiveAdns.contains(adnName)) {
            InitCallback initCallback4 = this.initCallback;
            if (initCallback4 != null) {
                initCallback4.onSuccess();
            }
            AdnCountProvider.recordInitResult(adnName, new Pair(Boolean.TRUE, "selectiveInitAdn not contain"));
            return;
        }
        Bundle bundle = new Bundle();
        if (adnConfig != null) {
            // The config's init params become the base bundle, and app_id and app_key then
            // overwrite any params with the same names. No-initialize configs return before those
            // keys are added.
            bundle = AdapterManager.jsonToBundle(adnConfig.getInitParams());
            if (adnConfig.isNoInitialize()) {
                InitCallback initCallback5 = this.initCallback;
                if (initCallback5 != null) {
                    initCallback5.onSuccess();
                }
                AdnCountProvider.recordInitResult(adnName, new Pair(Boolean.TRUE, "no initialize is 1"));
                return;
            }
            bundle.putString("app_id", adnConfig.getAppId());
            bundle.putString("app_key", adnConfig.getAppKey());
        }
        if (this.forceInit && this.pendingInit != null) {
            throw null;
        }
        Bundle extras = new Bundle();
        // Only these three names get the placement list in extras.
        if (adnName.equals("max") || adnName.equals("pangle_m") || adnName.equals("applovin")) {
            extras.putStringArrayList("panglem_ad_placement", MediationSdk2.getInstance().getPangleMAdPlacements());
        }
        // Debug, consent, do-not-sell and child-directed flags are read from the global init
        // config at this moment. The application context is passed instead of the context held
        // here.
        PAGMInitConfiguration initConfiguration = new PAGMInitConfiguration(this.context.getApplicationContext(), bundle, extras, MediationConfig.getInstance().getInitConfig().getDebugFlag(), MediationConfig.getInstance().getInitConfig().getGdprConsent(), MediationConfig.getInstance().getInitConfig().getDoNotSell(), MediationConfig.getInstance().getInitConfig().getChildDirected(), Logger.isLogEnabled());
        try {
            // The callback reads initCallback when the result arrives, not when initialize was
            // called, so a later init on this instance redirects this result.
            adapter.initialize(initConfiguration, new PAGMInitializationCompleteCallback() {
                @Override
                public void onInitializationFailed(PAGMErrorModel errorModel) {
                    if (AdnInitializer.this.initCallback != null) {
                        AdnInitializer.this.initCallback.onFailure(new AdError2(errorModel.getErrorCode(), errorModel.getErrorMessage()));
                    }
                    if (errorModel != null) {
                        AdnCountProvider.recordInitResult(adnName, new Pair(Boolean.FALSE, "errorCode = " + errorModel.getErrorCode() + " errorMessage = " + errorModel.getErrorMessage()));
                    }
                }

                @Override
                public void onInitializationSucceeded() {
                    if (AdnInitializer.this.initCallback != null) {
                        AdnInitializer.this.initCallback.onSuccess();
                    }
                    // Only the exempt network's success also triggers the init notifier, with the
                    // SDK context.
                    if (TextUtils.equals(adnName, "pangle")) {
                        PangleInitNotifier.onInitialized(MediationSdk.getContext());
                    }
                    AdnCountProvider.recordInitResult(adnName, new Pair(Boolean.TRUE, ""));
                }
            });
        } catch (Throwable ignored) {
            if (this.initCallback != null) {
                this.initCallback.onFailure(new AdError2(1, adnName + " adn sdk not found"));
            }
            AdnCountProvider.recordInitResult(adnName, new Pair(Boolean.FALSE, "errorCode = 1 errorMessage = " + adnName + " adn sdk not found"));
        }
    }
}
