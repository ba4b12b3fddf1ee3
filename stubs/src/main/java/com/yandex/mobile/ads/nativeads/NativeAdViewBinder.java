// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NativeAdViewBinder {
    final NativeAdView nativeAdView;
    final TextView titleView, bodyView, sponsoredView, domainView;
    final View callToActionView;
    final ImageView feedbackView;
    final MediaView mediaView;

    private NativeAdViewBinder(Builder b) {
        nativeAdView = b.nativeAdView; titleView = b.titleView; bodyView = b.bodyView; sponsoredView = b.sponsoredView;
        domainView = b.domainView; callToActionView = b.callToActionView; feedbackView = b.feedbackView; mediaView = b.mediaView;
    }

    public static class Builder {
        private final NativeAdView nativeAdView;
        private TextView titleView, bodyView, sponsoredView, domainView;
        private View callToActionView;
        private ImageView feedbackView;
        private MediaView mediaView;

        public Builder(NativeAdView nativeAdView) { this.nativeAdView = nativeAdView; }
        public Builder setFeedbackView(ImageView v) { feedbackView = v; return this; }
        public Builder setSponsoredView(TextView v) { sponsoredView = v; return this; }
        public Builder setBodyView(TextView v) { bodyView = v; return this; }
        public Builder setTitleView(TextView v) { titleView = v; return this; }
        public Builder setDomainView(TextView v) { domainView = v; return this; }
        public Builder setCallToActionView(View v) { callToActionView = v; return this; }
        public Builder setMediaView(MediaView v) { mediaView = v; return this; }
        public NativeAdViewBinder build() { return new NativeAdViewBinder(this); }
    }
}
