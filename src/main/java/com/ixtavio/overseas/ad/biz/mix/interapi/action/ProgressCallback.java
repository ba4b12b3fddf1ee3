/*
 * Receives status updates; OapsManager passes error code and percent as progress and speed.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.action;

public interface ProgressCallback {
    void onProgress(int status, int progress, float speed);
}
