// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads;

public interface OnPaidEventListener { void onPaidEvent(AdValue value); }
