/*
 * Holds a nullable title and pkg together, with value-based equality.
 */
package com.ixtavio.overseas.ad.biz.mix.interapi.entity

data class AdTitleAndPkg(val title: String?, val pkg: String?)
