// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads;

public class VideoOptions {
    private final boolean startMuted;
    private VideoOptions(boolean m) { startMuted = m; }
    public boolean getStartMuted() { return startMuted; }

    public static class Builder {
        private boolean startMuted = true;
        public Builder setStartMuted(boolean m) { startMuted = m; return this; }
        public VideoOptions build() { return new VideoOptions(startMuted); }
    }
}
