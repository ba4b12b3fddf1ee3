/*
 * Holds five public string constants, each decoded once from a fixed Base64 literal through
 * Base64Tool when the class is first loaded, so later reads need no decoding.
 */
package com.ixtavio.acs.st.cmn.lib.crypt;

public class Base64Constants {

    public static final String P = Base64Tool.decodeToString("b25lcGx1cw==");

    public static final String R = Base64Tool.decodeToString("cmVhbG1l");

    public static final String O = Base64Tool.decodeToString("b3Bwbw==");

    public static final String COS = Base64Tool.decodeToString("Y29sb3Jvcw==");

    public static final String C = Base64Tool.decodeToString("Y29sb3I=");

}
