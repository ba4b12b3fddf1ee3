// Stand-in for Vungle (Liftoff Monetize) SDK (com.vungle.ads): only the members this SDK calls.
package com.vungle.ads;

public class VungleAdSize {
    public static final VungleAdSize BANNER = new VungleAdSize(320, 50);
    public static final VungleAdSize MREC = new VungleAdSize(300, 250);
    private final int width;
    private final int height;

    public VungleAdSize(int width, int height) { this.width = width; this.height = height; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
