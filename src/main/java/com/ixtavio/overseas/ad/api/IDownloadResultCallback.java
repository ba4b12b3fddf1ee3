/*
 * Callback that receives a single boolean result.
 */
package com.ixtavio.overseas.ad.api;

public interface IDownloadResultCallback {
    void onResult(boolean result);
}
