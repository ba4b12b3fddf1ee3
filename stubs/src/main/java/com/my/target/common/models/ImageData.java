// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.common.models;

import android.graphics.Bitmap;

public class ImageData {
    private final String url;
    private Bitmap bitmap;

    public ImageData(String url) { this.url = url; }
    public String getUrl() { return url; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap b) { bitmap = b; }
}
