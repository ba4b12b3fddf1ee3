/*
 * Identifies an event by its group and id; two instances are equal exactly when both strings
 * match, and the hash is built from the same two fields.
 */
package com.oplus.nearx.track.internal.model

data class TrackEvent(val eventGroup: String, val eventId: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TrackEvent

        if (eventGroup != other.eventGroup) return false
        if (eventId != other.eventId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = eventGroup.hashCode()
        result = 31 * result + eventId.hashCode()
        return result
    }
}
