// Stand-in for com.oplus.content.OplusFeatureConfigManager, a framework class of the maker's
// devices. It should be compile-only, so that such devices use their own class. Off those devices
// no Oplus feature is declared; features can be declared for a run with the system property
// "oplus.features" (comma-separated).
package com.oplus.content;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class OplusFeatureConfigManager {

    private static final OplusFeatureConfigManager INSTANCE = new OplusFeatureConfigManager();

    public static OplusFeatureConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        Set<String> features = new HashSet<>(Arrays.asList(System.getProperty("oplus.features", "").split(",")));
        return name != null && !name.isEmpty() && features.contains(name);
    }
}
