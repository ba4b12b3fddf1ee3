/*
 * Wires each shared SDK delegate holder to its concrete implementation in a single static call.
 * All holders except the event reporter get fixed singleton objects. The event reporter is built
 * from the application context, brand and region. Building it only schedules the statistics SDK
 * start on a worker thread, so initialize returns before reporting is ready, and the reporter
 * queues any events sent in the meantime.
 */
package com.ixtavio.overseas.ad.interapi

import com.ixtavio.ad.overseas.base.delegate.EventReportDelegate
import com.ixtavio.overseas.ad.api.params.InitParams
import com.ixtavio.overseas.ad.cmn.base.delegate.AdFrequencyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.AdStrategyDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.CloudJsonConfigDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.MemoryAdPoolDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.RankDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.ReportInfoDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.SdkInitConfigDelegate
import com.ixtavio.overseas.ad.cmn.base.delegate.TopActivityCheckDelegate
import com.ixtavio.overseas.ad.entry.api.delegate.AdStrategyDelegateImpl
import com.ixtavio.overseas.ad.entry.api.delegate.MemoryAdPoolDelegateImpl
import com.ixtavio.overseas.ad.entry.api.delegate.RankDelegateImpl
import com.ixtavio.overseas.ad.entry.api.delegate.ReportInfoDelegateImpl
import com.ixtavio.overseas.ad.entry.api.delegate.SdkInitConfigDelegateImpl
import com.ixtavio.overseas.ad.entry.api.delegate.TopActivityCheckDelegateImpl
import com.ixtavio.overseas.ad.interapi.delegate.EventReportDelegateImpl
import com.ixtavio.overseas.ad.strategy.api.delegate.CloudJsonConfigDelegateImpl
import com.ixtavio.overseas.ad.strategy.interapi.frequency.AdFrequencyDelegateImpl

object AdSdkInitializer {

    /**
     * Exposed as a static method for Java callers.
     */
    @JvmStatic
    fun initialize(initParams: InitParams) {
        // init delegate
        AdFrequencyDelegate.delegate = AdFrequencyDelegateImpl
        AdStrategyDelegate.delegate = AdStrategyDelegateImpl
        RankDelegate.setDelegate(RankDelegateImpl)
        TopActivityCheckDelegate.setTopActivityAdsDelegate(TopActivityCheckDelegateImpl)
        ReportInfoDelegate.setReportInfoDelegate(ReportInfoDelegateImpl)
        MemoryAdPoolDelegate.setDelegate(MemoryAdPoolDelegateImpl)
        CloudJsonConfigDelegate.delegate = CloudJsonConfigDelegateImpl
        // A null brand or region becomes an empty string. Calling initialize again schedules
        // another init, which returns at once if the first init has already finished.
        EventReportDelegate.setEventReportImpl(
            EventReportDelegateImpl.create(
                initParams.context.applicationContext,
                initParams.brand.orEmpty(),
                initParams.region.orEmpty()
            )
        )
        SdkInitConfigDelegate.setSdkInitConfigDelegate(SdkInitConfigDelegateImpl)
    }
}
