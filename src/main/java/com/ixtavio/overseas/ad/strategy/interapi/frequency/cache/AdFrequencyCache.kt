/*
 * Mutable data class grouping three counters that default to 0 with an AdExposeTime.
 */
package com.ixtavio.overseas.ad.strategy.interapi.frequency.cache

data class AdFrequencyCache(var frequencyCount: Int = 0, var frequencyType: Int = 0, var adExposeCount: Int = 0, var adExposeTime: AdExposeTime = AdExposeTime())
