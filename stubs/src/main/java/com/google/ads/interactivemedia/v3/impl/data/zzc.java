/*
 * Stand-in for an internal IMA SDK class (com.google.ads.interactivemedia.v3.impl.data.zzc), which is not served:
 * an Ad with no data, as the SDK's VAST activity builds it for a click event it makes itself.
 */
package com.google.ads.interactivemedia.v3.impl.data;

import com.google.ads.interactivemedia.v3.api.Ad;

public final class zzc implements Ad {
}
