// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads;

public class AdValue {
    private final long valueMicros;
    public AdValue(long valueMicros) { this.valueMicros = valueMicros; }
    public long getValueMicros() { return valueMicros; }
}
