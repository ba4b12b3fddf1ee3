/*
 * Holds the parameters for an app-store deep link to one package and builds that link. Callers
 * fill a Builder, and its builder() method checks the context and package name, then copies every
 * value into an immutable MarketParams. getMarketDeepUrl joins the package name, token, style,
 * goback, atd flag and mediaTransparency into a query string after a prefix stored Base64-encoded.
 * It builds the string on the first call and reuses it afterwards.
 */
package com.ixtavio.overseas.ad.cmn.base.data;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool;
import com.ixtavio.overseas.ad.cmn.base.AppManager;

public final class MarketParams {
    public final int apkSize;
    public final String channel;
    public final Context context;
    public final int goback;
    private final boolean isAtd;
    private final String mediaTransparency;
    private final String module;
    public final String pkgName;
    public final String posId;
    private final int style;
    /**
     * Filled lazily by getMarketDeepUrl; null means the link has not been built yet.
     */
    private String marketDeepUrl = null;
    private final String token;
    public final String traceId;

    /**
     * {@link MarketParams.Builder#builder()} 统一构造
     */
    private MarketParams(Builder builder) {
        // Copies the builder's current values, so later setter calls on the same Builder do not
        // change this instance; only the context reference is shared.
        context = builder.context;
        pkgName = builder.downLoadPkgName;
        token = builder.token;
        module = builder.module;
        isAtd = builder.isAtd;
        style = builder.style;
        goback = builder.goback;
        posId = builder.posId;
        channel = builder.channel;
        traceId = builder.traceId;
        apkSize = builder.apkSize;
        mediaTransparency = builder.mediaTransparency;
    }

    /**
     * 拼装带参数的商店深链，首次调用后缓存
     *
     * @return 商店深链
     */
    public String getMarketDeepUrl() {
        // Built on the first call only; since every input field is final, the cached string cannot
        // drift from them. Example: pkgName "com.a", token "t" and the defaults give prefix +
        // "com.a&token=t&style=0&goback=1&atd=true&mktEventExt=null", because Java concatenation
        // renders a null String as "null".
        if (null == marketDeepUrl) {
            marketDeepUrl = Base64Tool.decodeToString("b2FwczovL21rL2R0P3BrZz0=") + pkgName + "&token=" + token
                    + "&style=" + style + "&goback=" + goback + "&atd=" + isAtd
                    + "&mktEventExt=" + mediaTransparency;
        }
        return marketDeepUrl;
    }

    @Override
    public String toString() {
        return "MarketParams{" +
                "apkSize=" + apkSize +
                ", channel='" + channel + '\'' +
                ", goback=" + goback +
                ", isAtd=" + isAtd +
                ", module='" + module + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", posId='" + posId + '\'' +
                ", style=" + style +
                ", token='" + token + '\'' +
                ", traceId='" + traceId + '\'' +
                '}';
    }

    public static class Builder {
        private final Context context;
        private String token;
        private String downLoadPkgName;
        /**
         * The default module is "ad_" plus the app id from AppManager, read when the Builder is
         * created.
         */
        private String module = "ad_" + AppManager.Companion.getInstance().getAppId();
        /**
         * Unless overridden, links carry atd=true, style=0 and goback=1.
         */
        private boolean isAtd = true;
        private int style = 0;
        private int goback = 1;
        private String posId;
        private String channel;
        private String traceId;
        private int apkSize;
        private String mediaTransparency;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 生成mk的参数
         *
         * @return MarketParams
         */
        public MarketParams builder() {
            // Context and package name are the only required values; token, posId, channel and the
            // others may stay null or zero. A null or empty package name throws
            // IllegalArgumentException.
            if (this.context == null || TextUtils.isEmpty(this.downLoadPkgName)) {
                throw new IllegalArgumentException("context == null || TextUtils.isEmpty(downLoadPkgName)");
            }
            return new MarketParams(this);
        }

        public Builder setApkSize(int apkSize) {
            this.apkSize = apkSize;
            return this;
        }

        public Builder setAtd(boolean atd) {
            this.isAtd = atd;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setDownLoadPkgName(String downLoadPkgName) {
            this.downLoadPkgName = downLoadPkgName;
            return this;
        }

        public Builder setGoback(int goback) {
            this.goback = goback;
            return this;
        }

        public Builder setMediaTransparency(String mediaTransparency) {
            this.mediaTransparency = mediaTransparency;
            return this;
        }

        public Builder setModule(String module) {
            this.module = module;
            return this;
        }

        public Builder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }
    }
}
