/*
 * CardView that relays window attach, detach and focus changes to an optional ViewMonitor.
 * openViewMonitor creates the monitor on the shared HandlerThreadManager handler. closeViewMonitor
 * destroys it, so a later open can build a new one.
 */
package com.ixtavio.overseas.ad.cmn.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.ixtavio.overseas.ad.api.IViewMonitorListener;
import com.ixtavio.overseas.ad.cmn.base.manager.HandlerThreadManager;

public class AdFrameLayout extends CardView {

    private ViewMonitor viewMonitor = null;

    public AdFrameLayout(Context context) {
        super(context);
    }

    public AdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void closeViewMonitor() {
        if (viewMonitor != null) {
            viewMonitor.onDestroy();
            viewMonitor = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A monitor opened while this view is already attached gets onAttach only at the next
        // attachment.
        if (viewMonitor != null) {
            viewMonitor.onAttach(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewMonitor != null) {
            viewMonitor.onDetach();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (viewMonitor != null) {
            viewMonitor.onFocus(hasWindowFocus);
        }
    }

    public void openViewMonitor(String posId, Boolean needCheckAdViewCover, IViewMonitorListener lis) {
        // Ignored when a monitor already exists or the listener is null; close the monitor first
        // to change posId or the listener.
        if ((null == viewMonitor) && (null != lis)) {
            viewMonitor = new ViewMonitor(posId, needCheckAdViewCover, HandlerThreadManager.getInstance().getHandler(), lis);
        }
    }
}
