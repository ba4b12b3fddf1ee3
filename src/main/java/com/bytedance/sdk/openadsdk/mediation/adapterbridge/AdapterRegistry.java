/*
 * Maps short ad network keys to the fully qualified class names of their mediation adapters. A
 * static set of the same class names is filled once when the class is initialized. getAdapterNames
 * returns the fourteen supported keys in a fixed order, and getAdapterClassName resolves one key
 * to its class name, so a caller can walk the keys and resolve each one. Everything is static, and
 * no method keeps state between calls.
 */
package com.bytedance.sdk.openadsdk.mediation.adapterbridge;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdapterRegistry {

    /**
     * Filled once by the static initializer with the same fourteen class names that
     * getAdapterClassName returns for the listed keys; being a HashSet, it keeps no insertion
     * order and would drop a duplicate entry.
     */
    private static final Set<String> adapterClassNames = new HashSet<>();

    static {
        // The static block runs once, before first use of the class. The Pangle adapter lives in a
        // different package from the other thirteen.
        adapterClassNames.add("com.bytedance.sdk.openadsdk.adapter.PangleMediationAdapter");
        adapterClassNames.add("com.bytedance.sdk.openadsdk.mediation.adapter.unity.UnityMediationAdapter");
        adapterClassNames.add("com.bytedance.sdk.openadsdk.mediation.adapter.admob.AdMobMediationAdapter");
        adapterClassNames.add("com.bytedance.sdk.openadsdk.mediation.adapter.ironsource.IronSourceMediationAdapter");
        adapterClassNames.add("com.bytedance.sdk.openadsdk.mediation.adapter.applovin.AppLovinMediationAdapter");
        adapterClassNames.add("com.bytedance.sdk.openadsdk.mediation.adapter.vungle.VungleMediationAdapter");
        adapterClassNames.add("com.bytedance.sdk.openadsdk.mediation.adapter.mintegral.MintegralMediationAdapter");
        adapterClassNames.add("com.bytedance.sdk.openadsdk.mediation.adapter.bigo.BigoMediationAdapter");
        adapterClassNames.add("com.bytedance.sdk.openadsdk.mediation.adapter.gam.GoogleAdManagerMediationAdapter");
        adapterClassNames.add("com.bytedance.sdk.openadsdk.mediation.adapter.dtexchange.DTExchangeMediationAdapter");
        adapterClassNames.add("com.bytedance.sdk.openadsdk.mediation.adapter.chartboost.ChartboostMediationAdapter");
        adapterClassNames.add("com.bytedance.sdk.openadsdk.mediation.adapter.line.LineMediationAdapter");
        adapterClassNames.add("com.bytedance.sdk.openadsdk.mediation.adapter.inmobi.InmobiMediationAdapter");
        adapterClassNames.add("com.bytedance.sdk.openadsdk.mediation.adapter.webeye.WebEyeMediationAdapter");
    }

    /**
     * Builds a new ArrayList on every call, so a caller may change the returned list without
     * affecting later calls. The order is fixed, with pangle first and webeye last, and every key
     * resolves in getAdapterClassName. The key "test" resolves there but is not part of this list.
     */
    public static List<String> getAdapterNames() {
        List<String> item = new ArrayList<String>();
        item.add("pangle");
        item.add("admob");
        item.add("unity");
        item.add("applovin");
        item.add("ironsource");
        item.add("mintegral");
        item.add("vungle");
        item.add("bigo");
        item.add("gam");
        item.add("dtexchange");
        item.add("chartboost");
        item.add("line");
        item.add("inmobi");
        item.add("webeye");
        return item;
    }

    /**
     * Matching is exact and case-sensitive. The literal sits on the left of equals, so a null key
     * matches nothing instead of throwing. For example, "gam" yields the
     * GoogleAdManagerMediationAdapter class name, while "GAM" or "gam " falls through to the end.
     */
    public static String getAdapterClassName(String adaptername) {
        if ("pangle".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.adapter.PangleMediationAdapter";
        } else if ("unity".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.unity.UnityMediationAdapter";
        } else if ("admob".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.admob.AdMobMediationAdapter";
        } else if ("applovin".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.applovin.AppLovinMediationAdapter";
        } else if ("ironsource".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.ironsource.IronSourceMediationAdapter";
        } else if ("mintegral".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.mintegral.MintegralMediationAdapter";
        } else if ("vungle".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.vungle.VungleMediationAdapter";
        } else if ("bigo".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.bigo.BigoMediationAdapter";
        } else if ("gam".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.gam.GoogleAdManagerMediationAdapter";
        } else if ("dtexchange".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.dtexchange.DTExchangeMediationAdapter";
        } else if ("chartboost".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.chartboost.ChartboostMediationAdapter";
        } else if ("line".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.line.LineMediationAdapter";
        } else if ("inmobi".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.inmobi.InmobiMediationAdapter";
        } else if ("webeye".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.webeye.WebEyeMediationAdapter";
        } else if ("test".equals(adaptername)) {
            return "com.bytedance.sdk.openadsdk.mediation.adapter.test.TestMediationAdapter";
        }
        // An unknown or null key yields an empty string rather than null, so callers must test for
        // emptiness, not for null.
        return "";
    }
}
