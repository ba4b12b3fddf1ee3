/*
 * Video model that carries everything its parent class takes, plus an int type that cannot be
 * changed after construction.
 */
package com.bytedance.sdk.openadsdk.core.Uf.QF;

import com.bykv.vk.openvk.QF.QF.QF.sy.xr;

public class WKc extends com.bykv.vk.openvk.QF.QF.QF.sy.sy {
    public final int type;

    public WKc(String source, xr primaryConfig, xr secondaryConfig, int firstValue, int secondValue, int type) {
        super(source, primaryConfig, secondaryConfig, firstValue, secondValue);
        this.type = type;
    }
}
