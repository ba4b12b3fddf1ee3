/*
 * Answers whether a package is installed and which version it has, asking the package manager
 * through PkgMgrTool. Version lookups are cached by package name in a thread-safe map, so only the
 * first successful lookup for a name queries the system. Failed lookups are not cached and are
 * retried on the next call.
 */
package com.ixtavio.ad.overseas.base.utils

import android.text.TextUtils
import com.ixtavio.ad.overseas.base.cmn.syssvc.PkgMgrTool
import java.util.concurrent.ConcurrentHashMap

/**
 * @FileName: com.ixtavio.ad.overseas.base.utils.InstallPkgUtil.
 */
object InstallPkgUtil {

    val tag = "InstallPkgUtil"

    data class PkgInfo(var verName: String, var verCode: Int)

    /**
     * Entries are only added here, never removed, so a stored version stays for the life of this
     * object.
     */
    private val installedAppInfo = ConcurrentHashMap<String, PkgInfo>()

    /**
     * 检测应用包包名是否已安装
     * @param pkgName 检测包名
     */
    @JvmStatic
    fun hasPkgInstalled(pkgName: String?): Boolean {
        /**
         * Null and empty names are rejected before any system call.
         */
        if (TextUtils.isEmpty(pkgName)) {
            return false
        }
        return PkgMgrTool.hasPkgInstalled(ContextHelper.getAppContext(), pkgName ?: "")
    }

    /**
     * 检测应用包包信息
     * @param pkgName 检测包名
     */
    @JvmStatic
    fun getPkgInfo(pkgName: String?): PkgInfo? {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return null
            }
            var pkgInfo: PkgInfo? = installedAppInfo[pkgName ?: ""]
            if (pkgInfo != null) {
                return pkgInfo
            }
            val info =
                PkgMgrTool.getPackageManager(ContextHelper.getAppContext())?.getPackageInfo(pkgName ?: "", 0)
            if (info != null) {
                pkgInfo = PkgInfo(info.versionName ?: "", info.versionCode)
                // Two threads racing for the same name can each query the system; the later put
                // wins.
                installedAppInfo[pkgName ?: ""] = pkgInfo
                return pkgInfo
            }
        } catch (ex: Exception) {
            // A package that is not installed makes getPackageInfo throw, so it lands here and
            // returns null without being cached.
            CmnLogUtils.w(tag, "", ex)
        }
        return null
    }
}
