/*
 * Maps a string to a bucket from 0 to 99999, or to 0 when hashing throws.
 */
package com.oplus.nearx.track.internal.utils

object CdoMurmur3Hash {
    private val BUCKETS = 100000

    fun murmur3Hash(duid: String): Int {
        return try {
            Math.abs(Hashing.murmur3_32().hashInt(duid.hashCode()).asInt() % BUCKETS)
        } catch (e: Exception) {
            0
        }
    }
}
