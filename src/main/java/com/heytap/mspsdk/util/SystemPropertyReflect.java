/*
 * Reads and writes Android system properties by reflection on android.os.SystemProperties, whose
 * Class is cached in a static field. Each accessor first calls isClassLoad and, if the class can't
 * be found, returns the caller's default, null, or nothing for set. Errors from method lookup,
 * invocation or result casting are logged as warnings and swallowed, so callers get the default
 * instead of an exception.
 */
package com.heytap.mspsdk.util;

import com.heytap.mspsdk.log.MspLog;

import java.lang.reflect.Method;

/**
 * system property reflect.
 **/
public class SystemPropertyReflect {
    private static final String TAG = "SystemPropertyReflect";
    /**
     * Null until a lookup succeeds.
     */
    private static Class<?> sClassSystemProperties;

    private static Class<?> findClass() {
        Class<?> cls = null;
        try {
            cls = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            MspLog.w(TAG, e.getMessage());
        }
        return cls;
    }

    /**
     * A failed load is not remembered, so every later call tries Class.forName again.
     */
    private static boolean isClassLoad() {
        boolean ret;
        if (sClassSystemProperties != null) {
            ret = true;
        } else {
            sClassSystemProperties = findClass();
            ret = sClassSystemProperties != null;

        }
        return ret;
    }


    public static String get(String key) {
        String ret = null;

        if (!isClassLoad()) {
            return ret;
        }

        try {
            Method get = sClassSystemProperties.getMethod("get", String.class);
            // The method is static, so invoke gets a null receiver. Any reflective error leaves
            // the result null.
            ret = (String) get.invoke(null, key);

        } catch (Throwable e) {
            MspLog.w(TAG, e.getMessage());
        }
        return ret;
    }

    public static String get(String key, String def) {

        if (!isClassLoad()) {
            return def;
        }

        try {

            Method get = sClassSystemProperties.getMethod("get", String.class, String.class);
            // The default is also passed to the platform method, so it applies when the property
            // is unset as well as on error.
            return (String) get.invoke(null, key, def);

        } catch (Throwable e) {
            MspLog.w(TAG, e.getMessage());
        }
        return def;
    }

    public static void set(String key, String val) {

        if (!isClassLoad()) {
            return;
        }

        try {
            Method set = sClassSystemProperties.getMethod("set", String.class, String.class);
            // A failed write is only logged, and the caller gets no sign that it didn't happen.
            set.invoke(null, key, val);

        } catch (Throwable e) {
            MspLog.w(TAG, e.getMessage());
        }
    }

    public static int getInt(String key, int def) {

        if (!isClassLoad()) {
            return def;
        }

        try {
            Method getInt = sClassSystemProperties.getMethod("getInt", String.class, int.class);
            // The cast unboxes the Integer that invoke returns. A result of another type throws
            // ClassCastException, which is caught below and answered with def.
            return (int) getInt.invoke(null, key, def);

        } catch (Throwable e) {
            MspLog.w(TAG, e.getMessage());
        }
        return def;
    }


    public static long getLong(String key, long def) {

        if (!isClassLoad()) {
            return def;
        }

        try {
            Method getLong = sClassSystemProperties.getMethod("getLong", String.class, long.class);
            return (long) getLong.invoke(null, key, def);

        } catch (Throwable e) {
            MspLog.w(TAG, e.getMessage());
        }
        return def;
    }


    public static boolean getBoolean(String key, boolean def) {

        if (!isClassLoad()) {
            return def;
        }

        try {
            Method getBoolean = sClassSystemProperties.getMethod("getBoolean", String.class, boolean.class);
            return (boolean) getBoolean.invoke(null, key, def);

        } catch (Throwable e) {
            MspLog.w(TAG, e.getMessage());
        }
        return def;
    }

}
