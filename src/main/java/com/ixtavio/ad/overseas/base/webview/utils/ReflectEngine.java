/*
 * Wraps one Class object and exposes java.lang.reflect lookups, instance creation, method
 * invocation and field access on it. Each method first checks that the wrapped class is present
 * and that any name argument is non-blank. It catches every exception, prints the stack trace and
 * then returns null or does nothing, so callers must read null as either absent or failed. Field,
 * Method and Constructor objects from the lookups are passed back into newInstance, invokeMethod,
 * setFieldValue and getFieldValue. The last three of these call setAccessible(true) where needed,
 * so non-public methods and fields can be used.
 */
package com.ixtavio.ad.overseas.base.webview.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具
 */
public class ReflectEngine {

    private static final String TAG = "ReflectEngine";
    /**
     * Null when the string constructor got a blank name or could not load the class; every method
     * then returns null or does nothing.
     */
    private Class<?> mClass;

    public ReflectEngine(Class<?> clazz) {
        mClass = clazz;
    }

    /**
     * Blank names count as empty because StringTool trims. Class.forName failures, such as a
     * missing class, are caught and leave mClass null.
     */
    public ReflectEngine(String classPath) {
        try {
            if (!StringTool.isNullOrEmpty(classPath)) {
                mClass = Class.forName(classPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取对应的 Class
     *
     * @return Class
     */
    public Class<?> getmClass() {
        return mClass;
    }

    /**
     * 获取共有的 Field
     *
     * @param fieldname 字段名
     * @return Field
     */
    public Field getField(String fieldname) {
        // getField finds public fields, including inherited ones; a missing name throws
        // NoSuchFieldException, which is caught and becomes null.
        try {
            if (null != mClass && !StringTool.isNullOrEmpty(fieldname)) {
                return mClass.getField(fieldname);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取所有共有的 Fields
     *
     * @return Field[]
     */
    public Field[] getFields() {
        try {
            if (null != mClass) {
                return mClass.getFields();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取类里面声明的字段，不管是什么修饰
     *
     * @param fieldname 字段名
     * @return Field
     */
    public Field getDeclareField(String fieldname) {
        // getDeclaredField covers any access modifier, but only fields declared directly on this
        // class, not on superclasses.
        try {
            if (null != mClass && !StringTool.isNullOrEmpty(fieldname)) {
                return mClass.getDeclaredField(fieldname);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取类里面声明的字段，不管是什么修饰
     *
     * @return Field[]
     */
    public Field[] getDeclareFields() {
        try {
            if (null != mClass) {
                return mClass.getDeclaredFields();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取公共方法
     *
     * @param methodName 方法名
     * @param classes    方法参数类型
     * @return Method
     */
    public Method getMethod(String methodName, Class<?>... classes) {
        try {
            if (null != mClass && !StringTool.isNullOrEmpty(methodName)) {
                // Parameter types must match exactly; for example getMethod("foo", int.class) does
                // not find foo(Integer).
                return mClass.getMethod(methodName, classes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取所有公共方法
     *
     * @return Method[]
     */
    public Method[] getMethods() {
        try {
            if (null != mClass) {
                return mClass.getMethods();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param methodName 方法名
     * @param classes    方法参数类型
     * @return Method
     * @Description 获取声明方法
     */
    public Method getDeclareMethod(String methodName, Class<?>... classes) {
        try {
            if (null != mClass && !StringTool.isNullOrEmpty(methodName)) {
                // Only methods declared on this class itself, of any access.
                return mClass.getDeclaredMethod(methodName, classes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取所有声明方法
     *
     * @return Method[]
     */
    public Method[] getDeclareMethods() {
        try {
            if (null != mClass) {
                return mClass.getDeclaredMethods();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取构造方法
     *
     * @param classes 参数类型
     * @return Constructor
     */
    public Constructor<?> getConstructor(Class<?>... classes) {
        try {
            if (null != mClass) {
                // Public constructors only; an empty classes array looks up the no-argument
                // constructor.
                return mClass.getConstructor(classes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取所有构造方法
     *
     * @return Constructor[]
     */
    public Constructor<?>[] getConstructors() {
        try {
            if (null != mClass) {
                return mClass.getConstructors();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取声明的构造方法
     *
     * @param classes 参数类型
     * @return Constructor
     */
    public Constructor<?> getDeclareConstructor(Class<?>... classes) {
        try {
            if (null != mClass) {
                // Finds a constructor of any access. newInstance(Constructor, Object...) does not
                // call setAccessible, so a non-public one found here may fail there and yield
                // null.
                return mClass.getDeclaredConstructor(classes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取所有声明的构造方法
     *
     * @return Constructor[]
     */
    public Constructor<?>[] getDeclareConstructors() {
        try {
            if (null != mClass) {
                return mClass.getDeclaredConstructors();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 实例化对象
     *
     * @return Object
     */
    public Object newInstance() {
        try {
            if (null != mClass) {
                // Uses the no-argument constructor. A missing or inaccessible constructor, or an
                // exception thrown while constructing, is caught and yields null.
                return mClass.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 实例化对象
     *
     * @param constructor 构造函数
     * @param args        参数类型
     * @return Object
     */
    public Object newInstance(Constructor constructor, Object... args) {
        try {
            if (null != mClass) {
                // Only mClass is checked. A null constructor, or a wrong argument count or types,
                // throws inside the try and gives null.
                return constructor.newInstance(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 调用方法
     *
     * @param method 方法
     * @param args   参数
     * @param target 调用该方法的类
     * @return Object
     */
    public Object invokeMethod(Method method, Object target, Object... args) {
        try {
            // A null method or target skips the call and returns null, so a null result cannot
            // tell a void or null-returning method apart from a skipped or failed call.
            if (null != mClass && null != method && null != target) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置字段值
     *
     * @param field 字段
     * @param value 值
     * @param obj   对象
     */
    public void setFieldValue(Field field, Object obj, Object value) {
        try {
            // Failures leave the field unchanged with no signal to the caller; a value of the
            // wrong type makes Field.set throw, and that exception is caught here.
            if (null != mClass && null != field && null != obj) {
                field.setAccessible(true);
                field.set(obj, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回字段值
     *
     * @param field 字段
     * @param obj   对象
     * @return Object
     */
    public Object getFieldValue(Field field, Object obj) {
        try {
            // Primitive values come back boxed; for example, an int field holding 5 returns
            // Integer 5.
            if (null != mClass && null != field && null != obj) {
                field.setAccessible(true);
                return field.get(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取类对应的接口
     *
     * @return Class[] 所有接口
     */
    public Class<?>[] getInterfaces() {
        try {
            if (null != mClass) {
                // Only the interfaces this class implements directly, in declaration order; those
                // inherited through superclasses are not included.
                return mClass.getInterfaces();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 返回类对应的父类
     */
    public Class<?> getSuperClass() {
        try {
            if (null != mClass) {
                // Null for Object, interfaces and primitive types, as well as when mClass is null.
                return mClass.getSuperclass();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取对应的包
     */
    public Package getPackage(){
        try {
            if (null != mClass) {
                // May also be null when no package is defined for the class.
                return mClass.getPackage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
