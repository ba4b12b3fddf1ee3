/*
 * Comparator that sorts ad lists so the highest ap value comes first.
 */
package com.ixtavio.overseas.ad.entry.nv.interapi.cache

import com.ixtavio.overseas.ad.api.IMultipleAd

/**
 * Orders ads by descending ap value.
 */
class AdPriorityComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // The swapped arguments reverse the order: for ap 5 against ap 3, compareValues(3, 5) is
        // negative, so the ap 5 ad sorts first. Elements that are not IMultipleAd throw
        // ClassCastException.
        return compareValues((second as IMultipleAd).ap, (first as IMultipleAd).ap)
    }
}
