/*
 * Adapts a standard Android SharedPreferences file to ISharePrefercence, using the same
 * write-then-apply and read-with-default pattern as the multi-process variant. The constructor
 * opens the named file and its single editor. Writes put one value and call apply, which updates
 * memory at once and writes to disk in the background.
 */
package com.oplus.nearx.track.internal.storage.sp

import android.content.Context
import android.content.SharedPreferences
import com.oplus.nearx.track.internal.utils.logger

class SharePreferenceImpl(context: Context, fileName: String) : ISharePrefercence {

    companion object {
        private const val TAG = "SharePreferenceImpl"
    }

    private val sharedPreference: SharedPreferences
    private val editor: SharedPreferences.Editor

    init {
        // If opening the file throws, the error is logged and EmptySharePreferenceImpl takes its
        // place, so construction still completes and later reads and writes go to that object.
        sharedPreference = try {
            context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        } catch (exception: Exception) {
            logger.e(TAG, exception.toString())
            EmptySharePreferenceImpl()
        }
        editor = sharedPreference.edit()
    }

    override fun apply(key: String, value: String?) {
        editor.putString(key, value).apply()
    }

    override fun apply(key: String, value: Int) {
        editor.putInt(key, value).apply()
    }

    override fun apply(key: String, value: Long) {
        editor.putLong(key, value).apply()
    }

    override fun apply(key: String, value: Float) {
        editor.putFloat(key, value).apply()
    }

    override fun apply(key: String, value: Set<String>?) {
        editor.putStringSet(key, value).apply()
    }

    override fun apply(key: String, value: Boolean) {
        editor.putBoolean(key, value).apply()
    }

    override fun getString(key: String, def: String?): String? {
        return sharedPreference.getString(key, def)
    }

    override fun getInt(key: String, def: Int): Int {
        return sharedPreference.getInt(key, def)
    }

    override fun getLong(key: String, def: Long): Long {
        return sharedPreference.getLong(key, def)
    }

    override fun getFloat(key: String, def: Float): Float {
        return sharedPreference.getFloat(key, def)
    }

    override fun getStringSet(key: String, def: Set<String>?): Set<String>? {
        return sharedPreference.getStringSet(key, def)
    }

    override fun getBoolean(key: String, def: Boolean): Boolean {
        return sharedPreference.getBoolean(key, def)
    }

    override fun removeKey(key: String) {
        editor.remove(key)
        editor.apply()
    }

    override fun clear() {
        // For a standard editor, clear runs before any puts staged in the same commit, but every
        // write here applies immediately, so clear only removes what is already stored.
        editor.clear()
        editor.apply()
    }


}
