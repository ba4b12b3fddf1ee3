/*
 * Immutable init parameters that add a browser-mode flag and an optional OapsDownloadConfig to
 * InitBaseParams. They are assembled through the nested Builder, whose build() passes the builder
 * to the private constructor. That constructor runs super(builder) first, then copies both values,
 * so later changes to the builder do not reach a built instance.
 */
package com.ixtavio.overseas.ad.api.params;

import android.content.Context;

import com.ixtavio.overseas.ad.api.OapsDownloadConfig;
import com.ixtavio.overseas.ad.cmn.base.InitBaseParams;

public class InitParams extends InitBaseParams {
    /**
     * 是否设置为跳转至浏览器的模式
     *
     */
    public final boolean isBrowser;
    public final OapsDownloadConfig oapsDownloadConfig;

    private InitParams(Builder builder) {
        super(builder);
        isBrowser = builder.isBrowser;
        oapsDownloadConfig = builder.oapsDownloadConfig;
    }

    @Override
    public String toString() {
        return "InitParams{" +
                "isBrowser=" + isBrowser +
                ", oapsDownloadConfig=" + oapsDownloadConfig +
                "} " + super.toString();
    }

    public static final class Builder extends BaseBuilder<Builder> {
        private OapsDownloadConfig oapsDownloadConfig;
        /**
         * Defaults to false, so a build without calling isBrowser(...) leaves browser mode off.
         */
        private boolean isBrowser = false;

        /**
         * 构建 Builder
         *
         * @param context 上下文 Context
         */
        public Builder(Context context) {
            super(context);
        }

        public InitParams build() {
            return new InitParams(this);
        }

        /**
         * 是否设置为跳转至浏览器的模式
         *
         */
        public Builder isBrowser(boolean isBrowser) {
            this.isBrowser = isBrowser;
            return this;
        }

        /**
         * Optional; if it is never set, the field stays null and toString prints null for it.
         */
        public Builder setOapsDownloadConfig(OapsDownloadConfig oapsDownloadConfig) {
            this.oapsDownloadConfig = oapsDownloadConfig;
            return this;
        }
    }
}
