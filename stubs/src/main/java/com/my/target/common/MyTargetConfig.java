// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MyTargetConfig {
    private final List<String> testDevices;
    private MyTargetConfig(List<String> d) { testDevices = d; }
    public List<String> getTestDevices() { return testDevices; }

    public static class Builder {
        private List<String> devices = Collections.emptyList();
        public Builder withTestDevices(String... ids) { devices = Arrays.asList(ids); return this; }
        public MyTargetConfig build() { return new MyTargetConfig(devices); }
    }
}
