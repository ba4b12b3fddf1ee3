// Stand-in for myTarget SDK (com.my.target): only the members this SDK calls.
package com.my.target.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.my.target.common.MyTargetManager;
import com.my.target.common.models.IAdLoadingError;

/** A banner view of one slot: load fills it; attached to a window it shows; a tap clicks. */
public class MyTargetView extends FrameLayout {
    private int slotId;
    private AdSize adSize;
    private MyTargetViewListener listener;
    private boolean loaded;
    private boolean shown;

    public MyTargetView(Context context) {
        super(context);
        // Taps on the whole view count as clicks here, while myTarget reports clicks from its own
        // ad content.
        setOnClickListener(v -> { if (listener != null && loaded) listener.onClick(this); });
    }

    public int getSlotId() { return slotId; }
    public void setSlotId(int id) { slotId = id; }
    public AdSize getAdSize() { return adSize; }
    public void setAdSize(AdSize size) { adSize = size; }
    public MyTargetViewListener getListener() { return listener; }
    public void setListener(MyTargetViewListener l) { listener = l; }

    public void load() {
        MyTargetManager.post(() -> {
            if (listener == null) return;
            IAdLoadingError err = MyTargetManager.checkFill(slotId);
            if (err != null) { listener.onNoAd(err, this); return; }
            loaded = true;
            listener.onLoad(this);
            if (isAttachedToWindow()) show();
        });
    }

    /**
     * onShow fires once, on the first attach after a load, with no check that the banner is on
     * screen.
     */
    @Override protected void onAttachedToWindow() { super.onAttachedToWindow(); show(); }

    private void show() {
        if (!loaded || shown || listener == null) return;
        shown = true;
        listener.onShow(this);
    }

    public void destroy() { listener = null; loaded = false; removeAllViews(); }

    public static final class AdSize {
        public static final AdSize ADSIZE_320x50 = new AdSize(320, 50);
        public static final AdSize ADSIZE_300x250 = new AdSize(300, 250);
        public static final AdSize ADSIZE_728x90 = new AdSize(728, 90);
        private final int width;
        private final int height;
        private AdSize(int w, int h) { width = w; height = h; }
        public int getWidth() { return width; }
        public int getHeight() { return height; }
    }

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);
        void onNoAd(IAdLoadingError error, MyTargetView view);
        void onShow(MyTargetView view);
        void onClick(MyTargetView view);
    }
}
