// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    private final List<String> testDeviceIds;

    private RequestConfiguration(List<String> ids) { testDeviceIds = ids; }
    public List<String> getTestDeviceIds() { return testDeviceIds; }

    public static class Builder {
        private List<String> ids = new ArrayList<>();
        public Builder setTestDeviceIds(List<String> ids) { this.ids = ids == null ? new ArrayList<>() : new ArrayList<>(ids); return this; }
        public RequestConfiguration build() { return new RequestConfiguration(ids); }
    }
}
