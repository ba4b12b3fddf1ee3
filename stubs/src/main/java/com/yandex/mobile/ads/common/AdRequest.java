// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.common;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final Map<String, String> parameters;
    private AdRequest(Map<String, String> p) { parameters = p; }
    public Map<String, String> getParameters() { return parameters; }

    public static class Builder {
        private Map<String, String> parameters = new HashMap<>();
        public Builder setParameters(Map<String, String> p) { parameters = new HashMap<>(p); return this; }
        public AdRequest build() { return new AdRequest(parameters); }
    }
}
