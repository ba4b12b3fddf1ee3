// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.nativeads;

public class NativeAdMedia {
    public float getAspectRatio() { return 16f / 9f; }
    @Override public String toString() { return "NativeAdMedia{aspectRatio=" + getAspectRatio() + "}"; }
}
