/*
 * Initialisation parameters for the mixed ad module, built through a Builder that extends the
 * shared base builder and adds an optional OAPS download config.
 */
package com.ixtavio.overseas.ad.biz.mix.api;

import android.content.Context;

import com.ixtavio.overseas.ad.api.OapsDownloadConfig;
import com.ixtavio.overseas.ad.cmn.base.InitBaseParams;

public class MixInitParam extends InitBaseParams {
    public final Context context;
    public final OapsDownloadConfig oapsDownloadConfig;

    private MixInitParam(Builder builder) {
        super(builder);
        // Keeps the application context rather than the one passed in, so holding it in a
        // long-lived object does not keep an activity alive.
        this.context = builder.context.getApplicationContext();
        this.oapsDownloadConfig = builder.downloadConfig;
    }

    public static class Builder extends BaseBuilder<Builder> {
        private final Context context;

        private OapsDownloadConfig downloadConfig;

        public Builder(Context context) {
            super(context);
            this.context = context;
        }

        public Builder setDownloadConfig(OapsDownloadConfig downloadConfig) {
            this.downloadConfig = downloadConfig;
            return this;
        }

        public MixInitParam build() {
            return new MixInitParam(this);
        }
    }
}
