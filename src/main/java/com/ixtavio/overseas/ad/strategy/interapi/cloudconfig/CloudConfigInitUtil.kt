/*
 * Chooses the initialization config for one ad channel. The cached cloud entry always wins, and
 * when none exists a built-in comma-separated region code list for that channel is wrapped in a
 * new SdkInitConfigEntity keyed by the channel number. Channels without a built-in list resolve to
 * null, so callers must handle a missing config. The result is logged only when ad logging is
 * enabled.
 */
package com.ixtavio.overseas.ad.strategy.interapi.cloudconfig

import android.content.Context
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdInitLogger
import com.ixtavio.overseas.ad.biz.strategy.proto.Channel
import com.ixtavio.overseas.ad.strategy.api.StrategyConstants
import com.ixtavio.overseas.ad.strategy.interapi.cloudconfig.entity.SdkInitConfigEntity

object CloudConfigInitUtil{
    private const val TAG = "OVERSEAS_AD:SDK_INIT:CloudConfigInitUtil"
    fun resolveSdkInitConfig(context: Context?, channel:Int):SdkInitConfigEntity?{
        // This is null when the cloud has not yet delivered a config for this channel, which is
        // the only case that triggers the fallback below.
        var channelCloudCache = CloudConfigCacheManager.getInitConfigByChannel(channel)
        //使用云端配置为大背景
        var configFromCloud = true
        //本地初始内置信息化，兜底云端未下发数据
        if(channelCloudCache == null){
            var fallbackRegionCode = ""
            // The when has no else branch, so any other channel value leaves fallbackRegionCode
            // empty and produces a null result.
            when(channel){
                StrategyConstants.CHANNEL_FACEBOOK, StrategyConstants.CHANNEL_VUNGLE -> {
                    fallbackRegionCode = "RU,OC,CN,US,CA,PR,AT,BE,CH,CZ,DE,DK,EE,ES,FI,FR,GB,GR,HR,HU,IE,LT,LU,LV,MD,ME,MK,NL,NO,PL,PT,RO,RS,SE,SI,SK,TR,IT,BG,BA,CY,BY,UA,AL"
                }
                StrategyConstants.CHANNEL_ADSERVER, StrategyConstants.CHANNEL_MYTARGET, StrategyConstants.CHANNEL_APPLOVIN -> {
                    fallbackRegionCode = "OC,CN,US,CA,PR,AT,BE,CH,CZ,DE,DK,EE,ES,FI,FR,GB,GR,HR,HU,IE,LT,LU,LV,MD,ME,MK,NL,NO,PL,PT,RO,RS,SE,SI,SK,TR,IT,BG,BA,CY,BY,UA,AL"
                }
                StrategyConstants.CHANNEL_PANGLE -> {
                    fallbackRegionCode = "RU,IN,OC,CN,US,CA,PR,AT,BE,CH,CZ,DE,DK,EE,ES,FI,FR,GB,GR,HR,HU,IE,LT,LU,LV,MD,ME,MK,NL,NO,PL,PT,RO,RS,SE,SI,SK,TR,IT,BG,BA,CY,BY,UA,AL"
                }
                StrategyConstants.CHANNEL_YANDEX -> {
                    fallbackRegionCode = "OC,CN,US,CA,PR,TH,ID,VN,PH,MY,IN,US,CA,PR,AR,PA,BR,BO,CO,CR,HN,PE,MX,GT,CL,EC,SV,PY,VE,DO,UY,DM,IE,EE,AT,MK,BE,BA,PL,DK,DE,FR,FI,NL,ME,CZ,LT,LU,NO,PT,SE,RS,CY,SK,SI,ES,GR,HU,IT,GB,BY,BG,HR,LV,RO,MD,CH,UA,AL,PK,KZ,KH,LA,BD,MM,NP,LK,UZ,SG,JP,TW,HK,MO,AF,AZ,GE,KG,MN,TJ,TM,AU,NZ,DZ,OM,EG,BH,QA,KW,KE,LB,MA,ZA,NG,SA,TN,TR,IQ,IR,IL,JO,AE,PS,ET,LR,LY,SY,AM,YE,ZM"
                }
                StrategyConstants.CHANNEL_GOOGLE-> fallbackRegionCode="RU,OC,CN,US,CA,PR"
            }
            // The flag is cleared even when no fallback list exists, so the log can show
            // configFromCloud:false together with a null entity.
            configFromCloud = false
            // For example, CHANNEL_GOOGLE with no cache yields
            // SdkInitConfigEntity(channel.toString(), "RU,OC,CN,US,CA,PR"), while an unlisted
            // channel returns null.
            channelCloudCache = if(fallbackRegionCode.isNotEmpty()){
                SdkInitConfigEntity(channel.toString(),fallbackRegionCode)
            }else{
                null
            }
        }
        // The isAdLogOpen check avoids building the message, including Channel.fromValue, when
        // logging is off.
        if(AdLogUtils.isAdLogOpen()) OvAdInitLogger.d(TAG,"channel:$channel ${Channel.fromValue(channel)}, configFromCloud:$configFromCloud sdkInitConfigEntity :$channelCloudCache")
        return channelCloudCache
    }
}
