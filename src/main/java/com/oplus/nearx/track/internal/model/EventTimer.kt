/*
 * Holds a fixed start time and a changeable end time for one timed event.
 */
package com.oplus.nearx.track.internal.model

data class EventTimer(val startTime: Long, var endTime: Long)
