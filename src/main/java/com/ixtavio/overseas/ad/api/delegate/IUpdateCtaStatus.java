/*
 * Callback that receives an int progress value for a CTA status update.
 */
package com.ixtavio.overseas.ad.api.delegate;

public interface IUpdateCtaStatus {
    void onUpdateCtaStatus(int progress);
}
