// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener { void onInitializationComplete(InitializationStatus status); }
