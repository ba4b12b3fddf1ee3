/*
 * Declares the upload operations for tracked events: flushes by upload and data type, single-bean
 * flush or direct upload, cache flush and a flush notification; omitted types default to TIMING
 * and BIZ.
 */
package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.common.UploadType
import com.oplus.nearx.track.internal.record.TrackBean

internal interface ITrackUpload {
    fun flushWithTrackBean(trackBean: TrackBean)
    fun uploadWithTrackBean(trackBean: TrackBean)
    fun flushChecked(count: Int, uploadType: Int = UploadType.TIMING.value(), dataType: Int = DataType.BIZ.value())

    fun flush(uploadType: Int = UploadType.TIMING.value(), dataType: Int = DataType.BIZ.value())
    fun flushAll()
    fun flushCache()


    fun notifyFlushUpload()
}
