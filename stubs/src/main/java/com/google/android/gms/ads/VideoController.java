// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads;

public class VideoController {
    private final boolean hasVideo;
    private VideoLifecycleCallbacks callbacks;

    public VideoController(boolean hasVideo) { this.hasVideo = hasVideo; }
    public boolean hasVideoContent() { return hasVideo; }
    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() { return callbacks; }
    /**
     * The callbacks are stored but never called here, while the real controller reports playback
     * events through them.
     */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks c) { callbacks = c; }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {}
        public void onVideoPlay() {}
        public void onVideoPause() {}
        public void onVideoEnd() {}
        public void onVideoMute(boolean muted) {}
    }
}
