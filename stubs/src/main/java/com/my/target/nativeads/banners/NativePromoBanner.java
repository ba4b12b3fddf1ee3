// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.nativeads.banners;

import com.my.target.common.models.ImageData;

/**
 * Fixed texts and no icons, unlike myTarget's served ad content.
 */
public class NativePromoBanner {
    private final int slotId;
    public NativePromoBanner(int slotId) { this.slotId = slotId; }
    public String getTitle() { return "Ad " + slotId; }
    public String getDescription() { return "Ad of slot " + slotId; }
    public String getCtaText() { return "Open"; }
    public String getAdvertisingLabel() { return "Advertising"; }
    public ImageData getIcon() { return null; }
    public ImageData getAdChoicesIcon() { return null; }
    public boolean hasVideo() { return false; }
}
