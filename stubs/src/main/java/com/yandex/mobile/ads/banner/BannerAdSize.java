// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class BannerAdSize {
    private final int width;
    private final int height;
    private BannerAdSize(int w, int h) { width = w; height = h; }
    public static BannerAdSize inlineSize(Context context, int width, int maxHeight) { return new BannerAdSize(width, maxHeight); }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
