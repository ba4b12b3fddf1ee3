/*
 * Holds three public string constants, each decoded once from a fixed Base64 literal through
 * Base64Tool when the class loads.
 */
package com.ixtavio.acs.st.cmn.biz.ext;

import com.ixtavio.acs.st.cmn.lib.crypt.Base64Tool;

public final class Brand {

    public static final String P = Base64Tool.decodeToString("T05FUExVUw==");

    public static final String R = Base64Tool.decodeToString("UkVBTE1F");

    public static final String O = Base64Tool.decodeToString("T1BQTw==");

}
