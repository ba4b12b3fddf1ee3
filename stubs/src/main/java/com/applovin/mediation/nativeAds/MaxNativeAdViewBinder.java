// Stand-in for AppLovin MAX SDK (com.applovin): only the members this SDK calls.
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAdViewBinder {
    final View mainView;
    final int titleId, advertiserId, ctaId, bodyId, iconId;

    private MaxNativeAdViewBinder(Builder b) {
        mainView = b.mainView; titleId = b.titleId; advertiserId = b.advertiserId; ctaId = b.ctaId;
        bodyId = b.bodyId; iconId = b.iconId;
    }

    public static class Builder {
        private final View mainView;
        private int titleId, advertiserId, ctaId, bodyId, iconId;

        public Builder(View mainView) { this.mainView = mainView; }
        public Builder setTitleTextViewId(int id) { titleId = id; return this; }
        public Builder setAdvertiserTextViewId(int id) { advertiserId = id; return this; }
        public Builder setCallToActionButtonId(int id) { ctaId = id; return this; }
        /**
         * The media and options view ids are dropped here, so these views are never filled, unlike
         * in MAX.
         */
        public Builder setMediaContentViewGroupId(int id) { return this; }
        public Builder setOptionsContentViewGroupId(int id) { return this; }
        public Builder setBodyTextViewId(int id) { bodyId = id; return this; }
        public Builder setIconImageViewId(int id) { iconId = id; return this; }
        public MaxNativeAdViewBinder build() { return new MaxNativeAdViewBinder(this); }
    }
}
