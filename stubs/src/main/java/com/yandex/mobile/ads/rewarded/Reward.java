// Stand-in for Yandex Mobile Ads SDK (com.yandex.mobile.ads): only the members this SDK calls.
package com.yandex.mobile.ads.rewarded;

public interface Reward {
    int getAmount();
    String getType();
}
