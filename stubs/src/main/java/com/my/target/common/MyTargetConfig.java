// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.common;

public class MyTargetConfig {
    private MyTargetConfig() {}

    public static class Builder {
        public Builder withTestDevices(String... ids) { return this; }
        public MyTargetConfig build() { return new MyTargetConfig(); }
    }
}
