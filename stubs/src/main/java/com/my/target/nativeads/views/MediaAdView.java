// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.nativeads.views;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaAdView extends FrameLayout {
    public MediaAdView(Context context) { super(context); }
}
