/*
 * Calls showThirdSdkDebugger with debug types 1 and 2 and reads the toasts that result. Type 1
 * opens a channel tool, and its close is reported in a toast. Type 2 has no tool and gets a toast
 * saying so, with the type number appended.
 */
package com.ixtavio.overseas.ad.third.interapi;

import static org.junit.Assert.assertEquals;

import com.ixtavio.overseas.ad.api.AdLoaderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import example.Networks;
import example.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ThirdSdkDebugUtilTest {
    @Test
    public void debuggerOpensTheNetworkToolOrSaysThereIsNone() {
        Networks.initSdk();
        AdLoaderManager.getInstance().showThirdSdkDebugger(Networks.activity(), 1);
        StandIn.await(() -> ShadowToast.getLatestToast() != null, 5_000);
        // AdMob's inspector closed (without an error): its close is shown
        assertEquals("mediation debug:: code:null,errMsg:null", ShadowToast.getTextOfLatestToast());
        AdLoaderManager.getInstance().showThirdSdkDebugger(Networks.activity(), 2);
        // Waiting for the toast count to reach 2 separates the second toast from the first, which
        // stays the latest until then.
        StandIn.await(() -> ShadowToast.shownToastCount() == 2, 5_000);
        assertEquals("mediation debug:: debugThirdSdk ====> no channel debug tool!!  2", ShadowToast.getTextOfLatestToast());
    }
}
