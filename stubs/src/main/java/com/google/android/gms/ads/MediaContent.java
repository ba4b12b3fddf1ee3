// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads;

public class MediaContent {
    private final VideoController videoController;
    public MediaContent(boolean hasVideo) { videoController = new VideoController(hasVideo); }
    public boolean hasVideoContent() { return videoController.hasVideoContent(); }
    public VideoController getVideoController() { return videoController; }
}
