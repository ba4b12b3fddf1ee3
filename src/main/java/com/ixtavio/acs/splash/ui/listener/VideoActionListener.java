/*
 * Callbacks through which a video player reports playback start, end and errors.
 */
package com.ixtavio.acs.splash.ui.listener;

public interface VideoActionListener {
    public void onPlayStart();
    public void onPlayEnd();
    public void onPlayError(int what,int extra);
}
