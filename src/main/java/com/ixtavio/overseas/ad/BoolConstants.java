/*
 * Holds one shared boxed Boolean constant whose value is true.
 */
package com.ixtavio.overseas.ad;

public final class BoolConstants {

    public static final Boolean TRUE_VALUE = true;
}
