/*
 * Deprecated contract for passing on mixed-ad actions: CTA progress updates, download start,
 * browser opening and jumps to a download detail page.
 */
package com.ixtavio.overseas.ad.api.delegate;

import com.ixtavio.overseas.ad.api.IResultCallback;

@Deprecated
public interface IMixAdActionDelegate {

    void onUpdateCTAStatus(IUpdateCtaStatus listener);

    void onCTAStatusChanged(int progress);

    void onDownloadImpl(String pkg, String url, String ration, String posId, int id);

    void executeBrowserWeb(String url, AdUrlType type, IResultCallback iResultCallback);

    boolean jumpDownloadDetail(String url, String pkg, String ration, String posId);
}
