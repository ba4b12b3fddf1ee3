/*
 * Holds an integer track type plus a system property string that defaults to empty.
 */
package com.oplus.nearx.track

data class TrackTypeBean(val trackType: Int, val systemProperty: String = "")
