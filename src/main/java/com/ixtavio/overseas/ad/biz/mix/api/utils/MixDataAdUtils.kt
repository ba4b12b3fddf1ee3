/*
 * Builds an ordered list of jump targets for a raw ad. Each URL is paired with the event type,
 * failure result and click result type that are reported for it.
 */
package com.ixtavio.overseas.ad.biz.mix.api.utils

import com.ixtavio.overseas.ad.biz.mix.api.RawAdData

object MixDataAdUtils {

    fun getRawDataAdJumpInfoList(rawAdData: RawAdData): List<RawDataAdJumpInfo> {
        // The order is always deeplink, then EDL download, then the tartUrl page. Entries are
        // added even when their URL is null, so a null jumpUrl still takes its place in the list.
        return mutableListOf<RawDataAdJumpInfo>().apply {
            //deeplink
            add(
                RawDataAdJumpInfo(
                    rawAdData.dplUrl, EventType.EVENT_TYPE_DEEPLINK,
                    JumpResult.JUMP_ERR_DEEPLINK, ClickResultType.DEEP_LINK)
            )

            //edl
            add(
                RawDataAdJumpInfo(
                    rawAdData.edlUrl, EventType.EVENT_TYPE_APP_DOWNLOAD,
                    JumpResult.JUMP_ERR_APP, ClickResultType.DOWNLOADER)
            )

            //h5
            add(
                RawDataAdJumpInfo(
                    rawAdData.tartUrl, EventType.EVENT_TYPE_TARGET_LINK,
                    JumpResult.JUMP_ERR_TARGET_URL, ClickResultType.WEB_URL)
            )
        }
    }

    class RawDataAdJumpInfo(
        val jumpUrl: String?,
        val jumpEventType: EventType?,
        val jumpFailResult: JumpResult,
        val clickResultType: ClickResultType) {
        /**
         * The success result is the same for every entry; only the failure result changes with the
         * jump type.
         */
        val jumpSucResult = JumpResult.JUMP_SUCCESS
    }
}
