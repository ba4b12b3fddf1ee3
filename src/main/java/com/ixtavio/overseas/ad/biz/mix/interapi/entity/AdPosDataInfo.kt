/*
 * Collects the non-null ids of the given ads, in their order, into adIDs; ads without an id are
 * skipped.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity

import java.util.LinkedList

/**
 * Describe: 广告位下每次请求的广告数据信息
 */
class AdPosDataInfo(ads: List<AdData>) {
    //广告位下responseList里的Ad数据
    val adIDs: List<String> = LinkedList<String>().apply {
        ads.forEach { ad ->
            ad.id?.let {
                add(it)
            }
        }
    }
}
