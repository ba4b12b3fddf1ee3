/*
 * Maps a data type to the upload host and the backup host for upload tasks, reading the primary
 * host from the given remote config and the backup host from the global remote config.
 */
package com.oplus.nearx.track.internal.upload

import com.oplus.nearx.track.internal.common.DataType
import com.oplus.nearx.track.internal.remoteconfig.IRemoteConfig
import com.oplus.nearx.track.internal.remoteconfig.RemoteGlobalConfigManager

object TrackUploadHelper {
    /**
     * BIZ and TECH are the only mapped types; any other value returns an empty string from both
     * methods.
     */
    fun getUploadHost(dataType: Int, remoteConfigManager: IRemoteConfig): String {
        return when {
            dataType == DataType.BIZ.value() -> remoteConfigManager.bziUploadHost
            dataType == DataType.TECH.value() -> remoteConfigManager.techUploadHost
            else -> ""
        }
    }


    fun getBackupHost(dataType: Int): String {
        return when {
            dataType == DataType.BIZ.value() -> RemoteGlobalConfigManager.getBizBackupDomain()
            dataType == DataType.TECH.value() -> RemoteGlobalConfigManager.getTechBackUpDomain()
            else -> ""
        }
    }

}
