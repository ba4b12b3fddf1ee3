/*
 * Decides whether a tracked event passes the cloud event-rule whitelist and sampling, and copies
 * the matching rule's settings onto the event. Rules come from the app's remote config map, keyed
 * by event group and id joined with an underscore. eventRuleFilter first runs filterEventInternal,
 * which rejects unlisted events, gates track types 2 and 4 on the current track-type setting and
 * writes rule fields into the bean. It then tests the hashed DUID against the rule's sampling
 * intervals. checkEventCacheStatus and checkIsRealtimeEvent read the same map to answer status and
 * upload-type queries.
 */
package com.oplus.nearx.track.internal.record

import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.EventNetType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.scan.dialog.SchemeHelper
import com.oplus.nearx.track.internal.utils.CdoMurmur3Hash
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.TrackTypeHelper
import com.oplus.nearx.track.internal.utils.logger

object EventRuleService {

    /**
     * 判断是否是即时上传事件
     */
    fun checkIsRealtimeEvent(appId: Long, eventGroup: String, eventId: String): Boolean {
        if (appId <= 0 || eventGroup.isBlank() || eventId.isBlank()) return false
        val eventRuleConfig = TrackApi.getInstance(appId).remoteConfigManager.eventRuleConfig
        if (eventRuleConfig.isNullOrEmpty()) return false
        val eventRuleEntity = eventRuleConfig[eventGroup + "_" + eventId]
            ?: return false
        // Gives true only for an existing rule whose uploadType equals the REALTIME value; any
        // invalid input or missing rule gives false.
        return eventRuleEntity.uploadType == UploadType.REALTIME.value()
    }

    /**
     * 检查事件是否通过白名单及采样率过滤
     */
    fun checkEventCacheStatus(appId: Long, trackBean: TrackBean?): Int {
        // Returns 0 for a null bean or when no rules are configured, -1 for an empty group or id
        // or a rejected event, and 1 when the event passes; a passing event is also updated
        // through eventRuleFilter.
        if (null == trackBean) return 0
        if (0 == trackBean.event_group.length || 0 == trackBean.event_id.length) {
            // 过滤无效的事件
            return -1
        }
        if (TrackApi.getInstance(appId).remoteConfigManager.eventRuleConfig.isEmpty()) {
            return 0
        }
        val filterEvent = eventRuleFilter(trackBean, appId)
        return if (null != filterEvent) {
            1
        } else {
            return -1
        }
    }

    /**
     * 上报事件时，过滤白名单、采样率
     *
     * @return 符合上报要求时返回trackBean，否则返回null
     */
    fun eventRuleFilter(trackBean: TrackBean, appId: Long): TrackBean? {
        val eventRuleConfig = TrackApi.getInstance(appId).remoteConfigManager.eventRuleConfig
        val eventRuleBean = filterEventInternal(appId, trackBean, eventRuleConfig)
        var filterEventRuleBean = eventRuleBean
        // Sampling is skipped when the bean has no intervals or exactly the string "[0-100000]";
        // with an empty rule map, the bean keeps whatever intervals it already had.
        if (filterEventRuleBean != null && (!filterEventRuleBean.event_sample_intervals.isBlank()
                    ) && (filterEventRuleBean.event_sample_intervals != "[0-100000]")
        ) {
            if (isSamplePassed(
                    CdoMurmur3Hash.murmur3Hash(PhoneMsgUtil.DUID.toString()),
                    filterEventRuleBean.event_sample_intervals
                )
            ) {
                return eventRuleBean
            } else {
                logger.logCore("TrackRecord", "appId=[${appId}], result=[success:false, msg:\"event is not on the sample intervals\"], data=[${trackBean}]")
                filterEventRuleBean = null
            }
        }

        return filterEventRuleBean
    }

    /**
     * 计算采样率返回结果在json判定[sSimpleRate, eSimpleRate]范围区间内，即通过
     *
     *@Return false:不符合上报requirement, ture:符合上报requirement
     */
    private fun isSamplePassed(simpleNum: Int, sampleIntervals: String): Boolean {
        try {
            // When the SAMPLE flag is off, every event passes sampling.
            return if (!SchemeHelper.SAMPLE) {
                logger.d("TrackExt", "sample is false")
                true
            } else {
                logger.d("TrackExt", "sample is true")
                // Intervals are comma-separated "[start-end]" pieces with inclusive bounds, and
                // reversed bounds are swapped. Example: "[0-500],[900-1000]" with hash 950 passes
                // on the second piece. More than 10 pieces, or any parse error, gives false.
                val splitStr = sampleIntervals.split(",")
                if (splitStr.size <= 10) {
                    for (str in splitStr) {
                        val content = str.substring(1, str.length - 1).split("-")
                        var sSameRate = Integer.parseInt(content[0])
                        var eSameRate = Integer.parseInt(content[1])

                        if (sSameRate > eSameRate) {
                            val tmp = sSameRate
                            sSameRate = eSameRate
                            eSameRate = tmp
                        }
                        if (simpleNum in sSameRate..eSameRate) {
                            return true
                        }
                    }
                } else {
                    logger.e("TrackExt", "sample interval more than 10")
                }
                false
            }
        } catch (e: Exception) {
            logger.e("TrackExt", "sampleIntervals exception:$e")
        }
        return false
    }

    fun filterEventInternal(appId: Long, trackBean: TrackBean, filterMap: Map<String, EventRuleEntity>): TrackBean? {
        // An empty rule map lets every event through without changing it.
        return if (filterMap.isEmpty()) {
            trackBean
        } else {
            val entity = filterMap[trackBean.event_group + "_" + trackBean.event_id]
            if (entity == null) {
                logger.logCore("TrackRecord", "appId=[${appId}], result=[success:false, msg:\"event is not on the whitelist\"], data=[${trackBean}]")
                null
            } /**
             * trackType = 2 只有在开启trackType时才生效
             */
            else if (entity.trackType == 4 || entity.trackType == 2) {
                // 根据最新的trackType配置判断是否允许上报
                TrackTypeHelper.checkTrackType()
                // Types 2 and 4 pass only if the parsed list of currently enabled track types
                // contains the rule's type; an empty list rejects the event.
                val trackTypeBinary = TrackTypeHelper.getLastedTrackTypeBinary()
                val trackTypeList = TrackTypeHelper.parasTrackTypeList(trackTypeBinary)
                if (trackTypeList.isEmpty()) {
                    logger.d("DataFilterList", "appId=[$appId] EventFilter: filterEventInternal() trackTypeList is empty,can not upload")
                    return null
                }
                if (trackTypeList.contains(entity.trackType)) {
                    updateTrackBeanByEventRule(trackBean, entity)
                    trackBean
                } else {
                    logger.logCore("TrackRecord", "appId=[${appId}], result=[success:false, msg:\"event is disabled by setTrackTypeEnable\"], data=[${trackBean}]")
                    null
                }
            } else {
                updateTrackBeanByEventRule(trackBean, entity)
                trackBean
            }
        }
    }

    /**
     * Copies the rule's switches and sampling intervals onto the bean and sets event_cache_status
     * to 1. The network type is set only for non-realtime rules: "WIFI" maps to the Wi-Fi type and
     * any other value to all networks. Realtime events keep their existing net type.
     */
    private fun updateTrackBeanByEventRule(trackBean: TrackBean, eventRule: EventRuleEntity) {
        trackBean.apply {
            head_switch = eventRule.headSwitch
            track_type = eventRule.trackType
            upload_type = eventRule.uploadType
            data_type = eventRule.dataType
            //过滤后是云控缓存数据
            event_cache_status = 1
            event_sample_intervals = eventRule.samplingIntervals

            if (eventRule.uploadType != UploadType.REALTIME.value()) {
                // 网络属性
                val accept = if (eventRule.acceptNetType == "WIFI") {
                    EventNetType.NET_TYPE_WIFI
                } else {
                    EventNetType.NET_TYPE_ALL_NET
                }
                event_net_type = accept
            }
        }
    }
}
