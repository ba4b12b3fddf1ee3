/*
 * Single-method interface whose request takes no arguments and returns nothing.
 */
package com.ixtavio.overseas.ad.strategy.interapi.tasks

internal interface StrategyCallback {
    fun request()
}
