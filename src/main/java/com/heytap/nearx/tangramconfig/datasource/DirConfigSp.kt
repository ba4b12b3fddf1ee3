/*
 * Wraps one private SharedPreferences file, named at construction, for int and boolean values.
 * Writes use apply, so reads in the same process see them at once while the disk write happens in
 * the background.
 */
package com.heytap.nearx.tangramconfig.datasource

import android.content.Context
import java.io.File

/**
 * 当前产品与匹配条件下的配置版本存储
 */
internal class DirConfigSp(private val context: Context, name: String) {

    private val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getInt(key: String, default: Int): Int = sp.getInt(key, default)

    fun putInt(key: String, value: Int) {
        sp.edit().putInt(key, value).apply()
    }

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    fun putBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }

    /** SharedPreferences 文件所在目录 */
    fun getSpDir(): File? = context.filesDir?.parentFile?.let { File(it, "shared_prefs") }

    /**
     * Uses commit, so it writes synchronously, unlike the other writes. It clears whatever file is
     * named, and since SharedPreferences are cached per name, clearing this instance's own name
     * also empties its reads.
     */
    fun clearSharePreferenceCache(context: Context, name: String) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
    }
}
