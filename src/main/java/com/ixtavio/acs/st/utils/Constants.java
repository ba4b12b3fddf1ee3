/*
 * Shared string constants: field names used as keys in reported data, short code values, three
 * brand values taken from Brand, and one package-private key.
 */
package com.ixtavio.acs.st.utils;

import com.ixtavio.ad.overseas.base.cmn.ext.Brand;

public class Constants {

    /**
     * These copy Brand's values, so they change whenever Brand changes them.
     */
    public static final String BRAND_OF_O = Brand.O;

    public static final String BRAND_OF_P = Brand.P;
    
    public static final String BRAND_OF_R = Brand.R;
    
    /**
     * The TYPE_ codes are strings, not ints, so compare them with equals. "1" and "2" also appear
     * among the UPLOAD_ codes, so a value alone does not show which set it came from.
     */
    public static final String TYPE_DEFAULT = "0";
    
    public static final String TYPE_OBUS = "1";
    
    public static final String TYPE_ST_OBUS = "2";
    

    public static final String LOCAL = "local";

    /**
     * Keys here are case-sensitive and mixed in style, from camelCase names to short forms such as
     * "a", "ua" and "ext". Match the exact text when looking them up in a map or JSON object.
     */
    public static final String SESSION_ID = "sessionId";

    public static final String SESSION_ID_REPLACE = "sessionIdRpl";

    public static final String CLIENT_TIME = "clientTime";
    
    public static final String OUID = "ouId";

    public static final String ANDROID_VERSION = "androidVersion";

    public static final String ROM_VERSION = "romVersion";

    public static final String COUNT = "count";

    public static final String CLICK_ID = "clickId";

    public static final String ANID = "anId";

    public static final String APP_PKG = "appPkg";

    public static final String APP_VERSION = "appVersion";

    public static final String APP_CODE = "appCode";

    public static final String DUID = "duId";

    public static final String CATEGORY = "category";

    public static final String NETWORK_ID = "networkId";

    public static final String MODEL = "model";

    public static final String SDK_VERSION = "sdkVersion";

    public static final String GAID = "gaid";

    public static final String REGION = "region";

    public static final String LANG = "lang";

    public static final String BRAND = "brand";

    public static final String OS_VERSION = "osVersion";
    
    public static final String MAC = "mac";

    public static final String EVT_ID = "evtId";

    public static final String OUID_STATUS = "ouidStatus";

    public static final String DATA_TYPE = "dataType";

    /**
     * DATATYPE_OLD and DATATYPE_NEW hold word values rather than numeric codes, unlike the TYPE_
     * and UPLOAD_ sets.
     */
    public static final String DATATYPE_OLD = "legacy";

    public static final String DATATYPE_NEW = "wbs";

    public static final String FIRST_BOOT_TIME = "firstBootTime";

    public static final String STAT_UPLOAD_STRATEGY = "statUploadStrategy";

    /**
     * The UPLOAD_ codes run from "1" to "3" as strings; parse them before any numeric comparison.
     */
    public static final String UPLOAD_OLD = "1";

    public static final String UPLOAD_NEW_OLD = "2";

    public static final String UPLOAD_NEW = "3";

    public static final String CLIENT_MODE = "clientMode";
    
    public static final String KEY_SCREEN_ORI = "scOri";
    
    public static final String KEY_UA = "ua";

    public static final String EXT = "ext";
    
    public static final String A = "a";

    // KEY 标识上报时SDK的版本
    public static final String KEY_ST_SDK_VERSION = "statSdkVer";
    
    public static final String LOCAL_ID = "localId";

    public static final String COUNTRY = "country";
    
    public static final String KEY_ORI_DATATYPE = "oriDatatype";
    
    public static final String KEY_CARRIER = "carrier";
    
    public static final String KEY_WEB_UA = "webUA";
    
    public static final String ALL_INSTALLED_PKG_NAMES = "allInstalledPkgNames";
    
    public static final String EVENT_VALUE = "eventValue";
    public static final String EVENT_KEYS = "eventKeys";
    
    /**
     * This is the only constant here that is package-private, so it is visible only to classes in
     * com.ixtavio.acs.st.utils.
     */
    static final String EXTRAS_KEY_UNKNOWN = "";
}
