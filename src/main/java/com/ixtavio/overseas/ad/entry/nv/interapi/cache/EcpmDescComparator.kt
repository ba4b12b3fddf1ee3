/*
 * Sorts ads by descending ap by comparing b before a; elements that are not IMultipleAd fail the
 * cast.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd

/**
 * ecpm降序
 */
internal class EcpmDescComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues((b as IMultipleAd).ap, (a as IMultipleAd).ap)
    }
}
