/*
 * Stand-in for the IMA SDK's ad event (com.google.ads.interactivemedia.v3.api.AdEvent), which is not served: the
 * members the SDK's own VAST player and its activity use.
 */
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public interface AdEvent {

    Ad getAd();

    Map<String, String> getAdData();

    AdEventType getType();

    enum AdEventType {
        LOADED, STARTED, PAUSED, RESUMED, CLICKED, SKIPPED, COMPLETED, ALL_ADS_COMPLETED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
