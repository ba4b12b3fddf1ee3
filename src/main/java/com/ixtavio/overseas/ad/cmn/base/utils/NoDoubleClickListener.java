/*
 * Forwards a click only when more than 500 ms have passed since the last forwarded click.
 */
package com.ixtavio.overseas.ad.cmn.base.utils;

import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    protected abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // Ignored clicks do not reset the time window.
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }
}
