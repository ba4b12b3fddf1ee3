/*
 * Holds a long interval and a list of error-code strings with plain accessors; toString prints
 * only the list.
 */
package com.bytedance.sdk.openadsdk.mediation.WKc.fOp;

import java.util.List;

public class xr {

    private List<String> QF;
    private long xr;

    public long QF() {
        return xr;
    }

    public void QF(long showInterval) {
        this.xr = showInterval;
    }

    public List<String> xr() {
        return QF;
    }

    public void QF(List<String> breadRequestErrorCode) {
        this.QF = breadRequestErrorCode;
    }

    @Override
    public String toString() {
        return "AdnLoadFailShowConfigBean{" +
                "breadRequestErrorCode=" + QF +
                '}';
    }

}
