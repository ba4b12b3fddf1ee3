/*
 * Callback that forwards an activity's key-down events.
 */
package com.ixtavio.ad.overseas.base.webview.listener;

import android.view.KeyEvent;

public interface IActivityActionListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
