/*
 * Minimum view contract: every view can receive an error code and message.
 */
package com.ixtavio.overseas.ad.cmn.base.mvp;

public interface IView {
    void onError(int errorId, String errorMsg);
}
