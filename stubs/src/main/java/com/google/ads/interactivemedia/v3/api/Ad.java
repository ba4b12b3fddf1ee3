/*
 * Stand-in for the IMA SDK's ad description (com.google.ads.interactivemedia.v3.api.Ad), which is not served:
 * the SDK only passes it around inside its own ad events.
 */
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
}
