/*
 * Stand-in for the download request of the maker's market-download SDK (com.cdo.oaps), which can't be had.
 */
package com.cdo.oaps.api.download;

import java.util.HashMap;
import java.util.Map;

public class DownloadParams {
    private final Map<String, String> params;

    private DownloadParams(Map<String, String> params) {
        this.params = params;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getPkgName() {
        return params.get("pkg");
    }

    public static class Builder {
        private final Map<String, String> params = new HashMap<>();

        public Builder setPkgName(String pkgName) {
            params.put("pkg", pkgName);
            return this;
        }

        public Builder setReserve(boolean reserve) {
            params.put("reserve", String.valueOf(reserve));
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public DownloadParams build() {
            return new DownloadParams(new HashMap<>(params));
        }
    }
}
