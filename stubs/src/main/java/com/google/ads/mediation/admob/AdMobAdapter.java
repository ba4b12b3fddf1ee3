// Stand-in for Google Play services (com.google.android.gms.common / AdMob adapter): only the members this SDK calls.
package com.google.ads.mediation.admob;

/** Named as the key of the AdMob network extras bundle. */
public class AdMobAdapter {}
