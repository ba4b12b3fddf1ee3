/*
 * Wraps one Class for method lookup by name. The class is either passed in or loaded with
 * Class.forName. Every failure, including an empty name or an unknown class, ends with a null
 * class or a null Method, never an exception.
 */
package com.ixtavio.ad.overseas.base.cmn.logan.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class ReflectEngine {
    private static final String TAG = "ReflectEngine";

    private Class<?> mClass;

    public ReflectEngine(Class<?> cls) {
        mClass = cls;
    }

    public ReflectEngine(String className) {
        try {
            if (!TextUtils.isEmpty(className)) {
                mClass = Class.forName(className);
            }
        } catch (Throwable ignore) {}
    }

    public Method getMethod(String methodName, Class<?>... params) {
        try {
            if (mClass != null && !TextUtils.isEmpty(methodName)) {
                return mClass.getMethod(methodName, params);
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }

    /**
     * Unlike getMethod, this also finds non-public methods, but only those declared on the class
     * itself, not inherited ones.
     */
    public Method getDeclareMethod(String methodName, Class<?>... params) {
        try {
            if (mClass != null && !TextUtils.isEmpty(methodName)) {
                return mClass.getDeclaredMethod(methodName, params);
            }
        } catch (Throwable e) {
            return null;
        }
        return null;
    }
}
