/*
 * Initializes the market download SDK once per instance. The first init call sets the flag, queues
 * OapsManager.init on a business thread with the caller's download config, and reports that mix-ad
 * init is complete; later calls do nothing.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi;

import com.ixtavio.ad.overseas.base.cmn.tp.ThreadPoolTool;
import com.ixtavio.ad.overseas.base.utils.ContextHelper;
import com.ixtavio.overseas.ad.api.AdInitCallbacks;
import com.ixtavio.overseas.ad.api.utils.AdLogUtils;
import com.ixtavio.overseas.ad.biz.mix.api.IMixAdManager;
import com.ixtavio.overseas.ad.biz.mix.api.MixInitParam;
import com.ixtavio.overseas.ad.biz.mix.interapi.action.OapsManager;

public final class MixAdManagerImpl implements IMixAdManager {

    private volatile boolean initialized = false;

    @Override
    public void init(MixInitParam initParam) {
        if (!initialized) {
            // The flag is set before the task is queued, so a repeated call while the task is
            // still pending is skipped.
            initialized = true;
            ThreadPoolTool.executeBizTask(new Runnable() {

                @Override
                public void run() {
                    try {
                        OapsManager.getInstance().init(ContextHelper.getAppContext(), initParam.oapsDownloadConfig);
                    } catch (Exception e) {
                        AdLogUtils.e("MixAdManagerImpl", " init oaps sdk err!",e);
                    }
                }
            });
            // This runs right after queuing, so listeners can hear of completion before the SDK
            // init has run.
            AdInitCallbacks.onMixAdInitComplete();
        }
    }
}
