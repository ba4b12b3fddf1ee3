/*
 * Checks that the inherited slot is a DrawSlot and stores it together with the load Context; any
 * other slot type reports an error. No request is built and no adapter is called, and release and
 * getSdkVersion do nothing.
 */
package com.bytedance.sdk.openadsdk.mediation.adapterbridge.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.adapterbridge.AdSettings2;
import com.bytedance.sdk.openadsdk.mediation.base.AdError2;
import com.bytedance.sdk.openadsdk.mediation.base.slot.type.DrawSlot;

import java.util.Map;

public class DrawAdAdapter extends AdSettings2 {

    public DrawSlot drawSlot;
    private Context context;


    @Override
    public void loadAd(Context context, Map<String, Object> localExtra) {
        this.context = context;
        if (adSlot instanceof DrawSlot) {
            drawSlot = (DrawSlot) adSlot;
        } else {
            notifyAdError(new AdError2("ClassCastException：load ad fail mGMAdSlotDraw is not GMAdSlotDraw"));
        }
    }

    @Override
    public void release() {

    }


    @Override
    public String getSdkVersion() {
        return null;
    }


}
