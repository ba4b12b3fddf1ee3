/*
 * Maps a primitive type or its wrapper class to a zero or false default, and any other class to
 * null.
 */
package com.heytap.mspsdk.util;

public class PrimitiveUtil {

    public static Object genPrimitiveValueByType(Class<?> resultClazz) {
        Object result;
        // isAssignableFrom on a primitive class is true only for that same primitive, so int.class
        // and Integer.class both yield a boxed 0.
        if (Integer.class == resultClazz || int.class.isAssignableFrom(resultClazz)) {
            result = 0;
        } else if (Character.class == resultClazz || char.class.isAssignableFrom(resultClazz)) {
            // The char default is the digit character '0', not the null character.
            result = '0';
        } else if (Float.class == resultClazz || float.class.isAssignableFrom(resultClazz)) {
            result = 0f;
        } else if (Double.class == resultClazz || double.class.isAssignableFrom(resultClazz)) {
            result = 0d;
        } else if (Byte.class == resultClazz || byte.class.isAssignableFrom(resultClazz)) {
            result = (byte) 0;
        } else if (Boolean.class == resultClazz || boolean.class.isAssignableFrom(resultClazz)) {
            result = false;
        } else if (Long.class == resultClazz || long.class.isAssignableFrom(resultClazz)) {
            result = 0L;
        } else if (Short.class == resultClazz || short.class.isAssignableFrom(resultClazz)) {
            result = (short) 0;
        } else {
            // Reference types such as String, and void, fall through to null.
            result = null;
        }
        return result;
    }
}
