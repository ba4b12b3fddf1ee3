/*
 * Extends the shared ad configuration with a requested banner size. Every constructor argument
 * except the size goes unchanged to the superclass constructor. The size is kept in a final field,
 * and getPagBannerSize returns that same reference with no null check.
 */
package com.bytedance.sdk.openadsdk.mediation.adapter.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.adapter.PAGMAdConfiguration;

public class PAGMBannerAdConfiguration extends PAGMAdConfiguration {

        private final PAGMBannerSize bannerSize;

        public PAGMBannerAdConfiguration(Context context, Activity activity, String placementId,
                        Bundle serverParameters, Bundle extraInfo, int adm, int requestCount, int groupId,
                        int categoryId, PAGMBannerSize bannerSize, int timeoutMillis) {
                    super(context, activity, placementId, serverParameters, extraInfo, adm, requestCount, groupId, categoryId, timeoutMillis);
                    this.bannerSize = bannerSize;
            }

        public PAGMBannerSize getPagBannerSize() {
                    return bannerSize;
            }
}
