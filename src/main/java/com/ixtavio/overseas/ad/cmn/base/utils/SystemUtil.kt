/*
 * Answers process and package questions through the Android framework, logging and swallowing
 * exceptions instead of throwing them. Process lookups pick the running process whose pid equals
 * Process.myPid(). getProcessName caches a non-empty result in a volatile field. isMainProcess
 * queries afresh each time and compares the process name with the package name.
 */
package com.ixtavio.overseas.ad.cmn.base.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.utils.AdLogUtils

object SystemUtil {
    /**
     * An empty value means not yet resolved. An empty lookup result is never stored, so later
     * calls try again.
     */
    @Volatile
    private var cachedProcessName: String = ""

    /**
     * Reads package names through the app context's PackageManager. A missing context gives an
     * empty list. An exception gives whatever was collected before it, never an error.
     */
    @JvmStatic
    fun getAllInstalledPkgNames(): ArrayList<String> {
        val pkgNamesList = ArrayList<String>()
        try {
            val packages = ContextHelper.getAppContext()?.applicationContext
                ?.packageManager?.getInstalledPackages(PackageManager.GET_META_DATA)
            packages?.forEach {
                val packageName = it.packageName
                if (packages.isNotEmpty()) {
                    pkgNamesList.add(packageName)
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e("SystemUtil", e)
        }
        return pkgNamesList
    }

    /**
     * 获取进程名称
     */
    @JvmStatic
    fun getProcessName(context: Context?): String {
        if (cachedProcessName.isNotEmpty()) {
            return cachedProcessName
        }
        try {
            val manager = context?.getSystemService(Context.ACTIVITY_SERVICE)
            if (manager is ActivityManager) {
                val runningAppProcesses = manager.runningAppProcesses
                if (runningAppProcesses != null) {
                    val item =
                        runningAppProcesses.find { it != null && it.pid == Process.myPid() }
                    if (item != null) {
                        val processName = item.processName ?: ""
                        cachedProcessName = processName
                        return processName
                    }
                }
            }
        } catch (e: Exception) {
            AdLogUtils.e("SystemUtil", e)
        }
        return ""
    }

    /**
     * 是否主进程
     */
    @JvmStatic
    fun isMainProcess(context: Context?): Boolean {
        // A null context counts as the main process, and so does any exception below.
        if (context == null) return true
        return try {
            val myPid = Process.myPid()
            val procName =
                (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                    ?.runningAppProcesses?.find {
                        it != null && it.pid == myPid
                    }?.processName ?: ""
            // The main process is the one named exactly like the package. For package pkg, process
            // pkg:remote gives false, and an unfound process gives an empty name, which also gives
            // false.
            context.packageName == procName
        } catch (e: Exception) {
            AdLogUtils.e("SystemUtil", e)
            true
        }

    }

    @JvmStatic
    fun isMainProcess(context: Context?, processName: String?): Boolean {
        // Makes the same comparison with a name the caller already has, for example from
        // getProcessName. A null context still yields true, and a null processName yields false.
        if (context == null) return true
        val packageName = context.packageName
        return packageName == processName
    }
}
