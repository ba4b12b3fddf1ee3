/*
 * Checks consent display through CmpHelper. Each call reports either shown or an error code
 * through one callback, and results collects them in order. Before CmpConfig enables the TC-string
 * region and initialises, the first layer is refused. Once UsercentricsCmpBusiness reports that
 * init has started, both layers show on an activity. A non-activity context is refused, and so is
 * any call after the region flag is turned off. The finally block resets the static CmpHelper and
 * CmpConfig state for later tests. A second test checks that SI counts as both a GDPR and a
 * TC-string region.
 */
package com.ixtavio.overseas.ad.cmn.interapi.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixtavio.ad.overseas.base.utils.AdRegionUtil;
import com.ixtavio.overseas.ad.api.ICmpShowResultCallback;
import com.ixtavio.overseas.ad.api.IErrorResult;
import com.ixtavio.overseas.ad.api.utils.CmpConfig;
import com.ixtavio.overseas.ad.api.utils.CmpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import example.Networks;
import example.StandIn;

/** Consent through the consent SDK: refused where the region has none or it has not started, shown once it has. */
@RunWith(RobolectricTestRunner.class)
public class CmpManagerTest {
    @Test
    public void firstAndSecondLayerShowOnceTheConsentSdkStarted() {
        Networks.initSdk();
        Activity activity = Networks.activity();
        List<String> results = new ArrayList<>();
        // onSuccess records shown and onFailure records the error code as text, so the list reads
        // as one sequence of outcomes.
        ICmpShowResultCallback callback = new ICmpShowResultCallback() {
            @Override public void onSuccess() { results.add("shown"); }
            @Override public void onFailure(IErrorResult e) { results.add(String.valueOf(e.getErrCode())); }
        };
        // IN is no TC-string (consent) region: the consent SDK was not started
        assertEquals(false, CmpHelper.INSTANCE.isSupportCmp());
        CmpHelper.INSTANCE.showFirstLayer(activity, callback);
        // The refusal before the consent SDK starts is reported as error code 1502.
        assertEquals("[1502]", results.toString());
        try {
            CmpConfig.setTCStringRegionEnabled(true);
            CmpConfig.initialize(activity, "standin-settings");
            // This waits up to 10 seconds for init to start; the wait's result is not asserted,
            // and the results list below shows whether it did.
            StandIn.await(UsercentricsCmpBusiness.Companion::isInitStarted, 10_000);
            results.clear();
            CmpHelper.INSTANCE.showFirstLayer(activity, callback);
            CmpHelper.INSTANCE.showSecondLayer(activity, callback);
            // StandIn.context() is the application, not an activity, and this call is refused with
            // 1505.
            CmpHelper.INSTANCE.showFirstLayer(StandIn.context(), callback);
            // a region without consent: the started SDK is not used
            CmpConfig.setTCStringRegionEnabled(false);
            CmpHelper.INSTANCE.showSecondLayer(activity, callback);
            // The four results follow the four calls in order: both layers shown on the activity,
            // then 1505 for the application context and 1504 after the region flag was turned off.
            assertEquals("[shown, shown, 1505, 1504]", results.toString());
        } finally {
            // CmpHelper and the region flag are static, so they are reset even when an assertion
            // fails.
            CmpHelper.INSTANCE.destroy();
            CmpConfig.setTCStringRegionEnabled(false);
        }
    }

    @Test
    public void sloveniaIsAConsentRegion() {
        assertTrue(AdRegionUtil.isGdprRegion("SI") && AdRegionUtil.isTCStringRegion("SI"));
    }
}
