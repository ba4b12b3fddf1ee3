// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.common;

import java.util.Map;

public class AdRequest {
    private AdRequest() {}

    public static class Builder {
        public Builder setParameters(Map<String, String> p) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
