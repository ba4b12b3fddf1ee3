/*
 * Wraps one named SharedPreferences file with reads and writes that tolerate null input. When the
 * context is null or the name is empty, prefs stays null and every method becomes a no-op that
 * returns false or the default. Exceptions are logged as warnings instead of being thrown.
 */
package com.ixtavio.overseas.ad.cmn.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixtavio.ad.overseas.base.utils.CmnLogUtils;

public class SPEngine {
    private SharedPreferences prefs = null;

    public SPEngine(Context context, String name, int mode) {
        if (context != null && !TextUtils.isEmpty(name)) {
            prefs = context.getSharedPreferences(name, mode);
        }
    }

    /**
     * Writes into the given editor without committing. It returns true only for Boolean, Float,
     * Integer, Long or String; a Double, for example, is rejected and nothing is written.
     */
    private boolean putValue(SharedPreferences.Editor editor, String key, Object object) {
        if (editor != null && !TextUtils.isEmpty(key) && object != null && prefs != null) {
            try {
                if (object instanceof Boolean) {
                    editor.putBoolean(key, (boolean) object);
                } else if (object instanceof Float) {
                    editor.putFloat(key, (float) object);
                } else if (object instanceof Integer) {
                    editor.putInt(key, (int) object);
                } else if (object instanceof Long) {
                    editor.putLong(key, (long) object);
                } else if (object instanceof String) {
                    editor.putString(key, (String) object);
                } else {
                    return false;
                }
                return true;
            } catch (Exception e) {
                CmnLogUtils.w("SPEngine", "put", e);
            }
        }
        return false;
    }

    public boolean contains(String key) {
        if (!TextUtils.isEmpty(key) && prefs != null) {
            return prefs.contains(key);
        }
        return false;
    }

    public String getString(String key, String defValue) {
        if (!TextUtils.isEmpty(key) && prefs != null) {
            try {
                // SharedPreferences throws ClassCastException when the key holds a value that is
                // not a String; that lands in the catch and yields defValue.
                return prefs.getString(key, defValue);
            } catch (Exception e) {
                CmnLogUtils.w("SPEngine", "getString", e);
            }
        }
        return defValue;
    }

    public void putAndApply(String key, Object object) {
        if (!TextUtils.isEmpty(key) && object != null && prefs != null) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                // apply() runs only when the value type was accepted, and it persists to disk
                // asynchronously.
                if (putValue(editor, key, object)) {
                    editor.apply();
                }
            } catch (Exception e) {
                CmnLogUtils.w("SPEngine", "putAndApply", e);
            }
        }
    }
}
