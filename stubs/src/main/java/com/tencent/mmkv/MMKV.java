// Stand-in for com.tencent.mmkv.MMKV (Tencent MMKV): the served AAR needs a native library that the
// JVM can't load. A small working key-value store with the members the SDK calls, kept in
// SharedPreferences (one file per MMKV id).
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Set;

/**
 * Values live in SharedPreferences instead of MMKV's memory-mapped files.
 */
public class MMKV {

    private static volatile Context sContext;

    private final SharedPreferences mPrefs;

    private MMKV(SharedPreferences prefs) {
        mPrefs = prefs;
    }

    /**
     * Unlike MMKV, no native library loads and nothing is created in the returned directory.
     */
    public static String initialize(Context context) {
        Context appContext = context.getApplicationContext();
        sContext = appContext != null ? appContext : context;
        return new File(sContext.getFilesDir(), "mmkv").getAbsolutePath();
    }

    /** Log output of the store: this stand-in writes no log. */
    public static void setLogLevel(MMKVLogLevel level) {
    }

    public static MMKV mmkvWithID(String mmkvID) {
        if (sContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        String name = "mmkv_" + mmkvID.replace(File.separatorChar, '_');
        return new MMKV(sContext.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public MMKV putString(String key, String value) {
        // Writes go through apply(), so they reach disk asynchronously, while real MMKV writes to
        // its mapped file at once.
        mPrefs.edit().putString(key, value).apply();
        return this;
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return mPrefs.getStringSet(key, defValues);
    }

    public MMKV putStringSet(String key, Set<String> values) {
        mPrefs.edit().putStringSet(key, values).apply();
        return this;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public MMKV putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public MMKV putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
        return this;
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public MMKV putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
        return this;
    }

    public MMKV remove(String key) {
        mPrefs.edit().remove(key).apply();
        return this;
    }

    public MMKV clear() {
        mPrefs.edit().clear().apply();
        return this;
    }

    public void clearAll() {
        clear();
    }
}
