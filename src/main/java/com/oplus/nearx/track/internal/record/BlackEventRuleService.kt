/*
 * Applies blacklist rules from the cloud config to a tracked event before upload. The app's remote
 * config supplies a rule map keyed by event group and id joined with an underscore. Depending on
 * whether the matching rule names device operations and keys, the event is dropped, has the listed
 * fields stripped from its event_info JSON, or is left alone. Events with no matching rule pass
 * through unchanged.
 */
package com.oplus.nearx.track.internal.record

import android.text.TextUtils
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.utils.PhoneMsgUtil
import com.oplus.nearx.track.internal.utils.getStackMsg
import com.oplus.nearx.track.internal.utils.logger
import org.json.JSONException
import org.json.JSONObject

object BlackEventRuleService {


    fun blackListEventFilter(trackBean: TrackBean, appId: Long): TrackBean? {
        val blackEventRuleConfig =
            TrackApi.getInstance(appId).remoteConfigManager.blackEventRuleConfig
        return filterEventBlackInternal(appId, trackBean, blackEventRuleConfig)
    }

    /**
     * A null result means the event must not be uploaded; a non-null result may be the same bean
     * with event_info fields removed by deleteKey.
     */
    fun filterEventBlackInternal(appId: Long, trackBean: TrackBean, filterMap: Map<String, EventBlackEntity>): TrackBean? {
        val entity = filterMap[trackBean.event_group + "_" + trackBean.event_id]
        return if (entity == null) {
            trackBean
        } else {
            if (dealBlackEvent(appId, entity, PhoneMsgUtil.getOperation(), trackBean)) {
                logger.d(
                    "DataFilterBlackList",
                    "appId=[$appId] EventFilter: blackList is open , [eventType=${trackBean.event_group}]_[eventId=${trackBean.event_id}] is in the whiteList range,can't upload"
                )
                null
            } else trackBean
        }
    }

    /**
     * Returns true when the event should be dropped. With no operation list, a rule that has keys
     * strips them and keeps the event, and a rule without keys drops it. With an operation list, a
     * listed operation behaves the same way, while an empty or unlisted operation keeps the event
     * untouched. A JSONException also keeps the event.
     */
    private fun dealBlackEvent(
        appId: Long,
        entity: EventBlackEntity,
        operation: String,
        trackBean: TrackBean
    ): Boolean {
        return try {
            // 1 判断黑名单为空 2 判断是否是存在该黑名单
            var isShowEvent = true
            val key = entity.blackKey.trim()
            // 有黑名单key/value
            val hasKey = key.isNotEmpty() && key != "[]"
            if (entity.operationBlackList == null || entity.operationBlackList.isEmpty() || entity.operationBlackList.trim() == "[]") {
                if (hasKey) {
                    deleteKey(key, trackBean)
                    isShowEvent = false
                }
            } else {
                logger.d(
                    "DataFilterBlackList",
                    "appId=[$appId] EventFilter: is contains operation = [${
                        entity.operationBlackList.contains(
                            operation
                        )
                    }]"
                )
                // contains here tests for a substring of the raw list string, not for an element
                // of a parsed list.
                if (operation.isNotEmpty() && entity.operationBlackList.contains(operation)) {
                    if (hasKey) {
                        deleteKey(key, trackBean)
                        isShowEvent = false
                    }
                } else {
                    isShowEvent = false
                }
            }
            isShowEvent
        } catch (e: JSONException) {
            logger.e(
                "DataFilterBlackList",
                "appId=[$appId] EventFilter: generate cacheEventRuleMap error=[${e.getStackMsg()}]"
            )
            false
        }
    }

    /**
     * Example: "[imei,mac]" loses its brackets to become "imei,mac", and both names are removed
     * from event_info if present. Items are not trimmed. Each item reparses the current
     * event_info, so earlier removals are kept, and a parse failure skips only that item.
     */
    private fun deleteKey(blackKey: String, trackBean: TrackBean) {
        var localBlackKey = blackKey
        if (TextUtils.equals("[", localBlackKey[0].toString())
            && TextUtils.equals(
                "]",
                localBlackKey[localBlackKey.length - 1].toString()
            )
        ) {
            localBlackKey = localBlackKey.trim().substring(1, localBlackKey.length - 1)
        }
        if (localBlackKey.isNotEmpty()) {
            val blackKeyList = localBlackKey.split(",")
            for (item in blackKeyList) {
                try {
                    val json = JSONObject(trackBean.event_info)
                    if (json.has(item)) {
                        json.remove(item)
                        trackBean.event_info = json.toString()
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

}
