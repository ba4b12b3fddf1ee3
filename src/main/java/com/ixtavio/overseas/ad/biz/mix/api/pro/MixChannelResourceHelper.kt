/*
 * Makes sure a mixed-channel ad's creative is on local storage before it is shown, and records
 * where it lives. Image ads are fetched as files through Glide, and H5 ads get an offline package
 * that is downloaded and unzipped. A region-scoped MMKV store is shared by all paths and keyed by
 * picture URL: the plain URL key maps to the downloaded file's absolute path, or "" after a
 * failure, and URL plus the size suffix holds the size-check result. Callers usually ask
 * checkAndUpdateStoreUriWhenResourceReady first and load only when it returns false;
 * checkAndLoadResourceSync does both steps in that order.
 */
package com.ixtavio.overseas.ad.biz.mix.api.pro

import android.content.Context
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ixtavio.acs.base.ad.api.utils.AcsAdUtils
import com.ixtavio.ad.overseas.base.cmn.ext.RegionTool
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.ad.overseas.base.utils.FileZipUtil
import com.ixtavio.ad.overseas.base.utils.MMKVUtils
import com.ixtavio.overseas.ad.api.IAdEntity
import com.ixtavio.overseas.ad.api.utils.AdLogUtils
import com.ixtavio.overseas.ad.api.utils.OvAdStyleUtil
import com.ixtavio.overseas.ad.api.utils.OverseasAdLoaderLogger
import com.ixtavio.overseas.ad.api.webview.offline.download.OfflineResDownloader
import com.ixtavio.overseas.ad.biz.mix.api.MixAdDiskCacheManager
import com.ixtavio.overseas.ad.biz.mix.interapi.entity.AdData
import com.ixtavio.overseas.ad.biz.mix.interapi.utils.MixAdUtils
import com.tencent.mmkv.MMKV
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MixChannelResourceHelper {

    private const val TAG = "MixChannelResourceHelper"
    /**
     * Shared by every path in this object and may be null; most accesses use safe calls, so with a
     * null store nothing is recorded and every cached lookup reads as missing.
     */
    private val downloadFlagStore: MMKV? = MMKVUtils.createMMKV(
        "${RegionTool.getRegion(ContextHelper.getAppContext())}-OPlus-Oversea-ADImage-DownLoad"
    )
    /**
     * Appended directly to the picture URL with no separator, so for a URL u the size flag lives
     * under the key u + "ad_image_size".
     */
    private val imageSizeKeySuffix = "ad_image_size"

    /**
     * Receives the outcome of loadResourceAsync; failures arrive as ResourceException subclasses
     * whose type tells download, size and H5 unzip errors apart.
     */
    interface AdResourceDownloadListener {

        fun onSuccess(adData: AdData)

        fun onFailed(e: ResourceException)
    }

    /**
     * Returns true at once when the resource is already usable, and otherwise loads it on the
     * calling thread. For image ads a failure is thrown as a ResourceException rather than
     * returned as false. For H5 ads false means the downloaded package file does not exist.
     */
    @Throws(H5OfflineResDownloadException::class, H5OfflineResUnzipException::class)
    fun checkAndLoadResourceSync(ctx: Context, adData: AdData): Boolean {
        if (AdLogUtils.isAdLogOpen()) {
            OverseasAdLoaderLogger.d(TAG, "loadAdRes:posId:${adData.posId}\nad:$adData")
        }
        if (checkAndUpdateStoreUriWhenResourceReady(adData)) {
            return true
        }
        return loadAdResource(ctx, adData)
    }

    fun loadResourceAsync(ctx: Context, adData: AdData, glideListener: AdResourceDownloadListener? = null) {
        OverseasAdLoaderLogger.d(TAG, "loadResourceAsync:${adData.id},${adData.picUrl}")
        // The H5 branch does its blocking download and unzip right here on the caller's thread;
        // only the image branch hands the work to Glide.
        if (OvAdStyleUtil.isH5Ad(adData)) {
            try {
                if (loadH5OfflineResourceSync(adData)) {
                    glideListener?.onSuccess(adData)
                } else {
                    glideListener?.onFailed(H5OfflineResDownloadException("offline package missing: posId:${adData.posId}"))
                }
            } catch (e: Exception) {
                // Exceptions that are already ResourceException subclasses, such as the unzip
                // error, reach the listener unchanged, and any other exception is wrapped.
                glideListener?.onFailed(
                    (e as? ResourceException)
                        ?: ResourceException(e.message ?: "load h5 ad offline resource err", e)
                )
            }
        } else {
            Glide.with(ctx)
                .asFile()
                .load(adData.picUrl)
                .listener(object : RequestListener<File> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<File>,
                        isFirstResource: Boolean
                    ): Boolean {
                        OverseasAdLoaderLogger.d(TAG, "AD ImageDownload Failed picUlr = ${adData.picUrl}")
                        markImageDownloadFailed(adData)
                        glideListener?.onFailed(ResourceDownloadException(e?.message ?: ""))
                        // Returning true tells Glide the failure is handled, so the target does
                        // not get its own failure callback.
                        return true
                    }

                    override fun onResourceReady(
                        resource: File,
                        model: Any,
                        target: Target<File>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A file that arrives but fails the size check is reported as
                        // ResourceSizeException. Its path stays stored and the size flag is set to
                        // false, so checkAdImageReady still rejects it later.
                        if (onImageDownloadSuccess(ctx, adData, resource)) {
                            glideListener?.onSuccess(adData)
                        } else {
                            glideListener?.onFailed(ResourceSizeException())
                        }
                        return true
                    }
                })
                .submit()
        }
    }

    /**
     * Checks the local files only and never downloads. For image ads a true result also copies the
     * stored path into adData.storeUri, while the H5 check may unzip an already downloaded
     * package.
     */
    fun checkAndUpdateStoreUriWhenResourceReady(adData: AdData): Boolean {
        return if (OvAdStyleUtil.isH5Ad(adData)) {
            checkH5OfflineResourceExist(adData)
        } else {
            checkAdImageReady(adData)
        }
    }

    @Throws(H5OfflineResDownloadException::class, H5OfflineResUnzipException::class)
    private fun loadAdResource(ctx: Context, adData: AdData): Boolean {
        return if (OvAdStyleUtil.isH5Ad(adData)) {
            loadH5OfflineResourceSync(adData)
        } else {
            loadResourceSync(adData, ctx)
        }
    }

    /**
     * Storing "" rather than removing the key makes isCachedFileValid fail for this URL; the size
     * flag is left as it was.
     */
    private fun markImageDownloadFailed(adData: AdData) {
        OverseasAdLoaderLogger.d(TAG, "AD ImageDownload failed picUlr = ${adData.picUrl} ")
        adData.storeUri = ""
        downloadFlagStore?.putString(adData.picUrl, "")
    }

    /**
     * Any failure is logged and turned into false, including ads without mats, an empty mats list
     * or a package that is not on disk (the null check on it throws). Only the first mat's URL is
     * used. The two timestamps split the logged cost into lookup time and unzip time.
     */
    private fun checkH5OfflineResourceExist(adData: AdData): Boolean {
        val startTime = System.currentTimeMillis()
        var isFileExist = false
        var checkOfflineResourceCostTime = 0L
        var unZipCostTime = 0L
        var offlineResPackage: File? = null
        var url = ""
        try {
            url = adData.mats!!.first().url
            offlineResPackage = OfflineResDownloader.checkFileExist(url)

            checkOfflineResourceCostTime = System.currentTimeMillis()
            unzipH5OfflineResource(offlineResPackage!!)
            unZipCostTime = System.currentTimeMillis()
            isFileExist = true
        } catch (e: Exception) {
            AdLogUtils.w(TAG, e)
        }

        val posId = adData.posId
        val costTime = System.currentTimeMillis() - startTime
        AdLogUtils.d(
            TAG,
            "checkH5AdOfflineResourceExist: OVERSEAS_AD:H5: posId:$posId " +
                "offlineResPackage: $offlineResPackage url: $url , file exists: $isFileExist , " +
                "getLruCacheCostTime: ${checkOfflineResourceCostTime - startTime}, " +
                "unZipCostTime: ${unZipCostTime - checkOfflineResourceCostTime}, total costTime: $costTime"
        )
        return isFileExist
    }

    /**
     * Drops both the stored paths and the size flags for every URL in this store.
     */
    fun clearAllImageDownloadFlag() {
        downloadFlagStore?.clear()
    }

    /**
     * Two checks must both pass: a stored non-empty path that exists on disk, and a true size
     * flag. For example, a URL whose path was stored but whose size check failed fails the second
     * check and returns false.
     */
    private fun checkAdImageReady(adData: AdData): Boolean {
        val exists: Boolean
        val startTime = System.currentTimeMillis()
        exists = isCachedFileValid(adData.picUrl)
        if (exists) {
            OverseasAdLoaderLogger.d(TAG, "isAdImageDownload cost = ${System.currentTimeMillis() - startTime}")
            val imageSizeOK = isImageDownloaded(adData)
            if (imageSizeOK) {
                adData.storeUri = downloadFlagStore?.getString(adData.picUrl, "")
                OverseasAdLoaderLogger.d(TAG, "AdID = ${adData.id}  imageSize is OK!!!")
                return true
            } else {
                OverseasAdLoaderLogger.d(TAG, "AdID = ${adData.id}  imageSize is invalid!!!")
                return false
            }
        }
        return false
    }

    /**
     * Glide's submit().get() blocks until the file is ready and must not run on the main thread.
     * Every failure, including a failed size check, runs markImageDownloadFailed. That replaces
     * the path onImageDownloadSuccess just stored with "" and then rethrows.
     */
    private fun loadResourceSync(adData: AdData, ctx: Context): Boolean {
        try {
            OverseasAdLoaderLogger.d(TAG, "loadResourceSync:${adData.id},${adData.picUrl}")
            val startTime = System.currentTimeMillis()
            val file = Glide.with(ctx)
                .asFile()
                .load(adData.picUrl)
                .submit().get()
            val exists = file.exists()
            val absolutePath = file.absolutePath
            val currentTimeMillis = System.currentTimeMillis()
            OverseasAdLoaderLogger.d(
                TAG,
                "loadResourceSync.success:posId:${adData.posId}\npicUrl:${adData.picUrl}\n" +
                    "costTime:${currentTimeMillis - startTime}\n" +
                    "exists:$exists\n" +
                    "absolutePath:$absolutePath"
            )

            if (!exists) {
                throw ResourceDownloadException()
            }

            if (!onImageDownloadSuccess(ctx, adData, file)) {
                throw ResourceSizeException()
            }

            return true
        } catch (e: Exception) {
            OverseasAdLoaderLogger.w(TAG, "loadResourceSync.err: posId:${adData.posId} ${adData.picUrl},${e.message}")
            markImageDownloadFailed(adData)
            // ResourceException subclasses are rethrown as they are, and anything else is wrapped
            // in ResourceDownloadException with its message, or "" when the message is null.
            throw (e as? ResourceException) ?: ResourceDownloadException(e.message ?: "", e)
        }
    }

    /**
     * The path is written to both the store and adData.storeUri before the size check, so adData
     * already carries the local file when it is handed to checkMixAdImageSizeOK. The size result
     * is saved under the suffixed key in both outcomes.
     */
    private fun onImageDownloadSuccess(ctx: Context, adData: AdData, resource: File): Boolean {
        OverseasAdLoaderLogger.d(
            TAG,
            "AD ImageDownload Success picUlr = ${adData.picUrl} \n" +
                " filePath = ${resource.absolutePath}\""
        )
        downloadFlagStore?.putString(adData.picUrl, resource.absolutePath)
        adData.storeUri = resource.absolutePath
        val currentTimeMillis = System.currentTimeMillis()
        val checkMixAdImageSizeOK = AcsAdUtils.checkMixAdImageSizeOK(ctx, adData)
        val costTime = System.currentTimeMillis() - currentTimeMillis
        if (checkMixAdImageSizeOK) {
            OverseasAdLoaderLogger.d(
                TAG,
                "checkSplashImageSize.success :posId:${adData.posId}\npicUrl:${adData.picUrl}\n" +
                    "costTime:$costTime"
            )
            downloadFlagStore?.putBoolean(adData.picUrl + imageSizeKeySuffix, true)
            return true
        } else {
            OverseasAdLoaderLogger.d(
                TAG,
                "checkSplashImageSize.failed  :posId:${adData.posId}\npicUrl:${adData.picUrl}\n" +
                    "costTime:$costTime"
            )
            downloadFlagStore?.putBoolean(adData.picUrl + imageSizeKeySuffix, false)
            // 移除磁盘缓存中的广告数据
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    MixAdDiskCacheManager.removeAdData(adData.posId ?: "", adData.id ?: "")
                } catch (e: Exception) {
                    AdLogUtils.e(TAG, e)
                }
            }
            return false
        }
    }

    /**
     * Downloads the first mat's URL and unzips it only if the resulting file exists. Unzip errors
     * propagate unchanged, and every other failure, including missing mats, becomes
     * H5OfflineResDownloadException with the original as its cause.
     */
    @Throws(H5OfflineResDownloadException::class, H5OfflineResUnzipException::class)
    private fun loadH5OfflineResourceSync(adData: AdData): Boolean {
        try {
            val startTime = System.currentTimeMillis()
            val url = adData.mats!!.first().url
            val offlineResPackage = OfflineResDownloader.downloadFile(url)
            val checkOfflineResourceCostTime = System.currentTimeMillis()
            val isFileExist = offlineResPackage.exists()
            if (isFileExist) {
                unzipH5OfflineResource(offlineResPackage)
            }
            val unZipCostTime = System.currentTimeMillis()

            AdLogUtils.d(
                TAG,
                "loadH5OfflineResourceSync: OVERSEAS_AD:H5: posId:${adData.posId} url: " + url +
                    " file exists: " + isFileExist + " , getLruCacheCostTime: " + (checkOfflineResourceCostTime - startTime) +
                    ", unZipCostTime: " + (unZipCostTime - checkOfflineResourceCostTime) + ", total costTime: " +
                    (System.currentTimeMillis() - startTime)
            )
            return isFileExist
        } catch (e: Exception) {
            if (e is H5OfflineResUnzipException) {
                // 离线包解压错误
                throw e
            } else {
                throw H5OfflineResDownloadException("loadH5OfflineResourceSync: posId:${adData.posId}", e)
            }
        }
    }

    /**
     * Returns true on every path that does not throw, and any failure, including a null package,
     * is rethrown as H5OfflineResUnzipException. A target directory that already has at least one
     * entry counts as unzipped, which skips the work on repeat calls.
     */
    @Throws(H5OfflineResUnzipException::class)
    private fun unzipH5OfflineResource(offlineResPackage: File?): Boolean {
        val exists = offlineResPackage?.exists()
        AdLogUtils.d(
            TAG,
            "unzipH5AdOfflineResource: OVERSEAS_AD:H5: offlineResPackage: $offlineResPackage " +
                "file exists: $exists"
        )

        try {
            val unzipDirPath = FileZipUtil.getUnzipDir(offlineResPackage!!)
            // An empty directory path is turned into an exception here so that it reaches the
            // catch and is reported as an unzip error.
            if (unzipDirPath.isEmpty()) {
                throw RuntimeException("unzipDirPath is empty")
            }
            val unzipDir = File(unzipDirPath)
            if (!unzipDir.exists()) unzipDir.mkdirs()

            if (unzipDir.isDirectory) {
                val unzipDirContent = unzipDir.listFiles()
                if (!unzipDirContent.isNullOrEmpty()) {
                    return true
                }
            }
            FileZipUtil.unzip(offlineResPackage!!)
            return true
        } catch (e: Exception) {
            AdLogUtils.w(TAG, e)
            throw H5OfflineResUnzipException("unzip offlineResPackage error", e)
        }
    }

    /**
     * Standard ads skip the stored size flag and always count as downloaded once their file
     * exists. Other ads need a true flag, and a URL with no flag defaults to false.
     */
    private fun isImageDownloaded(data: IAdEntity?): Boolean {
        if (data == null) {
            return false
        }
        return if (MixAdUtils.isStandardAd(data)) {
            true
        } else {
            downloadFlagStore!!.getBoolean((data.picUrl ?: "") + imageSizeKeySuffix, false)
        }
    }

    /**
     * A null or empty stored path gives false before the file is looked at, so File("") never
     * decides the result.
     */
    private fun isCachedFileValid(picUrl: String?): Boolean {
        val cachedFilePath = downloadFlagStore?.getString(picUrl, "")
        val cachedFile = File(cachedFilePath ?: "")
        return !TextUtils.isEmpty(cachedFilePath) && cachedFile.exists()
    }

    /**
     * Removes both keys written for this URL: the stored path and the size flag.
     */
    fun removeImageDownloadFlag(picUrl: String?) {
        downloadFlagStore?.remove(picUrl)
        downloadFlagStore?.remove("$picUrl$imageSizeKeySuffix")
    }

    /**
     * The subclasses below each prefix their message with a category. With the defaults,
     * ResourceDownloadException() reads "DownloadFailed:undefine".
     */
    open class ResourceException(msg: String, e: Exception? = null) : Exception(msg, e)
    /**
     * Uses the same "DownloadFailed:" prefix as H5OfflineResDownloadException, so callers must
     * check the type, not the message, to tell the two apart.
     */
    class ResourceDownloadException(msg: String? = "undefine", e: Exception? = null) :
        ResourceException("DownloadFailed:$msg", e)

    /**
     * Raised when checkMixAdImageSizeOK rejects a downloaded image.
     */
    class ResourceSizeException(msg: String? = "undefine", e: Exception? = null) :
        ResourceException("SizeError:$msg", e)

    // 离线资源包相关异常
    class H5OfflineResDownloadException(msg: String? = "undefine", e: Exception? = null) :
        ResourceException("DownloadFailed:$msg", e)

    /**
     * Raised only by unzipH5OfflineResource. The H5 loaders rethrow it as it is instead of
     * wrapping it as a download error.
     */
    class H5OfflineResUnzipException(msg: String? = "undefine", e: Exception? = null) :
        ResourceException("OfflinePackageUnzipFailed:$msg", e)
}
