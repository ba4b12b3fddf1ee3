/*
 * Holds cloud-delivered configuration: the app config entity, a flexible config entity, business
 * and technical global domain hosts, and event rule and blacklist lookup maps. Assigning appConfig
 * first clamps its upload, hash and balance fields in place into Constants.UploadStrategy ranges,
 * so readers see only bounded values. Assigning globalDomainList splits the list into the two host
 * strings by tag. The two rule maps are read-only from outside. They are rebuilt only through
 * their set methods, which swap in a freshly built map and skip empty input.
 */
package com.oplus.nearx.track.internal.remoteconfig.cloudconfig

import com.heytap.nearx.tangramconfig.AreaHostEntity
import com.oplus.nearx.track.internal.common.Constants
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigFlexibleEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.logger
import java.util.concurrent.ConcurrentHashMap

/**
 * Notes:全局配置
 */
internal class GlobalCloudConfig {

    /**
     * cloud config
     */
    var appConfig: AppConfigEntity =
            AppConfigEntity()
        set(value) {
            // Clamping happens before the backing field is set and mutates the passed entity
            // itself, so the caller's object carries the clamped values too.
            adjustAppConfig(value)
            field = value
        }

    var appConfigFlexibleEntity =
            AppConfigFlexibleEntity()


    /**
     * This and techGlobalDomain are written only by the globalDomainList setter. Each keeps its
     * previous host when a new list has no entry with its tag.
     */
    var bizGlobalDomain = ""

    var techGlobalDomain = ""

    var globalDomainList: List<AreaHostEntity> = emptyList()
        set(value) {
            // With duplicate tags, the last entry of that tag wins. An entry with any other tag is
            // logged and contributes no host, yet the whole list is still stored.
            for (domain in value) {
                when (domain.tag) {
                    BIZ -> {
                        bizGlobalDomain = domain.host
                    }
                    TECH -> {
                        techGlobalDomain = domain.host
                    }
                    else -> {
                        logger.e(TAG,"globalDomain tag not in [BIZ,TECH]")
                    }
                }
            }
            field = value
        }

    /**
     * Replaced as a whole by setEventRuleMap rather than edited, so each new map is fully built
     * before it becomes visible here.
     */
    var eventRuleMap = mapOf<String, EventRuleEntity>()
        private set

    var blackEventRuleMap = mapOf<String, EventBlackEntity>()
        private set

    /**
     * Each field is first capped at its MAX constant, then raised to its MIN constant. Because the
     * min check runs second, the min wins if a MIN ever exceeds its MAX. For example, an
     * uploadIntervalCount above UPLOAD_INTERVAL_COUNT_MAX becomes exactly that max.
     */
    private fun adjustAppConfig(
        appConfig: AppConfigEntity
    ): AppConfigEntity? {

        if (appConfig.uploadIntervalCount > Constants.UploadStrategy.UPLOAD_INTERVAL_COUNT_MAX) {
            appConfig.uploadIntervalCount =
                Constants.UploadStrategy.UPLOAD_INTERVAL_COUNT_MAX
        }
        if (appConfig.uploadIntervalCount < Constants.UploadStrategy.UPLOAD_INTERVAL_COUNT_MIN) {
            appConfig.uploadIntervalCount =
                Constants.UploadStrategy.UPLOAD_INTERVAL_COUNT_MIN
        }

        if (appConfig.uploadIntervalTime > Constants.UploadStrategy.UPLOAD_INTERVAL_TIME_MAX) {
            appConfig.uploadIntervalTime =
                Constants.UploadStrategy.UPLOAD_INTERVAL_TIME_MAX
        }
        if (appConfig.uploadIntervalTime < Constants.UploadStrategy.UPLOAD_INTERVAL_TIME_MIN) {
            appConfig.uploadIntervalTime =
                Constants.UploadStrategy.UPLOAD_INTERVAL_TIME_MIN
        }

        // hashTimeFrom and hashTimeUntil are clamped independently to the same hash-time range;
        // nothing here orders one against the other.
        if (appConfig.hashTimeFrom > Constants.UploadStrategy.UPLOAD_HASH_TIME_MAX) {
            appConfig.hashTimeFrom =
                Constants.UploadStrategy.UPLOAD_HASH_TIME_MAX
        }
        if (appConfig.hashTimeFrom < Constants.UploadStrategy.UPLOAD_HASH_TIME_MIN) {
            appConfig.hashTimeFrom =
                Constants.UploadStrategy.UPLOAD_HASH_TIME_MIN
        }

        if (appConfig.hashTimeUntil > Constants.UploadStrategy.UPLOAD_HASH_TIME_MAX) {
            appConfig.hashTimeUntil =
                Constants.UploadStrategy.UPLOAD_HASH_TIME_MAX
        }
        if (appConfig.hashTimeUntil < Constants.UploadStrategy.UPLOAD_HASH_TIME_MIN) {
            appConfig.hashTimeUntil =
                Constants.UploadStrategy.UPLOAD_HASH_TIME_MIN
        }
        if (appConfig.hashUploadIntervalCount > Constants.UploadStrategy.HASH_UPLOAD_INTERVAL_COUNT_MAX) {
            appConfig.hashUploadIntervalCount =
                Constants.UploadStrategy.HASH_UPLOAD_INTERVAL_COUNT_MAX
        }
        if (appConfig.hashUploadIntervalCount < Constants.UploadStrategy.HASH_UPLOAD_INTERVAL_COUNT_MIN) {
            appConfig.hashUploadIntervalCount =
                Constants.UploadStrategy.HASH_UPLOAD_INTERVAL_COUNT_MIN
        }

        if (appConfig.balanceIntervalTime > Constants.UploadStrategy.BALANCE_INTERVAL_TIME_MAX) {
            appConfig.balanceIntervalTime =
                Constants.UploadStrategy.BALANCE_INTERVAL_TIME_MAX
        }
        if (appConfig.balanceIntervalTime < Constants.UploadStrategy.BALANCE_INTERVAL_TIME_MIN) {
            appConfig.balanceIntervalTime =
                Constants.UploadStrategy.BALANCE_INTERVAL_TIME_MIN
        }

        if (appConfig.balanceFlushIntervalTime > Constants.UploadStrategy.BALANCE_FLUSH_INTERVAL_TIME_MAX) {
            appConfig.balanceFlushIntervalTime =
                Constants.UploadStrategy.BALANCE_FLUSH_INTERVAL_TIME_MAX
        }
        if (appConfig.balanceFlushIntervalTime < Constants.UploadStrategy.BALANCE_FLUSH_INTERVAL_TIME_MIN) {
            appConfig.balanceFlushIntervalTime =
                Constants.UploadStrategy.BALANCE_FLUSH_INTERVAL_TIME_MIN
        }

        return appConfig
    }

    /**
     * 以 eventType_eventId 为键建立事件规则表，空列表时保留原表
     */
    fun setEventRuleMap(eventRuleList: List<EventRuleEntity>) {
       if (eventRuleList.isEmpty()){
           return
       }
        // The key joins eventType and eventId with an underscore, so type 1 and id click give
        // "1_click". A later entry with the same key replaces an earlier one.
        val map = ConcurrentHashMap<String, EventRuleEntity>()
        eventRuleList.forEach { eventRuleEntity ->
            map["${eventRuleEntity.eventType}_${eventRuleEntity.eventId}"] = eventRuleEntity
        }
        eventRuleMap = map
    }
    /**
     * Same keying and empty-list behaviour as setEventRuleMap, applied to the blacklist map.
     */
    fun setBlackEventRuleMap(blackEventList: List<EventBlackEntity>) {
        if (blackEventList.isEmpty()){
            return
        }
        val map = ConcurrentHashMap<String, EventBlackEntity>()
        blackEventList.forEach { blackEntity ->
            map["${blackEntity.eventType}_${blackEntity.eventId}"] = blackEntity
        }
        blackEventRuleMap = map
    }
    companion object {
        /**
         * BIZ and TECH are the tag values the globalDomainList setter matches; their comparison is
         * exact and case-sensitive.
         */
        private const val BIZ = "BIZ"
        private const val TECH = "TECH"
        private const val TAG = "AppGlobalCloudConfig"
    }
}
