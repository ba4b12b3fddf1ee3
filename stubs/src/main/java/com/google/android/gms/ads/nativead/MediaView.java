// Stand-in for Google Mobile Ads SDK (com.google.android.gms.ads): only the members this SDK calls.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    private MediaContent mediaContent;

    public MediaView(Context context) { super(context); }
    public void setImageScaleType(ImageView.ScaleType t) {}
    public void setMediaContent(MediaContent c) { mediaContent = c; }
    public MediaContent getMediaContent() { return mediaContent; }
}
