/*
 * Keeps one text file per region key in a folder under the app cache directory, and writes, reads
 * and deletes it on request. Each public call builds the path through getFileDirPath, getFileDir
 * and getCacheFile, creating the folder if it is missing, and runs synchronized on this object.
 * With a null context or an empty cache path no file resolves, so put and remove do nothing and
 * get returns null.
 */
package com.ixtavio.cmn.biz.ststrategyenv.cloudconfig.cache

import android.content.Context
import com.ixtavio.ad.overseas.base.cmn.crypt.Base64Tool
import java.io.File
import java.io.IOException

object CloudHostDiskCache {

  private val cloudConfigHostFilenamePrefix: String by lazy {
    Base64Tool.decodeToString("Y2xvdWRfY29uZmlnX2hvc3Q=")
  }

  private val defaultDiskCacheDir: String by lazy {
    Base64Tool.decodeToString("L3N0X29idXNfY2xvdWRfY29uZmlnL2hvc3Q=")
  }

  var tag = "CloudHostDiskCache"

  /**
   * The region is lowercased, so "US" and "us" share one file, and a null region puts the text
   * null into the name.
   */
  private fun getCloudConfigFileName(region: String?) =
    "${cloudConfigHostFilenamePrefix}_${region?.lowercase()}.json"

  private fun getCacheFile(context: Context?, region: String?): File? {
    return getFileDir(context)?.let {
      return File(it, getCloudConfigFileName(region))
    }
  }

  private fun getFileDir(context: Context?): File? {
    val path = getFileDirPath(context)
    if (path.isEmpty()) {
      return null
    }
    val dir = File(path)
    if (!dir.exists()) {
      dir.mkdirs()
    }
    return dir
  }

  private fun getFileDirPath(context: Context?): String {
    val cachePath = context?.cacheDir?.absolutePath
    return if (!cachePath.isNullOrEmpty()) {
      "${cachePath}${defaultDiskCacheDir}"
    } else {
      ""
    }
  }

  @Synchronized
  @Throws(IOException::class)
  fun put(context: Context?, key: String?, value: String?) {
    getCacheFile(context, key)?.writeText(value ?: "")
  }

  @Synchronized
  @Throws(IOException::class)
  fun get(context: Context?, key: String?): String? {
    return getCacheFile(context, key)?.readText()
  }

  @Synchronized
  fun remove(context: Context?, key: String?) {
    getCacheFile(context, key)?.delete()
  }


}
